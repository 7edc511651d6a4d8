// Stand-in for Minecraft's Mouse (class_312): the cursor position and the button, move and scroll events the open screen gets.
package net.minecraft;

public class class_312 {
    private final class_310 field_1779;
    private double x;
    private double y;

    public class_312(class_310 client) { this.field_1779 = client; }

    public double method_1603() { return x; }
    public double method_1604() { return y; }
    public double method_68879(class_1041 window) { return x * window.method_4486() / window.method_4480(); }
    public double method_68883(class_1041 window) { return y * window.method_4502() / window.method_4507(); }

    /** Action 1 is a press, 0 a release; a press is a click on the open screen. */
    public void method_1601(long window, class_11910 input, int action) {
        class_437 screen = field_1779.field_1755;
        if (screen == null || action != 1) return;
        class_1041 w = field_1779.method_22683();
        screen.method_25402(new class_11909(method_68879(w), method_68883(w), input), false);
    }

    public void method_1600(long window, double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void method_1598(long window, double horizontal, double vertical) {
        class_437 screen = field_1779.field_1755;
        if (screen == null) return;
        class_1041 w = field_1779.method_22683();
        screen.method_25401(method_68879(w), method_68883(w), horizontal, vertical);
    }
}
