/*
 * Checks the chat wheel opened by holding V, both in game and over the open chat. The test points
 * lie around 427,240: points 80 px away pick a segment, and points close to it pick none.
 * Releasing V sends the picked entry with the global prefix and suffix, or as a command when the
 * entry starts with a slash. Over the chat, Ctrl+V inserts the entry at the chat cursor instead of
 * sending it. The setup fills two slots and sets prefix and suffix once for the class.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evrino.config.ChatUtilitiesConfig;
import de.evrino.config.EvriNoConfig;
import de.evrino.gui.EvriNoScreen;

import java.util.List;

import net.minecraft.class_408;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 2 and 3: the chat wheel in game and over the chat, its segments and its pages. */
class WheelTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.run("join mc.example.net Alice Bob");
        EvriNoConfig wheel = EvriNoConfig.getInstance();
        wheel.getEntry(0, 0).setMessage("Hello {player}");
        wheel.getEntry(0, 1).setMessage("/spawn {x}");
        ChatUtilitiesConfig.getInstance().globalPrefix = "> ";
        ChatUtilitiesConfig.getInstance().globalSuffix = " <";
    }

    @AfterEach
    void closeScreen() {
        Host.client.method_1507(null);
    }

    @Test
    void holdingVPicksASegmentAndReleasingSendsIt() {
        int mark = Host.client.output.size();
        Host.run("down V", "move 427 160", "up V");
        assertEquals(List.of("[screen] EvriNoScreen \"Chat Wheel\"", "[chat] > Hello Player <", "[screen] none"),
                Host.outputSince(mark));

        mark = Host.client.output.size();
        Host.run("down V", "move 500 200", "up V");
        // The slash is dropped, and {x} expands to 0 since no position was set.
        assertTrue(Host.outputSince(mark).contains("[command] spawn 0"), "a / entry goes out as a command, without prefix and suffix");

        mark = Host.client.output.size();
        Host.run("down V", "move 427 240", "up V");
        // Releasing at 427,240 sends nothing; the screen only opens and closes.
        assertEquals(List.of("[screen] EvriNoScreen \"Chat Wheel\"", "[screen] none"), Host.outputSince(mark));
    }

    @Test
    void segmentsCountClockwiseFromStraightUpOutsideTheDeadZone() {
        Host.run("down V");
        EvriNoScreen screen = (EvriNoScreen) Host.client.field_1755;
        // Each triple is x, y and the expected segment: 80 px up gives 0, right 1, down 3 and left
        // 4; 380,180 lies about 322° clockwise from up and gives 5; 447,240, only 20 px out, gives
        // -1.
        int[][] pointsAndSegments = {{427, 160, 0}, {507, 240, 1}, {427, 320, 3}, {347, 240, 4}, {380, 180, 5}, {447, 240, -1}};
        for (int[] p : pointsAndSegments) {
            Host.run("move " + p[0] + " " + p[1]);
            assertEquals(p[2], screen.getSelectedSegment(), "segment at " + p[0] + "," + p[1]);
        }
        Host.run("up V");
    }

    @Test
    void pagesWrapWithKeysAndScroll() {
        EvriNoConfig.getInstance().addPage();
        try {
            Host.run("down V");
            assertTrue(Host.texts(Host.run("render")).contains("Page 1/2"));
            // With two pages each step lands on the other page, so these checks show wrapping at
            // both ends but not which way each key turns.
            assertTrue(Host.texts(Host.run("press RIGHT")).contains("Page 2/2"));
            assertTrue(Host.texts(Host.run("press D")).contains("Page 1/2"));
            assertTrue(Host.texts(Host.run("press A")).contains("Page 2/2"), "left of the first page wraps to the last");
            assertTrue(Host.texts(Host.run("scroll 427 240 -1")).contains("Page 1/2"));
            assertTrue(Host.texts(Host.run("scroll 427 240 1")).contains("Page 2/2"));
            Host.run("up V");
        } finally {
            // The added page is removed even after a failure, so the one-page check below and
            // later tests see a single page.
            EvriNoConfig.getInstance().removePage(1);
        }
        Host.run("down V");
        assertTrue(Host.texts(Host.run("press RIGHT")).contains("Page 1/1"), "one page: the keys change nothing");
        Host.run("up V");
    }

    @Test
    void ctrlVInTheChatInsertsTheEntryAtTheCursorAndReturnsToTheChat() {
        Host.run("press T", "type abcdef", "press LEFT", "press LEFT", "press LEFT", "down V ctrl");
        assertTrue(Host.client.field_1755 instanceof EvriNoScreen);
        Host.run("move 427 160", "up V");

        class_408 chat = (class_408) Host.client.field_1755;
        // Three LEFTs put the cursor at 3, so the entry goes between abc and def without prefix or
        // suffix, and the cursor ends at 3 + 12 = 15.
        assertEquals("abcHello Playerdef", chat.field_2382.method_1882());
        assertEquals(15, chat.field_2382.method_1881());
        assertFalse(Host.client.output.contains("[chat] abcHello Playerdef"), "nothing is sent until Enter");
        Host.run("press ENTER");
        assertNull(Host.client.field_1755);
        // One more output line follows the sent chat line, so it is second to last.
        assertEquals("[chat] abcHello Playerdef", Host.client.output.get(Host.client.output.size() - 2));
    }
}
