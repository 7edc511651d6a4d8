package de.evrino.gui.window;

import de.evrino.chat.filter.EnhancedFilterRule;
import de.evrino.chat.format.ChatFormatter;
import de.evrino.chat.window.ChatWindow;
import de.evrino.chat.window.ChatWindowManager;
import de.evrino.config.ChatUtilitiesConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

/**
 * Renders chat windows on the HUD.
 * Uses word wrapping for long messages with per-window font scale.
 * Features: time passive window (fade-out toasts), inline hover tooltips on hyperlinks,
 * timestamp rendering, player aliases, and message propagation region colors.
 */
@Environment(EnvType.CLIENT)
public class ChatWindowHudOverlay {

    /** Toast display: messages stay fully visible for this duration. */
    public static final int TOAST_HOLD_MS = 8000;
    /** Toast fade-out duration following the hold phase. */
    public static final int TOAST_FADE_MS = 2000;
    /** Total toast visibility = hold + fade. */
    public static final int TOAST_DURATION_MS = TOAST_HOLD_MS + TOAST_FADE_MS; // 10s total

    private static final int BASE_LINE_HEIGHT = 10; // unscaled
    private static final int TEXT_LEFT = 4; // unscaled

    private static int getLineHeight(ChatWindow w) {
        // The line height is floored at 6 px. For example, a scale of 0.5 gives 5, which becomes
        // 6, and a scale of 1.5 gives 15.
        return Math.max(6, (int) (BASE_LINE_HEIGHT * w.getChatFontScale()));
    }
    private static int getScaledTextLeft(ChatWindow w) {
        // For example, a scale of 1.5 gives a 6 px left margin. The result is truncated, not
        // rounded.
        return (int) (TEXT_LEFT * w.getChatFontScale());
    }
    private static final int COPY_BTN_WIDTH = 14;

    /** Fade-in duration for any displayed message (ms). */
    private static final int MESSAGE_FADE_IN_MS = 200;

    /** Cached line list for chat-mode rendering (avoids per-frame wrapStyledText). */
    @Environment(EnvType.CLIENT)
    private static class CachedLines {
        final int version;
        final int maxTextWidth;
        final List<MessageLine> lines;
        CachedLines(int version, int maxTextWidth, List<MessageLine> lines) {
            this.version = version;
            this.maxTextWidth = maxTextWidth;
            this.lines = lines;
        }
    }
    /**
     * One entry per window. It is replaced whenever the render version or the text width changes.
     */
    private static final Map<ChatWindow, CachedLines> lineCache = new HashMap<>();

    /** Hard cap on messages processed during line building to guard against huge histories. */
    private static final int MAX_RENDER_MESSAGES = 3000;

    // ── Main render entry points ────────────────────────────────────────────

    /** Render full windows on HUD with hover tooltips. */
    public static void renderFull(class_332 context, float tickDelta, int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        ChatWindowManager mgr = ChatWindowManager.getInstance();

        // Sync search query from the chat input to windows (so renderWindow shows live text)
        if (client.field_1755 instanceof class_408 cs) {
            // The chat input text is copied into every window with search active on each frame.
            String chatText = cs.field_2382.method_1882();
            for (ChatWindow w : mgr.getWindows()) {
                if (w.isSearchActive()) {
                    w.setSearchQuery(chatText);
                }
            }
        }

        for (ChatWindow w : mgr.getWindows()) {
            if (!w.isVisible()) continue;
            renderWindow(context, w, client);
        }
        // Show hover tooltip on hovered hyperlink
        for (ChatWindow w : mgr.getWindows()) {
            if (!w.isVisible()) continue;
            if (!w.contains(mouseX, mouseY)) continue;

            class_2583 hovered = getHoverStyleAt(w, client, mouseX, mouseY);
            // getHoverStyleAt returns the empty style rather than null. A tooltip is only drawn
            // when that style carries a hover event.
            if (hovered != null && hovered.method_10969() != null) {
                context.method_51441(client.field_1772, hovered, mouseX, mouseY);
            }
        }
    }

    /** Render time passive toast messages on HUD. */
    public static void renderToasts(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        ChatWindowManager mgr = ChatWindowManager.getInstance();
        for (ChatWindow w : mgr.getWindows()) {
            if (!w.isVisible()) continue;
            renderToastMessages(context, w, client);
        }
    }

    // ── Time passive toast rendering ─────────────────────────────────────────

