// Stand-in for Minecraft's ClickableWidget (class_339): a widget's box, its message, focus, and the input the screen hands it.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068, class_6379 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;
    protected boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) { this.message = message; }

    public class_2561 getMessage() { return message; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void mouseClicked(class_11909 click) {}
    public boolean keyPressed(class_11908 input) { return false; }
    public boolean charTyped(int codePoint) { return false; }
    public void setFocused(boolean focused) { this.focused = focused; }

    /** Draws the widget's box with its message centred in it. */
    protected void drawBox(class_332 context, int mouseX, int mouseY, int color) {
        context.method_25294(x, y, x + width, y + height, isMouseOver(mouseX, mouseY) ? color | 0x00303030 : color);
        context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    /** Host side: one line for the start's "screen" command. */
    public String describe() {
        return kind() + " " + x + "," + y + " " + width + "x" + height + " \"" + label() + "\"";
    }

    protected abstract String kind();

    protected String label() { return message.getString(); }
}
