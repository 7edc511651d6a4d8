// Stand-in for Minecraft's Vec3d (class_243): a velocity; the mod reads its horizontal parts.
package net.minecraft;

public class class_243 {
    public final double field_1352;
    public final double field_1350;

    public class_243(double x, double z) {
        this.field_1352 = x;
        this.field_1350 = z;
    }
}