    private static void renderToastMessages(class_332 context, ChatWindow w, class_310 client) {
        int maxTextWidth = w.getWidth() - getScaledTextLeft(w) - 2;
        if (maxTextWidth <= 0) return;

        // Render notification indicators for unvisited tabs
        int notifX = w.getX() + 2;
        // Unread names of inactive tabs are listed along the top of the window while toasts are
        // shown.
        for (int i = 0; i < w.getTabs().size(); i++) {
            if (i == w.getActiveTabIndex()) continue;
            if (!w.hasTabNotification(i)) continue;
            String tn = w.getTabs().get(i).getName();
            context.method_25303(client.field_1772, tn, notifX, w.getY() + 2, 0xFFAAAAAA);
            int tw = client.field_1772.method_1727(tn);
            context.method_25294(notifX + tw + 2, w.getY() + 4, notifX + tw + 5, w.getY() + 7, 0xFFFF3333);
            notifX += tw + 8;
        }

        long now = System.currentTimeMillis();
        int yOffset = 0; // pixels above window bottom

        // Pre-compute message opacity once (same for all messages)
        int opacity = ChatWindowManager.getInstance().getGlobalOpacity();

        // Toast loop: newest-on-top → forward (newest first); else → reverse (newest last).
        // Scanning stops at the first message older than TOAST_DURATION_MS, assuming
        // messages are stored in time order.
        if (w.isNewestOnTop()) {
            for (int i = 0, msgCount = w.getMessages().size(); i < msgCount; i++) {
                class_2561 msg = w.getMessages().get(i);
                String plain = msg.getString();
                long msgTime = w.getMessageTime(i);
                long age = now - msgTime;
                // The early exit relies on messages being stored in time order. The first message
                // past TOAST_DURATION_MS ends the scan for this window.
                if (age > TOAST_DURATION_MS) return; // beyond toast range, rest are older
                if (!w.shouldShow(plain)) continue;
                yOffset = renderToastLine(context, w, client, i, msg, now, msgTime, age, opacity, maxTextWidth, yOffset);
            }
        } else {
            for (int i = w.getMessages().size() - 1; i >= 0; i--) {
                class_2561 msg = w.getMessages().get(i);
                String plain = msg.getString();
                long msgTime = w.getMessageTime(i);
                long age = now - msgTime;
                if (age > TOAST_DURATION_MS) break; // beyond toast range, rest are older (iterating newest→oldest)
                if (!w.shouldShow(plain)) continue;
                yOffset = renderToastLine(context, w, client, i, msg, now, msgTime, age, opacity, maxTextWidth, yOffset);
            }
        }
    }

    /**
     * Render a single toast message (shared by the forward and reverse toast loops).
     * @return updated yOffset
     */
    private static int renderToastLine(class_332 context, ChatWindow w, class_310 client,
            int msgIndex, class_2561 msg, long now, long msgTime, long age, int opacity, int maxTextWidth, int yOffset) {
        String plain = msg.getString();
        EnhancedFilterRule match = w.getMatchingFilter(plain);
        boolean highlighted = match != null && match.highlightEnabled;
        int toastBgColor = 0;
        if (highlighted) {
            int rgb = ChatFormatter.parseHexOrCode(match.highlightColor);
            // The opacity is shifted into the top byte, so it must fit 0..255 or it spills out of
            // the alpha channel.
            toastBgColor = (rgb & 0x00FFFFFF) | (opacity << 24);
        }

        // Per-message fade-in (0.2s) + hold phase + fade-out
        float alpha;
        if (age < MESSAGE_FADE_IN_MS) {
            alpha = age / (float) MESSAGE_FADE_IN_MS;
        } else if (age <= TOAST_HOLD_MS) {
            alpha = 1.0f;
        } else {
            // For example, an age of 9000 ms gives t = 0.5 and alpha = 0.5. An age of 100 ms falls
            // in the fade-in, giving 0.5.
            float t = (age - TOAST_HOLD_MS) / (float) TOAST_FADE_MS;
            alpha = 1.0f - Math.min(1.0f, t);
        }

        class_2561 displayText = buildDisplayText(w, msgIndex, msg);
        List<class_5481> lines = wrapStyledText(displayText, client, maxTextWidth);

        // Wrapped lines are drawn last to first, so a message's final line sits lowest and yOffset
        // grows upward.
        for (int li = lines.size() - 1; li >= 0; li--) {
            int ly = w.getY() + w.getHeight() - 4 - yOffset - getLineHeight(w);
            // Once a line would cross the top of the message area, nothing more of this message is
            // drawn. yOffset is not advanced, so later messages also stop at the first line.
            if (ly < w.getMessageAreaY()) break;

            int a = (int)(opacity * alpha);
            int lh = getLineHeight(w);

            // A zero toastBgColor means no highlight. A highlight whose color and opacity are both
            // zero also takes the plain path.
            if (toastBgColor != 0) {
                // Keep the toast's own RGB, only modulate alpha for fade
                int fadedBg = (toastBgColor & 0x00FFFFFF) | (a << 24);
                context.method_25294(w.getX() + 2, ly, w.getX() + w.getWidth() - 2, ly + lh, fadedBg);
            } else {
                context.method_25294(w.getX() + 2, ly, w.getX() + w.getWidth() - 2, ly + lh, a << 24);
            }

            // Text alpha uses 255 rather than the global opacity, so the text stays fully readable
            // while the background follows the opacity setting.
            int ta = (int)(255 * alpha);
            context.method_35720(client.field_1772, lines.get(li), w.getX() + getScaledTextLeft(w), ly, (ta << 24) | 0xFFFFFF);
            yOffset += getLineHeight(w);
        }
        return yOffset;
    }

