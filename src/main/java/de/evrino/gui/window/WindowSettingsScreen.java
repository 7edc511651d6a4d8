/*
 * Edits one chat window's settings through widgets rebuilt from the window's current state on
 * every init. Widgets go into three lists: a fixed section under the header, a scrollable list of
 * tabs with their filter rules, and bottom buttons. The children list joins all three for input,
 * while render draws them with the scrollable list clipped. Scrollable rows sit at their content
 * position minus scrollOffset, and only rows inside the visible band get widgets. Actions that
 * add, remove, reorder or recycle a row change the model and then rerun init; closing saves the
 * config and returns to the parent.
 */
package de.evrino.gui.window;

import de.evrino.chat.filter.EnhancedFilterRule;
import de.evrino.chat.filter.FilterAction;
import de.evrino.chat.window.ChatWindow;
import de.evrino.chat.window.ChatWindowManager;
import de.evrino.gui.GlobalSettingsScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Per-window settings: filters, timestamps, tabs, opacity, font scale.
 *  Header and bottom buttons are fixed infrastructure; fixed-section widgets stay in place while only scroll-region widgets move. */
@Environment(EnvType.CLIENT)
public class WindowSettingsScreen extends class_437 {

    private static final int ACCENT_COLOR = 0xFF4A8BC2;
    private static final int HEADER_BG = 0xCC1E1E3A;
    private static final int PANEL_BG = 0xCC2A2A2A;

    private static final int PANEL_W = 440;
    private static final int PANEL_H = 380;
    private static final int HEADER_H = 42;
    /**
     * Height of the fixed section; scrolled content begins HEADER_H + FIXED_H = 128 px below the
     * panel top.
     */
    private static final int FIXED_H = 86;
    /**
     * Scrolled content starts right at the separator.
     */
    private static final int SCROLL_Y_START = HEADER_H + FIXED_H; // after fixed section + separator

    private static final String[] FILTER_TYPES = {"keyword", "exact", "regex"};
    /**
     * Cycle order for the highlight colour button; each code follows a section sign to tint that
     * button's label.
     */
    private static final String[] COLOR_CODES = {"c", "6", "e", "a", "b", "d", "f", "7", "8", "9"};

    private final class_437 parent;
    private final ChatWindow window;
    /**
     * Survives rebuilds because the same screen instance is reinitialised; it is clamped at the
     * start of each init.
     */
    private int scrollOffset = 0;
    private int panelX, panelY;

    /**
     * All three lists are emptied and refilled on every init; the children override concatenates
     * them.
     */
    private final List<class_339> fixedWidgets = new ArrayList<>();
    private final List<class_339> scrollWidgets = new ArrayList<>();
    private final List<class_339> bottomWidgets = new ArrayList<>();

    public WindowSettingsScreen(class_437 parent, ChatWindow window) {
        super(class_2561.method_43470("Window Settings"));
        this.parent = parent;
        this.window = window;
    }

