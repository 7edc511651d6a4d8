// Stand-in for Minecraft's HungerManager (class_1702): the player's food level and saturation.
package net.minecraft;

public class class_1702 {
    public int foodLevel = 20;
    public float saturation = 5.0f;

    public int method_7586() { return foodLevel; }
    public float method_7589() { return saturation; }
}