    // ── Chat-mode rendering ──────────────────────────────────────────────────

    private static void renderWindow(class_332 context, ChatWindow w, class_310 client) {
        int opacity = ChatWindowManager.getInstance().getGlobalOpacity();

        // Background — semi-transparent
        int bgColor = 0x000A0A0A;
        // The global opacity becomes the alpha byte of the background.
        bgColor |= (opacity << 24);
        context.method_25294(w.getX() + 1, w.getY() + 1, w.getX() + w.getWidth() - 1, w.getY() + w.getHeight() - 1, bgColor);

        // Tab bar
        renderTabBar(context, w, client);

        // Message area - wrap messages into lines
        int msgStartY = w.getMessageAreaY();
        int maxTextWidth = w.getWidth() - getScaledTextLeft(w) - 2;
        // Chat mode skips widths of 10 px or less. The hit-test helpers only reject widths <= 0.
        if (maxTextWidth <= 10) return; // too narrow to render anything

        List<MessageLine> wrappedLines = buildWrappedLines(w, client, maxTextWidth);

        int visiblePixels = w.getMessageAreaHeight();
        int totalLines = wrappedLines.size();
        int maxVisibleLines = visiblePixels / getLineHeight(w);
        if (maxVisibleLines <= 0) return; // too small to render anything
        int maxStart = Math.max(0, totalLines - maxVisibleLines);

        // Scroll offset → startLine: newest-on-top clamps, else bottom-pinned
        int emptyTop = 0;
        int startLine;
        if (w.isNewestOnTop()) {
            // In newest-on-top mode the scroll offset counts lines down from the top. Clamping to
            // maxStart keeps the last page full.
            startLine = Math.min(w.getScrollOffset(), maxStart);
        } else {
            // Otherwise the offset counts up from the bottom, and 0 shows the newest page. For
            // example, 50 lines with 10 visible give maxStart 40, and an offset of 5 starts at
            // line 35.
            startLine = maxStart - Math.min(w.getScrollOffset(), maxStart);
            // When content is shorter than the viewport, push text to the bottom.
            if (totalLines <= maxVisibleLines) emptyTop = maxVisibleLines - totalLines;
        }

        // Pre-compute layout constants for copy button
        int copyBtnMaxX = w.getX() + w.getWidth() - COPY_BTN_WIDTH - 2;

        for (int i = 0; i < maxVisibleLines; i++) {
            int lineIdx = startLine + i - emptyTop;
            if (lineIdx < 0 || lineIdx >= totalLines) continue;

            MessageLine ml = wrappedLines.get(lineIdx);
            int ly = msgStartY + i * getLineHeight(w);

            // Highlight / propagation region color background
            if (ml.bgColor != 0) {
                // Extract opacity from color, multiply by fade alpha
                int bg = ((ml.bgColor >>> 24) * ml.fadeAlpha / 255) << 24 | (ml.bgColor & 0x00FFFFFF);
                context.method_25294(w.getX() + 2, ly, w.getX() + w.getWidth() - 2, ly + getLineHeight(w), bg);
            }

            // Message text (rendered as ordered text to preserve styles like hyperlinks).
            // The fade alpha goes into the color's alpha channel.
            int textColor = (ml.fadeAlpha << 24) | (ml.color & 0x00FFFFFF);
            context.method_35720(client.field_1772, ml.text, w.getX() + getScaledTextLeft(w), ly, textColor);

            // Copy button after the last wrapped line of each message
            if (ml.showCopy) {
                int textWidth = client.field_1772.method_30880(ml.text);
                // Clamping keeps the button inside the window's right edge even when the text
                // fills the full width.
                int copyBtnX = Math.min(w.getX() + getScaledTextLeft(w) + textWidth + 4, copyBtnMaxX);
                context.method_25303(client.field_1772, "\u00a72\u29c9", copyBtnX, ly, 0xFF55FF55);
            }
        }

        // Scrollbar indicator
        if (totalLines > maxVisibleLines) {
            // The height is the square of the visible count over the total, with a floor of 8 px.
            // For example, 10 visible of 100 total gives 10 * 10 / 100 = 1, which becomes 8.
            int barH = Math.max(8, maxVisibleLines * maxVisibleLines / Math.max(1, totalLines));
            // The first drawn line, 0..maxStart, maps linearly onto 0..(visiblePixels - barH), so
            // the bar's bottom reaches the area bottom at the last page.
            int barY = msgStartY + startLine * (visiblePixels - barH) / Math.max(1, totalLines - maxVisibleLines);
            context.method_25294(w.getX() + w.getWidth() - 2, barY, w.getX() + w.getWidth(), barY + barH, 0x88FFFFFF);
        }

    }

