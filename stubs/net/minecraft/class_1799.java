// Stand-in for Minecraft's ItemStack (class_1799): an item with its damage.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);

    private final class_1792 item;
    public int damage;

    public class_1799(class_1792 item) { this.item = item; }

    public class_1792 getItem() { return item; }
    /**
     * Only air counts as empty here, while Minecraft also treats a stack with count zero as empty.
     */
    public boolean method_7960() { return item == class_1802.field_8162; }
    public class_2561 method_7964() { return class_2561.method_43470(item.getName()); }
    public boolean method_7963() { return item.getMaxDamage() > 0; }
    public int method_7936() { return item.getMaxDamage(); }
    public int method_7919() { return damage; }
}
