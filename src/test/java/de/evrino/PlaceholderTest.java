/*
 * Checks that PlaceholderHandler.process expands placeholders from the game's state, that a wheel
 * message goes out expanded, and that the editor's overview lists the placeholders. The client
 * joins once with two other players, so the online count is three. Tests set position, yaw, held
 * item, effects and target through Host commands. The last test leaves so it can run without a
 * player, then rejoins.
 */
package de.evrino;

import static de.evrino.util.PlaceholderHandler.process;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import de.evrino.config.EvriNoConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 5: placeholders expand from the game's state, and the overview lists them. */
class PlaceholderTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.run("join mc.example.net Alice Bob");
    }

    @AfterEach
    void closeScreen() {
        Host.client.method_1507(null);
    }

    @Test
    void aWheelMessageGoesOutExpandedFromTheGameState() {
        EvriNoConfig.getInstance().getEntry(0, 0)
                .setMessage("{player} at {coords} facing {direction} with {item} ({durability}), {onlineplayers} online");
        Host.run("pos 12.9 64 -3.7", "yaw 90", "hand minecraft:iron_pickaxe");
        int mark = Host.client.output.size();
        Host.run("down V", "move 427 160", "up V");
        // Position 12.9, 64, -3.7 prints as 12 64 -4, rounded down, and yaw 90 gives W.
        assertTrue(Host.outputSince(mark).contains("[chat] Player at 12 64 -4 facing W with Iron Pickaxe (250), 3 online"),
                Host.outputSince(mark).toString());
    }

    @Test
    void theOverviewListsThePlaceholdersAndScrollsToTheLastOne() {
        Host.run("press K");
        Host.clickOn("Placeholders");
        List<String> top = Host.texts(Host.run("render"));
        assertTrue(top.containsAll(List.of("Placeholder Overview", "{count}", "Increments on every use (shared across all pages)")));
        assertFalse(top.contains("{armor}"));

        List<String> end = Host.texts(Host.run("scroll 427 240 -10"));
        assertFalse(end.contains("{count}"));
        assertTrue(end.contains("{armor}"));
        assertTrue(end.contains("{target}"), "the last row can be scrolled into view: " + end);
    }

    @Test
    void countDirectionRandomUserAndTheFallbacksFollowTheirRules() {
        int before = EvriNoConfig.getInstance().counter;
        // Both placeholders in one call read the same value, and the new counter is saved to
        // evrino.json at once.
        assertEquals((before + 1) + "/" + (before + 1), process("{count}/{count}"), "one increment per message");
        assertEquals(before + 1, JsonParser.parseString(Host.read("evrino.json")).getAsJsonObject().get("counter").getAsInt());

        // Each pair is a yaw and the expected direction: 180 and -180 both give N, -22.6 has
        // already left S for SE, and 405 lands on SW, one sector past S.
        String[][] yawAndDirection = {{"0", "S"}, {"-22.6", "SE"}, {"-100", "E"}, {"180", "N"}, {"-180", "N"}, {"405", "SW"}};
        for (String[] c : yawAndDirection) {
            Host.run("yaw " + c[0]);
            assertEquals(c[1], process("{direction}"), "yaw " + c[0]);
        }

        Set<String> picked = new HashSet<>();
        // Sixty draws make it unlikely that one of the two others is missed; the own name never
        // appears.
        for (int i = 0; i < 60; i++) picked.add(process("{randomuser}"));
        assertEquals(Set.of("Alice", "Bob"), picked, "you are never picked");
        Host.run("join solo.example.net");
        assertEquals("Player", process("{randomuser}"), "alone on the server");
        Host.run("join mc.example.net Alice Bob");

        Host.run("hand minecraft:diamond");
        // A diamond has no durability, shown as -, and with no effect and no target both read
        // none.
        assertEquals("- none none", process("{durability} {effect} {target}"));
        Host.run("effect Speed", "effect Haste", "target Zombie");
        assertEquals("Speed, Haste Zombie", process("{effect} {target}"));
        // Commands without an argument clear the effects and the target again.
        Host.run("effect", "target");
    }

    @Test
    void withoutAPlayerItsPlaceholdersStayAsTyped() {
        Host.run("leave");
        // The finally block rejoins even if the assertion fails, because the other tests need a
        // player.
        try {
            // Player-bound placeholders stay as typed, while randomuser falls back to the own
            // name, onlineplayers to 0 and target to none.
            assertEquals("{x} {health} {direction} {item} {durability} Player 0 none",
                    process("{x} {health} {direction} {item} {durability} {randomuser} {onlineplayers} {target}"));
        } finally {
            Host.run("join mc.example.net Alice Bob");
        }
    }
}
