// Stand-in for Minecraft's Screen (class_437): a screen's title, size and widgets, and how it draws them and hands them input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Host side: what setScreen does for the new screen. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        // Escape closes here even when method_25421 returns false, unlike Minecraft, which checks
        // it first.
        method_37067();
        method_25426();
    }

    protected void method_25426() {}

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 drawable : new ArrayList<>(drawables)) drawable.method_25394(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }

    /**
     * Scrolling reaches no widget in this stub, unlike Minecraft, which passes it to the hovered
     * child.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }

    /** The child under the click gets the focus and the click. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : new ArrayList<>(method_25396())) {
            if (child instanceof class_339 widget && widget.isMouseOver(click.comp_4798(), click.comp_4799())) {
                setFocused(widget);
                widget.mouseClicked(click);
                return true;
            }
        }
        return false;
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return focused != null && focused.keyPressed(input);
    }

    /**
     * Key releases reach no widget in this stub, unlike Minecraft, which passes them to the
     * focused element.
     */
    public boolean method_16803(class_11908 input) { return false; }

    /** Host side: a typed character goes to the focused widget. */
    public boolean charTyped(int codePoint) { return focused != null && focused.charTyped(codePoint); }

    public List<? extends class_364> method_25396() { return children; }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T drawableElement) {
        drawables.add(drawableElement);
        children.add(drawableElement);
        return drawableElement;
    }

    protected void method_37067() {
        drawables.clear();
        children.clear();
        setFocused(null);
    }

    public void setFocused(class_339 widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public class_2561 getTitle() { return field_22785; }
}
