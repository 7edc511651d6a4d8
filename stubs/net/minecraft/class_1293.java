// Stand-in for Minecraft's StatusEffectInstance (class_1293): an active effect on an entity.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> effect;

    public class_1293(class_1291 effect) { this.effect = new class_6880<>(effect, null); }

    public class_6880<class_1291> method_5579() { return effect; }
}
