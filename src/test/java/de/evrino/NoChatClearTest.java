/*
 * Checks the NoChatClear setting with the mod's chat window turned off, so that messages land in
 * the game's chat. While the setting is on, leaving a server or switching the chat window on keeps
 * those lines; while it is off, both clear them. Each test joins first and ends by leaving, with
 * both settings put back.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evrino.config.ChatUtilitiesConfig;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 14: NoChatClear, with ChatWindow off so that messages reach the vanilla chat. */
class NoChatClearTest {
    @BeforeAll
    static void start() {
        Host.start();
        ChatUtilitiesConfig.getInstance().chatWindowEnabled = false;
    }

    @BeforeEach
    void join() {
        Host.run("join mc.example.net Alice Bob");
    }

    @AfterEach
    void reset() {
        // Back to on, because the first test expects NoChatClear to start on and the second turns
        // it off.
        ChatUtilitiesConfig.getInstance().noChatClear = true;
        ChatUtilitiesConfig.getInstance().chatWindowEnabled = false;
        Host.run("leave");
    }

    /** Turns ChatWindow on and off again in the settings (X). */
    private static void enableAndDisableChatWindow() {
        // Two clicks on the same toggle turn ChatWindow on and then off again, leaving it as it
        // was after passing through enabling.
        Host.run("press X", "click 427 192", "click 427 192", "press ESCAPE");
    }

    @Test
    void whileOnLeavingAServerOrEnablingChatWindowKeepsTheVanillaChat() {
        Host.run("chat before leaving", "leave");
        assertTrue(Host.texts(Host.run("render")).contains("before leaving"));

        Host.run("join mc.example.net Alice Bob", "chat before enabling");
        enableAndDisableChatWindow();
        assertTrue(Host.texts(Host.run("render")).containsAll(List.of("before leaving", "before enabling")));
    }

    @Test
    void whileOffLeavingAServerOrEnablingChatWindowClearsIt() {
        Host.run("press X", "click 427 214", "press ESCAPE"); // NoChatClear off
        assertTrue(Host.texts(Host.run("chat cleared on leaving")).contains("cleared on leaving"));
        Host.run("leave");
        assertFalse(Host.texts(Host.run("render")).contains("cleared on leaving"));

        assertTrue(Host.texts(Host.run("join mc.example.net Alice Bob", "chat cleared on enabling")).contains("cleared on enabling"));
        enableAndDisableChatWindow();
        assertFalse(Host.texts(Host.run("render")).contains("cleared on enabling"));
    }
}
