// Stand-in for Minecraft's SliderWidget (class_357): a value from 0 to 1 that a click sets from its x across the slider.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    public void mouseClicked(class_11909 click) {
        // This maps across the whole width, while Minecraft insets 4 px on each side and divides
        // by the width minus 8.
        field_22753 = Math.max(0.0, Math.min(1.0, (click.comp_4798() - x) / width));
        method_25344();
        method_25346();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        drawBox(context, mouseX, mouseY, 0xFF202020);
        int handle = x + (int) (field_22753 * (width - 8));
        context.method_25294(handle, y, handle + 8, y + height, 0xFFC0C0C0);
    }

    @Override
    protected String kind() { return "Slider"; }
}
