// Stand-in for Minecraft's DrawContext (class_332): records what one frame draws (fills, texts, items, tooltips), clipped to the scissor.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class class_332 {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    public record DrawnText(String text, int x, int y, int color) {}
    public record DrawnItem(class_2960 id, int x, int y) {}
    public record Tooltip(String text, int x, int y) {}

    public final List<Fill> fills = new ArrayList<>();
    public final List<DrawnText> texts = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();
    /** Scissor rectangles as {x1, y1, x2, y2}; the top one clips. */
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int[] r = clip(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        if (r[0] < r[2] && r[1] < r[3]) fills.add(new Fill(r[0], r[1], r[2], r[3], color));
    }

    public void method_44379(int x1, int y1, int x2, int y2) { scissors.push(clip(x1, y1, x2, y2)); }

    public void method_44380() { scissors.pop(); }

    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) { text(text, x, y, color); }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) { text(text.getString(), x, y, color); }

    public void method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        text(sb.toString(), x, y, color);
    }

    /**
     * The shadow flag is ignored, so text is recorded the same with or without it.
     */
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        text(text.getString(), x, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        text(text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960() && inside(x, y)) items.add(new DrawnItem(stack.getItem().getId(), x, y));
    }

    /** Draws the tooltip of a style's hover event, if it has one. */
    public void method_51441(class_327 textRenderer, class_2583 style, int x, int y) {
        if (style != null && style.method_10969() instanceof class_2568.ShowText show) {
            tooltips.add(new Tooltip(show.value().getString(), x, y));
        }
    }

    /** Fully transparent text is not drawn. */
    private void text(String text, int x, int y, int color) {
        // A text or an item is kept or dropped whole by whether its top-left point lies inside the
        // top scissor, unlike Minecraft, which clips the drawn pixels.
        if ((color >>> 24) != 0 && inside(x, y)) texts.add(new DrawnText(text, x, y, color));
    }

    private boolean inside(int x, int y) {
        int[] s = scissors.peek();
        return s == null || (x >= s[0] && x < s[2] && y >= s[1] && y < s[3]);
    }

    private int[] clip(int x1, int y1, int x2, int y2) {
        int[] s = scissors.peek();
        if (s == null) return new int[]{x1, y1, x2, y2};
        return new int[]{Math.max(x1, s[0]), Math.max(y1, s[1]), Math.min(x2, s[2]), Math.min(y2, s[3])};
    }
}
