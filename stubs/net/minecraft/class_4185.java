// Stand-in for Minecraft's ButtonWidget (class_4185): a button that runs its press action when clicked.
package net.minecraft;

public class class_4185 extends class_339 {
    private final PressAction onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) { return new Builder(message, onPress); }

    /**
     * Runs the press action on any click, unlike Minecraft, whose button presses only when active
     * and visible, and plays a click sound.
     */
    @Override
    public void mouseClicked(class_11909 click) { onPress.onPress(this); }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        drawBox(context, mouseX, mouseY, 0xFF404040);
    }

    @Override
    protected String kind() { return "Button"; }

    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        private int x, y, width = 150, height = 20;

        Builder(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() { return new class_4185(x, y, width, height, message, onPress); }
    }
}
