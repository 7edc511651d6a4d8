/*
 * Builds an editable list of player-name to alias pairs from the shared ChatUtilitiesConfig map.
 * Each key gets a row with a name field, an alias field and a remove button, followed by add, Save
 * and Back buttons. method_25426 throws the widgets away and rebuilds every row from the map, and
 * scrolling, adding and removing all call it again, so the map is the only lasting state. The
 * callbacks of one build share a keys snapshot by index, which lets a row find its entry after a
 * rename. Leaving saves the config and bumps every chat window's render version before the parent
 * screen is opened.
 */
package de.evrino.gui;

import de.evrino.chat.window.ChatWindow;
import de.evrino.chat.window.ChatWindowManager;
import de.evrino.config.ChatUtilitiesConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class AliasScreen extends class_437 {

    private final class_437 parent;
    /**
     * Pixels the rows are shifted up; the scroll handler keeps it between 0 and 1000.
     */
    private int scrollOffset = 0;
    /**
     * Refilled on every rebuild with one Entry per map key, in map order.
     */
    private final List<Entry> entries = new ArrayList<>();

    public AliasScreen(class_437 parent) {
        super(class_2561.method_43470("Player Aliases"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        super.method_25426();
        ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
        // A missing map is replaced by an empty insertion-ordered map, so rows keep the order in
        // which names were put in.
        if (cfg.playerAliases == null) cfg.playerAliases = new LinkedHashMap<>();

        entries.clear();
        int cx = field_22789 / 2;
        // The first row sits at y 40 minus the scroll offset, so an offset of 20 puts it at y 20.
        int y = 40 - scrollOffset;

        // A copy of the keys shared by all callbacks of this build, so a row can still find its
        // entry after its key has changed in the map.
        List<String> keys = new ArrayList<>(cfg.playerAliases.keySet());
        for (int i = 0; i < keys.size(); i++) {
            int idx = i;
            String playerName = keys.get(i);

            class_342 nameField = new class_342(field_22793, cx - 190, y, 120, 14, class_2561.method_43470("Player"));
            nameField.method_1852(playerName);
            nameField.method_1880(16);
            // Every keystroke re-keys the entry. A name that another row holds is not taken, so
            // that row keeps its alias and this one stays under its last free name.
            nameField.method_1863(newName -> {
                String oldKey = keys.get(idx);
                if (!newName.equals(oldKey) && cfg.playerAliases.containsKey(newName)) return;
                // Removing and then putting moves the renamed entry to the end of the
                // LinkedHashMap, so after the next rebuild it is listed last.
                String alias = cfg.playerAliases.remove(oldKey);
                if (alias == null) alias = "";
                cfg.playerAliases.put(newName, alias);
                keys.set(idx, newName);
            });
            method_37063(nameField);

            class_342 aliasField = new class_342(field_22793, cx - 66, y, 210, 14, class_2561.method_43470("Alias"));
            // The alias field starts with the value stored under the key as it was at build time.
            aliasField.method_1852(cfg.playerAliases.get(playerName));
            aliasField.method_1880(30);
            // Look up the current key so a renamed player keeps a single entry
            aliasField.method_1863(newAlias -> cfg.playerAliases.put(keys.get(idx), newAlias));
            method_37063(aliasField);

            // Removes by the row's current key, then rebuilds so the rows below take fresh
            // indices.
            method_37063(class_4185.method_46430(class_2561.method_43470("\u00a7c\u2715"), btn -> {
                cfg.playerAliases.remove(keys.get(idx));
                method_25426();
            }).method_46434(cx + 148, y, 16, 14).method_46431());

            entries.add(new Entry(nameField, aliasField, idx));
            y += 18;
        }

        // Always uses the key "Player", so if that key exists, put only resets its alias to
        // "Alias" and no row is added. Math.max stops the button rising above y 40 when scrolled
        // past every row.
        method_37063(class_4185.method_46430(class_2561.method_43470("\u00a7a+ Alias"), btn -> {
            cfg.playerAliases.put("Player", "Alias");
            method_25426();
        }).method_46434(cx - 40, Math.max(y, 40), 80, 14).method_46431());

        // Buttons go 20 below the last row or 30 above the bottom edge, whichever is lower; for 3
        // rows at offset 0 and height 240 that is max(94 + 20, 210) = 210.
        int bottomY = Math.max(y + 20, field_22790 - 30);
        method_37063(class_4185.method_46430(class_2561.method_43470("Save"), btn -> cfg.save())
                .method_46434(cx - 82, bottomY, 78, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), btn -> {
            cfg.save();
            method_25419();
        }).method_46434(cx + 4, bottomY, 78, 20).method_46431());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // One wheel step of 1.0 lowers the offset by 20 pixels, and the result is clamped to
        // 0..1000 before the rows are rebuilt at the new position.
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int)(verticalAmount * 20), 1000));
        method_25426();
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Dims the whole screen with a translucent black fill before the title and widgets are
        // drawn.
        context.method_25294(0, 0, field_22789, field_22790, 0xAA000000);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 12, 0xFFFFFFFF);
        // Down to the bottom edge, so the Save and Back buttons at height - 30 are drawn too.
        context.method_44379(0, 30, field_22789, field_22790);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_44380();
    }

    @Override
    public void method_25419() {
        ChatUtilitiesConfig.getInstance().save();
        // The windows draw their lines again, now with the changed aliases.
        ChatWindowManager.getInstance().getWindows().forEach(ChatWindow::bumpRenderVersion);
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * Pairs a row's two fields with that row's index in the keys snapshot.
     */
    @Environment(EnvType.CLIENT)
    private record Entry(class_342 nameField, class_342 aliasField, int index) {}
}