    // ── Public utilities ────────────────────────────────────────────────────

    /** Get message index for a click that lands on the copy button. Returns -1 otherwise. */
    public static int getCopyMessageIndexAt(ChatWindow w, class_310 client, int mouseX, int mouseY) {
        int maxTextWidth = w.getWidth() - getScaledTextLeft(w) - 2;
        if (maxTextWidth <= 0) return -1;

        int msgStartY = w.getMessageAreaY();
        if (mouseY < msgStartY) return -1;

        List<MessageLine> wrappedLines = buildWrappedLines(w, client, maxTextWidth);
        int totalLines = wrappedLines.size();
        if (totalLines == 0) return -1;

        int maxVisibleLines = w.getMessageAreaHeight() / getLineHeight(w);
        if (maxVisibleLines <= 0) return -1;

        // This layout math (maxStart, startLine, emptyTop, row height) repeats renderWindow
        // exactly. Any change there must be mirrored here and in the other hit-test helpers, or
        // clicks map to the wrong line.
        int maxStart = Math.max(0, totalLines - maxVisibleLines);
        int emptyTop = 0;
        int startLine;
        if (w.isNewestOnTop()) {
            startLine = Math.min(w.getScrollOffset(), maxStart);
        } else {
            startLine = maxStart - Math.min(w.getScrollOffset(), maxStart);
            if (totalLines <= maxVisibleLines) emptyTop = maxVisibleLines - totalLines;
        }
        int copyBtnMaxX = w.getX() + w.getWidth() - COPY_BTN_WIDTH - 2;

        for (int i = 0; i < maxVisibleLines; i++) {
            int lineIdx = startLine + i - emptyTop;
            if (lineIdx < 0 || lineIdx >= totalLines) continue;
            int ly = msgStartY + i * getLineHeight(w);
            // Only the row under the mouse is examined, and the method returns from that row.
            if (mouseY < ly || mouseY >= ly + getLineHeight(w)) continue;

            MessageLine ml = wrappedLines.get(lineIdx);
            // A click on a non-final wrapped line of a message never hits a copy button.
            if (!ml.showCopy) return -1;

            int textWidth = client.field_1772.method_30880(ml.text);
            int copyBtnX = Math.min(w.getX() + getScaledTextLeft(w) + textWidth + 4, copyBtnMaxX);
            // The hit box starts 2 px left of the glyph and spans COPY_BTN_WIDTH. It must match
            // the placement used when drawing in renderWindow.
            if (mouseX >= copyBtnX - 2 && mouseX <= copyBtnX + COPY_BTN_WIDTH) {
                return ml.messageIndex;
            }
            return -1;
        }
        return -1;
    }

    /** Get message index at a Y coordinate. Returns -1 if not over a message line. */
    public static int getMessageIndexAtY(ChatWindow w, class_310 client, int mouseY, boolean toastMode) {
        int maxTextWidth = w.getWidth() - getScaledTextLeft(w) - 2;
        if (maxTextWidth <= 0) return -1;

        List<MessageLine> wrappedLines = buildWrappedLines(w, client, maxTextWidth);
        int totalLines = wrappedLines.size();
        if (totalLines == 0) return -1;

        int msgStartY = w.getMessageAreaY();
        int visiblePixels = w.getMessageAreaHeight();
        int maxVisibleLines = visiblePixels / getLineHeight(w);
        if (maxVisibleLines <= 0) return -1;
        int maxStart = Math.max(0, totalLines - maxVisibleLines);

        int emptyTop = 0;
        int startLine;
        if (w.isNewestOnTop()) {
            startLine = Math.min(w.getScrollOffset(), maxStart);
        } else {
            startLine = maxStart - Math.min(w.getScrollOffset(), maxStart);
            if (totalLines <= maxVisibleLines) emptyTop = maxVisibleLines - totalLines;
        }

        for (int i = 0; i < maxVisibleLines; i++) {
            int lineIdx = startLine + i - emptyTop;
            if (lineIdx < 0 || lineIdx >= totalLines) continue;
            int ly = msgStartY + i * getLineHeight(w);
            if (mouseY >= ly && mouseY < ly + getLineHeight(w)) {
                return wrappedLines.get(lineIdx).messageIndex;
            }
        }
        return -1;
    }

