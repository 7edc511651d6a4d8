/*
 * Holds the client-side state of one chat window: its bounds, a message list with a parallel list
 * of arrival times, tabs with filter rules and unread flags, search state, display settings and
 * per-sender highlight propagation. addMessage stores each message and its time together, trims to
 * the cap, marks the search count stale, bumps the render version and flags every inactive tab
 * whose rules would show it. shouldShowForTab decides visibility in a fixed order: sender
 * propagation, the tab's own matching rule, the tab's SHOW-only policy, and finally claims made by
 * other windows through the ChatWindowManager singleton. The hit-test methods turn pixel positions
 * into edges, tabs and buttons measured from the window's x, y and width.
 */
package de.evrino.chat.window;

import de.evrino.chat.filter.EnhancedFilterRule;
import de.evrino.chat.filter.FilterAction;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * A single chat window instance with its own tabs, messages, and filters.
 */
@Environment(EnvType.CLIENT)
public class ChatWindow {
    /**
     * Top-left corner and size in pixels; contains and the button tests treat these bounds as
     * inclusive.
     */
    private int x, y, width, height;
    private boolean isMain;
    private boolean visible = true;
    /**
     * messages and messageTimes are parallel: the same index holds a message and its arrival time
     * in milliseconds, and both are reordered, inserted and trimmed together.
     */
    private final List<class_2561> messages = new ArrayList<>();
    private final List<Long> messageTimes = new ArrayList<>();
    /**
     * Trimming happens only in addMessage, so a lowered cap takes effect on the next message.
     */
    private int maxMessages = 10000;
    /**
     * Zero means scrolled to the bottom, as scrollToBottom shows; the setter never lets it go
     * negative.
     */
    private int scrollOffset = 0;
    private boolean timestampEnabled = true;
    private String timestampFormat = "HH:mm:ss";
    private boolean timestampBefore = true;
    private String timestampColor = "7";
    private boolean newestOnTop = false;
    private final List<Tab> tabs = new ArrayList<>();
    private int activeTabIndex = 0;
    /**
     * One flag per tab at the same index; addTab, removeTab and clearTabs keep both lists the same
     * length.
     */
    private final List<Boolean> tabNotifications = new ArrayList<>();
    private boolean searchActive = false;
    private String searchQuery = "";
    private float chatFontScale = 1.0f;

    /**
     * Incremented by any change that alters what is drawn, so a reader can compare versions to
     * detect a change; moving the window does not bump it.
     */
    private int renderVersion = 0;
    public int getRenderVersion() { return renderVersion; }
    public void bumpRenderVersion() { renderVersion++; }

    // ── Member highlight propagation ─────────────────────────
    // Maps senderName -> List of (remainingLines, bgColor, tabIndex)
    @Environment(EnvType.CLIENT)
    public static class PropagationEntry {
        /**
         * Lines still to propagate; tickPropagations lowers it by one per call.
         */
        public int remaining;
        public int bgColor;
        public int tabIndex;
        public PropagationEntry(int remaining, int bgColor, int tabIndex) { this.remaining = remaining; this.bgColor = bgColor; this.tabIndex = tabIndex; }
    }
    /**
     * Keyed by sender name; addPropagation merges by tab index, so each sender has at most one
     * entry per tab.
     */
    private final Map<String, List<PropagationEntry>> propagationEntries = new HashMap<>();

    public Map<String, List<PropagationEntry>> getPropagationEntries() { return propagationEntries; }

    /**
     * Example: an entry for tab 1 with 3 lines, then addPropagation(name, 5, c, 1) raises it to 5
     * with colour c; a later call with 2 lines keeps 5 but still replaces the colour.
     */
    public void addPropagation(String senderName, int lines, int bgColor, int tabIndex) {
        List<PropagationEntry> list = propagationEntries.get(senderName);
        if (list == null) {
            list = new ArrayList<>();
            propagationEntries.put(senderName, list);
        }
        for (PropagationEntry pe : list) {
            if (pe.tabIndex == tabIndex) {
                pe.remaining = Math.max(pe.remaining, lines);
                pe.bgColor = bgColor;
                return;
            }
        }
        list.add(new PropagationEntry(lines, bgColor, tabIndex));
    }

