/*
 * Checks the chat wheel with LabyMod's own chat input. Ctrl+V over the open input appends the
 * chosen entry to its text, and plain V sends the entry and empties the input. The client and
 * LabyMod start once and join with two other players, and slot 0 is set to a greeting with
 * {player}. Each test reads the input widget through input() and the output lines through
 * Host.outputSince.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evrino.config.EvriNoConfig;
import de.evrino.gui.EvriNoScreen;

import java.util.List;

import net.labymod.api.Laby;
import net.labymod.core.client.gui.screen.widget.widgets.MultilineTextFieldWidget;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 16: the wheel with LabyMod's chat input (T opens it while LabyMod runs). */
class LabyModTest {
    @BeforeAll
    static void start() {
        Host.start();
        Laby.start();
        Host.run("join mc.example.net Alice Bob");
        EvriNoConfig.getInstance().getEntry(0, 0).setMessage("Hello {player}");
    }

    @AfterEach
    void closeInput() {
        Host.client.method_1507(null);
        // An open input shows as an overlay activity; Escape closes it so the next test starts
        // without one.
        if (!Laby.labyAPI().ingameOverlay().getActivities().isEmpty()) Host.run("press ESCAPE");
    }

    private static MultilineTextFieldWidget input() {
        return Laby.labyAPI().ingameOverlay().chatInput().widget();
    }

    @Test
    void ctrlVTakesTheInputsTextIntoTheWheelAndWritesTheAppendedEntryBack() {
        Host.run("move 427 240", "press T", "type hi ", "down V ctrl");
        assertTrue(Host.client.field_1755 instanceof EvriNoScreen);
        assertTrue(Host.texts(Host.run("render")).contains("Append to chat..."));
        int mark = Host.client.output.size();
        Host.run("move 427 160", "up V");
        assertEquals("hi Hello Player", input().getText());
        // "hi " plus "Hello Player" is 15 characters, so the cursor sits at the end of the
        // appended text.
        assertEquals(15, input().getCursorIndex());
        assertEquals(List.of("[screen] none"), Host.outputSince(mark), "nothing is sent until Enter");
        Host.run("press ENTER");
        assertEquals(List.of("[screen] none", "[chat] hi Hello Player", "[labymod] chat input closed"), Host.outputSince(mark));
    }

    @Test
    void aSentEntryClearsTheInput() {
        Host.run("press T", "type draft", "down V", "move 427 160");
        int mark = Host.client.output.size();
        Host.run("up V");
        // Here the entry goes out before the screen closes, the reverse of the order in the Ctrl+V
        // case.
        assertEquals(List.of("[chat] Hello Player", "[screen] none"), Host.outputSince(mark));
        assertEquals("", input().getText());
    }
}