    /** Get total wrapped line count for a window. */
    public static int getTotalWrappedLines(ChatWindow w, class_310 client) {
        int maxTextWidth = w.getWidth() - getScaledTextLeft(w) - 2;
        if (maxTextWidth <= 0) return 0;
        return buildWrappedLines(w, client, maxTextWidth).size();
    }

    /** Get max visible lines for a window. */
    public static int getMaxVisibleLines(ChatWindow w) {
        // This can be 0 when the message area is shorter than one line.
        return w.getMessageAreaHeight() / getLineHeight(w);
    }

    /** Get the text style (hover text, etc.) at a screen position. Returns the empty style if none. */
    public static class_2583 getHoverStyleAt(ChatWindow w, class_310 client, int mouseX, int mouseY) {
        int maxTextWidth = w.getWidth() - getScaledTextLeft(w) - 2;
        if (maxTextWidth <= 0) return class_2583.field_24360;

        int msgStartY = w.getMessageAreaY();
        if (mouseY < msgStartY || mouseY >= msgStartY + w.getMessageAreaHeight()) return class_2583.field_24360;

        List<MessageLine> wrappedLines = buildWrappedLines(w, client, maxTextWidth);
        int totalLines = wrappedLines.size();
        if (totalLines == 0) return class_2583.field_24360;
        int maxVisibleLines = w.getMessageAreaHeight() / getLineHeight(w);
        if (maxVisibleLines <= 0) return class_2583.field_24360;
        int maxStart = Math.max(0, totalLines - maxVisibleLines);

        int emptyTop = 0;
        int startLine;
        if (w.isNewestOnTop()) {
            startLine = Math.min(w.getScrollOffset(), maxStart);
        } else {
            startLine = maxStart - Math.min(w.getScrollOffset(), maxStart);
            if (totalLines <= maxVisibleLines) emptyTop = maxVisibleLines - totalLines;
        }

        for (int i = 0; i < maxVisibleLines; i++) {
            int lineIdx = startLine + i - emptyTop;
            if (lineIdx < 0 || lineIdx >= totalLines) continue;
            int ly = msgStartY + i * getLineHeight(w);
            if (mouseY < ly || mouseY >= ly + getLineHeight(w)) continue;

            MessageLine ml = wrappedLines.get(lineIdx);
            int relX = mouseX - (w.getX() + getScaledTextLeft(w));

            if (relX < 0) return class_2583.field_24360;
            return getStyleAtPixel(ml.text, relX, client);
        }
        return class_2583.field_24360;
    }

    /** Get the character index in a wrapped line at a click position, or -1. */
    public static int getCharacterIndexAt(ChatWindow w, class_310 client, int mouseX, int mouseY) {
        int maxTextWidth = w.getWidth() - getScaledTextLeft(w) - 2;
        if (maxTextWidth <= 0) return -1;

        int msgStartY = w.getMessageAreaY();
        if (mouseY < msgStartY || mouseY >= msgStartY + w.getMessageAreaHeight()) return -1;

        List<MessageLine> wrappedLines = buildWrappedLines(w, client, maxTextWidth);
        int totalLines = wrappedLines.size();
        if (totalLines == 0) return -1;
        int maxVisibleLines = w.getMessageAreaHeight() / getLineHeight(w);
        if (maxVisibleLines <= 0) return -1;
        int maxStart = Math.max(0, totalLines - maxVisibleLines);

        int emptyTop = 0;
        int startLine;
        if (w.isNewestOnTop()) {
            startLine = Math.min(w.getScrollOffset(), maxStart);
        } else {
            startLine = maxStart - Math.min(w.getScrollOffset(), maxStart);
            if (totalLines <= maxVisibleLines) emptyTop = maxVisibleLines - totalLines;
        }

        for (int i = 0; i < maxVisibleLines; i++) {
            int lineIdx = startLine + i - emptyTop;
            if (lineIdx < 0 || lineIdx >= totalLines) continue;
            int ly = msgStartY + i * getLineHeight(w);
            if (mouseY < ly || mouseY >= ly + getLineHeight(w)) continue;

            MessageLine ml = wrappedLines.get(lineIdx);
            int relX = mouseX - (w.getX() + getScaledTextLeft(w));
            if (relX < 0) return -1;

            int[] x = {0};
            int[] result = {-1};
            // The visitor stops at the first code point whose right edge passes relX. For example,
            // with 6 px glyphs a relX of 13 selects the third one (x 12..18). A click past the end
            // of the text returns -1.
            ml.text.accept((index, style, codePoint) -> {
                int cw = client.field_1772.method_30880(class_5481.method_30741(codePoint, style));
                if (relX < x[0] + cw && result[0] == -1) {
                    result[0] = index;
                    return false; // stop iteration
                }
                x[0] += cw;
                return true; // continue
            });
            return result[0];
        }
        return -1;
    }

