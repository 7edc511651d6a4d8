/*
 * Tests the chat windows' mouse handling while the chat is open: tab clicks, dragging to move and
 * resize, wheel scrolling, the search bar, the plus and gear buttons, and clicks on message text.
 * Each test drives the shared static Host with scripted input commands and checks the frame it
 * returns (drawn texts and fills), the window manager's state, the host's output log and the saved
 * chatutilities.json. The host is started and joined once per class, so its state carries over
 * between tests. Before each test, reset restores the main window and then presses T, so every
 * test begins with the chat open.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evrino.chat.window.ChatWindow;
import de.evrino.chat.window.ChatWindowManager;
import de.evrino.gui.window.WindowSettingsScreen;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 11: the windows' mouse controls while the chat is open. */
class WindowMouseTest {
    @BeforeAll
    static void start() {
        Host.start();
        // The names Alice and Bob are the ones the messages and search queries below use
        // (from:alice, @Alice, <Bob>).
        Host.run("join mc.example.net Alice Bob");
    }

    /** A fresh main window (10,10 320x200, default tabs, no messages), the chat open. */
    @BeforeEach
    void reset() {
        Host.freshMainWindow();
        Host.run("press T");
    }

    /**
     * Looked up through the singleton on every call, so the assertions read the window's current
     * position and size.
     */
    static ChatWindow main() { return ChatWindowManager.getInstance().getMainWindow(); }


    /** The main window's message lines, without timestamps. */
    static List<String> lines(class_332 frame) {
        // Keeps only texts drawn at x 14, the main window's message column at x 10, that begin
        // with a timestamp, then cuts the first 11 characters. For example, "[14:05:30] <Bob> hi"
        // becomes "<Bob> hi".
        return frame.texts.stream().filter(t -> t.x() == 14 && t.text().startsWith("[")).map(t -> t.text().substring(11)).toList();
    }

    @Test
    void aTabClickSwitchesAndDraggingTheTabBarMovesTheWindowOnScreen() {
        // A click at 80,17 in the tab bar selects "Commands", which is then drawn in white; an
        // unselected tab such as "Chat" is drawn in 0xFFAAAAAA.
        assertTrue(Host.run("click 80 17").texts.contains(new class_332.DrawnText("Commands", 58, 13, 0xFFFFFFFF)));
        // Pressing at 200,15 on the tab bar (not on a tab) and releasing at 400,100 moves the
        // window by 200,85, from 10,10 to 210,95. The "Chat" label keeps its offset of 10,3, so it
        // lands at 220,98.
        class_332 frame = Host.run("move 200 15", "mdown", "move 400 100", "mup");
        assertTrue(frame.texts.contains(new class_332.DrawnText("Chat", 220, 98, 0xFFAAAAAA)), "moved by 200,85");
        // The config already holds the new x after the mouse is released, without closing the
        // chat.
        assertTrue(Host.read("chatutilities.json").contains("\"x\": 210"));
        // 450,100 lies in the moved tab bar, which now starts at y 95; dragging far off screen
        // clamps the window so that it stays fully inside the 854x480 screen.
        Host.run("move 450 100", "mdown", "move 2000 2000", "mup");
        assertEquals(List.of(534, 280), List.of(main().getX(), main().getY()), "854-320, 480-200");
    }

    @Test
    void draggingAnEdgeResizesToAMinimumKeepingTheOppositeEdge() {
        // 330,210 is the bottom-right corner of the 320x200 window at 10,10, so a drag of 50,40
        // gives 370x240.
        Host.run("move 330 210", "mdown", "move 380 250", "mup");
        assertEquals(List.of(370, 240), List.of(main().getWidth(), main().getHeight()));
        // Dragging the corner to 0,0 would make the size negative; the window stops at the 100x80
        // minimum instead.
        Host.run("move 380 250", "mdown", "move 0 0", "mup");
        assertEquals(List.of(100, 80), List.of(main().getWidth(), main().getHeight()));
        // Grabbing the left edge at x 12 and moving 10 left places x at 0, so the width grows from
        // 100 to 110 while the right edge stays at 110.
        Host.run("move 12 60", "mdown", "move 2 60", "mup");
        assertEquals(List.of(0, 110), List.of(main().getX(), main().getWidth()), "right edge stays at 110");
    }

    @Test
    void theWheelScrollsWithinTheHistory() throws Exception {
        for (int i = 0; i < 29; i++) Host.run("chat <Bob> line " + i);
        List<String> newest = lines(Host.chat("<Bob> line 29"));
        assertEquals(List.of("<Bob> line 12", "<Bob> line 29"), List.of(newest.get(0), newest.get(17)));
        List<String> up = lines(Host.run("scroll 100 100 1"));
        // A positive amount scrolls toward older messages: one notch moves 3 lines, so the first
        // visible line goes from 12 to 9.
        assertEquals(List.of("<Bob> line 9", "<Bob> line 26"), List.of(up.get(0), up.get(17)), "3 lines per notch");
        String notch = "scroll 100 100 1", back = "scroll 100 100 -1";
        assertEquals("<Bob> line 0", lines(Host.run(notch, notch, notch, notch, notch)).get(0), "stops at the oldest");
        // Five notches back would move 15 lines toward the newest, but only 12 lines remain; the
        // view clamps and matches the newest frame exactly.
        assertEquals(newest, lines(Host.run(back, back, back, back, back)), "and at the newest");
    }

