/*
 * Implements a radial chat wheel. Each frame, method_25394 turns the mouse offset from the center
 * into a segment index and refreshes a per-page item cache. It then draws the background, the
 * icons and the labels, all scaled by a short ease-out opening animation. Pressing the open key
 * again, or calling activateSelected, acts on the hovered entry. In append mode the processed
 * message is spliced into the captured chat text at the cursor and the parent screen is reopened;
 * otherwise the message is sent as a command, or as chat wrapped in the global prefix and suffix.
 * Scrolling and the arrow or A/D keys cycle pages and invalidate the cache. The activated flag
 * limits activation to one time per screen.
 */
package de.evrino.gui;

import de.evrino.client.EvriNoClient;
import de.evrino.client.EvriNoMixinData;
import de.evrino.config.ChatUtilitiesConfig;
import de.evrino.config.EvriNoConfig;
import de.evrino.config.WheelEntry;
import de.evrino.util.PlaceholderHandler;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_746;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class EvriNoScreen extends class_437 {
    /**
     * Pointer distances up to 30 units from the center select nothing, so a mouse resting near the
     * middle never picks an entry.
     */
    private static final double DEAD_ZONE = 30;
    /**
     * The radii are full-size values; render multiplies them by the animation factor, so the icon
     * ring stays between the inner and outer edges.
     */
    private static final int OUTER_RADIUS = 100;
    private static final int INNER_RADIUS = 35;
    private static final int ICON_RADIUS = 68;

    /**
     * -1 means nothing is hovered. The value is rewritten on every render, so activation always
     * uses the hover from the last drawn frame.
     */
    private int selectedSegment = -1;
    public int getSelectedSegment() { return selectedSegment; }
    private int centerX, centerY;
    private int currentPage;
    private final boolean appendMode;
    private final String chatText;
    private final int chatTextCursor;
    private final class_437 parentScreen;
    private boolean activated;

    private EvriNoConfig config;
    /**
     * -1 never equals a real page, so it forces ensureItemCache to rebuild; each page change
     * resets it to this value.
     */
    private int cachedPage = -1;
    private class_1799[] cachedStacks = new class_1799[0];
    /**
     * Start of the 250 ms opening animation. It is set in the constructor, so the animation is
     * timed from construction.
     */
    private long openTime;

    public EvriNoScreen(boolean appendMode, class_437 parent) {
        // No captured chat text, with the cursor at 0.
        this(appendMode, parent, "", 0);
    }

    public EvriNoScreen(boolean appendMode, class_437 parent, String chatText) {
        // Puts the cursor at the end of chatText, which therefore must not be null.
        this(appendMode, parent, chatText, chatText.length());
    }

    public EvriNoScreen(boolean appendMode, class_437 parent, String chatText, int chatTextCursor) {
        super(class_2561.method_43470("Chat Wheel"));
        this.appendMode = appendMode;
        this.chatText = chatText;
        this.chatTextCursor = chatTextCursor;
        this.parentScreen = parent;
        this.openTime = System.currentTimeMillis();
    }

    @Override
    protected void method_25426() {
        // Each call recomputes the center and resets currentPage to the configured start page,
        // which discards any page changes made by scrolling or keys.
        super.method_25426();
        centerX = field_22789 / 2;
        centerY = field_22790 / 2;
        config = EvriNoConfig.getInstance();
        currentPage = config.getStartPage();
    }

    private int getSegments() {
        return config.getPageSegments(currentPage);
    }

    private void ensureItemCache(int segments) {
        // The cache is rebuilt when the page changed or when the segment count no longer matches.
        // Empty entries get field_8037; every other entry gets a new stack built from its item.
        if (cachedPage != currentPage || cachedStacks.length != segments) {
            cachedStacks = new class_1799[segments];
            for (int i = 0; i < segments; i++) {
                WheelEntry entry = config.getEntry(currentPage, i);
                cachedStacks[i] = entry.isEmpty() ? class_1799.field_8037 : new class_1799(entry.getItem());
            }
            cachedPage = currentPage;
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        long elapsed = System.currentTimeMillis() - openTime;
        // Linear progress reaches 1 after 250 ms. The next line eases it as 1-(1-t)^3; for
        // example, 125 ms gives t = 0.5 and 0.875, and the backdrop alpha becomes round(170*0.875)
        // = 149.
        float openAnim = Math.min(1.0f, elapsed / 250.0f);
        openAnim = 1.0f - (1.0f - openAnim) * (1.0f - openAnim) * (1.0f - openAnim);
        int bgAlpha = Math.round(170 * openAnim);
        // The alpha is shifted into the top byte of an ARGB color whose RGB part is black.
        context.method_25294(0, 0, field_22789, field_22790, (bgAlpha << 24) | 0x000000);

        double dx = mouseX - centerX;
        double dy = mouseY - centerY;
        double dist = Math.sqrt(dx * dx + dy * dy);
        int segments = getSegments();
        double segAngle = 360.0 / segments;

        if (dist > DEAD_ZONE) {
            // atan2(dx, -dy) measures the angle clockwise from straight up, because screen y grows
            // downward. A mouse directly right of the center gives 90°; with 8 segments (45° each)
            // that is segment 2. The % keeps the index below segments.
            double angle = Math.toDegrees(Math.atan2(dx, -dy));
            if (angle < 0) angle += 360;
            selectedSegment = (int)(angle / segAngle) % segments;
        } else {
            selectedSegment = -1;
        }

        // The cache must be filled before drawWheelForeground reads cachedStacks[i].
        ensureItemCache(segments);

        // At openAnim 0 every radius is 0, so the wheel grows out of the center point.
        int sOuter = (int)(OUTER_RADIUS * openAnim);
        int sInner = (int)(INNER_RADIUS * openAnim);
        int sIcon = (int)(ICON_RADIUS * openAnim);

        // The order is background, then icons over it, then text on top.
        drawWheelBackground(context, segments, segAngle, sOuter, sInner);
        drawWheelForeground(context, segments, segAngle, sIcon, sOuter, sInner);
        drawWheelText(context, sOuter);
    }

    private void drawWheelText(class_332 context, int scaledOuter) {
        WheelEntry selectedEntry = null;
        if (selectedSegment >= 0) {
            selectedEntry = config.getEntry(currentPage, selectedSegment);
            // An empty entry is treated the same as no selection, so the hint is shown instead.
            if (selectedEntry.isEmpty()) selectedEntry = null;
        }

        // Bottom label: the full message of the hovered entry, or a hint when nothing is selected.
        int textY = centerY + scaledOuter + 16;
        if (selectedEntry != null) {
            String msg = selectedEntry.getMessage();
            // A non-empty entry whose message is null draws no bottom label at all.
            if (msg != null) drawCentered(context, msg, centerX, textY, 0xFFFFFFFF);
        } else {
            String hint = appendMode ? "Append to chat..." : "Select entry";
            drawCentered(context, hint, centerX, textY, 0xFF888888);
        }

        // Page indicator above the wheel.
        String pageStr = "Page " + (currentPage + 1) + "/" + config.getPageCount();
        // The page number is shown 1-based and placed 14 units above the scaled outer edge.
        drawCentered(context, pageStr, centerX, centerY - scaledOuter - 14, 0xFF666666);
    }

    private void drawCentered(class_332 context, String text, int x, int y, int color) {
        // Shifts x left by half of what method_1727 returns for the text, so the given x is the
        // horizontal center.
        context.method_25303(field_22793, text, x - field_22793.method_1727(text) / 2, y, color);
    }

    private void drawWheelBackground(class_332 context, int segments, double segAngle, int sOuter, int sInner) {
        // In the first frame the scaled radius can be 0, and then nothing is drawn.
        if (sOuter <= 0) return;
        fillCircleFast(context, centerX, centerY, sOuter, 0xCC333333);
        // Center circle: dark base with a subtle light overlay
        fillCircleFast(context, centerX, centerY, sInner, 0xCC000000);
        // This overlay is drawn after the dark center and is one unit larger, so it covers the
        // center and adds a one-unit rim.
        fillCircleFast(context, centerX, centerY, sInner + 1, 0x44FFFFFF);

        // Highlight of the selected segment as a filled donut wedge
        if (selectedSegment >= 0)
            drawSegmentWedge(context, segments, segAngle, sOuter, sInner, selectedSegment, 0xFFFFFFFF, 0x44FFFFFF);

        // Segment boundaries: one dot at the inner and one at the outer radius
        for (int i = 0; i < segments; i++) {
            // The -90 shift puts boundary 0 straight up, which matches the clockwise-from-up
            // convention used for selection. For example, i = 0 gives -90°, with cos 0 and sin -1,
            // so the dot lies directly above the center.
            double a = Math.toRadians(i * segAngle - 90);
            drawDot(centerX, centerY, a, sInner, context, 0xFF444444);
            drawDot(centerX, centerY, a, sOuter, context, 0xFF444444);
        }
    }

    // Fills the donut wedge of one segment, using one fill per contiguous span on each scanline.
    private void drawSegmentWedge(class_332 context, int segments, double segAngle, int sOuter, int sInner,
                                  int seg, int borderColor, int fillColor) {
        int sOuterSq = sOuter * sOuter;
        int sInnerSq = sInner * sInner;
        double segStart = seg * segAngle;
        double segEnd = (seg + 1) * segAngle;
        // Rows are clamped to the screen height, and the loops below clamp columns to the width.
        int minY = Math.max(0, centerY - sOuter);
        int maxY = Math.min(this.field_22790, centerY + sOuter + 1);
        for (int y = minY; y < maxY; y++) {
            int dy = y - centerY;
            // This is the half-width of the outer circle on this row. For example, sOuter 100 and
            // dy 60 give sqrt(10000 - 3600) = 80.
            int rowLimit = (int) Math.sqrt(Math.max(0, sOuterSq - dy * dy));
            int spanStart = -1;
            for (int dx = -rowLimit; dx <= rowLimit; dx++) {
                int x = centerX + dx;
                int dSq = dx * dx + dy * dy;
                boolean insideWedge = false;
                // Pixels inside the inner radius never count, which cuts the hole out of the
                // wedge. A row crossing the hole can therefore produce two separate runs.
                if (dSq >= sInnerSq) {
                    // Uses the same angle convention as the hover test in method_25394, so the
                    // highlight always matches the selected segment.
                    double a = Math.toDegrees(Math.atan2(dx, -dy));
                    if (a < 0) a += 360.0;
                    insideWedge = (a >= segStart && a < segEnd);
                }
                // A run opens at the first inside pixel and is filled and closed at the first
                // outside pixel, so each run needs only one fill call.
                if (insideWedge && spanStart < 0) {
                    spanStart = x;
                } else if (!insideWedge && spanStart >= 0) {
                    int drawX1 = Math.max(0, spanStart);
                    // x - 1 is the last pixel that was inside the wedge.
                    int drawX2 = Math.min(this.field_22789 - 1, x - 1);
                    if (drawX1 <= drawX2) context.method_25294(drawX1, y, drawX2 + 1, y + 1, fillColor);
                    spanStart = -1;
                }
            }
            // A run that reaches the circle's edge is never closed inside the loop, so it is
            // flushed here.
            if (spanStart >= 0) {
                int drawX1 = Math.max(0, spanStart);
                int drawX2 = Math.min(this.field_22789 - 1, centerX + rowLimit);
                if (drawX1 <= drawX2) context.method_25294(drawX1, y, drawX2 + 1, y + 1, fillColor);
            }
        }
    }

    /**
     * Draws a single pixel at the given radius and angle.
     */
    private void drawDot(int cx, int cy, double angleRad, int radius, class_332 context, int color) {
        // The int casts truncate toward zero, so dots can sit up to one unit inside the exact
        // radius.
        int x = cx + (int) (Math.cos(angleRad) * radius);
        int y = cy + (int) (Math.sin(angleRad) * radius);
        context.method_25294(x, y, x + 1, y + 1, color);
    }

    private void fillCircleFast(class_332 context, int cx, int cy, int radius, int color) {
        if (radius <= 0) return;
        int rSq = radius * radius;
        for (int dy = -radius; dy <= radius; dy++) {
            // The row's half-width comes from the circle equation. Each row fill is 2*dx+1 wide;
            // for example, radius 2 and dy 1 give dx 1, a fill 3 units wide. The rows are not
            // clamped to the screen.
            int dx = (int)Math.sqrt(rSq - dy * dy);
            context.method_25294(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    private void drawWheelForeground(class_332 context, int segments, double segAngle, int sIcon, int sOuter, int sInner) {
        for (int i = 0; i < segments; i++) {
            WheelEntry entry = config.getEntry(currentPage, i);
            // The icon sits at the middle of the segment's angle range, using the same -90 offset
            // as the boundary dots.
            double midRad = Math.toRadians(i * segAngle + segAngle / 2 - 90);
            int ix = (int) (centerX + Math.cos(midRad) * sIcon);
            int iy = (int) (centerY + Math.sin(midRad) * sIcon);

            if (!entry.isEmpty()) {
                // The offset of 8 on both axes places the item around (ix, iy).
                context.method_51427(cachedStacks[i], ix - 8, iy - 8);
                // Inside each segment, above the item: the custom title if set.
                // Width budget shrinks as the wheel gets more segments (so items + labels never collide).
                String title = entry.getTitle();
                if (title != null && !title.isEmpty()) {
                    // Up to 8 segments allow 10 characters; each extra segment removes one, with a
                    // floor of 4. For example, 12 segments allow 6.
                    int maxChars = Math.max(4, 10 - Math.max(0, segments - 8));
                    String dt = truncateText(title, maxChars);
                    drawCentered(context, dt, ix, iy - 18, 0xFFFFFFFF);
                }
            } else {
                drawCentered(context, "+", ix, iy, 0xFFAAAAAA);
            }
        }
    }

    private String truncateText(String text, int maxChars) {
        if (text == null || text.isEmpty()) return "";
        if (text.length() <= maxChars) return text;
        // The result stays exactly maxChars long. For example, "Greetings!" with a limit of 6
        // becomes "Gree..". A maxChars below 2 would break substring; callers here pass at least
        // 4.
        return text.substring(0, maxChars - 2) + "..";
    }

    @Override
    public boolean method_16803(class_11908 input) {
        // The open key, pressed while the wheel is open, either selects or dismisses. The
        // activated check stops further presses after an activation.
        if (!activated && EvriNoClient.openWheelKey != null && EvriNoClient.openWheelKey.method_1417(input)) {
            if (selectedSegment >= 0) activateSelected();
            else method_25419();
            return true;
        }
        // All other key input goes through the normal handling.
        return super.method_16803(input);
    }

    /**
     * Clears the vanilla chat field, the stored mixin state and the LabyMod overlay text.
     */
    private void clearChatInput() {
        // Only a class_408 parent has its field cleared; in every case the shared mixin state and
        // the overlay text are reset.
        if (parentScreen instanceof class_408 cs) {
            cs.field_2382.method_1852("");
        }
        EvriNoMixinData.lastText = "";
        EvriNoMixinData.lastCursor = -1;
        EvriNoMixinData.lastWidget = null;
        EvriNoMixinData.preKeyText = null;
        EvriNoMixinData.preKeyCursor = -1;
        EvriNoClient.clearLabyModOverlayText();
    }

    public void activateSelected() {
        if (activated) return;
        // The flag is set before any sending, so repeated triggers cannot send the entry twice.
        activated = true;
        if (selectedSegment >= 0) {
            WheelEntry entry = config.getEntry(currentPage, selectedSegment);
            if (!entry.isEmpty()) {
                class_310 client = class_310.method_1551();
                // Placeholders are expanded before splicing, so the new cursor counts the expanded
                // length.
                String msg = PlaceholderHandler.process(entry.getMessage());

                if (appendMode) {
                    // Clamps the cursor to [0, length]. For example, "hi there" with cursor 2 and
                    // msg " all" gives "hi all there", with the new cursor at 6.
                    int cursor = Math.min(Math.max(0, chatTextCursor), chatText.length());
                    String before = chatText.substring(0, cursor);
                    String after = chatText.substring(cursor);
                    String combined = before + msg + after;
                    int newCursor = cursor + msg.length();

                    // Stored so the chat screen can be restored with this text.
                    EvriNoMixinData.pendingRestoreText = combined;
                    EvriNoMixinData.pendingRestoreCursor = newCursor;

                    // A class_408 parent has its text field edited directly; any other parent gets
                    // the text through reflection.
                    if (parentScreen instanceof class_408 cs) {
                        cs.field_2382.method_1852(combined);
                        cs.field_2382.method_1883(newCursor, false);
                    } else {
                        // LabyMod's overlay chat — write directly via reflection.
                        trySetLabyModChatText(combined, newCursor);
                    }

                    // This branch returns before clearChatInput, so the combined text is kept. The
                    // parent is shown again after method_25419.
                    method_25419();
                    if (client != null && parentScreen != null)
                        client.method_1507(parentScreen);
                    return;
                }

                class_746 player = client.field_1724;
                if (player != null) {
                    // A leading slash marks a command: it goes to method_45730 with the slash
                    // stripped, and no prefix or suffix is added.
                    if (msg.startsWith("/")) {
                        player.field_3944.method_45730(msg.substring(1));
                    } else {
                        ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
                        // The global prefix and suffix wrap only non-command messages.
                        msg = cfg.globalPrefix + msg + cfg.globalSuffix;
                        player.field_3944.method_45729(msg);
                    }
                }
            }
        }
        // This runs for every non-append outcome, including no selection and an empty entry.
        clearChatInput();
        method_25419();
    }

    /**
     * Writes text + cursor into LabyMod's internal chat executor via
     * Laby.labyAPI().minecraft().chatExecutor().
     * If the reflective access fails, text and cursor are kept in EvriNoMixinData instead.
     */
    private void trySetLabyModChatText(String text, int cursor) {
        try {
            Class<?> labyClass = Class.forName("net.labymod.api.Laby");
            Object labyAPI = labyClass.getMethod("labyAPI").invoke(null);
            // A null at any step returns silently and does not fill the EvriNoMixinData fallback;
            // only an exception does that.
            if (labyAPI == null) return;
            Object mc = labyAPI.getClass().getMethod("minecraft").invoke(labyAPI);
            if (mc == null) return;
            Object exec = mc.getClass().getMethod("chatExecutor").invoke(mc);
            if (exec == null) return;

            exec.getClass().getMethod("setChatInputMessage", String.class).invoke(exec, text);
            // Try to set cursor via a one-arg method containing "cursor" in its name.
            for (Method m : exec.getClass().getMethods()) {
                // Picks the first public one-argument method whose lowercase name contains
                // "cursor". The order of getMethods is unspecified, so when several methods match,
                // which one is used is not fixed.
                if (m.getParameterCount() == 1 && m.getName().toLowerCase().contains("cursor")) {
                    m.invoke(exec, cursor);
                    break;
                }
            }
        } catch (Exception e) {
            EvriNoMixinData.lastText = text;
            EvriNoMixinData.lastCursor = cursor;
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int pageCount = config.getPageCount();
        // With one page or fewer the scroll is still consumed, but nothing changes.
        if (pageCount > 1) {
            // Scrolling down (a negative amount) goes to the next page and scrolling up to the
            // previous one. floorMod wraps around, so page 0 scrolled up with 3 pages becomes page
            // 2.
            currentPage = Math.floorMod(currentPage + (verticalAmount < 0 ? 1 : -1), pageCount);
            cachedPage = -1;
        }
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int pageCount = config.getPageCount();
        int key = input.comp_4795();
        if (pageCount > 1 && (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_D)) {
            // Right or D moves forward and wraps from the last page to page 0.
            currentPage = (currentPage + 1) % pageCount;
            cachedPage = -1;
            return true;
        }
        if (pageCount > 1 && (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_A)) {
            // floorMod makes Left or A on page 0 wrap to the last page.
            currentPage = Math.floorMod(currentPage - 1, pageCount);
            cachedPage = -1;
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