    private static class_2583 getStyleAtPixel(
            class_5481 text, int targetX, class_310 client) {
        // A position past the end of the text returns the empty style, as does a negative one.
        if (targetX < 0) return class_2583.field_24360;

        int[] x = {0};
        class_2583[] result = {class_2583.field_24360};
        text.accept((index, style, codePoint) -> {
            int cw = client.field_1772.method_30880(class_5481.method_30741(codePoint, style));
            if (targetX < x[0] + cw) {
                result[0] = style;
                return false;
            }
            x[0] += cw;
            return true;
        });
        return result[0];
    }

    // ── Alias & Timestamp helpers ──────────────────────────────────────────

    /** Build display text with timestamp prepended/appended and aliases applied. */
    private static class_2561 buildDisplayText(ChatWindow w, int messageIndex, class_2561 original) {
        class_2561 aliased = applyAliases(original);
        if (!w.isTimestampEnabled()) return aliased;

        String ts = w.getFormattedTimestamp(w.getMessageTime(messageIndex));
        // An empty formatted timestamp adds no brackets or space.
        if (ts.isEmpty()) return aliased;

        int rgb = ChatFormatter.parseHexOrCode(w.getTimestampColor()) & 0x00FFFFFF;

        class_2561 tsText = class_2561.method_43470("[" + ts + "]").method_54663(rgb);

        if (w.isTimestampBefore()) {
            // An empty literal acts as the root, so the timestamp and the message each keep their
            // own style as siblings.
            return class_2561.method_43470("").method_10852(tsText).method_27693(" ").method_10852(aliased);
        } else {
            return class_2561.method_43470("").method_10852(aliased).method_27693(" ").method_10852(tsText);
        }
    }

    /** Apply player aliases with word-boundary match, appending a ~ marker to each alias. */
    private static class_2561 applyAliases(class_2561 original) {
        ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
        if (cfg.playerAliases == null || cfg.playerAliases.isEmpty()) return original;

        class_5250 result = class_2561.method_43470("");
        boolean[] changed = {false};
        // Aliases are applied per styled segment. A name split across two differently styled
        // segments is not matched. Each alias runs on the output of the previous ones, so entry
        // order matters. The alias is inserted literally, so '$' and '\' in it stay as typed.
        original.method_27658((style, str) -> {
            String modified = str;
            for (Map.Entry<String, String> entry : cfg.playerAliases.entrySet()) {
                String name = entry.getKey();
                String alias = entry.getValue();
                if (alias == null || alias.isEmpty()) continue;
                Pattern p = getAliasPattern(name);
                modified = p.matcher(modified).replaceAll(Matcher.quoteReplacement(alias + "~"));
            }
            if (!modified.equals(str)) changed[0] = true;
            result.method_10852(class_2561.method_43470(modified).method_10862(style));
            return Optional.empty();
        }, class_2583.field_24360);
        // When no alias fired, the original component is returned rather than the rebuilt one.
        return changed[0] ? result : original;
    }

    /** Use Minecraft's built-in text wrapping for text objects (preserves inter-text spacing). */
    private static List<class_5481> wrapStyledText(class_2561 text, class_310 client, int maxWidth) {
        List<class_5348> wrapped = client.field_1772.method_27527()
                .method_27495(text, Math.max(1, maxWidth), class_2583.field_24360);
        List<class_5481> result = new ArrayList<>();
        for (class_5348 sv : wrapped) {
            result.add(class_2477.method_10517().method_30934(sv));
        }
        // An empty message still yields one empty line, so it takes a row and its index stays
        // reachable for copy and hit tests.
        if (result.isEmpty()) result.add(class_5481.field_26385);
        return result;
    }

    @Environment(EnvType.CLIENT)
    static class MessageLine {
        final class_5481 text;
        final int color;
        final boolean showCopy; // true on the last wrapped line of a message
        final int messageIndex; // source message index
        final int bgColor; // 0 = no bg, otherwise ARGB
        int fadeAlpha; // 0..255, smooth-fades in for MESSAGE_FADE_IN_MS after the message time
        MessageLine(class_5481 text, int color, boolean showCopy, int messageIndex, int bgColor, int fadeAlpha) {
            this.text = text;
            this.color = color;
            this.showCopy = showCopy;
            this.messageIndex = messageIndex;
            this.bgColor = bgColor;
            this.fadeAlpha = fadeAlpha;
        }
    }

