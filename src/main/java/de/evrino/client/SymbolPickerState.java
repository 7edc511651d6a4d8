/*
 * Holds one static symbol-picker panel: an open flag, a saved chat text and cursor, and a scroll
 * offset, shared by every caller. While it is open, the chat screen hooks call render each frame
 * and pass clicks, scrolls and Escape to it. Clicking a cell splices that symbol into the chat
 * text. The panel sits near the bottom-right corner of the screen. Symbols are laid out in groups
 * of eight columns with 22-pixel cells. Each group starts on a new row, and the render, hit-test
 * and scroll-limit code all repeat that same row arithmetic.
 */
package de.evrino.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_408;

@Environment(EnvType.CLIENT)
public class SymbolPickerState {
    private static boolean open = false;
    private static String chatText = "";
    private static int chatCursor = 0;
    private static int scrollOffset = 0;

    /**
     * Each inner array is one group and starts on a fresh row, so group sizes 24, 20, 15 and 24
     * take 3, 3, 2 and 3 rows, 11 rows in all.
     */
    private static final String[][] SYMBOLS = {
        {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83E\uDD23", "\uD83D\uDE0A", "\uD83D\uDE0E", "\uD83D\uDE0D", "\uD83E\uDD70", "\uD83D\uDE18", "\uD83E\uDD14", "\uD83E\uDD17", "\uD83D\uDE4C", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDD25", "\u2B50", "\uD83C\uDF1F", "\u2728", "\u2764\uFE0F", "\uD83D\uDC80", "\u2705", "\u274C", "\uD83D\uDCAF", "\uD83C\uDF89", "\uD83C\uDF8A"},
        {"\u2605", "\u2606", "\u2610", "\u2611", "\u2612", "\u2714", "\u2718", "\u262F", "\u2694", "\uD83D\uDEE1", "\uD83E\uDDF1", "\u26CF", "\uD83C\uDF32", "\uD83C\uDF33", "\uD83C\uDF3F", "\u2600", "\u263D", "\u2601", "\u26A1", "\u2744"},
        {"\u2190", "\u2191", "\u2192", "\u2193", "\u2194", "\u2195", "\u25C4", "\u25B2", "\u25BA", "\u25BC", "\u21A9", "\u21AA", "\u21C4", "\u21C5", "\u21D4"},
        {"\u00A7", "&", "@", "#", "%", "\u20AC", "$", "\u00A5", "\u00A3", "\u00A9", "\u00AE", "\u2122", "\u266A", "\u266B", "\u2661", "\u2666", "\u2663", "\u2660", "\u2713", "\u2717", "\u25CF", "\u25CB", "\u25C9", "\u25CE"}
    };

    private static final int CELL_SIZE = 22;
    private static final int COLS = 8;
    /**
     * Eight cells of 22 plus 4 pixels of padding on each side gives 8 * 22 + 8 = 184.
     */
    private static final int PANEL_W = COLS * CELL_SIZE + 8;

    public static boolean isOpen() { return open; }

    /**
     * Toggling also stores the chat text and cursor and resets scrolling. The stored pair is only
     * used when no chat screen is open at insert time.
     */
    public static void toggle(String text, int cursor) {
        open = !open;
        chatText = text;
        chatCursor = cursor;
        scrollOffset = 0;
    }

    public static void close() { open = false; }

    /**
     * The height is fixed, so 200 / 22 = 9 whole rows fit, which is the visible-row count that
     * mouseScrolled uses.
     */
    public static int getPanelHeight() {
        return 200;
    }

    /**
     * The right edge sits 10 pixels in from the screen edge; for a width of 854 this gives 854 -
     * 184 - 10 = 660.
     */
    public static int getPanelX(int screenWidth) {
        return screenWidth - PANEL_W - 10;
    }

    public static int getPanelY(int screenHeight) {
        // The panel's bottom sits 40 pixels above the screen bottom, whatever the screen height.
        return screenHeight - getPanelHeight() - 40;
    }

