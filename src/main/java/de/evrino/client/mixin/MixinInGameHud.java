/*
 * Draws the chat windows at the end of the in-game HUD pass. When the chat screen is open, the
 * full overlay is drawn at the scaled mouse position; otherwise only toasts are drawn. It also
 * notes the frame when chat goes from closed to open and scrolls every window to the bottom on
 * that frame. Nothing is drawn while the feature is off, chat is hidden, or the early guard
 * matches.
 */
package de.evrino.client.mixin;

import de.evrino.chat.window.ChatWindow;
import de.evrino.chat.window.ChatWindowManager;
import de.evrino.config.ChatUtilitiesConfig;
import de.evrino.gui.window.ChatWindowHudOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class MixinInGameHud {

    /**
     * The client instance that the HUD holds, read for options, the current screen, the mouse and
     * the window.
     */
    @Shadow @Final private class_310 field_2035;

    /**
     * The chat-open state from the previous frame; it is kept per HUD instance so the
     * scroll-to-bottom runs once per opening, not every frame.
     */
    private boolean wasChatOpen = false;

    @Inject(
        method = "method_1753(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V",
        at = @At("TAIL")
    )
    private void evrino$renderChatWindows(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Returns early when the options flag field_1842 is set or when field_1724 is null.
        if (field_2035.field_1690.field_1842 || field_2035.field_1724 == null) return;
        ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
        if (!cfg.chatWindowEnabled || cfg.chatHidden) return;

        boolean chatOpen = field_2035.field_1755 instanceof class_408;
        ChatWindowManager mgr = ChatWindowManager.getInstance();

        if (chatOpen && !wasChatOpen) {
            mgr.getWindows().forEach(ChatWindow::scrollToBottom);
        }
        wasChatOpen = chatOpen;

        // Window visibility follows the chat screen on every frame.
        mgr.setWindowVisible(chatOpen);

        if (chatOpen) {
            // Ratios between two window sizes turn raw cursor coordinates into drawing
            // coordinates; for example 960 / 1920 = 0.5, so a raw x of 800 becomes 400.
            double scaleX = (double) field_2035.method_22683().method_4486() / field_2035.method_22683().method_4480();
            double scaleY = (double) field_2035.method_22683().method_4502() / field_2035.method_22683().method_4507();

            int mouseX = (int)(field_2035.field_1729.method_1603() * scaleX);
            int mouseY = (int)(field_2035.field_1729.method_1604() * scaleY);
            ChatWindowHudOverlay.renderFull(context, tickCounter.method_60637(false), mouseX, mouseY);
        } else {
            ChatWindowHudOverlay.renderToasts(context, tickCounter.method_60637(false));
        }
    }
}