    /** Pre-compiled sender pattern for propagation coloring. */
    private static final Pattern SENDER_PATTERN =
            Pattern.compile("^<([a-zA-Z0-9_]{2,16})>|^(?:\\[[^\\]]+\\]\\s*)*([a-zA-Z0-9_]{2,16}):");
    /** Per-player-name cached word-boundary patterns for alias application (avoids re-compile each message). */
    private static final Map<String, Pattern> aliasPatternCache = new HashMap<>();
    private static Pattern getAliasPattern(String name) {
        // The quoted name is wrapped in word boundaries, so its characters match literally and it
        // is not replaced inside a longer word.
        return aliasPatternCache.computeIfAbsent(name, n -> Pattern.compile("\\b" + Pattern.quote(n) + "\\b"));
    }
    /** Drop all cached alias patterns. */
    static void clearAliasPatternCache() { aliasPatternCache.clear(); }

    private static List<MessageLine> buildWrappedLines(ChatWindow w, class_310 client, int maxTextWidth) {
        int cacheVersion = w.getRenderVersion();

        // Fast path: check cache first (rendered width is part of the key), with per-message fade interpolation.
        long now = System.currentTimeMillis();
        CachedLines cached = lineCache.get(w);
        // A width change, such as a resize or a font-scale change, misses the cache even when the
        // render version is the same. Both values must match for a hit.
        if (cached != null && cached.version == cacheVersion && cached.maxTextWidth == maxTextWidth) {
            for (MessageLine ml : cached.lines) {
                // The cache hit mutates the cached MessageLine objects in place, so every caller
                // holding this list sees the new alpha. Lines already at 255 are skipped and never
                // change again until the cache is rebuilt.
                if (ml.fadeAlpha < 255) {
                    long age = now - w.getMessageTime(ml.messageIndex);
                    // Linear ramp over MESSAGE_FADE_IN_MS. For example, an age of 100 ms gives 100
                    // * 255 / 200 = 127. A time stamp in the future (age <= 0) stays fully
                    // transparent.
                    ml.fadeAlpha = age >= MESSAGE_FADE_IN_MS ? 255 :
                                   (age <= 0 ? 0 : (int)(age * 255 / MESSAGE_FADE_IN_MS));
                }
            }
            return cached.lines;
        }

        // Slow path: rebuild lines
        List<MessageLine> result = new ArrayList<>();
        List<class_2561> msgs = w.getMessages();
        final int msgCount = msgs.size();
        int opacity = ChatWindowManager.getInstance().getGlobalOpacity();

        // Cap only from one end: newest-on-top → the first N (newest); else → the last N (newest).
        final int processStart;
        final int processEnd;
        if (w.isNewestOnTop()) {
            processStart = 0;
            processEnd   = Math.min(msgCount, MAX_RENDER_MESSAGES);
        } else {
            // Messages are oldest first here, so the cap keeps the tail. For example, 5000
            // messages with a cap of 3000 process indices 2000..4999, while newest-on-top
            // processes 0..2999.
            processStart = Math.max(0, msgCount - MAX_RENDER_MESSAGES);
            processEnd   = msgCount;
        }
        for (int mi = processStart; mi < processEnd; mi++) {
            class_2561 original = msgs.get(mi);
            String plain = original.getString();
            if (!w.shouldShow(plain)) continue;
            // Time range + keyword search filter
            long msgTime = w.getMessageTime(mi);
            // The time-range and keyword search filter applies only in chat mode. The toast path
            // never calls matchesSearch.
            if (!w.matchesSearch(original, msgTime)) continue;
            // resolve highlight bg (from filter)
            EnhancedFilterRule match = w.getMatchingFilter(plain);
            boolean highlighted = match != null && match.highlightEnabled;
            int bgColor = 0;
            if (highlighted) {
                int rgb = ChatFormatter.parseHexOrCode(match.highlightColor);
                bgColor = (rgb & 0x00FFFFFF) | (opacity << 24);
            }
            // If no highlight, check propagation regions
            if (bgColor == 0) {
                String sender = null;
                Matcher sm = SENDER_PATTERN.matcher(plain);
                // Group 1 holds the name from the "<name>" form and group 2 the name from the
                // "[tag] name:" form. The first non-null group wins, and exactly one of the two
                // can match.
                if (sm.find()) { for (int gi = 1; gi <= sm.groupCount(); gi++) { if (sm.group(gi) != null) { sender = sm.group(gi); break; } } }
                // Propagation color is only consulted when no highlight filter set a background.
                if (sender != null) bgColor = w.getPropagationBgColor(sender);
            }

            // Per-message fade-in alpha
            long age = now - msgTime;
            int fadeAlpha = age >= MESSAGE_FADE_IN_MS ? 255 : (age <= 0 ? 0 : (int)(age * 255 / MESSAGE_FADE_IN_MS));

            // Build display text with timestamp + alias
            class_2561 displayText = buildDisplayText(w, mi, original);

            // Wrap the display text properly (preserves inter-text spacing).
            List<class_5481> wrapped = wrapStyledText(displayText, client, maxTextWidth);
            for (int li = 0; li < wrapped.size(); li++) {
                boolean isLast = (li == wrapped.size() - 1);
                // Color -1 is all bits set, so after masking to RGB the text is white. The alpha
                // comes from fadeAlpha. Only the final wrapped line of a message carries the copy
                // button.
                result.add(new MessageLine(wrapped.get(li), -1, isLast, mi, bgColor, fadeAlpha));
            }
        }

        lineCache.put(w, new CachedLines(w.getRenderVersion(), maxTextWidth, result));
        return result;
    }

