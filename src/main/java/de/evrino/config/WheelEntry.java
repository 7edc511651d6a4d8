/*
 * Describes one wheel slot whose getters normalise whatever the fields hold: a null message or
 * title reads as empty, a null or blank item id as minecraft:air and an unrecognised mode as
 * NORMAL. The mode is kept as text, so any stored value loads and getMode maps it.
 */
package de.evrino.config;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class WheelEntry {

    // ── Mode enum — NORMAL only ───────────────────────────────────────────────
    public enum Mode { NORMAL }

    private String message;
    private String itemId;
    private String title;
    private String mode = "NORMAL";

    public WheelEntry() {
        this.message = "";
        this.itemId  = "minecraft:air";
        this.title   = "";
    }

    public WheelEntry(String message, String itemId) {
        this.message = message;
        this.itemId  = itemId;
        this.title   = "";
    }

    public WheelEntry(String message, String itemId, String title) {
        this.message = message;
        this.itemId  = itemId;
        this.title   = title;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }
    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public String getItemId() {
        return itemId == null || itemId.isBlank() ? "minecraft:air" : itemId;
    }
    public void setItemId(String itemId) {
        // Only the setter trims; a blank id stays stored but getItemId reads it as minecraft:air.
        this.itemId = itemId == null ? "minecraft:air" : itemId.trim();
    }

    public String getTitle() {
        return title == null ? "" : title;
    }
    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public Mode getMode() {
        // Also catches the NullPointerException valueOf throws when mode is null.
        try { return Mode.valueOf(mode); } catch (Exception e) { return Mode.NORMAL; }
    }
    public void setMode(Mode m) { this.mode = m.name(); }

    public class_1792 getItem() {
        // Parses the id and looks it up in class_7923.field_41178; if either step throws,
        // class_1802.field_8162 is returned.
        try {
            return class_7923.field_41178
                    .method_63535(class_2960.method_60654(getItemId()));
        } catch (Exception e) {
            return class_1802.field_8162;
        }
    }

    /**
     * A slot counts as empty by its message alone, even when an item is set.
     */
    public boolean isEmpty() {
        return getMessage().isBlank();
    }
}
