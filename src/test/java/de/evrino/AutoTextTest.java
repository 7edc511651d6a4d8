/*
 * Sets up auto texts either through their screen or directly in the shared config, then simulates
 * key downs, key ups and ticks and checks what the client sends. Each check reads
 * Host.client.output from a mark taken just before, so only new output counts. A plain message
 * shows as "[chat] ..." and one with a leading slash as "[command] ..." without the slash, and
 * {player} is filled in as Player. After each test the entries are cleared and saved, so both the
 * config and the file start empty.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.evrino.config.ChatUtilitiesConfig;
import de.evrino.config.ChatUtilitiesConfig.AutoTextEntry;
import de.evrino.gui.AutoTextScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 7: auto texts, set up in their screen and sent on their key combination. */
class AutoTextTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.run("join mc.example.net Alice Bob");
    }

    @AfterEach
    void reset() {
        Host.client.method_1507(null);
        ChatUtilitiesConfig.getInstance().autoTexts.clear();
        // Saving after the clear keeps the file from carrying entries into the next test's
        // storedEntry read.
        ChatUtilitiesConfig.getInstance().save();
    }

    /**
     * Adds an entry straight to the shared config without the screen; keys are GLFW key codes,
     * such as 71 for G and 72 for H.
     */
    private static void add(String message, boolean ctrl, boolean shift, Integer... keys) {
        AutoTextEntry at = new AutoTextEntry();
        at.message = message;
        at.ctrl = ctrl;
        at.shift = shift;
        at.keys = new ArrayList<>(List.of(keys));
        ChatUtilitiesConfig.getInstance().autoTexts.add(at);
    }

    private static JsonObject storedEntry() {
        // Returns the first stored auto text, so callers assume at least one entry was saved.
        return JsonParser.parseString(Host.read("chatutilities.json")).getAsJsonObject().getAsJsonArray("autoTexts").get(0).getAsJsonObject();
    }

    @Test
    void anAutoTextSetUpInItsScreenIsSentOncePerPressOfItsCombination() {
        // Fixed positions on the first row hit the name, message, key capture and modifier
        // buttons; the first click at x 480 starts the capture and the second click stores it.
        Host.run("press X", "click 427 258", "click 427 46", // Edit Auto Texts, + Add
                "click 240 46", "type greet", "click 300 46", "type /msg {player} hi, a message over 32 chars",
                "click 480 46", "press G", "press H", "click 480 46", // capture G+H, a second click stores
                "click 545 46"); // C
        List<String> texts = Host.texts(Host.run("render"));
        // The row shows keys as lowercase names joined by a plus sign, and colour codes mark the
        // modifiers: a green C is on, a grey S or A is off.
        assertTrue(texts.containsAll(List.of("greet", "/msg {player} hi, a message over 32 chars", "g+h", "§aC", "§7S", "§7A", "Save", "Back")), texts.toString());
        Host.run("press ESCAPE", "press ESCAPE");
        JsonObject stored = storedEntry();
        // Keys are stored as key codes, so G and H become [71,72].
        assertEquals(List.of("greet", "/msg {player} hi, a message over 32 chars", "true", "[71,72]"), List.of(stored.get("name").getAsString(),
                stored.get("message").getAsString(), stored.get("ctrl").toString(), stored.get("keys").toString()));

        int mark = Host.client.output.size();
        // Holding the combination for three ticks still sends only once, and {player} becomes
        // Player.
        Host.run("down G ctrl", "down H", "tick 3", "up H", "up G");
        assertEquals(List.of("[command] msg Player hi, a message over 32 chars"), Host.outputSince(mark));

        // Reopening the row and typing at the end of the message shows that the text over 32
        // characters came back whole.
        Host.run("press X", "click 427 258", "click 400 46", "press END", "type !");
        assertTrue(Host.texts(Host.run("render")).contains("/msg {player} hi, a message over 32 chars!"), "reopened whole");
        Host.run("click 599 46", "press ESCAPE", "press ESCAPE"); // delete the row
        assertEquals(0, JsonParser.parseString(Host.read("chatutilities.json")).getAsJsonObject().getAsJsonArray("autoTexts").size());
        mark = Host.client.output.size();
        // After the row is deleted and the screen saved, the same combination sends nothing.
        Host.run("down G ctrl", "down H", "up H", "up G");
        assertEquals(List.of(), Host.outputSince(mark));
    }

    @Test
    void captureStoresOnEnterWhileEscapeOrAnEmptyCaptureKeepsTheOldKeys() {
        add("x", false, false, 71);
        Host.run("press X", "click 427 258");
        // Escape during a capture cancels it, so the old key G stays and the screen stays open.
        Host.run("click 480 46", "press J", "press ESCAPE");
        assertTrue(Host.client.field_1755 instanceof AutoTextScreen, "Escape ends the capture, not the screen");
        assertTrue(Host.texts(Host.run("render")).contains("g"));
        Host.run("click 480 46", "click 480 46");
        assertTrue(Host.texts(Host.run("render")).contains("g"), "a capture with no key pressed keeps the keys");
        // Enter ends the capture and stores J and K, which are saved as codes 74 and 75.
        Host.run("click 480 46", "press J", "press K", "press ENTER");
        assertTrue(Host.texts(Host.run("render")).contains("j+k"));
        Host.run("press ESCAPE");
        assertEquals("[74,75]", storedEntry().get("keys").toString());
    }

    @Test
    void onlyExactlyTheEntrysModifiersSendIt() {
        add("plain {player}", false, false, 71);
        add("/shifted", false, true, 71);
        int mark = Host.client.output.size();
        // Modifiers must match exactly: G alone sends the plain entry, while Ctrl+G and
        // Ctrl+Shift+G fit neither entry because each has an extra or a missing modifier.
        Host.run("down G", "up G", "down G ctrl", "up G", "down G ctrl shift", "up G");
        assertEquals(List.of("[chat] plain Player"), Host.outputSince(mark), "an extra modifier suppresses an entry");
        mark = Host.client.output.size();
        // Shift+G selects the second entry on the same key, and its leading slash makes it a
        // command.
        Host.run("down G shift", "up G");
        assertEquals(List.of("[command] shifted"), Host.outputSince(mark), "a second entry on the same key with Shift");
    }

    @Test
    void allKeysMustBeHeldAndEachPressSendsOnceOnlyWithNoScreenOpen() {
        add("combo", false, false, 71, 72);
        int mark = Host.client.output.size();
        // G alone is only half of G+H, so nothing is sent yet.
        Host.run("down G", "tick 3");
        assertEquals(List.of(), Host.outputSince(mark), "one key of two");
        // Each new press of H while G stays held sends again, so two presses give two sends.
        Host.run("down H", "tick 3", "up H", "down H", "tick 3", "up H", "up G");
        assertEquals(List.of("[chat] combo", "[chat] combo"), Host.outputSince(mark), "once per press while held");

        // With the chat screen open, the combination sends nothing.
        Host.run("press T");
        mark = Host.client.output.size();
        Host.run("down G", "down H", "tick 3", "up H", "up G");
        assertEquals(List.of(), Host.outputSince(mark), "nothing while the chat is open");
    }
}
