/*
 * Edits the list of AutoTextEntry objects in ChatUtilitiesConfig. Each row has a name field, a
 * message field, a key-capture button, Ctrl, Shift and Alt toggles and a remove button. Key
 * capture runs on listeningIndex and pressedKeys. Clicking a row's key button starts listening on
 * that row, and each new key press is added and triggers a rebuild so the label shows it. A second
 * click or Enter stores the keys in the entry, and Escape drops them. Every state change rebuilds
 * all widgets from the config through method_25426, and leaving saves the config and returns to
 * the parent screen.
 */
package de.evrino.gui;

import de.evrino.config.ChatUtilitiesConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class AutoTextScreen extends class_437 {

    private final class_437 parent;
    private int scrollOffset = 0;
    /**
     * -1 while no row is capturing; otherwise the index of the row whose key button is listening.
     */
    private int listeningIndex = -1;
    /**
     * Distinct key codes gathered in press order during a capture; they are joined with "+" for
     * the label and copied into the entry on commit.
     */
    private final List<Integer> pressedKeys = new ArrayList<>();
    private class_4185 keyButton;

    public AutoTextScreen(class_437 parent) {
        super(class_2561.method_43470("Auto Text"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        super.method_25426();
        // A rebuild while capturing, such as one caused by scrolling or a key press, keeps the keys
        // collected so far.
        if (listeningIndex < 0) pressedKeys.clear();
        ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
        // A missing list is replaced by an empty one, so an empty config shows only the add and
        // bottom buttons.
        if (cfg.autoTexts == null) cfg.autoTexts = new ArrayList<>();

        int cx = field_22789 / 2;
        int y = 40 - scrollOffset;

        for (int i = 0; i < cfg.autoTexts.size(); i++) {
            int idx = i;
            ChatUtilitiesConfig.AutoTextEntry at = cfg.autoTexts.get(i);

            class_342 nameField = new class_342(field_22793, cx - 210, y, 60, 14, class_2561.method_43470("Name"));
            nameField.method_1852(at.name);
            nameField.method_1863(newName -> {
                // The size check makes a callback from a row whose entry was removed do nothing.
                if (idx < cfg.autoTexts.size()) cfg.autoTexts.get(idx).name = newName;
            });
            method_37063(nameField);

            class_342 msgField = new class_342(field_22793, cx - 146, y, 160, 14, class_2561.method_43470("Message"));
            msgField.method_1880(300);
            msgField.method_1852(at.message);
            msgField.method_1863(newMessage -> {
                if (idx < cfg.autoTexts.size()) cfg.autoTexts.get(idx).message = newMessage;
            });
            method_37063(msgField);

            String keyLabel = buildKeyLabel(idx, at);
            method_37063(class_4185.method_46430(class_2561.method_43470(keyLabel), btn -> {
                // A second click on the listening row commits its keys. A click on any other row
                // moves listening there and drops keys gathered for the previous row without
                // storing them.
                if (listeningIndex == idx) {
                    captureKeys(idx);
                    listeningIndex = -1;
                    pressedKeys.clear();
                    method_25426();
                } else {
                    listeningIndex = idx;
                    pressedKeys.clear();
                    method_25426();
                }
            }).method_46434(cx + 18, y, 90, 14).method_46431());

            method_37063(class_4185.method_46430(class_2561.method_43470(at.ctrl ? "\u00a7aC" : "\u00a77C"), btn -> {
                // The toggle changes the entry object at once, but the config is only written by
                // Save, Back, close, add or remove.
                at.ctrl = !at.ctrl;
                method_25426();
            }).method_46434(cx + 110, y, 16, 14).method_46431());

            method_37063(class_4185.method_46430(class_2561.method_43470(at.shift ? "\u00a7aS" : "\u00a77S"), btn -> {
                at.shift = !at.shift;
                method_25426();
            }).method_46434(cx + 128, y, 16, 14).method_46431());

            method_37063(class_4185.method_46430(class_2561.method_43470(at.alt ? "\u00a7aA" : "\u00a77A"), btn -> {
                at.alt = !at.alt;
                method_25426();
            }).method_46434(cx + 146, y, 16, 14).method_46431());

            method_37063(class_4185.method_46430(class_2561.method_43470("\u00a7c\u2715"), btn -> {
                // Removes by index and saves at once; the rebuild then gives the rows below
                // indices one lower.
                cfg.autoTexts.remove(idx);
                cfg.save();
                method_25426();
            }).method_46434(cx + 164, y, 16, 14).method_46431());

            y += 18;
        }

        method_37063(class_4185.method_46430(class_2561.method_43470("\u00a7a+ Add"), btn -> {
            // A default entry is appended and saved, so the new row survives even if the screen is
            // left without Save.
            cfg.autoTexts.add(new ChatUtilitiesConfig.AutoTextEntry());
            cfg.save();
            method_25426();
        }).method_46434(cx - 40, Math.max(y, 40), 80, 14).method_46431());

        int bottomY = Math.max(y + 20, field_22790 - 30);
        method_37063(class_4185.method_46430(class_2561.method_43470("Save"), btn -> cfg.save())
                .method_46434(cx - 82, bottomY, 78, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), btn -> {
            cfg.save();
            method_25419();
        }).method_46434(cx + 4, bottomY, 78, 20).method_46431());
    }

    /**
     * Picks the label in priority order: keys being captured for this row (green, or a prompt
     * while none are held), then the stored keys list, then the single key field when above 0, and
     * otherwise a grey [none]. Names come from glfwGetKeyName with scancode 0, and a code it
     * returns null for falls back to K plus the code, so 290 shows as K290.
     */
    private String buildKeyLabel(int idx, ChatUtilitiesConfig.AutoTextEntry at) {
        if (listeningIndex == idx) {
            if (pressedKeys.isEmpty()) return "\u00a7aHold keys...";
            List<String> names = new ArrayList<>();
            for (int keyCode : pressedKeys) {
                String keyName = GLFW.glfwGetKeyName(keyCode, 0);
                names.add(keyName != null ? keyName : "K" + keyCode);
            }
            return "\u00a7a" + String.join("+", names);
        }

        if (at.keys != null && !at.keys.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (int keyCode : at.keys) {
                String keyName = GLFW.glfwGetKeyName(keyCode, 0);
                names.add(keyName != null ? keyName : "K" + keyCode);
            }
            return String.join("+", names);
        }

        if (at.key > 0) {
            String keyName = GLFW.glfwGetKeyName(at.key, 0);
            return keyName != null ? keyName : "K" + at.key;
        }
        return "\u00a77[none]";
    }

    /**
     * Copies pressedKeys into the entry's keys, replacing any earlier list. The copy matters
     * because callers clear pressedKeys right after. An out-of-range index or an empty capture
     * leaves the entry as it was, so committing with no keys keeps the old binding.
     */
    private void captureKeys(int idx) {
        ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
        if (idx >= cfg.autoTexts.size()) return;
        if (pressedKeys.isEmpty()) return;

        cfg.autoTexts.get(idx).keys = new ArrayList<>(pressedKeys);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // While a row is listening, every key event is consumed here and never reaches the
        // superclass.
        if (listeningIndex >= 0) {
            // Enter commits instead of being recorded, so Enter itself can't be part of a binding.
            if (event.comp_4795() == GLFW.GLFW_KEY_ENTER) {
                captureKeys(listeningIndex);
                listeningIndex = -1;
                pressedKeys.clear();
                method_25426();
                return true;
            }
            // Escape cancels the capture, keeping the entry's previous keys and also keeping
            // Escape out of any binding.
            if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                listeningIndex = -1;
                pressedKeys.clear();
                method_25426();
                return true;
            }
            int k = event.comp_4795();
            // Codes of 0 or below are ignored. A key already in the list adds nothing and causes
            // no rebuild, so a key held down is counted once.
            if (k > 0 && !pressedKeys.contains(k)) {
                pressedKeys.add(k);
                // The key button's label shows the keys pressed so far.
                method_25426();
            }
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public boolean method_16803(class_11908 event) {
        // While listening, an Enter event here is consumed; every other event goes to the
        // superclass in both branches.
        if (listeningIndex >= 0) {
            if (event.comp_4795() == GLFW.GLFW_KEY_ENTER) return true;
            return super.method_16803(event);
        }
        return super.method_16803(event);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // One wheel step of 1.0 moves the rows by 20 pixels, clamped to 0..1000, and the widgets
        // are rebuilt at the new offset.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int)(verticalAmount * 20), 1000));
        method_25426();
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xAA000000);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 12, 0xFFFFFFFF);
        // Both help lines start 210 left of centre, the same x as the name fields.
        context.method_27535(field_22793, class_2561.method_43470("\u00a77Click key button, then hold desired key(s) and click again or press Enter"), field_22789 / 2 - 210, 24, 0xFF888888);
        context.method_27535(field_22793, class_2561.method_43470("\u00a77C=Ctrl, S=Shift, A=Alt as additional modifiers"), field_22789 / 2 - 210, 34, 0xFF888888);
        // The clip region starts at 42 so the help lines at y 24 and 34 stay outside it, and runs
        // to the bottom edge so the Save and Back buttons at height - 30 are inside it.
        context.method_44379(0, 42, field_22789, field_22790);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_44380();
    }

    @Override
    public void method_25419() {
        ChatUtilitiesConfig.getInstance().save();
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }
}
