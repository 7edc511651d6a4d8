// Stand-in for Minecraft's Items (class_1802): a handful of vanilla items, registered in the item registry.
package net.minecraft;

/**
 * Only these fifteen items exist here, each registered from a string id, a fixed name and a
 * durability, while Minecraft's Items registers every vanilla item.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = register("minecraft:air", "Air", 0);
    public static final class_1792 STONE = register("minecraft:stone", "Stone", 0);
    public static final class_1792 DIRT = register("minecraft:dirt", "Dirt", 0);
    public static final class_1792 DIAMOND = register("minecraft:diamond", "Diamond", 0);
    public static final class_1792 APPLE = register("minecraft:apple", "Apple", 0);
    public static final class_1792 BREAD = register("minecraft:bread", "Bread", 0);
    public static final class_1792 COMPASS = register("minecraft:compass", "Compass", 0);
    public static final class_1792 PAPER = register("minecraft:paper", "Paper", 0);
    public static final class_1792 DIAMOND_SWORD = register("minecraft:diamond_sword", "Diamond Sword", 1561);
    public static final class_1792 IRON_PICKAXE = register("minecraft:iron_pickaxe", "Iron Pickaxe", 250);
    public static final class_1792 SHIELD = register("minecraft:shield", "Shield", 336);
    public static final class_1792 IRON_HELMET = register("minecraft:iron_helmet", "Iron Helmet", 165);
    public static final class_1792 IRON_CHESTPLATE = register("minecraft:iron_chestplate", "Iron Chestplate", 240);
    public static final class_1792 IRON_LEGGINGS = register("minecraft:iron_leggings", "Iron Leggings", 225);
    public static final class_1792 IRON_BOOTS = register("minecraft:iron_boots", "Iron Boots", 195);

    private class_1802() {}

    /** Loading this class registers the items above. */
    static void bootstrap() {}

    private static class_1792 register(String id, String name, int maxDamage) {
        class_1792 item = new class_1792(id, name, maxDamage);
        class_7923.field_41178.register(item.getId(), item);
        return item;
    }
}