    private static void renderTabBar(class_332 context, ChatWindow w, class_310 client) {
        int opacity = ChatWindowManager.getInstance().getGlobalOpacity();
        int tabBarY = w.getY();
        // The search box below starts one pixel under the tab bar.
        int tabBarEnd = tabBarY + ChatWindow.TAB_BAR_HEIGHT;

        // Tab bar background
        context.method_25294(w.getX(), tabBarY, w.getX() + w.getWidth(), tabBarEnd, (opacity << 24) | 0x1A1A1A);

        int tabX = w.getX() + 4;
        for (int i = 0; i < w.getTabs().size(); i++) {
            ChatWindow.Tab tab = w.getTabs().get(i);
            boolean isActive = i == w.getActiveTabIndex();
            boolean hasNew = w.hasTabNotification(i);
            String tn = tab.getName();
            // The tab width is the text plus 6 px padding on each side. The notification dot sits
            // 3..6 px in from the tab's right edge.
            int tw = client.field_1772.method_1727(tn) + 12;

            int tabBg = isActive ? 0xFF444444 : 0xCC333333;
            int tabFg = isActive ? 0xFFFFFFFF : 0xFFAAAAAA;
            context.method_25294(tabX, tabBarY + 1, tabX + tw, tabBarEnd - 1, tabBg);
            context.method_25303(client.field_1772, tn, tabX + 6, tabBarY + 3, tabFg);
            if (hasNew) {
                context.method_25294(tabX + tw - 6, tabBarY + 4, tabX + tw - 3, tabBarY + 7, 0xFFFF3333);
            }
            tabX += tw + 2;
        }

        // Emoji button
        context.method_25303(client.field_1772, "\u00a7e\u263a", w.getX() + w.getWidth() - 52, tabBarY + 2, 0xFFAAAAAA);
        // Search button
        context.method_25303(client.field_1772, w.isSearchActive() ? "\u00a7e\ud83d\udd0d" : "\ud83d\udd0d",
                w.getX() + w.getWidth() - 38, tabBarY + 2, 0xFFAAAAAA);
        // Settings button
        context.method_25303(client.field_1772, "\u2699", w.getX() + w.getWidth() - 24, tabBarY + 2, 0xFFAAAAAA);
        // Plus button
        context.method_25303(client.field_1772, "+", w.getX() + w.getWidth() - 10, tabBarY + 2, 0xFF88FF88);

        // Search box below tab bar
        if (w.isSearchActive()) {
            int searchY = w.getSearchBarY() + 1; // below tab bar
            context.method_25294(w.getX(), searchY, w.getX() + w.getWidth(), searchY + ChatWindow.SEARCH_BAR_HEIGHT, (opacity << 24) | 0x222222);
            String query = w.getSearchQuery();
            if (query != null && !query.isEmpty()) {
                context.method_25303(client.field_1772, "\u00a7f" + query, w.getX() + 4, searchY + 2, 0xFFFFFFFF);
            } else {
                context.method_25303(client.field_1772, "\u00a77Search...", w.getX() + 4, searchY + 2, 0xFF888888);
            }
            // Show match count
            int resultCount = w.getSearchResultCount();
            // The denominator is the total message count in the window, not the filtered count.
            String countStr = resultCount + " / " + w.getMessages().size();
            int countW = client.field_1772.method_1727(countStr);
            context.method_25303(client.field_1772, countStr,
                    w.getX() + w.getWidth() - countW - 4, searchY + 2, 0xFF888888);
        }
    }
}
