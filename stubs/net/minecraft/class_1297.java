// Stand-in for Minecraft's Entity (class_1297): an entity's name, id, position, facing and velocity.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final String name;
    private final UUID uuid;
    /**
     * New entities start at y 64 here, while Minecraft's Entity starts at the origin.
     */
    public double x, y = 64, z;
    public float yaw;
    public class_243 velocity = new class_243(0, 0);

    public class_1297(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public class_2561 method_5477() { return class_2561.method_43470(name); }
    public UUID method_5667() { return uuid; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public class_243 method_18798() { return velocity; }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
}
