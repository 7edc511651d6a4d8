/*
 * Shows a centred panel of clickable symbol cells over the running game and splices the chosen
 * symbol into a snapshot of chat text. The constructor captures the parent screen, the chat text
 * and the cursor position, and init centres the panel. Render and the click handler walk the same
 * grouped grid, so both must agree on rows, offsets and scrollOffset. A click builds the new text,
 * pushes it into the parent when that parent is a chat screen, stores it for restoration, and
 * reopens the parent.
 */
package de.evrino.gui;

import de.evrino.client.EvriNoMixinData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;

/** Symbol picker popup — displayed in GUI (game continues running), clicking a symbol inserts it into the parent chat screen. */
@Environment(EnvType.CLIENT)
public class SymbolPickerScreen extends class_437 {

    /**
     * Each inner array is one group. A group always starts on a new row and fills up to COLS cells
     * per row, so a group of 24 takes 3 rows and a group of 15 takes 2, the last one partly
     * filled.
     */
    private static final String[][] SYMBOLS = {
        {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83E\uDD23", "\uD83D\uDE0A", "\uD83D\uDE0E",
         "\uD83D\uDE0D", "\uD83E\uDD70", "\uD83D\uDE18", "\uD83E\uDD14", "\uD83E\uDD17",
         "\uD83D\uDE4C", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDD25", "\u2B50",
         "\uD83C\uDF1F", "\u2728", "\u2764\uFE0F", "\uD83D\uDC80", "\u2705",
         "\u274C", "\uD83D\uDCAF", "\uD83C\uDF89", "\uD83C\uDF8A"},
        {"\u2605", "\u2606", "\u2610", "\u2611", "\u2612",
         "\u2714", "\u2718", "\u262F", "\u2694", "\uD83D\uDEE1",
         "\uD83E\uDDF1", "\u26CF", "\uD83C\uDF32", "\uD83C\uDF33", "\uD83C\uDF3F",
         "\u2600", "\u263D", "\u2601", "\u26A1", "\u2744"},
        {"\u2190", "\u2191", "\u2192", "\u2193", "\u2194",
         "\u2195", "\u25C4", "\u25B2", "\u25BA", "\u25BC",
         "\u21A9", "\u21AA", "\u21C4", "\u21C5", "\u21D4"},
        {"\u00A7", "&", "@", "#", "%",
         "\u20AC", "$", "\u00A5", "\u00A3", "\u00A9",
         "\u00AE", "\u2122", "\u266A", "\u266B", "\u2661",
         "\u2666", "\u2663", "\u2660", "\u2713", "\u2717",
         "\u25CF", "\u25CB", "\u25C9", "\u25CE"},
    };

    private final class_437 parent;
    private final String chatText;
    /**
     * Insertion point in chatText; insertSymbol clamps it into range before use, so out-of-range
     * values are tolerated.
     */
    private final int chatCursor;
    private int scrollOffset = 0;

    private static final int CELL_SIZE = 22;
    private static final int COLS = 8;
    private static final int PANEL_W = COLS * CELL_SIZE + 8; // symbols + padding
    private static final int PANEL_H = 200;

    private int panelX, panelY;

    /**
     * With no chat text the pick inserts into an empty string at position 0, so the result is just
     * the symbol.
     */
    public SymbolPickerScreen(class_437 parent) { this(parent, "", 0); }

    public SymbolPickerScreen(class_437 parent, String chatText, int chatCursor) {
        super(class_2561.method_43470("Symbol Picker"));
        this.parent = parent;
        this.chatText = chatText;
        this.chatCursor = chatCursor;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Recomputed on every init, so resizing recentres the panel; the click and render code
        // both read these fields.
        panelX = (this.field_22789 - PANEL_W) / 2;
        panelY = (this.field_22790 - PANEL_H) / 2;
    }

