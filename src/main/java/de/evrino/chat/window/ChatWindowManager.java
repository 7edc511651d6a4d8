/*
 * Keeps the client's set of floating chat windows: it loads and saves their layout, tabs and
 * filter rules through ChatUtilitiesConfig, feeds each incoming chat message into every visible
 * window, and turns mouse presses, cursor moves and scroll into dragging, resizing, tab switching
 * and chat click actions. A single lazily built instance owns the window list that all of these
 * paths share. Drag and resize state is started by handleClick, applied on each handleCursorMove
 * and ended and saved by stopDrag. Per-text claim caches answer the isClaimed queries and are
 * emptied at the end of each routeMessage.
 */
package de.evrino.chat.window;

import de.evrino.chat.filter.EnhancedFilterRule;
import de.evrino.chat.filter.FilterAction;
import de.evrino.config.ChatUtilitiesConfig;
import de.evrino.gui.window.WindowSettingsScreen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ChatWindowManager {

    /**
     * Built on the first getInstance call; the constructor immediately fills windows from the
     * config.
     */
    private static ChatWindowManager INSTANCE;
    /**
     * Order matters: hit-testing in handleClick walks this list from the end, and createMainWindow
     * inserts the main window at index 0.
     */
    private final List<ChatWindow> windows = new ArrayList<>();
    private ChatWindow draggingWindow = null;
    private ChatWindow resizeWindow = null;
    /**
     * Bit mask from ChatWindow.getResizeEdge: in handleCursorMove, 1 grows width with cursor x, 2
     * grows height with cursor y, 4 moves the left side and 8 moves the top side; 0 means no
     * resize.
     */
    private int resizeEdge = 0;
    /**
     * Cursor position relative to the window's top-left corner when the drag began, so the window
     * keeps its grip point while moving.
     */
    private int dragOffX, dragOffY;
    /**
     * Snapshot of cursor, size and position taken at resize start; every cursor move recomputes
     * from this snapshot rather than from the previous move.
     */
    private int resizeStartX, resizeStartY, resizeStartW, resizeStartH, resizeStartWinX, resizeStartWinY;

    private boolean windowVisible = false;
    private int globalOpacity = 180;
    /**
     * Updated only when setWindowVisible switches visibility from off to on; toggleWindow leaves
     * it unchanged.
     */
    private long lastOpenTime = 0;


    // Cached per-plain-text lookups of whether a message is claimed by a window tab filter.
    // Cleared after each routed message (see routeMessage).
    private final java.util.Map<String, Boolean> claimedByNonMainCache = new java.util.HashMap<>();
    /**
     * The two caches differ only in whether the main window's tabs are included; both are cleared
     * together.
     */
    private final java.util.Map<String, Boolean> claimedByShowElsewhereCache = new java.util.HashMap<>();


    // Returns true if a tab filter of a non-main window directly claims the plain text.
    public boolean isClaimedByNonMainWindow(String plainText) {
        // The first query for a text scans all tabs of every non-main window, and later queries
        // for the same text reuse the cached answer until invalidateClaimCache runs.
        return claimedByNonMainCache.computeIfAbsent(plainText, pt -> {
            for (ChatWindow w : windows) {
                if (w.isMain()) continue;
                for (ChatWindow.Tab t : w.getTabs()) {
                    // Boolean.TRUE.equals means a null or false verdict from directFilterVerdict
                    // counts as not claimed.
                    if (Boolean.TRUE.equals(w.directFilterVerdict(t, pt))) return true;
                }
            }
            return false;
        });
    }

    // Returns true if a tab filter of ANY window (including main) directly claims the plain text.
    public boolean isClaimedByShowElsewhere(String plainText) {
        // Same scan as isClaimedByNonMainWindow but without skipping the main window, cached
        // separately.
        return claimedByShowElsewhereCache.computeIfAbsent(plainText, pt -> {
            for (ChatWindow w : windows) {
                for (ChatWindow.Tab t : w.getTabs()) {
                    if (Boolean.TRUE.equals(w.directFilterVerdict(t, pt))) return true;
                }
            }
            return false;
        });
    }

    public void invalidateClaimCache() {
        claimedByNonMainCache.clear();
        claimedByShowElsewhereCache.clear();
    }

    public static ChatWindowManager getInstance() {
        if (INSTANCE == null) INSTANCE = new ChatWindowManager();
        return INSTANCE;
    }

    private ChatWindowManager() {
        reloadFromConfig();
    }

    public List<ChatWindow> getWindows() { return windows; }

    public boolean isWindowVisible() { return windowVisible; }
    public void setWindowVisible(boolean v) {
        // Only the switch from hidden to shown records the open time; setting true while already
        // visible keeps the earlier time.
        if (v && !windowVisible) lastOpenTime = System.currentTimeMillis();
        this.windowVisible = v;
    }
    public void toggleWindow() { this.windowVisible = !this.windowVisible; }


    public int getGlobalOpacity() {
        return globalOpacity;
    }



    /**
     * Returns the same field as getGlobalOpacity.
     */
    public int getRawGlobalOpacity() { return globalOpacity; }

    public void setGlobalOpacity(int v) {
        // Clamped into 30..255 before saving, e.g. 10 becomes 30 and 300 becomes 255.
        this.globalOpacity = Math.max(30, Math.min(255, v));
        saveConfig();
    }

    public ChatWindow getMainWindow() {
        // If windows is non-empty but none is main, this returns windows.get(0), which is not a
        // main window; a main window is created only when the list is empty.
        for (ChatWindow w : windows) if (w.isMain()) return w;
        if (windows.isEmpty()) createMainWindow();
        return windows.get(0);
    }

    public ChatWindow createMainWindow() {
        int defWidth = 320, defHeight = 180;
        int x = 4, y = 2;
        try {
            var client = net.minecraft.class_310.method_1551();
            // Places the window near the bottom edge: with method_4502() at 480 the value is 480 -
            // 180 - 40 = 260, and it never goes below 2. If the client lookup throws, y stays 2.
            y = Math.max(2, client.method_22683().method_4502() - defHeight - 40);
        } catch (Exception ignored) {}
        int[] clamped = clampToScreen(x, y, defWidth, defHeight);
        ChatWindow cw = new ChatWindow(clamped[0], clamped[1], defWidth, defHeight, true);
        // Inserted at index 0 so it comes first in the list; this method does not save the config,
        // so callers such as reloadFromConfig save afterwards.
        windows.add(0, cw);
        return cw;
    }

    public ChatWindow createWindow() {
        ChatWindow ref = windows.isEmpty() ? null : windows.get(0);
        // New windows open 10 px to the right of the first window in the list, or at 10,10 when
        // the list is empty, then are clamped.
        int x = ref != null ? ref.getX() + ref.getWidth() + 10 : 10;
        int y = ref != null ? ref.getY() : 10;
        int[] clamped = clampToScreen(x, y, 320, 200);
        ChatWindow w = new ChatWindow(clamped[0], clamped[1], 320, 200, false);
        windows.add(w);
        saveConfig();
        return w;
    }

    public void removeWindow(ChatWindow window) {
        // The main window can never be removed.
        if (window.isMain()) return;
        windows.remove(window);
        saveConfig();
    }

    private int[] clampToScreen(int x, int y, int w, int h) {
        try {
            var client = net.minecraft.class_310.method_1551();
            int sw = client.method_22683().method_4486();
            int sh = client.method_22683().method_4502();
            // Pulls the window back inside sw by sh. Example: sw 400, w 320, x 200 gives min(200,
            // 80) = 80. A window wider than sw uses min(w, sw) = sw, so x becomes 0.
            return new int[]{ Math.max(0, Math.min(x, sw - Math.min(w, sw))), Math.max(0, Math.min(y, sh - Math.min(h, sh))) };
        } catch (Exception e) {
            // Without client dimensions only negative coordinates are corrected.
            return new int[]{ Math.max(0, x), Math.max(0, y) };
        }
    }


    public void startDrag(ChatWindow window, int mx, int my) {
        draggingWindow = window;
        dragOffX = mx - window.getX();
        dragOffY = my - window.getY();
    }

    public void stopDrag() {
        // Computed before the fields are cleared so the config is saved only when a drag or resize
        // actually ended.
        boolean changed = (draggingWindow != null || resizeWindow != null);
        draggingWindow = null;
        if (resizeWindow != null) {
            resizeWindow = null;
            resizeEdge = 0;
        }
        if (changed) saveConfig();
    }

    public boolean isDragging() { return draggingWindow != null || resizeWindow != null; }

    public void handleCursorMove(double mx, double my) {
        var client = net.minecraft.class_310.method_1551();
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();
        if (draggingWindow != null) {
            int nx = (int)mx - dragOffX;
            int ny = (int)my - dragOffY;
            int nw = draggingWindow.getWidth(), nh = draggingWindow.getHeight();
            // Same clamping as clampToScreen, applied to the dragged window's current size.
            nx = Math.max(0, Math.min(nx, sw - Math.min(nw, sw)));
            ny = Math.max(0, Math.min(ny, sh - Math.min(nh, sh)));
            draggingWindow.setX(nx);
            draggingWindow.setY(ny);
        }
        if (resizeWindow != null && resizeEdge != 0) {
            int dx = (int)mx - resizeStartX, dy = (int)my - resizeStartY;
            int newW = resizeStartW, newH = resizeStartH, newX = resizeWindow.getX(), newY = resizeWindow.getY();
            // Right and bottom edges only change size; width stays at least 100 and height at
            // least 80.
            if ((resizeEdge & 1) != 0) newW = Math.max(100, resizeStartW + dx);
            if ((resizeEdge & 2) != 0) newH = Math.max(80, resizeStartH + dy);
            // Left edge keeps the right side fixed. Example: start width 300, dx 250 gives w =
            // max(100, 50) = 100 and newX = startX + 200. The top edge at bit 8 works the same
            // vertically with a minimum of 80.
            if ((resizeEdge & 4) != 0) { int w = Math.max(100, resizeStartW - dx); newX = resizeStartWinX + resizeStartW - w; newW = w; }
            if ((resizeEdge & 8) != 0) { int h = Math.max(80, resizeStartH - dy); newY = resizeStartWinY + resizeStartH - h; newH = h; }
            // Position is clamped after the size is chosen, so a window grown past the edge is
            // shifted back inside.
            newX = Math.max(0, Math.min(newX, sw - Math.min(newW, sw)));
            newY = Math.max(0, Math.min(newY, sh - Math.min(newH, sh)));
            resizeWindow.setWidth(newW); resizeWindow.setHeight(newH); resizeWindow.setX(newX); resizeWindow.setY(newY);
        }
    }

    public boolean handleClick(int mouseX, int mouseY, int button, int action) {
        // Only presses are handled; releases and repeats return false so other handlers can see
        // them.
        if (action != GLFW.GLFW_PRESS) return false;
        if (de.evrino.client.SymbolPickerState.isOpen()) return false;
        // Walks backwards so windows later in the list win when windows overlap.
        for (int i = windows.size() - 1; i >= 0; i--) {
            ChatWindow w = windows.get(i);
            if (!w.isVisible()) continue;
            if (button == 0) {
                // For the left button, the checks run in a fixed order: settings, symbol picker,
                // search, new window, tab bar, resize edge, copy button, then chat click events.
                // The first hit consumes the press.
                if (w.isInSettingsButton(mouseX, mouseY)) { net.minecraft.class_437 cur = net.minecraft.class_310.method_1551().field_1755; net.minecraft.class_310.method_1551().method_1507(new WindowSettingsScreen(cur, w)); return true; }
                if (w.isInSymbolPickerButton(mouseX, mouseY)) { var client = net.minecraft.class_310.method_1551(); if (client.field_1755 instanceof net.minecraft.class_408 chatScreen) de.evrino.client.SymbolPickerState.toggle(chatScreen.field_2382.method_1882(), chatScreen.field_2382.method_1881()); return true; }
                if (w.isInSearchButton(mouseX, mouseY)) { w.setSearchActive(!w.isSearchActive()); return true; }
                if (w.isInCreateWindowButton(mouseX, mouseY)) { createWindow(); return true; }
                if (w.isInTabBar(mouseX, mouseY)) {
                    int tabIdx = w.getTabAt(mouseX);
                    // A click on the tab bar outside any tab drags the window.
                    if (tabIdx >= 0) w.setActiveTabIndex(tabIdx);
                    else startDrag(w, mouseX, mouseY);
                    return true;
                }
                int edge = w.getResizeEdge(mouseX, mouseY);
                // Captures the full snapshot that handleCursorMove later resizes from.
                if (edge != 0) { resizeWindow = w; resizeEdge = edge; resizeStartX = mouseX; resizeStartY = mouseY; resizeStartWinX = w.getX(); resizeStartWinY = w.getY(); resizeStartW = w.getWidth(); resizeStartH = w.getHeight(); return true; }

                int copyIdx = getCopyButtonAt(w, mouseX, mouseY);
                if (copyIdx >= 0) {
                    // copyIdx comes from ChatWindowHudOverlay and indexes directly into this
                    // window's message list.
                    String text = w.getMessages().get(copyIdx).getString();
                    net.minecraft.class_310.method_1551().field_1774.method_1455(text);
                    if (net.minecraft.class_310.method_1551().field_1724 != null) {
                        net.minecraft.class_310.method_1551().field_1724.method_7353(
                            net.minecraft.class_2561.method_43470("§7[Chat Utilities] §aCopied!"), true);
                    }
                    return true;
                }

                // Click events are looked up only below getMessageAreaY, so header controls never
                // trigger them.
                if (w.contains(mouseX, mouseY) && mouseY >= w.getMessageAreaY()) {
                    var client = net.minecraft.class_310.method_1551();
                    net.minecraft.class_2583 style = de.evrino.gui.window.ChatWindowHudOverlay.getHoverStyleAt(w, client, mouseX, mouseY);
                    if (style != null && client.field_1724 != null) {
                        net.minecraft.class_2558 clickEvent = style.method_10970();
                        if (clickEvent != null) {
                            handleClickEvent(clickEvent, client);
                            return true;
                        }
                    }
                }
            }
            // The right button opens the settings screen anywhere inside a visible window. A left
            // click that hit nothing falls through to the next window.
            if (button == 1 && w.contains(mouseX, mouseY)) { net.minecraft.class_437 cur = net.minecraft.class_310.method_1551().field_1755; net.minecraft.class_310.method_1551().method_1507(new WindowSettingsScreen(cur, w)); return true; }
        }
        return false;
    }

    private void handleClickEvent(net.minecraft.class_2558 event, net.minecraft.class_310 client) {
        if (event instanceof net.minecraft.class_2558.class_10609 runCommand) {
            String cmd = runCommand.comp_3506();
            // A command with a leading slash is sent through method_45730 with the slash removed;
            // any other text goes through method_45729.
            if (cmd.startsWith("/")) client.field_1724.field_3944.method_45730(cmd.substring(1));
            else client.field_1724.field_3944.method_45729(cmd);
        } else if (event instanceof net.minecraft.class_2558.class_10610 suggestCommand) {
            if (client.field_1755 instanceof net.minecraft.class_408 chatScreen) chatScreen.field_2382.method_1852(suggestCommand.comp_3507());
        } else if (event instanceof net.minecraft.class_2558.class_10606 copyToClipboard) {
            client.field_1774.method_1455(copyToClipboard.comp_3503());
        } else if (event instanceof net.minecraft.class_2558.class_10608 openUrl) {
            java.net.URI uri = openUrl.comp_3505();
            // Only http and https links are opened; other schemes and unparsable ones are dropped
            // silently.
            if (!isWebLink(uri)) return;
            // Failures from java.awt.Desktop are swallowed, so a failed open has no visible
            // effect.
            try { java.awt.Desktop.getDesktop().browse(uri); } catch (Exception e) {}
        } else if (event instanceof net.minecraft.class_2558.class_10607 openFile) {
            try { java.awt.Desktop.getDesktop().open(openFile.method_66568()); } catch (Exception e) {}
        }
    }

    private static boolean isWebLink(java.net.URI uri) {
        if (uri == null || uri.getScheme() == null) return false;
        // Lower-casing with Locale.ROOT makes "HTTPS" and "https" match in any locale.
        String scheme = uri.getScheme().toLowerCase(java.util.Locale.ROOT);
        return scheme.equals("http") || scheme.equals("https");
    }

    private int getCopyButtonAt(ChatWindow w, int mx, int my) {
        return de.evrino.gui.window.ChatWindowHudOverlay.getCopyMessageIndexAt(w,
            net.minecraft.class_310.method_1551(), mx, my);
    }

    public boolean handleScroll(double mx, double my, double amount) {
        var client = net.minecraft.class_310.method_1551();
        for (ChatWindow w : windows) {
            if (w.isVisible() && w.contains((int)mx, (int)my)) {
                int total = de.evrino.gui.window.ChatWindowHudOverlay.getTotalWrappedLines(w, client);
                int maxVis = de.evrino.gui.window.ChatWindowHudOverlay.getMaxVisibleLines(w);
                // Each wheel step moves 3 lines and stays within 0..total-maxVis. Example: total
                // 50, maxVis 20, offset 29 plus 3 gives 32, clamped to 30. Only the first window
                // containing the cursor scrolls.
                w.setScrollOffset(Math.max(0, Math.min(w.getScrollOffset() + (amount > 0 ? 3 : -3), Math.max(0, total - maxVis))));
                return true;
            }
        }
        return false;
    }

    /**
     * The first form matches "<Player1> hi", and the second matches "[Admin] [VIP] Player1: hi"
     * after any bracketed prefixes. Both accept names of 2 to 16 letters, digits or underscores.
     */
    private static final java.util.regex.Pattern SENDER_PATTERN = java.util.regex.Pattern.compile(
            "^<([a-zA-Z0-9_]{2,16})>|^(?:\\[[^\\]]+\\]\\s*)*([a-zA-Z0-9_]{2,16}):");

    /** Extrahiert den Spieler-Namen aus einer Chat-Nachricht. */
    private String detectSender(String plain) {
        java.util.regex.Matcher m = SENDER_PATTERN.matcher(plain);
        if (!m.find()) return null;
        // Only one of the two alternatives can match, so the first non-null group is the name.
        for (int i = 1; i <= m.groupCount(); i++) {
            if (m.group(i) != null) return m.group(i);
        }
        return null;
    }

    public boolean routeMessage(class_2561 message) {
        String plain = message.getString();
        // Every message enters the history, even when no window is visible.
        de.evrino.chat.history.ChatHistoryManager.getInstance().addMessage(message);
        String sender = detectSender(plain);
        for (ChatWindow w : windows) {
            if (!w.isVisible()) continue;
            // Propagation-Countdown vor der Nachricht um einen Takt verringern, so zeigt N die nächsten N Nachrichten
            w.tickPropagations();
            // Each visible window stores every message; tab filters are evaluated here only for
            // sounds and propagation, not to decide storage.
            w.addMessage(message);
            // Propagation bei Nachricht triggern (propagationCount > 0, action != HIDE)
            int tabIdx = 0;
            for (ChatWindow.Tab tab : w.getTabs()) {
                for (EnhancedFilterRule rule : tab.getFilters()) {
                    // Within a tab only the first matching rule acts because of the break below,
                    // so a later matching rule in the same tab plays no sound.
                    if (!rule.matches(plain)) continue;
                    rule.playSound();
                    int pCount = rule.propagationCount;
                    if (pCount > 0 && sender != null && rule.action != FilterAction.HIDE) {
                        int rgb = de.evrino.chat.format.ChatFormatter.parseHexOrCode(rule.highlightColor);
                        // Forces alpha 0xCC onto the highlight color, e.g. rgb 0x00FF8800 becomes
                        // 0xCCFF8800.
                        int bgColor = (0xCC000000) | (rgb & 0x00FFFFFF);
                        // Stored as pCount + 1 because this is added after this message's
                        // tickPropagations, and the next message ticks it again before being
                        // added.
                        w.addPropagation(sender, pCount + 1, bgColor, tabIdx);
                    }
                    break;
                }
                // tabIdx counts every tab, matched or not, so it stays equal to the tab's position
                // in getTabs.
                tabIdx++;
            }
        }
        // Claim answers are only valid for the message just routed, so both caches are dropped.
        invalidateClaimCache();
        // Always returns false.
        return false;
    }

    public void reloadFromConfig() {
        windows.clear();
        ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
        // A missing or empty window list produces a fresh main window, which is saved right away.
        if (cfg.windows == null || cfg.windows.isEmpty()) {
            createMainWindow();
            saveConfig();
            return;
        }
        for (ChatUtilitiesConfig.WindowConfig wc : cfg.windows) {
            ChatWindow w = new ChatWindow(wc.x, wc.y, wc.width, wc.height, wc.isMain);
            w.setVisible(wc.visible); w.setMaxMessages(wc.maxMessages);
            w.setTimestampEnabled(wc.timestampEnabled); w.setTimestampFormat(wc.timestampFormat);
            w.setTimestampBefore(wc.timestampBefore); w.setTimestampColor(wc.timestampColor);
            w.setNewestOnTop(wc.newestOnTop); w.setChatFontScale(wc.fontScale);
            // Tabs are replaced only when the config lists some; otherwise the tabs the ChatWindow
            // constructor set up are kept.
            if (wc.tabs != null && !wc.tabs.isEmpty()) {
                w.clearTabs();
                for (ChatUtilitiesConfig.TabConfig tc : wc.tabs) {
                    ChatWindow.Tab tab = new ChatWindow.Tab(tc.name, new ArrayList<>());
                    tab.setHideFromMainChat(tc.hideFromMainChat);
                    if (tc.filters != null) for (ChatUtilitiesConfig.FilterConfig fc : tc.filters) {
                        EnhancedFilterRule rule = EnhancedFilterRule.fromConfig(fc.type, fc.value, fc.action, fc.highlightColor, fc.soundId);
                        rule.soundEnabled = fc.soundEnabled;
                        rule.highlightEnabled = fc.highlightEnabled;
                        rule.propagationCount = fc.propagationCount;
                        tab.getFilters().add(rule);
                    }
                    // A false notification flag is added with each tab so that getTabNotifications
                    // stays index-aligned with getTabs.
                    w.getTabs().add(tab); w.getTabNotifications().add(false);
                }
            }
            windows.add(w);
        }
        // Guarantees a main window exists even if no saved entry was marked main.
        if (windows.stream().noneMatch(ChatWindow::isMain)) createMainWindow();
        // The stored opacity is used as is, without the 30..255 clamp of setGlobalOpacity.
        globalOpacity = cfg.windowOpacity;
    }

    public void saveConfig() {
        ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
        cfg.windowOpacity = globalOpacity;
        // The window list is rebuilt from scratch, so the config mirrors the current windows, tabs
        // and rules exactly, in the same order.
        cfg.windows = new ArrayList<>();
        for (ChatWindow w : windows) {
            ChatUtilitiesConfig.WindowConfig wc = new ChatUtilitiesConfig.WindowConfig();
            wc.x = w.getX(); wc.y = w.getY(); wc.width = w.getWidth(); wc.height = w.getHeight();
            wc.isMain = w.isMain(); wc.visible = w.isVisible(); wc.maxMessages = w.getMaxMessages();
            wc.timestampEnabled = w.isTimestampEnabled(); wc.timestampFormat = w.getTimestampFormat();
            wc.timestampBefore = w.isTimestampBefore(); wc.timestampColor = w.getTimestampColor();
            wc.newestOnTop = w.isNewestOnTop(); wc.fontScale = w.getChatFontScale(); wc.tabs = new ArrayList<>();
            for (ChatWindow.Tab tab : w.getTabs()) {
                ChatUtilitiesConfig.TabConfig tc = new ChatUtilitiesConfig.TabConfig();
                // showAll is always written as false.
                tc.name = tab.getName(); tc.showAll = false; tc.hideFromMainChat = tab.isHideFromMainChat(); tc.filters = new ArrayList<>();
                for (EnhancedFilterRule fr : tab.getFilters()) {
                    ChatUtilitiesConfig.FilterConfig fc = new ChatUtilitiesConfig.FilterConfig();
                    // The action is saved from getMode(), and reloadFromConfig passes it back to
                    // EnhancedFilterRule.fromConfig.
                    fc.type = fr.type; fc.value = fr.value; fc.action = fr.getMode();
                    fc.highlightColor = fr.highlightColor; fc.soundId = fr.soundId;
                    fc.soundEnabled = fr.soundEnabled; fc.highlightEnabled = fr.highlightEnabled;
                    fc.propagationCount = fr.propagationCount;
                    tc.filters.add(fc);
                }
                wc.tabs.add(tc);
            }
            cfg.windows.add(wc);
        }
        cfg.save();
    }
}