    public static void render(class_332 context, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 textRenderer) {
        if (!open) return;
        int px = getPanelX(screenWidth);
        int py = getPanelY(screenHeight);
        int ph = getPanelHeight();

        // Draws a translucent dark background first, then four 1-pixel border strips in grey on
        // top of it.
        context.method_25294(px, py, px + PANEL_W, py + ph, 0xDD222222);
        context.method_25294(px + 1, py, px + PANEL_W - 1, py + 1, 0xFF888888);
        context.method_25294(px + 1, py + ph - 1, px + PANEL_W - 1, py + ph, 0xFF888888);
        context.method_25294(px, py + 1, px + 1, py + ph - 1, 0xFF888888);
        context.method_25294(px + PANEL_W - 1, py + 1, px + PANEL_W, py + ph - 1, 0xFF888888);

        // Limits drawing to the area 2 pixels inside the border, so rows cut by scrolling are
        // clipped at the edge; the call after the loop ends the limit.
        context.method_44379(px + 2, py + 2, px + PANEL_W - 2, py + ph - 2);
        int row = 0;
        for (String[] group : SYMBOLS) {
            for (int i = 0; i < group.length; i++) {
                // Example: index 10 of the second group, at row 3, gives actualRow 3 + 1 = 4 and
                // col 2, so the cell starts 4 + 44 pixels right of the panel and 4 + 88 -
                // scrollOffset pixels down.
                int actualRow = row + (i / COLS);
                int col = i % COLS;
                int cellX = px + 4 + col * CELL_SIZE;
                int cellY = py + 4 + actualRow * CELL_SIZE - scrollOffset;
                // Skips cells that lie wholly above or below the panel interior so that they are
                // not drawn.
                if (cellY + CELL_SIZE < py + 2 || cellY > py + ph - 2) continue;
                boolean hovered = mouseX >= cellX && mouseX < cellX + CELL_SIZE && mouseY >= cellY && mouseY < cellY + CELL_SIZE;
                if (hovered) context.method_25294(cellX, cellY, cellX + CELL_SIZE, cellY + CELL_SIZE, 0x44FFFFFF);
                // Centres the glyph by its rendered width in the 22-pixel cell, e.g. a width of 8
                // gives an offset of (22 - 8) / 2 = 7.
                context.method_25303(textRenderer, group[i], cellX + (CELL_SIZE - textRenderer.method_1727(group[i])) / 2, cellY + 6, 0xFFFFFFFF);
            }
            // Moves to the next group's first row; 20 symbols take ceil(20 / 8) = 3 rows.
            row += (int) Math.ceil(group.length / (double) COLS);
        }
        context.method_44380();
    }

    public static boolean mouseClicked(double mx, double my, int screenWidth, int screenHeight) {
        if (!open) return false;
        int px = getPanelX(screenWidth);
        int py = getPanelY(screenHeight);

        // A click outside the panel closes it and reports the click as not handled.
        if (mx < px || mx >= px + PANEL_W || my < py || my >= py + getPanelHeight()) {
            close();
            return false;
        }

        // Rows are counted here by the cells with col 0, which gives the same ceil(length / 8) as
        // render, so hit areas line up with drawn cells.
        int row = 0;
        for (String[] group : SYMBOLS) {
            int gr = 0;
            for (int i = 0; i < group.length; i++) {
                int col = i % COLS;
                int actualRow = row + (i / COLS);
                int cellY = py + 4 + actualRow * CELL_SIZE - scrollOffset;
                int cellX = px + 4 + col * CELL_SIZE;
                if (mx >= cellX && mx < cellX + CELL_SIZE && my >= cellY && my < cellY + CELL_SIZE) {
                    insertSymbol(group[i]);
                    return true;
                }
                if (col == 0) gr++;
            }
            row += gr;
        }
        // A click inside the panel that misses every cell, such as on padding or an empty spot in
        // a group's last row, still counts as handled and leaves the panel open.
        return true;
    }

    public static boolean mouseScrolled(double horizontalAmount, double verticalAmount, int screenHeight) {
        if (!open) return false;
        int totalRows = 0;
        // With the current groups this gives 11 rows, so maxScroll = (11 - 9) * 22 = 44 pixels.
        for (String[] group : SYMBOLS) totalRows += (int) Math.ceil(group.length / (double) COLS);
        int maxVis = getPanelHeight() / CELL_SIZE;
        int maxScroll = Math.max(0, totalRows - maxVis) * CELL_SIZE;
        // A positive vertical amount scrolls toward the top, and one unit moves one cell; an
        // offset of 30 scrolled by +1 becomes 8, and the result is clamped to 0 to 44.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(verticalAmount * CELL_SIZE)));
        return true;
    }

    private static void insertSymbol(String symbol) {
        class_310 client = class_310.method_1551();
        // While the chat screen is open, the symbol goes into its field's current text at its cursor.
        if (client.field_1755 instanceof class_408 cs) {
            chatText = cs.field_2382.method_1882();
            chatCursor = cs.field_2382.method_1881();
        }
        // Clamps a stale saved cursor into the text so that substring cannot throw; with "abc" and
        // a cursor of 5, the symbol goes at index 3.
        int cursor = Math.max(0, Math.min(chatCursor, chatText.length()));
        String before = chatText.substring(0, cursor);
        String after = chatText.substring(cursor);
        String combined = before + symbol + after;
        chatText = combined;
        // The cursor moves past the whole inserted string, so a symbol made of a surrogate pair
        // advances it by 2 chars.
        chatCursor = cursor + symbol.length();
        // Only an open chat screen's input field is updated. Otherwise only the stored text
        // changes.
        if (client.field_1755 instanceof class_408 cs) {
            cs.field_2382.method_1852(combined);
            cs.field_2382.method_1883(chatCursor, false);
        }
    }
}