    /**
     * Adds ceil(length / COLS) for each group; with the current groups of 24, 20, 15 and 24
     * entries this gives 3 + 3 + 2 + 3 = 11 rows.
     */
    private int getTotalRows() {
        int total = 0;
        for (String[] group : SYMBOLS) total += (int) Math.ceil((double) group.length / COLS);
        return total;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mx = click.comp_4798(), my = click.comp_4799();
        // Only button 0 selects a symbol; other buttons go straight to the default handling. Only
        // the part of a cell inside the panel's clip region is shown, so only that part is hit.
        if (click.method_74245() == 0 && my >= panelY + 2 && my < panelY + PANEL_H - 2) {
            // Same layout as render. gr counts the rows opened so far in this group, so for a cell
            // that starts a row gr - 1 equals i / COLS and both branches give the same row; for
            // example, index 9 of a group is column 1 with row offset 1.
            int row = 0;
            for (String[] group : SYMBOLS) {
                int gr = 0;
                for (int i = 0; i < group.length; i++) {
                    int col = i % COLS;
                    if (col == 0) { gr++; }
                    int actualRow = row + (col == 0 ? gr - 1 : i / COLS);
                    int cellX = panelX + 4 + col * CELL_SIZE;
                    int cellY = panelY + 4 + actualRow * CELL_SIZE - scrollOffset;
                    if (my >= cellY && my < cellY + CELL_SIZE && mx >= cellX && mx < cellX + CELL_SIZE) {
                        insertSymbol(group[i]);
                        return true;
                    }
                }
                // After a group, gr equals ceil(length / COLS), so the next group starts on a
                // fresh row exactly as in render.
                row += gr;
            }
        }
        return super.method_25402(click, doubled);
    }

    private void insertSymbol(String symbol) {
        // Clamps the cursor into [0, length]; for example, a cursor of 50 on a 10-char text
        // becomes 10 and the symbol is appended.
        int cursor = Math.max(0, Math.min(chatCursor, chatText.length()));
        String before = chatText.substring(0, cursor);
        String after = chatText.substring(cursor);
        String combined = before + symbol + after;

        // Only a chat-screen parent receives the text; any other parent is simply reopened.
        if (parent instanceof class_408 cs) {
            cs.field_2382.method_1852(combined);
            // Places the cursor after the symbol. The length counts UTF-16 units, so a symbol made
            // of two units moves the cursor by 2.
            cs.field_2382.method_1883(cursor + symbol.length(), false);
            // Reopening the chat builds its field anew; the chat screen's mixin restores these.
            EvriNoMixinData.pendingRestoreText = combined;
            EvriNoMixinData.pendingRestoreCursor = cursor + symbol.length();
        }

        // Return to the parent screen
        class_310.method_1551().method_1507(parent);
    }

    public boolean method_25401(double mx, double my, double horizontalAmount, double verticalAmount) {
        int totalRows = getTotalRows();
        // With PANEL_H 200 and CELL_SIZE 22, 9 rows fit; 11 rows then give a maximum offset of (11
        // - 9) * 22 = 44 px.
        int maxVis = PANEL_H / CELL_SIZE;
        int maxScroll = Math.max(0, (totalRows - maxVis) * CELL_SIZE);
        // One notch with verticalAmount 1 lowers the offset by 22 px, moving toward the top, and
        // the result is clamped to [0, maxScroll]; the method always returns true, consuming the
        // event.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (verticalAmount * CELL_SIZE)));
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Semi-transparent backdrop (game visible behind)
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);

        // Panel
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xCC333333);
        context.method_25300(this.field_22793, "Symbols", this.field_22789 / 2, panelY - 14, 0xFFFFFFFF);

        // Clip band inset 2 px from the panel edge, matching the vertical limits of the click
        // test; it stays open until the matching call after the loop.
        context.method_44379(panelX + 2, panelY + 2, panelX + PANEL_W - 2, panelY + PANEL_H - 2);
        int row = 0;
        for (String[] group : SYMBOLS) {
            for (int i = 0; i < group.length; i++) {
                int actualRow = row + i / COLS;
                int col = i % COLS;
                int cellX = panelX + 4 + col * CELL_SIZE;
                int cellY = panelY + 4 + actualRow * CELL_SIZE - scrollOffset;
                // Skips only cells lying wholly outside the clip band; partly visible cells are
                // drawn and trimmed by the clip.
                if (cellY + CELL_SIZE < panelY + 2 || cellY > panelY + PANEL_H - 2) continue;
                boolean hovered = mouseX >= cellX && mouseX < cellX + CELL_SIZE
                                && mouseY >= cellY && mouseY < cellY + CELL_SIZE;
                if (hovered) context.method_25294(cellX, cellY, cellX + CELL_SIZE, cellY + CELL_SIZE, 0x44FFFFFF);
                // Centres the text horizontally by its measured width; the 6 px offset places it
                // vertically inside the 22 px cell.
                context.method_25303(this.field_22793, group[i], cellX + (CELL_SIZE - this.field_22793.method_1727(group[i])) / 2, cellY + 6, 0xFFFFFFFF);
            }
            row += (int) Math.ceil((double) group.length / COLS);
        }
        context.method_44380();
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() { return false; }
}