    @Override
    protected void method_25426() {
        // Runs again after every structural change and every scroll, so the children and all three
        // lists are cleared before anything is added again.
        method_37067();
        super.method_25426();
        fixedWidgets.clear();
        scrollWidgets.clear();
        bottomWidgets.clear();

        int cx = this.field_22789 / 2;
        panelX = cx - PANEL_W / 2;
        panelY = (this.field_22790 - PANEL_H) / 2;

        int totalH = computeContentHeight();
        // The clamp lives here rather than in the scroll handler. For example, one tab with 10
        // filters gives a content height of 128 + 18 + 340 + 22 + 8 + 28 = 544, so the limit is
        // 544 - 380 + 44 = 208; with few filters the difference is negative and the limit becomes
        // 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, totalH - PANEL_H + 44)));

        addFixedWidgets();

        // Content positions start at the separator; each scrollable row is placed at its content y
        // minus scrollOffset.
        int y = panelY + SCROLL_Y_START;

        // Tab/filter content (scrollable region)
        int y2 = addTabWidgets(y);

        // "+Add Tab" button at end of scrollable content
        y2 += 6;
        int addTabY = y2 - scrollOffset;
        // The button is created only while it lies inside the visible band, above the bottom
        // button rows.
        if (addTabY > panelY + SCROLL_Y_START - 2 && addTabY < panelY + PANEL_H - 30) {
            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470("§a+ Tab"), btn -> {
                // The new name uses the tab count before adding, so three tabs give "Tab 3"; init
                // reruns so the new row appears.
                window.addTab("Tab " + window.getTabs().size());
                method_25426();
            }).method_46434(panelX + PANEL_W / 2 - 30, addTabY, 60, 16).method_46431());
        }

        // Bottom buttons
        addBottomWidgets();

    }

    // Input goes to fixed, scroll and bottom widgets alike
    @Override
    public List<? extends class_364> method_25396() {
        // Builds a fresh list on each call, in the order fixed, then scroll, then bottom.
        List<class_339> all = new ArrayList<>();
        all.addAll(fixedWidgets);
        all.addAll(scrollWidgets);
        all.addAll(bottomWidgets);
        return all;
    }

    // ==================== Fixed section widgets ====================

    private void addFixedWidgets() {
        ChatWindowManager mgr = ChatWindowManager.getInstance();
        // Fixed rows start 4 px under the header and ignore scrollOffset.
        int y = panelY + HEADER_H + 4;

        // Row 1: Timestamp toggle + timestamp format input + timestamp color + Before/After
        fixedWidgets.add(class_4185.method_46430(
            class_2561.method_43470(window.isTimestampEnabled() ? "§a✓ Time" : "§7✗ Time"),
            btn -> { window.setTimestampEnabled(!window.isTimestampEnabled()); btn.method_25355(class_2561.method_43470(window.isTimestampEnabled() ? "§a✓ Time" : "§7✗ Time")); }
        ).method_46434(panelX + 12, y, 72, 16).method_46431());

        // Text fields write into the window from their change listener on every edit, so no apply
        // step exists; the toggle buttons relabel themselves in place instead of rebuilding.
        class_342 fmt = new class_342(field_22793, panelX + 90, y, 56, 16, class_2561.method_43470(""));
        fmt.method_1852(window.getTimestampFormat());
        fmt.method_1863(t -> window.setTimestampFormat(t));
        fixedWidgets.add(fmt);

        class_342 col = new class_342(field_22793, panelX + 150, y, 44, 16, class_2561.method_43470(""));
        col.method_1852(window.getTimestampColor());
        col.method_1863(t -> window.setTimestampColor(t));
        fixedWidgets.add(col);

        fixedWidgets.add(class_4185.method_46430(
            class_2561.method_43470(window.isTimestampBefore() ? "Before" : "After"),
            btn -> { window.setTimestampBefore(!window.isTimestampBefore()); btn.method_25355(class_2561.method_43470(window.isTimestampBefore() ? "Before" : "After")); }
        ).method_46434(panelX + 200, y, 52, 16).method_46431());

        y += 20;

        // Row 2: Newest on top/bottom + global opacity slider
        fixedWidgets.add(class_4185.method_46430(
            class_2561.method_43470(window.isNewestOnTop() ? "↑ New Top" : "↓ New Bottom"),
            btn -> { window.setNewestOnTop(!window.isNewestOnTop()); btn.method_25355(class_2561.method_43470(window.isNewestOnTop() ? "↑ New Top" : "↓ New Bottom")); }
        ).method_46434(panelX + 12, y, 84, 16).method_46431());

        // Opacity is read from and written to the window manager, not to this window; the slider
        // position is raw / 255, so 128 starts at about 0.50.
        int rawOp = mgr.getRawGlobalOpacity();
        fixedWidgets.add(new class_357(panelX + 102, y, 324, 16,
            class_2561.method_43470("Opacity: " + rawOp), rawOp / 255.0f) {
            @Override protected void method_25346() { method_25355(class_2561.method_43470("Opacity: " + (int)(field_22753 * 255))); }
            // The stored value is the position times 255, truncated, with a floor of 30; position
            // 0.05 gives 12, which is stored as 30.
            @Override protected void method_25344() { mgr.setGlobalOpacity(Math.max(30, (int)(field_22753 * 255))); }
        });

        y += 20;

        // Row 3: Font scale slider
        float fs = window.getChatFontScale();
        fixedWidgets.add(new class_357(panelX + 12, y, 416, 16,
            class_2561.method_43470("Font: " + String.format("%.1f", fs)), (fs - 0.5f) / 1.5f) {
            @Override protected void method_25346() {
                method_25355(class_2561.method_43470("Font: " + String.format("%.1f", 0.5 + field_22753 * 1.5)));
            }
            @Override protected void method_25344() {
                WindowSettingsScreen.this.window.setChatFontScale(0.5f + (float)field_22753 * 1.5f);
            }
        });

        // Separator is drawn by render() directly (not a widget)
    }

    // ==================== Bottom buttons — fixed infrastructure ====================

    private void addBottomWidgets() {
        // Always on the panel's bottom row; the scroll limit keeps the content clear of it
        int bottomY = panelY + PANEL_H - 44;

        // "Global Settings" button — left-aligned, secondary action
        bottomWidgets.add(class_4185.method_46430(
            class_2561.method_43470("⚙ Global Settings"),
            btn -> field_22787.method_1507(new GlobalSettingsScreen(this))
        ).method_46434(panelX + 12, bottomY, 130, 16).method_46431());

        // "← Back" button (right-aligned)
        bottomWidgets.add(class_4185.method_46430(class_2561.method_43470("← Back"), btn -> method_25419())
            .method_46434(panelX + PANEL_W - 90, bottomY, 78, 16).method_46431());

        // "✕ Delete Window" (non-main windows only)
        if (!window.isMain()) {
            // The delete button sits one 18 px row below Back, so the main window's panel has only
            // one bottom row.
            bottomY += 18;
            bottomWidgets.add(class_4185.method_46430(class_2561.method_43470("§c✕ Delete Window"), btn -> {
                // After removal the screen closes, which saves the config and returns to the
                // parent instead of staying on a removed window.
                ChatWindowManager.getInstance().removeWindow(window);
                method_25419();
            }).method_46434(panelX + PANEL_W - 120, bottomY, 108, 16).method_46431());
        }
    }

    // ==================== Scrollable tab/filter section ====================

    private int addTabWidgets(int y) {
        // idx is captured so the delete lambda targets this row; the rebuild after a removal
        // recomputes every index.
        for (int i = 0; i < window.getTabs().size(); i++) {
            int idx = i;
            ChatWindow.Tab tab = window.getTabs().get(i);
            int rowY = y - scrollOffset;

            // A tab row gets widgets only when its 14 px height overlaps the band between the
            // separator and 22 px above the panel bottom; hidden rows still advance y below, so
            // later rows keep their positions.
            if (rowY + 14 > panelY + SCROLL_Y_START - 2 && rowY < panelY + PANEL_H - 22) {
                class_342 tnf = new class_342(field_22793, panelX + 12, rowY, 80, 14, class_2561.method_43470(""));
                tnf.method_1852(tab.getName());
                tnf.method_1863(t -> tab.setName(t));
                scrollWidgets.add(tnf);
                // This screen offers no delete button for the first tab.
                if (i > 0) {
                    scrollWidgets.add(class_4185.method_46430(class_2561.method_43470("§c✕"), btn -> {
                        window.removeTab(idx); method_25426();
                    }).method_46434(panelX + PANEL_W - 42, rowY, 18, 14).method_46431());
                }
            }
            // These steps must match computeContentHeight: 18 per tab row, 34 per filter, 22 for
            // the add-filter slot and 8 of spacing.
            y += 18;

            y = addFilters(y, tab);
            y += 8;
        }
        return y;
    }

    private int addFilters(int y, ChatWindow.Tab tab) {
        List<EnhancedFilterRule> filters = tab.getFilters();
        for (int i = 0; i < filters.size(); i++) {
            int idx = i;
            EnhancedFilterRule rule = filters.get(i);
            int rowY = y - scrollOffset;

            // A filter uses two 14 px rows, at rowY and rowY + 16. If its second row would reach
            // into the bottom 28 px, or lies above the band, the filter gets no widgets but still
            // takes its 34 px.
            if (rowY + 28 > panelY + PANEL_H - 28 || rowY + 28 < panelY + SCROLL_Y_START - 4) { y += 34; continue; }

            // Row 1: type cycle, value input, delete
            int typeIdx = indexOf(FILTER_TYPES, rule.type);
            // A type not in FILTER_TYPES shows as the first entry, so one click turns it into the
            // second entry.
            if (typeIdx < 0) typeIdx = 0;
            final int ti = typeIdx;
            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470(FILTER_TYPES[ti]), btn -> {
                // Wraps around, so the last type is followed by the first.
                int nxt = (ti + 1) % FILTER_TYPES.length;
                rule.type = FILTER_TYPES[nxt]; method_25426();
            }).method_46434(panelX + 12, rowY, 52, 14).method_46431());

            class_342 vf = new class_342(field_22793, panelX + 68, rowY, 148, 14, class_2561.method_43470(""));
            vf.method_1852(rule.value);
            vf.method_1863(t -> rule.value = t);
            scrollWidgets.add(vf);

            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470("§c✕"), btn -> {
                // Removes by the captured index, then rebuilds so the remaining rows get fresh
                // indexes; without the rebuild, the other buttons would still hold indexes of
                // shifted entries.
                filters.remove(idx); method_25426();
            }).method_46434(panelX + PANEL_W - 38, rowY, 16, 14).method_46431());

            // Row 2: action, highlight, color, sound, propagation, reorder
            int rowY2 = rowY + 16;

            // Action cycle: SHOW → OFF → HIDE → SHOW
            String actionLabel = switch (rule.action) { case SHOW -> "show"; case OFF -> "off"; default -> "hide"; };
            // Any action other than SHOW or OFF is labelled hide and cycles back to SHOW.
            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470(actionLabel), btn -> {
                rule.action = switch (rule.action) {
                    case SHOW -> FilterAction.OFF;
                    case OFF -> FilterAction.HIDE;
                    default -> FilterAction.SHOW;
                };
                method_25426();
            }).method_46434(panelX + 12, rowY2, 36, 14).method_46431());

            // Highlight toggle
            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470(rule.highlightEnabled ? "§a★" : "§7★"), btn -> {
                rule.highlightEnabled = !rule.highlightEnabled; method_25426();
            }).method_46434(panelX + 52, rowY2, 20, 14).method_46431());

            // Color cycle
            int ci = indexOf(COLOR_CODES, rule.highlightColor);
            // A colour code not in COLOR_CODES shows as the first code; clicking on the last code
            // wraps to the first.
            if (ci < 0) ci = 0;
            final int cf = ci;
            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470("§" + COLOR_CODES[cf] + "█"), btn -> {
                int nxt = (cf + 1) % COLOR_CODES.length;
                rule.highlightColor = COLOR_CODES[nxt]; method_25426();
            }).method_46434(panelX + 76, rowY2, 14, 14).method_46431());

            // Sound toggle
            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470(rule.soundEnabled ? "§a♫" : "§7♫"), btn -> {
                rule.soundEnabled = !rule.soundEnabled; method_25426();
            }).method_46434(panelX + 94, rowY2, 22, 14).method_46431());

            // Propagation
            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470("§7◀" + rule.propagationCount), btn -> {
                // The two propagation buttons step the count by one and keep it within 0 to 10.
                rule.propagationCount = Math.max(0, rule.propagationCount - 1); method_25426();
            }).method_46434(panelX + 120, rowY2, 20, 14).method_46431());

            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470("§7" + rule.propagationCount + "▶"), btn -> {
                rule.propagationCount = Math.min(10, rule.propagationCount + 1); method_25426();
            }).method_46434(panelX + 142, rowY2, 20, 14).method_46431());

            // Reorder
            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470(idx > 0 ? "▲" : "§8▲"), btn -> {
                // Swaps with the neighbouring rule; at either end the arrow is greyed out and a
                // click changes nothing.
                if (idx > 0) { Collections.swap(filters, idx, idx - 1); method_25426(); }
            }).method_46434(panelX + PANEL_W - 38, rowY2, 16, 14).method_46431());

            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470(idx < filters.size() - 1 ? "▼" : "§8▼"), btn -> {
                if (idx < filters.size() - 1) { Collections.swap(filters, idx, idx + 1); method_25426(); }
            }).method_46434(panelX + PANEL_W - 20, rowY2, 16, 14).method_46431());

            y += 34;
        }

        // "+ Filter" button
        int addY = y - scrollOffset;
        if (addY > panelY + SCROLL_Y_START - 2 && addY < panelY + PANEL_H - 28) {
            scrollWidgets.add(class_4185.method_46430(class_2561.method_43470("§a+ Filter"), btn -> {
                // New rules start as an empty keyword rule with action OFF.
                filters.add(new EnhancedFilterRule("keyword", "", FilterAction.OFF));
                method_25426();
            }).method_46434(panelX + PANEL_W / 2 - 30, addY, 60, 14).method_46431());
        }
        // Reserved even when the button is off screen, matching the 22 px counted in
        // computeContentHeight.
        y += 22;
        return y;
    }

    // ==================== Layout ====================

    private int computeContentHeight() {
        // Counts from SCROLL_Y_START in panel-relative pixels, so the clamp in init can compare it
        // directly with PANEL_H.
        int y = SCROLL_Y_START;
        for (ChatWindow.Tab tab : window.getTabs()) {
            y += 18; // tab row
            y += tab.getFilters().size() * 34;
            y += 22; // "+ Filter" button
            y += 8;  // spacing
        }
        // The add-tab button itself is placed only 6 px below the last tab; 28 px is the space
        // reserved for it here.
        y += 28; // "+ Add Tab" button
        return y;
    }

    private static int indexOf(String[] arr, String val) {
        for (int i = 0; i < arr.length; i++) if (arr[i].equals(val)) return i;
        return -1;
    }

    // ==================== Rendering ====================

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA0A0A0A);
        int cx = this.field_22789 / 2;

        // Panel
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, PANEL_BG);
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, ACCENT_COLOR);
        context.method_25294(panelX, panelY + PANEL_H - 1, panelX + PANEL_W, panelY + PANEL_H, ACCENT_COLOR);
        context.method_25294(panelX, panelY, panelX + 1, panelY + PANEL_H, ACCENT_COLOR);
        context.method_25294(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + PANEL_H, ACCENT_COLOR);

        // Header
        context.method_25294(panelX, panelY, panelX + PANEL_W, panelY + HEADER_H, HEADER_BG);
        context.method_25294(panelX, panelY + HEADER_H - 2, panelX + PANEL_W, panelY + HEADER_H, ACCENT_COLOR);
        // The title is centred in the header; the subtitle below reads the tab at the active
        // index.
        context.method_27534(field_22793, field_22785, cx, panelY + 8, 0xFFFFFFFF);

        // Tab subtitle (active tab name)
        context.method_27534(field_22793, class_2561.method_43470(window.getTabs().get(window.getActiveTabIndex()).getName()),
            cx, panelY + 24, 0xFF88BBEE);

        // Fixed section separator
        int sepY = panelY + HEADER_H + FIXED_H;
        // This line sits exactly at SCROLL_Y_START.
        context.method_25294(panelX + 8, sepY, panelX + PANEL_W - 8, sepY + 1, 0x664A8BC2);

        // Fixed widgets — rendered directly, no clipping needed
        for (class_339 w : fixedWidgets) w.method_25394(context, mouseX, mouseY, delta);

        // Scroll region clipped: from separator+1 to panel bottom edge
        int scissorX = panelX + 1;
        // The clip band starts one pixel under the separator and ends one pixel inside the bottom
        // border, so scrolled widgets never paint over the fixed section.
        int scissorY = sepY + 1;
        int scissorW = PANEL_W - 2;
        int scissorH = panelY + PANEL_H - 1 - scissorY;
        context.method_44379(scissorX, scissorY, scissorX + scissorW, scissorY + scissorH);
        for (class_339 w : scrollWidgets) w.method_25394(context, mouseX, mouseY, delta);
        // The dark line and the bottom widgets are drawn after the clip is closed, so they sit on
        // top of any scrolled content beneath them.
        context.method_44380();

        // Dark line just below the fixed section separator
        context.method_25294(panelX, sepY + 1, panelX + PANEL_W, sepY + 2, 0x881A1A1A);

        // Bottom widgets — rendered unclipped, always visible
        for (class_339 w : bottomWidgets) w.method_25394(context, mouseX, mouseY, delta);
    }

    // ==================== Input ====================

    @Override
    public boolean method_25401(double mx, double my, double horizontalAmount, double verticalAmount) {
        // Scrolling reacts only inside the scroll region, but the event is consumed either way.
        if (mx >= panelX && mx <= panelX + PANEL_W
            && my >= panelY + SCROLL_Y_START && my <= panelY + PANEL_H) {
            // Moves 20 px per notch with no clamp here; the rebuild clamps it, so scrolling up
            // from 0 gives -20 and init resets it to 0.
            scrollOffset -= (int)(verticalAmount * 20);
            method_37067();
            method_25426();
        }
        return true;
    }

    @Override
    public void method_25419() {
        // Back and Delete Window both call this method, so changes are saved before the parent is
        // shown.
        ChatWindowManager.getInstance().saveConfig();
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }
}
