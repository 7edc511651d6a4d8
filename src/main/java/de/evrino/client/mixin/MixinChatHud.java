/*
 * Changes the vanilla chat HUD while the chatWindowEnabled setting is on. The targeted drawing
 * method is skipped. Every incoming message goes to ChatWindowManager.routeMessage and does not
 * enter the vanilla list. A separate noChatClear setting cancels the clear method, whatever the
 * chat-window setting is.
 */
package de.evrino.client.mixin;

import de.evrino.chat.window.ChatWindowManager;
import de.evrino.config.ChatUtilitiesConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public class MixinChatHud {

    /**
     * A HEAD injection that cancels skips the whole drawing method, so nothing of the vanilla chat
     * is drawn while windows are enabled.
     */
    @Inject(
        method = "method_75804(Lnet/minecraft/class_332;Lnet/minecraft/class_327;IIIZZ)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void cancelVanillaChat(class_332 context, class_327 textRenderer,
                                    int ticks, int mouseX, int mouseY, boolean focused,
                                    boolean hovering, CallbackInfo ci) {
        if (!ChatUtilitiesConfig.getInstance().chatWindowEnabled) {
            return;
        }
        ci.cancel();
    }

    @Inject(
        method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void evrino$onAddMessage(class_2561 text, class_7469 signatureData, class_7591 indicator, CallbackInfo ci) {
        if (!ChatUtilitiesConfig.getInstance().chatWindowEnabled) {
            return;
        }
        // The message is routed before the cancel; after the cancel the vanilla add method never
        // runs, so the manager is the only place the message is kept.
        ChatWindowManager.getInstance().routeMessage(text);
        ci.cancel();
    }

    @Inject(
        method = "method_1808(Z)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void evrino$onClear(CallbackInfo ci) {
        // The clear call's boolean argument is not read, so every clear is cancelled while the
        // setting is on.
        if (ChatUtilitiesConfig.getInstance().noChatClear) {
            ci.cancel();
        }
    }
}
