/*
 * Checks how the mod's chat windows take over incoming server messages. Host.chat feeds messages
 * in, Host.run renders frames, and the assertions read the texts, fills and tooltips a frame
 * records. Before each test the main window is reset and the ChatWindow and hide flags in the
 * shared config are set, so no test inherits another's toggles. The client starts with options.txt
 * binding the togglechat key to H, which the hide test presses.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evrino.chat.window.ChatWindow;
import de.evrino.chat.window.ChatWindowManager;
import de.evrino.config.ChatUtilitiesConfig;
import de.evrino.gui.window.ChatWindowHudOverlay;

import java.util.List;
import java.util.Map;

import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 9: the windows take the server's messages: toasts while the chat is closed, full windows while open. */
class ChatWindowTest {
    /**
     * Matches a bracketed two-digit time with colons and the space after it; it is put in front of
     * the expected message regexes.
     */
    static final String TS = "\\[\\d\\d:\\d\\d:\\d\\d] ";

    @BeforeAll
    static void start() {
        // Writes options.txt before start so the mod's togglechat key is bound to H.
        Host.start(Map.of("options.txt", "key_key.evrino.togglechat:key.keyboard.h\n"));
        Host.run("join mc.example.net Alice Bob");
    }

    /** A fresh main window (10,10 320x200, default tabs, no messages), ChatWindow on, chat not hidden. */
    @BeforeEach
    void reset() {
        Host.freshMainWindow();
        ChatUtilitiesConfig.getInstance().chatWindowEnabled = true;
        ChatUtilitiesConfig.getInstance().chatHidden = false;
    }


    /**
     * String.matches anchors at both ends, so a frame counts only if some drawn text matches the
     * whole regex.
     */
    static boolean drawn(class_332 frame, String regex) {
        return Host.texts(frame).stream().anyMatch(t -> t.matches(regex));
    }

    static ChatWindow main() { return ChatWindowManager.getInstance().getMainWindow(); }

    @Test
    void messagesShowAsToastsAndInTheOpenWindowNotInTheVanillaChat() throws Exception {
        Host.chat("<Bob> hello there", "/spawn set",
                "{\"text\":\"<Bob> \",\"extra\":[{\"text\":\"hover me\",\"hover_event\":{\"action\":\"show_text\",\"value\":\"secret tip\"}}]}");
        // While ChatWindow is on, the vanilla chat's message list stays empty.
        assertTrue(Host.client.field_1705.method_1743().getMessages().isEmpty());

        class_332 closed = Host.run("render");
        assertTrue(drawn(closed, TS + "<Bob> hello there"));
        // The /spawn line goes to the Commands tab, so the Chat tab does not draw it.
        assertFalse(drawn(closed, ".*spawn set"), "not in the Chat tab");
        // With the chat closed, the Commands label is drawn in grey at 12,12 because that tab
        // holds an unread line.
        assertTrue(closed.texts.contains(new class_332.DrawnText("Commands", 12, 12, 0xFFAAAAAA)), "unread");

        // Opening the chat and moving to 120,198 lands on the "hover me" part of the JSON message,
        // so its hover text appears as a tooltip; at 20,198 the tooltip is gone.
        class_332 open = Host.run("press T", "move 120 198");
        assertTrue(Host.texts(open).containsAll(List.of("Chat", "Commands", "\u00a7e\u263a", "\ud83d\udd0d", "\u2699", "+", "\u00a72\u29c9")));
        assertTrue(drawn(open, TS + "<Bob> hello there"));
        assertEquals(List.of("secret tip"), open.tooltips.stream().map(class_332.Tooltip::text).toList());
        assertTrue(Host.run("move 20 198").tooltips.isEmpty());
    }

    @Test
    void longLinesWrapAndLongHistoriesGetAScrollbar() throws Exception {
        Host.chat("<Bob> " + "word ".repeat(15) + "end");
        class_332 frame = Host.run("press T");
        // Fifteen words wrap: the first line holds the sender and seven words, and the next line
        // holds the remaining eight words and "end".
        assertTrue(drawn(frame, TS + "<Bob> (word ){7}"), "52 columns in 314 px");
        assertTrue(Host.texts(frame).contains("word ".repeat(8) + "end"));
        // 0x88FFFFFF is the scrollbar fill colour, and none is drawn while every line fits.
        assertTrue(frame.fills.stream().noneMatch(f -> f.color() == 0x88FFFFFF), "all fits: no scrollbar");

        for (int i = 0; i < 20; i++) Host.run("chat <Bob> line " + i);
        Host.chat();
        frame = Host.run("render");
        // After 20 more lines the history outgrows the window, so a scrollbar fills x 328 to 330,
        // the newest line is shown and the oldest wrapped line is out of view.
        assertTrue(frame.fills.stream().anyMatch(f -> f.x1() == 328 && f.x2() == 330 && f.color() == 0x88FFFFFF));
        assertTrue(drawn(frame, TS + "<Bob> line 19"));
        assertFalse(drawn(frame, ".*word end"), "the oldest line scrolled out");
    }

