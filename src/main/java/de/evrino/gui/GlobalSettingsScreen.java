/*
 * Shows a settings menu for the shared ChatUtilitiesConfig instance. method_25426 stacks buttons
 * 22 units apart, starting 80 units above the vertical center. Each toggle flips one boolean,
 * saves at once and rewrites its own label, green §a for ON and grey §7 for OFF. Two buttons open
 * the auto-text and alias editors with this screen as their parent. Back or any close replaces
 * this screen with the parent it was given.
 */
package de.evrino.gui;

import de.evrino.config.ChatUtilitiesConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class GlobalSettingsScreen extends class_437 {
    private final class_437 parent;

    public GlobalSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Chat Utilities Settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int y = this.field_22790 / 2 - 80;
        // Every lambda captures this single instance, so each toggle changes the shared config
        // directly and then persists it.
        ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();

        method_37063(class_4185.method_46430(
            class_2561.method_43470("EvriNo: " + (cfg.evriNoEnabled ? "§aON" : "§7OFF")),
            btn -> {
                cfg.evriNoEnabled = !cfg.evriNoEnabled;
                cfg.save();
                // The label is rebuilt from the new value, so the button stays in sync without
                // rebuilding the screen.
                btn.method_25355(class_2561.method_43470("EvriNo: " + (cfg.evriNoEnabled ? "§aON" : "§7OFF")));
            }).method_46434(cx - 90, y, 180, 20).method_46431());
        y += 22;

        method_37063(class_4185.method_46430(
            class_2561.method_43470("ChatWindow: " + (cfg.chatWindowEnabled ? "§aON" : "§7OFF")),
            btn -> {
                cfg.chatWindowEnabled = !cfg.chatWindowEnabled;
                cfg.save();
                // Only switching ChatWindow on calls method_1808(false) on the object from
                // method_1743, and only when that object is non-null; switching it off only saves.
                if (cfg.chatWindowEnabled) {
                    class_310 client = class_310.method_1551();
                    class_338 hud = client.field_1705.method_1743();
                    if (hud != null) hud.method_1808(false);
                }
                btn.method_25355(class_2561.method_43470("ChatWindow: " + (cfg.chatWindowEnabled ? "§aON" : "§7OFF")));
            }).method_46434(cx - 90, y, 180, 20).method_46431());
        y += 22;

        method_37063(class_4185.method_46430(
            class_2561.method_43470("NoChatClear: " + (cfg.noChatClear ? "§aON" : "§7OFF")),
            btn -> {
                cfg.noChatClear = !cfg.noChatClear;
                cfg.save();
                btn.method_25355(class_2561.method_43470("NoChatClear: " + (cfg.noChatClear ? "§aON" : "§7OFF")));
            }).method_46434(cx - 90, y, 180, 20).method_46431());
        y += 22;

        method_37063(class_4185.method_46430(
            class_2561.method_43470("§cHide Chat: " + (cfg.chatHidden ? "§aON" : "§7OFF")),
            btn -> {
                cfg.chatHidden = !cfg.chatHidden;
                cfg.save();
                btn.method_25355(class_2561.method_43470("§cHide Chat: " + (cfg.chatHidden ? "§aON" : "§7OFF")));
            }).method_46434(cx - 90, y, 180, 20).method_46431());
        y += 22;

        method_37063(class_4185.method_46430(
            class_2561.method_43470("Edit Auto Texts"),
            btn -> field_22787.method_1507(new AutoTextScreen(this)))
            .method_46434(cx - 90, y, 180, 20).method_46431());
        y += 22;

        method_37063(class_4185.method_46430(
            class_2561.method_43470("Edit Player Aliases"),
            btn -> field_22787.method_1507(new AliasScreen(this)))
            .method_46434(cx - 90, y, 180, 20).method_46431());
        y += 22;

        // The extra 28 units set the narrower, centered Back button apart from the list.
        y += 28;
        method_37063(class_4185.method_46430(
            class_2561.method_43470("§7Back"),
            btn -> method_25419())
            .method_46434(cx - 40, y, 80, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // A translucent backdrop and the title go down first; super then draws the buttons over
        // them.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 100, 0xFFFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Closing swaps in the parent screen instead of leaving the menu with no screen.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