    @Test
    void theSearchBarFiltersByTheChatInputAndEnterEndsIt() throws Exception {
        Host.chat("<Alice> hi all", "<Bob> hey", "<Bob> bye");
        // 294,17 hits the search button in the tab bar; the empty query shows a grey "Search..."
        // placeholder.
        assertTrue(Host.texts(Host.run("click 294 17")).contains("\u00a77Search..."));
        class_332 frame = Host.run("type from:alice");
        // The chat input's text becomes the query, drawn after a white formatting code, together
        // with the count of matches out of all messages (1 of 3).
        assertTrue(Host.texts(frame).containsAll(List.of("\u00a7ffrom:alice", "1 / 3")));
        assertEquals(List.of("<Alice> hi all"), lines(frame));
        // Marks the output log so that only what Enter produces is compared.
        int mark = Host.client.output.size();
        frame = Host.run("press ENTER");
        assertEquals(List.of(), Host.outputSince(mark), "nothing sent");
        // Enter ends the search: the screen is still a class_408 and its field_2382 text is empty.
        assertTrue(Host.client.field_1755 instanceof class_408 chat && chat.field_2382.method_1882().isEmpty());
        assertFalse(main().isSearchActive());
        assertEquals(3, lines(frame).size());
    }

    @Test
    void searchPrefixesSelectBySenderMentionTimeOrText() {
        ChatWindow w = main();
        class_2561 msg = class_2561.method_43470("<Bob> Meet @Alice at spawn");
        // Builds the time 14:05:30 in the system zone, so the time: queries match no matter where
        // the tests run.
        long at1405 = LocalDateTime.of(2024, 1, 1, 14, 5, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        w.setSearchActive(true);
        // Each query without a leading "-" must match the message; each query with one must not,
        // and the "-" is removed before the query is set. An empty value, as in "from:", "@",
        // "time:" and "contains:", still matches. Plain text is compared ignoring case ("SPAWN"),
        // and time:14:05 matches as a prefix of the time.
        for (String q : new String[]{"", "SPAWN", "from:bob", "from:", "@alice", "@", "time:14:05", "time:", "contains: at spawn", "contains:",
                "-spawn!", "-from:carl", "-@carl", "-time:15:", "-contains:carl"}) {
            w.setSearchQuery(q.replaceFirst("^-", ""));
            assertEquals(!q.startsWith("-"), w.matchesSearch(msg, at1405), q);
        }
        w.setSearchActive(false);
        // Turning the search off clears the query.
        assertEquals("", w.getSearchQuery());
    }

    @Test
    void plusAddsAWindowTheGearOrARightClickOpensSettings() {
        // 323,17 is the plus button. It adds a window at 340,10, right of the main window's edge
        // at 330, and that window's only tab "Chat" is drawn white at 350,13.
        class_332 frame = Host.run("click 323 17");
        assertEquals(2, ChatWindowManager.getInstance().getWindows().size());
        assertTrue(frame.texts.contains(new class_332.DrawnText("Chat", 350, 13, 0xFFFFFFFF)), "at 340,10");
        assertTrue(Host.read("chatutilities.json").contains("\"x\": 340"));
        // 310,17 is the main window's gear, 300 to the right of its x.
        Host.run("click 310 17");
        assertTrue(Host.client.field_1755 instanceof WindowSettingsScreen);
        // Escape closes the settings; then a right click (button 1) at 500,100, inside the second
        // window, opens that window's settings, as the host's last output line records.
        Host.run("press ESCAPE", "click 500 100 1");
        assertTrue(Host.client.output.get(Host.client.output.size() - 1).startsWith("[screen] WindowSettingsScreen"));
        // The Delete Window button appears here, which the main window's settings do not offer.
        assertTrue(Host.texts(Host.run("render")).contains("\u00a7c\u2715 Delete Window"), "second window");
    }

    @Test
    void theCopyButtonCopiesAndStyledTextRunsItsClickEvent() throws Exception {
        Host.chat("<Bob> copy me");
        int mark = Host.client.output.size();
        // Clicks the copy control on the message's row at y 198, near the bottom of the window;
        // the plain text goes to the clipboard and the action bar confirms.
        Host.run("click 165 198");
        assertEquals(List.of("[clipboard] <Bob> copy me", "[action bar] \u00a77[Chat Utilities] \u00a7aCopied!"), Host.outputSince(mark));

        // A message made of styled runs, each with its own click event.
        Host.chat("{\"text\":\"<Bob> \",\"extra\":["
                + "{\"text\":\"run\",\"click_event\":{\"action\":\"run_command\",\"command\":\"/spawn\"}},{\"text\":\" \"},"
                + "{\"text\":\"say\",\"click_event\":{\"action\":\"suggest_command\",\"command\":\"/msg Bob \"}},{\"text\":\" \"},"
                + "{\"text\":\"copy\",\"click_event\":{\"action\":\"copy_to_clipboard\",\"value\":\"code123\"}}]}");
        mark = Host.client.output.size();
        // The four clicks hit the runs and the plain "<Bob> " prefix. Only run_command (its
        // command written without the leading slash) and copy_to_clipboard write output, so two
        // lines are expected, while suggest_command puts its text into the chat input.
        Host.run("click 120 198", "click 170 198", "click 146 198", "click 60 198");
        assertEquals(List.of("[command] spawn", "[clipboard] code123"), Host.outputSince(mark));
        assertEquals("/msg Bob ", ((class_408) Host.client.field_1755).field_2382.method_1882());
    }
}
