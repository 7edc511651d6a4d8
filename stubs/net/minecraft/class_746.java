// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player's state, with plain defaults, and what it shows or plays.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Health and armour are plain fields here, while Minecraft derives them from tracked entity data
 * and attributes.
 */
public class class_746 extends class_1297 {
    private final class_310 client;
    public final class_634 field_3944;
    public int field_7520;
    public float health = 20.0f;
    public int armor;
    private final class_1702 hunger = new class_1702();
    public class_1799 mainHand = class_1799.field_8037;
    public class_1799 offHand = class_1799.field_8037;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public final List<class_1293> effects = new ArrayList<>();

    public class_746(class_310 client, String name, UUID uuid, class_634 networkHandler) {
        super(name, uuid);
        this.client = client;
        this.field_3944 = networkHandler;
    }

    public float method_6032() { return health; }
    public class_1702 method_7344() { return hunger; }
    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public int method_6096() { return armor; }
    public Collection<class_1293> method_6026() { return effects; }

    /**
     * Only reports the sound id and ignores volume and pitch, whereas Minecraft plays the sound.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        client.report("[sound] " + sound.id());
    }

    /** Action-bar messages show above the hotbar; the others go to the chat. */
    public void method_7353(class_2561 message, boolean actionBar) {
        if (actionBar) client.report("[action bar] " + message.getString());
        else client.field_1705.method_1743().method_44811(message, null, null);
    }
}