    /** Returns the bgColor of the first active propagation. */
    public int getPropagationBgColor(String senderName) {
        // The first entry is the oldest one still alive for this sender; 0 means no propagation.
        List<PropagationEntry> list = propagationEntries.get(senderName);
        if (list == null || list.isEmpty()) return 0;
        return list.get(0).bgColor;
    }

    public boolean hasPropagationForTab(String senderName, int tabIndex) {
        List<PropagationEntry> list = propagationEntries.get(senderName);
        if (list == null) return false;
        for (PropagationEntry pe : list) {
            if (pe.tabIndex == tabIndex) return true;
        }
        return false;
    }

    /** Tick down propagation lines, dropping entries that run out. */
    public void tickPropagations() {
        // An explicit iterator lets emptied sender lists be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, List<PropagationEntry>>> it = propagationEntries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<PropagationEntry>> entry = it.next();
            List<PropagationEntry> list = entry.getValue();
            // Every entry is decremented before the test, so an entry with 1 line left, or one
            // added with 0 or fewer, is dropped on this tick.
            list.removeIf(pe -> {
                pe.remaining--;
                return pe.remaining <= 0;
            });
            if (list.isEmpty()) it.remove();
        }
    }

    /**
     * Pixel heights of the tab bar and search bar, and the width of the grab zone at the window
     * edges used by getResizeEdge.
     */
    public static final int TAB_BAR_HEIGHT = 14;
    public static final int SEARCH_BAR_HEIGHT = 12;
    public static final int RESIZE_HANDLE = 5;

    /**
     * Every new window starts with the two default tabs, so tab 0 exists from construction.
     */
    public ChatWindow(int x, int y, int width, int height, boolean isMain) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.isMain = isMain;
        initDefaultTabs();
    }

    private void initDefaultTabs() {
        Tab chatTab = new Tab("Chat", new ArrayList<>());
        // The Chat tab's regex rule targets text not starting with a slash and the Commands tab's
        // rule targets text starting with one, splitting input between them by default.
        chatTab.getFilters().add(new EnhancedFilterRule("regex", "^[^/].*", FilterAction.SHOW));
        addTab(chatTab);
        Tab cmdTab = new Tab("Commands", new ArrayList<>());
        cmdTab.getFilters().add(new EnhancedFilterRule("regex", "^/.*", FilterAction.SHOW));
        addTab(cmdTab);
    }

    // ── Layout ───────────────────────────────────────────────

    public int getMessageAreaY() { return this.y + TAB_BAR_HEIGHT + (searchActive ? SEARCH_BAR_HEIGHT + 1 : 0); }
    /**
     * Example: height 100 with search on gives 100 - 14 - 13 = 73; the extra 1 is a gap under the
     * search bar, and the result never drops below 0.
     */
    public int getMessageAreaHeight() { return Math.max(0, this.height - TAB_BAR_HEIGHT - (searchActive ? SEARCH_BAR_HEIGHT + 1 : 0)); }

    // ── Basic getters/setters ────────────────────────────────

    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    /**
     * Size changes bump the render version; setX and setY do not.
     */
    public void setWidth(int w) { this.width = w; bumpRenderVersion(); }
    public void setHeight(int h) { this.height = h; bumpRenderVersion(); }
    public int getHeight() { return height; }
    public boolean isMain() { return isMain; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { this.visible = v; }

    public List<class_2561> getMessages() { return messages; }
    public int getMaxMessages() { return maxMessages; }
    /**
     * Values below 50 are raised to 50.
     */
    public void setMaxMessages(int m) { this.maxMessages = Math.max(50, m); }

    public int getScrollOffset() { return scrollOffset; }
    public void setScrollOffset(int s) { this.scrollOffset = Math.max(0, s); }
    public void scrollToBottom() { scrollOffset = 0; }

    public boolean isTimestampEnabled() { return timestampEnabled; }
    public void setTimestampEnabled(boolean v) { this.timestampEnabled = v; bumpRenderVersion(); }
    public String getTimestampFormat() { return timestampFormat; }
    /**
     * The search count is invalidated because time: queries compare against the formatted
     * timestamp.
     */
    public void setTimestampFormat(String f) { this.timestampFormat = f; searchResultCountDirty = true; bumpRenderVersion(); }
    public boolean isTimestampBefore() { return timestampBefore; }
    public void setTimestampBefore(boolean v) { this.timestampBefore = v; bumpRenderVersion(); }
    public String getTimestampColor() { return timestampColor; }
    public void setTimestampColor(String c) { this.timestampColor = c; bumpRenderVersion(); }
    public boolean isNewestOnTop() { return newestOnTop; }
    /**
     * Reversing both lists keeps messages and times paired; setting the same value twice does
     * nothing.
     */
    public void setNewestOnTop(boolean v) {
        // The lists keep the newest at index 0 while the flag is on, at the end while it is off
        if (v != newestOnTop) { Collections.reverse(messages); Collections.reverse(messageTimes); }
        this.newestOnTop = v; bumpRenderVersion();
    }

    public List<Tab> getTabs() { return tabs; }
    public List<Boolean> getTabNotifications() { return tabNotifications; }
    public int getActiveTabIndex() { return activeTabIndex; }
    /**
     * Out-of-range indexes read as no notification instead of throwing.
     */
    public boolean hasTabNotification(int idx) { return idx >= 0 && idx < tabNotifications.size() && tabNotifications.get(idx); }
    public void clearTabNotification(int idx) { if (idx >= 0 && idx < tabNotifications.size()) tabNotifications.set(idx, false); }

    public float getChatFontScale() { return chatFontScale; }
    /**
     * Clamped to 0.5–2.0; for example 3.0 becomes 2.0 and 0.1 becomes 0.5.
     */
    public void setChatFontScale(float s) { this.chatFontScale = Math.max(0.5f, Math.min(2.0f, s)); bumpRenderVersion(); }

    // ── Search ───────────────────────────────────────────────

    public boolean isSearchActive() { return searchActive; }
    public void setSearchActive(boolean v) {
        // Turning search off clears the query; turning it on keeps any earlier query. Setting
        // false while already inactive still clears the query but neither dirties the count nor
        // bumps the version.
        if (this.searchActive != v) { this.searchActive = v; if (!v) this.searchQuery = ""; searchResultCountDirty = true; bumpRenderVersion(); }
        else if (!v) { this.searchQuery = ""; }
    }
    public String getSearchQuery() { return searchQuery; }
    public void setSearchQuery(String q) {
        String nq = q != null ? q : "";
        // Null is treated as empty, and only a real change dirties the count and bumps the
        // version.
        if (!nq.equals(this.searchQuery)) { this.searchQuery = nq; searchResultCountDirty = true; bumpRenderVersion(); }
    }

    /**
     * Cached match count, recomputed lazily when the dirty flag is set by new messages, query or
     * activity changes, or a new timestamp format.
     */
    private int searchResultCount = 0;
    private boolean searchResultCountDirty = true;

    /**
     * Scans every stored message with its own stored time, so time: queries use arrival times;
     * inactive search or an empty query yields 0.
     */
    public int getSearchResultCount() {
        if (searchResultCountDirty) {
            searchResultCount = 0;
            if (searchActive && !searchQuery.isEmpty()) {
                for (int mi = 0; mi < messages.size(); mi++) {
                    if (matchesSearch(messages.get(mi), messageTimes.get(mi))) searchResultCount++;
                }
            }
            searchResultCountDirty = false;
        }
        return searchResultCount;
    }

    public int getSearchBarY() { return this.y + TAB_BAR_HEIGHT; }

    /**
     * Compares lowercase text; the query is also trimmed. With an inactive search or empty query
     * every message matches.
     */
    public boolean matchesSearch(class_2561 message, long timeMillis) {
        if (!searchActive || searchQuery.isEmpty()) return true;
        String plain = message.getString().toLowerCase();
        String query = searchQuery.toLowerCase().trim();

        // Support special search prefixes
        if (query.startsWith("from:")) {
            // Search by sender name anywhere in the message
            String player = query.substring(5).trim();
            // Example: "from:Steve" becomes "steve" and matches any message containing it
            // anywhere, including in the body, not only as the sender.
            return player.isEmpty() || plain.contains(player);
        } else if (query.startsWith("@")) {
            // Search for mentions of a player name
            String mentioned = query.substring(1).trim();
            // Matches messages containing the name with or without a leading @.
            return mentioned.isEmpty() || plain.contains("@" + mentioned) || plain.contains(mentioned);
        } else if (query.startsWith("time:")) {
            // Search by time portion of the message
            // e.g. "time:14:" matches messages at 2pm (hour 14)
            String timeStr = query.substring(5).trim();
            // Example: with format HH:mm:ss a message at 14:05:09 formats to "14:05:09", so
            // "time:14:" matches; if formatting fails the result is empty and only an empty term
            // matches.
            String formatted = getFormattedTimestamp(timeMillis).toLowerCase();
            return timeStr.isEmpty() || formatted.contains(timeStr);
        } else if (query.startsWith("contains:")) {
            // Search for text that appears anywhere
            // (explicit default mode, same as plain text search)
            String term = query.substring(9).trim();
            return term.isEmpty() || plain.contains(term);
        }
        // Default: case-insensitive substring match
        return plain.contains(query);
    }

    public boolean matchesSearch(class_2561 message) {
        // Uses the current time, so time: queries test against now rather than when the message
        // arrived.
        return matchesSearch(message, System.currentTimeMillis());
    }

    /**
     * Out-of-range indexes are ignored; selecting a tab clears its unread flag.
     */
    public void setActiveTabIndex(int idx) {
        if (idx >= 0 && idx < tabs.size()) {
            this.activeTabIndex = idx;
            bumpRenderVersion();
            clearTabNotification(idx);
        }
    }

    /**
     * Falls back to tab 0 when the index is out of range, so at least one tab must exist or
     * tabs.get(0) throws.
     */
    public Tab getActiveTab() {
        if (activeTabIndex >= 0 && activeTabIndex < tabs.size()) return tabs.get(activeTabIndex);
        return tabs.get(0);
    }

    // ── Per-message timing ───────────────────────────────────

    public long getMessageTime(int index) {
        // Out-of-range indexes get the current time.
        if (index >= 0 && index < messageTimes.size()) return messageTimes.get(index);
        return System.currentTimeMillis();
    }

    public String getFormattedTimestamp(long timeMillis) {
        try {
            LocalTime t = LocalTime.ofInstant(Instant.ofEpochMilli(timeMillis), ZoneId.systemDefault());
            // Uses the system default time zone; a null or blank format falls back to HH:mm:ss,
            // and an invalid pattern makes ofPattern throw, which is caught and yields an empty
            // string.
            return t.format(DateTimeFormatter.ofPattern((timestampFormat != null && !timestampFormat.isBlank()) ? timestampFormat : "HH:mm:ss"));
        } catch (Exception e) { return ""; }
    }

    // ── Tab management ───────────────────────────────────────

    public Tab addTab(String name) {
        Tab tab = new Tab(name, new ArrayList<>());
        addTab(tab);
        return tab;
    }

    private void addTab(Tab tab) {
        tabs.add(tab);
        tabNotifications.add(false);
    }

    /**
     * activeTabIndex is not reset, so tabs should be added again before getActiveTab is used.
     */
    public void clearTabs() { tabs.clear(); tabNotifications.clear(); }

    public void removeTab(int index) {
        // Index 0 is never removed here, so the first tab always remains.
        if (index <= 0 || index >= tabs.size()) return;
        tabs.remove(index);
        tabNotifications.remove(index);
        // The active tab stays active when an earlier one goes; the index is clamped when it runs
        // past the end.
        if (index < activeTabIndex) activeTabIndex--;
        // Example: tabs [A, B, C] with C active at 2; removing 1 makes it 1, still C. Removing 2
        // while it is active leaves 2, which the clamp lowers to 1.
        if (activeTabIndex >= tabs.size()) activeTabIndex = tabs.size() - 1;
    }

    // ── Hit testing ──────────────────────────────────────────

    public boolean contains(int px, int py) {
        // Edges are inclusive, so the hit area is width + 1 by height + 1 pixels.
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    /**
     * Bitmask: 1 right edge, 2 bottom edge, 4 left edge; a bottom-right corner gives 3. The top
     * edge is not tested, and 0 means outside or interior.
     */
    public int getResizeEdge(int px, int py) {
        if (!contains(px, py)) return 0;
        int edge = 0;
        if (px >= x + width - RESIZE_HANDLE) edge |= 1;
        if (py >= y + height - RESIZE_HANDLE) edge |= 2;
        if (px <= x + RESIZE_HANDLE) edge |= 4;
        return edge;
    }

    public boolean isInTabBar(int px, int py) {
        return px >= x && px <= x + width && py >= y && py <= y + TAB_BAR_HEIGHT;
    }

    /**
     * Tabs start at x + 4, each as wide as the width client.field_1772.method_1727 reports for its
     * name plus 12, with 2-pixel gaps. Example: widths 20 and 30 put tab 0 at x+4..x+35 and tab 1
     * at x+38..x+79; -1 means no tab.
     */
    public int getTabAt(int px) {
        class_310 client = class_310.method_1551();
        int tabX = x + 4;
        for (int i = 0; i < tabs.size(); i++) {
            int tw = client.field_1772.method_1727(tabs.get(i).getName()) + 12;
            if (px >= tabX && px < tabX + tw) return i;
            tabX += tw + 2;
        }
        return -1;
    }

    public boolean isInSettingsButton(int px, int py) {
        // Tab bar buttons are measured from the right edge: settings 26 to 13 pixels in,
        // create-window 12 to 2 pixels in, both inside the bar minus its top and bottom pixel
        // rows.
        return px >= x + width - 26 && px <= x + width - 13 && py >= y + 1 && py <= y + TAB_BAR_HEIGHT - 1;
    }

    public boolean isInCreateWindowButton(int px, int py) {
        return px >= x + width - 12 && px <= x + width - 2 && py >= y + 1 && py <= y + TAB_BAR_HEIGHT - 1;
    }

    /** Returns true if the click is in the copy-messages button zone (horizontal check only). */
    public boolean isInCopyButton(int px, int py) {
        // This range overlaps the settings and create-window zones, so the order in which callers
        // test them decides which wins.
        return px >= x + width - 30 && px <= x + width - 4 && py >= 0;
    }

    /** Returns true if the click is in the search toggle button zone. */
    public boolean isInSearchButton(int px, int py) {
        return px >= x + width - 40 && px <= x + width - 32 && py >= y + 1 && py <= y + TAB_BAR_HEIGHT - 1;
    }

    /** Returns true if the click is in the symbol-picker button zone. */
    public boolean isInSymbolPickerButton(int px, int py) {
        // Sits left of the search button (40 to 32 pixels in), at 54 to 42 pixels from the right
        // edge.
        return px >= x + width - 54 && px <= x + width - 42 && py >= y + 1 && py <= y + TAB_BAR_HEIGHT - 1;
    }

    // ── Messages ─────────────────────────────────────────────

    public void addMessage(class_2561 message) {
        long now = System.currentTimeMillis();
        // Plain text is taken before insertion and reused for every tab's filter check below.
        String plain = message.getString();

        // Insertion follows the current order, so the newest message is at index 0 when
        // newestOnTop is set and at the end otherwise.
        if (newestOnTop) {
            messages.add(0, message);
            messageTimes.add(0, now);
        } else {
            messages.add(message);
            messageTimes.add(now);
        }

        // Removes the oldest entries from whichever end holds them; the loop handles a cap lowered
        // by more than one. Example: cap raised to 50 after 60 messages means the next add removes
        // 11.
        while (messages.size() > maxMessages) {
            if (newestOnTop) {
                messages.remove(messages.size() - 1);
                if (!messageTimes.isEmpty()) messageTimes.remove(messageTimes.size() - 1);
            } else {
                messages.remove(0);
                if (!messageTimes.isEmpty()) messageTimes.remove(0);
            }
        }
        searchResultCountDirty = true;
        bumpRenderVersion();

        // Only inactive tabs are flagged; the active one is being viewed.
        for (int i = 0; i < tabs.size(); i++) {
            if (i != activeTabIndex && shouldShowForTab(plain, i)) {
                tabNotifications.set(i, true);
            }
        }
    }

    /**
     * Assumes 10 pixels per line.
     */
    public int getVisibleLineCount() { return getMessageAreaHeight() / 10; }

    /** Returns true if the message should be shown in the ACTIVE tab. */
    public boolean shouldShow(String plainText) {
        return shouldShowForTab(plainText, activeTabIndex);
    }

    /**
     * Returns true if the message should be shown in the given tab index.
     * Tab filters (SHOW rules) decide first; otherwise other windows' claims apply.
     * Member highlight propagation: if the sender is actively propagated for
     * this tab, the message is always shown.
     */
    public boolean shouldShowForTab(String plainText, int tabIndex) {
        // Unknown tab indexes show the message.
        if (tabIndex < 0 || tabIndex >= tabs.size()) return true;
        Tab tab = tabs.get(tabIndex);

        // Member highlight propagation: if this sender is actively propagated
        // for this tab, always show their messages here.
        String sender = detectSender(plainText);
        // Propagation overrides every filter, including HIDE rules.
        if (sender != null && hasPropagationForTab(sender, tabIndex)) {
            return true;
        }

        // 1. Direct match in this tab's non-empty filters → take that action
        Boolean verdict = directFilterVerdict(tab, plainText);
        // A matching rule decides at once; no later step is reached.
        if (verdict != null) return verdict;

        // 2. If this tab has custom SHOW rules, it only shows what it explicitly includes
        boolean hasShow = false;
        for (EnhancedFilterRule f : tab.getFilters()) {
            if (f.value != null && !f.value.isEmpty() && f.action == FilterAction.SHOW) { hasShow = true; break; }
        }
        if (hasShow) return false;

        // 3. Only HIDE rules (or none): show unless another window claims it
        if (isMain()) {
            if (isClaimedByNonMainWindow(plainText)) return false;
        } else {
            if (isClaimedByShowElsewhere(plainText)) return false;
        }
        return true;
    }

    /** Extracts the sender name from a message. */
    private static final Pattern SENDER_PATTERN =
            Pattern.compile("^<([a-zA-Z0-9_]{2,16})>|^(?:\\[[^\\]]+\\]\\s*)*([a-zA-Z0-9_]{2,16}):");

    private String detectSender(String plain) {
        Matcher m = SENDER_PATTERN.matcher(plain);
        if (m.find()) {
            // Only one alternative can match, so the first non-null group is the sender.
            for (int i = 1; i <= m.groupCount(); i++) {
                if (m.group(i) != null) return m.group(i);
            }
        }
        return null;
    }

    /**
     * Returns the verdict of the first non-empty filter in this tab that matches, or null.
     * Only operates on this tab; does NOT check other tabs or windows.
     */
    public Boolean directFilterVerdict(Tab tab, String plainText) {
        // Rules are tried in list order and the first match wins; SHOW gives true and any other
        // matching action gives false.
        for (EnhancedFilterRule f : tab.getFilters()) {
            // Rules with a null or empty value are skipped, so an unconfigured rule never decides,
            // and so are rules switched OFF.
            if (f.action == FilterAction.OFF) continue;
            if (f.value != null && !f.value.isEmpty() && f.matches(plainText)) {
                return f.action == FilterAction.SHOW;
            }
        }
        return null;
    }

    /** Check if another window has a SHOW filter that claims this message */
    private boolean isClaimedByShowElsewhere(String plainText) {
        return ChatWindowManager.getInstance().isClaimedByShowElsewhere(plainText);
    }

    /** Check if a non-main window has a SHOW filter that claims this message */
    private boolean isClaimedByNonMainWindow(String plainText) {
        return ChatWindowManager.getInstance().isClaimedByNonMainWindow(plainText);
    }

    /**
     * Returns the first rule, across tabs in order, that matches, is not HIDE and has highlighting
     * on, and prints its tab, the text and its colour to standard output.
     */
    public EnhancedFilterRule getMatchingFilter(String plainText) {
        // Check all tabs so filters with highlightEnabled in any tab are seen
        for (Tab tab : tabs) {
            for (EnhancedFilterRule f : tab.getFilters()) {
                if (!f.matches(plainText) || f.action == FilterAction.HIDE || !f.highlightEnabled) continue;
                System.out.println("[CW] getMatchingFilter highlightEnabled on tab '" + tab.getName() + "' for '" + plainText + "' color=" + f.highlightColor);
                return f;
            }
        }
        return null;
    }

    /**
     * Estimates width as 5 pixels per character plus 2; "abc" gives 17.
     */
    private static int MinecraftClientFontWidth(String text) { return text.length() * 5 + 2; }

    // ── Tab class ────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public static class Tab {
        private String name;
        /**
         * Stored and exposed through its getter and setter.
         */
        private boolean hideFromMainChat;
        private List<EnhancedFilterRule> filters;
        private boolean soundEnabled = true;

        public Tab() {
            this("Tab", new ArrayList<>());
        }

        public Tab(String name, List<EnhancedFilterRule> filters) {
            this.name = name;
            // The constructor never leaves filters null.
            this.filters = filters != null ? filters : new ArrayList<>();
        }

        public String getName() { return name; }
        public void setName(String n) { this.name = n; }
        public boolean isHideFromMainChat() { return hideFromMainChat; }
        public void setHideFromMainChat(boolean hide) { this.hideFromMainChat = hide; }
        public List<EnhancedFilterRule> getFilters() { return filters; }
        public void setFilters(List<EnhancedFilterRule> f) { this.filters = f; }
        public boolean isSoundEnabled() { return soundEnabled; }
        public void setSoundEnabled(boolean s) { this.soundEnabled = s; }

        /**
         * Counts any rule with a non-empty value, whatever its action, OFF included.
         */
        public boolean hasAnyNonEmptyFilter() {
            for (EnhancedFilterRule f : filters) {
                if (f.value != null && !f.value.isEmpty()) return true;
            }
            return false;
        }

        /**
         * True when any rule other than OFF or HIDE matches; empty values are left to
         * EnhancedFilterRule.matches.
         */
        public boolean matchesAny(String plainText) {
            for (EnhancedFilterRule f : filters) {
                if (f.action == FilterAction.OFF) continue;
                if (f.action == FilterAction.HIDE) continue;
                if (f.matches(plainText)) return true;
            }
            return false;
        }
    }
}
