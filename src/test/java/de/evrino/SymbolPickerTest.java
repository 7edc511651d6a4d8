/*
 * Checks the symbol panel that the main window's symbol button opens over the chat, and the
 * separate SymbolPickerScreen. A click on a panel cell inserts that cell's symbol into the chat
 * field at its cursor, scrolling changes which symbol each cell holds, and Escape or a click
 * outside closes only the panel. The panel keeps its state in SymbolPickerState, so each test ends
 * by closing it as well as the screen.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.evrino.client.SymbolPickerState;
import de.evrino.gui.SymbolPickerScreen;

import java.util.List;

import net.minecraft.class_408;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 13: the symbol panel over the chat (opened by the main window's symbol button at 276..288,
 * 11..23; the panel's first cell at 664,244, 22 px a cell), and SymbolPickerScreen.
 */
class SymbolPickerTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.run("join mc.example.net Alice Bob");
    }

    @AfterEach
    void reset() {
        SymbolPickerState.close();
        Host.client.method_1507(null);
    }

    private static String chatInput() {
        // Reads the chat field's text from the open screen, which must be the chat at this point.
        return ((class_408) Host.client.field_1755).field_2382.method_1882();
    }

    @Test
    void theSymbolButtonOpensAPanelWhoseSymbolsGoInAtTheChatCursor() {
        // LEFT moves the cursor from 3 to 2, between b and c.
        assertFalse(Host.texts(Host.run("press T", "type abc", "press LEFT")).contains("😀"));
        assertTrue(Host.texts(Host.run("click 280 15")).contains("😀"));
        Host.run("click 670 250");
        assertEquals("ab😀c", chatInput());
        // The emoji takes two UTF-16 chars, so the cursor moves from 2 to 4.
        assertEquals(4, ((class_408) Host.client.field_1755).field_2382.method_1881());

        List<String> scrolled = Host.texts(Host.run("scroll 750 340 -1"));
        assertFalse(scrolled.contains("😀"), "the first row scrolled out");
        Host.run("click 670 250");
        // After scrolling one row, the same cell inserts the next row's first symbol at cursor 4.
        assertEquals("ab😀🤔c", chatInput(), "the first cell now holds the second row's first symbol");

        Host.run("type xy", "press HOME", "click 670 250");
        // HOME moves the cursor to 0, and the two-char insert leaves it at 2.
        assertEquals("🤔ab😀🤔xyc", chatInput(), "typed while open, at the current cursor");
        assertEquals(2, ((class_408) Host.client.field_1755).field_2382.method_1881());
        Host.run("press ENTER", "press T", "type new", "click 670 250");
        // The panel stays open and scrolled through Enter and a new chat, so the same cell inserts
        // into the new input.
        assertEquals("new🤔", chatInput(), "a chat opened after Enter");
    }

    @Test
    void escapeOrAClickOutsideClosesOnlyThePanel() {
        Host.run("press T", "click 280 15", "press ESCAPE");
        assertTrue(Host.client.field_1755 instanceof class_408);
        assertFalse(Host.texts(Host.run("render")).contains("😀"));

        Host.run("click 280 15", "click 500 100");
        assertTrue(Host.client.field_1755 instanceof class_408);
        assertFalse(Host.texts(Host.run("render")).contains("😀"));
    }

    @Test
    void theSymbolPickerScreenGoesBackToTheChatWithTheSymbolInserted() {
        Host.run("press T", "type abc", "press LEFT");
        class_408 chat = (class_408) Host.client.field_1755;
        Host.client.method_1507(new SymbolPickerScreen(chat, chat.field_2382.method_1882(), chat.field_2382.method_1881()));
        assertFalse(Host.texts(Host.run("scroll 427 240 -1")).contains("😀"), "the first row scrolled out");
        Host.run("click 345 150"); // the panel's first cell, scrolled by one row
        // The picker returns to the same chat screen object it was given.
        assertTrue(Host.client.field_1755 == chat);
        assertEquals("ab🤔c", chatInput());
    }
}