    @Test
    void timestampsFollowFormatColourAndSideNewestOnTopLeads() throws Exception {
        ChatWindow w = main();
        w.setTimestampFormat("HH:mm");
        w.setTimestampColor("#00AAFF");
        Host.chat("<Bob> early");
        class_332 frame = Host.run("press T");
        assertTrue(drawn(frame, "\\[\\d\\d:\\d\\d] <Bob> early"));
        // The style at 16,198, over the timestamp, carries the set colour #00AAFF without alpha.
        assertEquals(0x00AAFF, ChatWindowHudOverlay.getHoverStyleAt(w, Host.client, 16, 198).method_10973().method_27716());

        w.setTimestampBefore(false);
        assertTrue(drawn(Host.run("render"), "<Bob> early \\[\\d\\d:\\d\\d]"));
        w.setTimestampFormat("yyyy");
        // With the yyyy pattern the line is drawn with no timestamp at all.
        assertTrue(Host.texts(Host.run("render")).contains("<Bob> early"), "a format a time cannot fill: none");
        w.setTimestampEnabled(false);
        Host.chat("<Bob> mid");
        w.setNewestOnTop(true);
        Host.chat("<Bob> late");
        // Lines sit 10 px apart from y 24 under the tab bar; switching to newest on top also
        // reorders the lines that arrived before the switch.
        assertEquals(List.of("24 <Bob> late", "34 <Bob> mid", "44 <Bob> early"), Host.run("render").texts.stream()
                .filter(t -> t.x() == 14 && t.y() >= 24).map(t -> t.y() + " " + t.text()).toList(), "newest on top, the older ones too");
        w.setNewestOnTop(false);
        // Switched back, the newest line sits at the bottom, at y 194.
        assertEquals(List.of("174 <Bob> early", "184 <Bob> mid", "194 <Bob> late"), Host.run("render").texts.stream()
                .filter(t -> t.x() == 14 && t.y() >= 24).map(t -> t.y() + " " + t.text()).toList(), "and back");
    }

    @Test
    void theHideChatKeyHidesThemUntilPressedAgain() throws Exception {
        Host.chat("<Bob> psst");
        // H toggles chatHidden and saves it at once; while it is set, the windows draw no messages
        // and the open chat shows no tabs.
        Host.run("press H");
        assertFalse(drawn(Host.run("render"), ".*psst"));
        assertTrue(Host.read("chatutilities.json").contains("\"chatHidden\": true"));
        assertFalse(Host.texts(Host.run("press T")).contains("Commands"));
        Host.run("press ESCAPE", "press H");
        assertTrue(drawn(Host.run("render"), TS + "<Bob> psst"));
    }

    @Test
    void withChatWindowOffTheVanillaChatGetsAndDrawsThemAgain() throws Exception {
        // The settings button at 427,190 turns ChatWindow off here and back on below.
        Host.run("press X", "click 427 190", "press ESCAPE");
        Host.chat("<Bob> vanilla");
        class_332 frame = Host.run("render");
        // With ChatWindow off, vanilla chat draws the line in white at 4,440.
        assertTrue(frame.texts.contains(new class_332.DrawnText("<Bob> vanilla", 4, 440, 0xFFFFFFFF)));
        assertTrue(main().getMessages().isEmpty());

        Host.run("press X", "click 427 190", "press ESCAPE");
        Host.chat("<Bob> window");
        frame = Host.run("render");
        // After switching back, vanilla still holds its one earlier message, yet only the window's
        // new line is drawn.
        assertFalse(drawn(frame, ".*vanilla"), "kept (NoChatClear), not drawn");
        assertTrue(drawn(frame, TS + "<Bob> window"));
        assertEquals(1, Host.client.field_1705.method_1743().getMessages().size());
    }
}
