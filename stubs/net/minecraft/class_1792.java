// Stand-in for Minecraft's Item (class_1792): an item type with its id, display name and durability.
package net.minecraft;

public class class_1792 {
    private final class_2960 id;
    private final String name;
    private final int maxDamage;

    public class_1792(String id, String name, int maxDamage) {
        this.id = class_2960.method_60654(id);
        this.name = name;
        this.maxDamage = maxDamage;
    }

    public class_2960 getId() { return id; }
    public String getName() { return name; }
    public int getMaxDamage() { return maxDamage; }
}
