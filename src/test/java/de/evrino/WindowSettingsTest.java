/*
 * Tests a window's settings screen, opened with its gear at 310,17 while the chat is open. The
 * helpers read the open screen's widgets through describe() strings of the form KIND X,Y WxH
 * "LABEL". They click a widget by label, or by index at a fraction of its width, and edit text
 * fields by backspacing and typing. Edits take effect and are saved on Back or Escape, which the
 * tests check in the rendered frame and in the first window entry of chatutilities.json.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.evrino.chat.window.ChatWindowManager;
import de.evrino.gui.GlobalSettingsScreen;
import de.evrino.gui.window.WindowSettingsScreen;

import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_408;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 12: a window's settings screen, opened with its gear while the chat is open. */
class WindowSettingsTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.run("join mc.example.net Alice Bob");
    }

    /** A fresh main window (10,10 320x200, default tabs, no messages), the chat open, its settings too. */
    @BeforeEach
    void reset() {
        Host.freshMainWindow();
        // The opacity slider test expects to start at 180; this value is kept on the manager, not
        // the window, so it is set again before each test.
        ChatWindowManager.getInstance().setGlobalOpacity(180);
        Host.run("press T", "click 310 17");
    }

    /** KIND X,Y WxH "LABEL or TEXT" ... */
    static List<String> widgets() {
        // Every child of the open screen is cast to class_339; a child of another type would throw
        // ClassCastException.
        return Host.client.field_1755.method_25396().stream().map(c -> ((class_339) c).describe()).toList();
    }

    /**
     * The label is the text between the first two quotes, so `Button 557,386 78x16 "← Back"` gives
     * "← Back".
     */
    static List<String> labels() { return widgets().stream().map(w -> w.split("\"")[1]).toList(); }

    /** Clicks the widget at this index, at this fraction of its width. */
    static void click(int index, double across) {
        // Drops the kind word and splits on runs of non-digits. For example, `219,386 130x16
        // "..."` gives d = 219, 386, 130, 16.
        String[] d = widgets().get(index).replaceFirst("^\\S+ ", "").split("\\D+");
        // With the numbers above and a fraction of 0.5, the click goes to x 219 + 65 = 284 and y
        // 386 + 4 = 390, inside the 16-pixel-high widget.
        Host.run("click " + (int) (Integer.parseInt(d[0]) + Integer.parseInt(d[2]) * across) + " " + (Integer.parseInt(d[1]) + 4));
    }

    /**
     * A label that is missing gives index -1, which makes widgets().get throw.
     */
    static void click(String label) { click(labels().indexOf(label), 0.5); }

    /** Replaces the text of the text field holding this text, as typed. */
    static void edit(String text, String replacement) {
        click(text);
        // Presses one backspace per character of the old text, so the click must leave the cursor
        // at the end of the field.
        for (int i = 0; i < text.length(); i++) Host.run("press BACKSPACE");
        Host.run("type " + replacement);
    }

    static JsonObject saved() {
        // Index 0 of the "windows" array is the main window.
        return JsonParser.parseString(Host.read("chatutilities.json")).getAsJsonObject().getAsJsonArray("windows").get(0).getAsJsonObject();
    }

    /**
     * Returns the first drawn text that holds "<Bob>"; get() throws if none does.
     */
    static String line(class_332 frame) { return Host.texts(frame).stream().filter(t -> t.contains("<Bob>")).findFirst().get(); }

    @Test
    void timestampAndOrderSettingsShowAndBackSavesThem() throws Exception {
        // A second edit first finds the field by its old text "7", so the labels must still show
        // it.
        edit("HH:mm:ss", "HH:mm");
        edit("7", "c");
        click("Before");
        click("\u2193 New Bottom");
        Host.chat("<Bob> hi");
        // The message arrives while the screen is open, but the file does not hold the new format
        // yet.
        assertFalse(Host.read("chatutilities.json").contains("HH:mm\""), "saved only on Back");

        click("\u2190 Back");
        // After Back, the message shows the HH:mm time after the text, because "Before" was
        // toggled off.
        assertTrue(line(Host.run("render")).matches("<Bob> hi \\[\\d\\d:\\d\\d]"));
        JsonObject w = saved();
        // The booleans are JsonElements, which print as false and true inside the list's toString.
        assertEquals("[HH:mm, c, false, true]", List.of(w.get("timestampFormat").getAsString(), w.get("timestampColor").getAsString(),
                w.get("timestampBefore"), w.get("newestOnTop")).toString());

        Host.run("click 310 17");
        // The timestamp toggle is the first widget; clicking it changes its green check label to a
        // grey cross.
        click("\u00a7a\u2713 Time");
        assertEquals("\u00a77\u2717 Time", labels().get(0));
        Host.run("press ESCAPE");
        assertEquals("<Bob> hi", line(Host.run("render")), "Escape saves too");
        assertFalse(saved().get("timestampEnabled").getAsBoolean());
    }

    @Test
    void clicksOnTheSlidersSetOpacityAndFontScale() throws Exception {
        // Clicking the middle of the opacity slider gives 127, and the middle of the font slider
        // gives 1.25.
        click("Opacity: 180");
        click("Font: 1.0");
        assertTrue(labels().contains("Opacity: 127"));
        Host.chat("<Bob> hi");
        class_332 frame = Host.run("press ESCAPE");
        // The background fill is inset one pixel inside 10,10 to 330,210, and its alpha byte 0x7F
        // matches the opacity of 127.
        assertTrue(frame.fills.contains(new class_332.Fill(11, 11, 329, 209, 0x7F0A0A0A)), "background alpha 127");
        assertTrue(frame.texts.stream().anyMatch(t -> t.text().endsWith("<Bob> hi") && t.x() == 15 && t.y() == 192), "scale 1.25");
        assertEquals(1.25, saved().get("fontScale").getAsDouble());

        Host.run("click 310 17");
        // Fraction 0.0 clicks the slider's left end, which gives 30 rather than 0.
        click(labels().indexOf("Opacity: 127"), 0.0);
        assertEquals(30, ChatWindowManager.getInstance().getGlobalOpacity(), "never below 30");
        // The config holds the new opacity before Back or Escape is pressed.
        assertTrue(Host.read("chatutilities.json").contains("\"windowOpacity\": 30"));
    }

    @Test
    void tabsAreAddedRenamedAndDeletedButNotTheFirst() {
        click("\u00a7a+ Tab");
        edit("Tab 2", "Trade");
        assertEquals("regex", labels().get(labels().indexOf("Chat") + 1), "no delete for the first tab");
        click(labels().indexOf("Commands") + 1, 0.5);
        click("\u2190 Back");
        assertEquals("[\"Chat\", \"Trade\"]", saved().getAsJsonArray("tabs").asList().stream().map(t -> t.getAsJsonObject().get("name")).toList() + "");
        assertTrue(Host.texts(Host.run("render")).containsAll(List.of("Chat", "Trade")));
    }

    @Test
    void filtersAreAddedSetReorderedDeletedAndSurviveARestart() {
        click("\u00a7a+ Filter");
        // A new filter starts with the type "keyword"; f is the index of that widget, and the
        // filter's other widgets follow it.
        int f = labels().indexOf("keyword");
        click(f, 0.5);
        click(f + 1, 0.5);
        Host.run("type gg");
        for (int i : new int[]{3, 3, 4, 5, 6, 8, 8, 7}) click(f + i, 0.5);
        // After the clicks, the labels read, in order: type exact, value gg, delete, action show,
        // a green star, a gold block, a green note and a grey ◀1. The saved JSON below holds the
        // matching values: SHOW, highlight color 6, sound and highlight on, propagation count 1.
        assertEquals(List.of("exact", "gg", "\u00a7c\u2715", "show", "\u00a7a\u2605", "\u00a76\u2588", "\u00a7a\u266b", "\u00a77\u25c01"), labels().subList(f, f + 8));
        click(f + 9, 0.5);
        click(labels().indexOf("regex") + 2, 0.5);
        click("\u2190 Back");
        assertEquals("[{\"type\":\"exact\",\"value\":\"gg\",\"action\":\"SHOW\",\"highlightColor\":\"6\",\"soundId\":\"minecraft:block.note_block.pling\","
                + "\"soundEnabled\":true,\"highlightEnabled\":true,\"priority\":0,\"propagationCount\":1}]",
                saved().getAsJsonArray("tabs").get(0).getAsJsonObject().get("filters").toString());

        // Reloading and then saving must give back the file byte for byte, so every saved field
        // makes the round trip.
        String saved = Host.read("chatutilities.json");    // a restart reads the window back from it
        ChatWindowManager.getInstance().reloadFromConfig();
        ChatWindowManager.getInstance().saveConfig();
        assertEquals(saved, Host.read("chatutilities.json"));
    }

    @Test
    void globalSettingsComeBackAndOnlyOtherWindowsAreDeleted() {
        click("\u2699 Global Settings");
        assertTrue(Host.client.field_1755 instanceof GlobalSettingsScreen);
        Host.run("press ESCAPE");
        // Escape on the global settings returns to the window settings they were opened from.
        assertTrue(Host.client.field_1755 instanceof WindowSettingsScreen);
        assertFalse(labels().contains("\u00a7c\u2715 Delete Window"), "not for the main window");

        Host.run("press ESCAPE");
        ChatWindowManager.getInstance().createWindow();
        // The new window sits at 340,10, so its gear is at 340 + 300 = 640.
        Host.run("click 640 17");
        for (int i = 0; i < 3; i++) click("\u00a7a+ Filter"); // the list now needs scrolling
        // Scrolls down at the screen's centre (854/2 = 427) so that the buttons at the bottom of
        // the list come into view.
        Host.run("scroll 427 300 -10");
        assertEquals(List.of("Button 219,386 130x16 \"\u2699 Global Settings\"", "Button 557,386 78x16 \"\u2190 Back\"",
                "Button 527,404 108x16 \"\u00a7c\u2715 Delete Window\""), widgets().subList(widgets().size() - 3, widgets().size()));
        click("\u00a7c\u2715 Delete Window");
        assertEquals(1, ChatWindowManager.getInstance().getWindows().size());
        // Deleting the window closes its settings and leaves the screen as a class_408.
        assertTrue(Host.client.field_1755 instanceof class_408);
        assertEquals(1, JsonParser.parseString(Host.read("chatutilities.json")).getAsJsonObject().getAsJsonArray("windows").size());
    }
}
