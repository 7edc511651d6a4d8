/*
 * Drives the global settings screen in a running client. It opens the screen with X or through the
 * Options screen's Chat Utilities button, flips its toggles, and follows its buttons to the auto
 * text and alias screens and back. Toggle checks read chatutilities.json, so each click must both
 * relabel its button and save at once. Each test ends by calling method_1507(null) so the next one
 * starts in the game.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import de.evrino.gui.AliasScreen;
import de.evrino.gui.AutoTextScreen;
import de.evrino.gui.EvriNoEditScreen;
import de.evrino.gui.GlobalSettingsScreen;

import java.util.List;
import java.util.Map;

import net.minecraft.class_437;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 6: the global settings screen, opened with X or from the game's Options screen. */
class GlobalSettingsTest {
    @BeforeAll
    static void start() {
        // H is bound to the hide-chat key so the EvriNo-off test can press it.
        Host.start(Map.of("options.txt", "key_key.evrino.togglechat:key.keyboard.h\n"));
        Host.run("join mc.example.net Alice");
    }

    @AfterEach
    void closeScreen() {
        Host.client.method_1507(null);
    }

    private static boolean saved(String field) {
        // Reads the flag from the file on disk, not the config object, so the check also covers
        // saving.
        return JsonParser.parseString(Host.read("chatutilities.json")).getAsJsonObject().get(field).getAsBoolean();
    }

    @Test
    void xOpensTheSettingsWhoseTogglesRelabelAndSaveAtOnce() {
        Host.run("press X");
        assertInstanceOf(GlobalSettingsScreen.class, Host.client.field_1755);
        String[][] toggles = {{"EvriNo: ", "evriNoEnabled"}, {"ChatWindow: ", "chatWindowEnabled"},
                {"NoChatClear: ", "noChatClear"}, {"§cHide Chat: ", "chatHidden"}};
        // Each toggle is clicked twice, to the opposite of its saved value and back, so the run
        // leaves the config as it found it.
        for (String[] toggle : toggles) {
            boolean was = saved(toggle[1]);
            for (boolean now : List.of(!was, was)) {
                List<String> texts = Host.texts(Host.clickOn(toggle[0]));
                assertTrue(texts.contains(toggle[0] + (now ? "§aON" : "§7OFF")), texts.toString());
                assertEquals(now, saved(toggle[1]), toggle[1]);
            }
        }
        Host.clickOn("§7Back");
        assertNull(Host.client.field_1755, "back to the game");
    }

    @Test
    void withEvriNoOffOnlyTheWheelKeyDoesNothing() {
        Host.run("press X");
        Host.clickOn("EvriNo: ");
        // With EvriNo off, V opens no wheel, but K, X and H still work.
        Host.run("press ESCAPE", "down V", "up V");
        assertNull(Host.client.field_1755, "no wheel");
        Host.run("press K");
        assertInstanceOf(EvriNoEditScreen.class, Host.client.field_1755);
        Host.run("press ESCAPE", "press X");
        assertInstanceOf(GlobalSettingsScreen.class, Host.client.field_1755);
        Host.run("press ESCAPE", "press H");
        assertTrue(saved("chatHidden"), "the hide-chat key");
        // Pressing H again and flipping EvriNo back restore both flags for the other tests.
        Host.run("press H", "press X");
        Host.clickOn("EvriNo: ");
        assertTrue(saved("evriNoEnabled") && !saved("chatHidden"));
    }

    @Test
    void theOptionsButtonOpensTheSettingsAndEachButtonLeadsBack() {
        Host.run("open options");
        class_437 options = Host.client.field_1755;
        Host.clickOn("§6Chat Utilities");
        class_437 settings = Host.client.field_1755;
        assertInstanceOf(GlobalSettingsScreen.class, settings);

        Host.clickOn("Edit Auto Texts");
        assertInstanceOf(AutoTextScreen.class, Host.client.field_1755);
        Host.clickOn("Back");
        // Back returns to the very same settings instance, not a new one.
        assertSame(settings, Host.client.field_1755);

        Host.clickOn("Edit Player Aliases");
        assertInstanceOf(AliasScreen.class, Host.client.field_1755);
        // Escape on the alias screen also returns to settings.
        Host.run("press ESCAPE");
        assertSame(settings, Host.client.field_1755);

        int mark = Host.client.output.size();
        Host.clickOn("§7Back");
        assertSame(options, Host.client.field_1755);
        // Leaving settings brings back the same Options instance, logged as a single screen
        // switch.
        assertEquals(List.of("[screen] class_429 \"Options\""), Host.outputSince(mark));
    }
}
