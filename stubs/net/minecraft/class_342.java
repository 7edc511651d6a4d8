// Stand-in for Minecraft's TextFieldWidget (class_342): an editable line of text with a cursor, a maximum length and a changed listener.
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) setTextAndNotify(text.substring(0, maxLength), Math.min(cursor, maxLength));
    }

    public void method_1852(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        setTextAndNotify(cut, cut.length());
    }

    public String method_1882() { return text; }
    public int method_1881() { return cursor; }
    /**
     * The shift flag is ignored, since this stub keeps no selection.
     */
    public void method_1883(int cursor, boolean shiftKeyDown) { this.cursor = Math.max(0, Math.min(cursor, text.length())); }
    public void method_1863(Consumer<String> changedListener) { this.changedListener = changedListener; }

    private void setTextAndNotify(String newText, int newCursor) {
        text = newText;
        cursor = newCursor;
        if (changedListener != null) changedListener.accept(text);
    }

    @Override
    public boolean charTyped(int codePoint) {
        // This accepts any code point, '§' and control characters included, which Minecraft's
        // field filters out, and drops a character whole when it does not fit.
        if (!focused) return false;
        String typed = new String(Character.toChars(codePoint));
        if (text.length() + typed.length() <= maxLength) {
            setTextAndNotify(text.substring(0, cursor) + typed + text.substring(cursor), cursor + typed.length());
        }
        return true;
    }

    @Override
    public boolean keyPressed(class_11908 input) {
        if (!focused) return false;
        // Only these six keys act here, while Minecraft's field also handles selection, copy, cut,
        // paste and word-wise moves.
        switch (input.comp_4795()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    int from = text.offsetByCodePoints(cursor, -1);
                    setTextAndNotify(text.substring(0, from) + text.substring(cursor), from);
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < text.length()) setTextAndNotify(text.substring(0, cursor) + text.substring(text.offsetByCodePoints(cursor, 1)), cursor);
            }
            case GLFW.GLFW_KEY_LEFT -> { if (cursor > 0) cursor = text.offsetByCodePoints(cursor, -1); }
            case GLFW.GLFW_KEY_RIGHT -> { if (cursor < text.length()) cursor = text.offsetByCodePoints(cursor, 1); }
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = text.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        context.method_25303(class_310.method_1551().field_1772, text, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }

    @Override
    protected String kind() { return focused ? "TextField*" : "TextField"; }

    @Override
    protected String label() { return text + "\" cursor " + cursor + " \"" + getMessage().getString(); }
}
