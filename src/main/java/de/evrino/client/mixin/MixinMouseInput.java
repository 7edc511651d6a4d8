/*
 * Intercepts raw mouse input while the chat screen is open and chat windows are enabled. A press
 * goes to ChatWindowManager.handleClick and is consumed if the manager claims it. A release ends a
 * drag that is in progress. Cursor moves feed that drag, and scrolling goes to the manager before
 * the game's own handling. Each hook first converts the cursor position into scaled coordinates
 * with the client window.
 */
package de.evrino.client.mixin;

import de.evrino.chat.window.ChatWindowManager;
import de.evrino.config.ChatUtilitiesConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class MixinMouseInput {

    /**
     * The client instance that the mouse handler holds, used for the player check, settings,
     * current screen and window.
     */
    @Shadow @Final private class_310 field_1779;

    @Inject(
        method = "method_1601(JLnet/minecraft/class_11910;I)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void evrino$onMouseButton(long windowHandle, class_11910 mouseInput, int action, CallbackInfo ci) {
        // Skips input handling when field_1724 is null, the chat-window setting is off, chat is
        // hidden, or the current screen is not the chat screen.
        if (field_1779.field_1724 == null) return;
        ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
        if (!cfg.chatWindowEnabled || cfg.chatHidden) return;
        if (!(field_1779.field_1755 instanceof class_408)) return;

        // Converts the mouse position with the window into the scaled coordinates that the windows
        // use.
        int mx = (int) field_1779.field_1729.method_68879(field_1779.method_22683());
        int my = (int) field_1779.field_1729.method_68883(field_1779.method_22683());
        ChatWindowManager mgr = ChatWindowManager.getInstance();

        // A press the manager claims is not passed on to the screen.
        if (action == GLFW.GLFW_PRESS) {
            if (mgr.handleClick(mx, my, mouseInput.comp_4801(), action)) {
                ci.cancel();
            }
        } else if (action == GLFW.GLFW_RELEASE) {
            // A release during a drag ends it and is consumed; other releases, and actions other
            // than press or release, go through untouched.
            if (mgr.isDragging()) {
                mgr.stopDrag();
                ci.cancel();
            }
        }
    }

    /**
     * Not cancellable: the cursor move always reaches the game. This hook only feeds an active
     * drag. It runs at TAIL, once the mouse holds the new position that it reads.
     */
    @Inject(
        method = "method_1600(JDD)V",
        at = @At("TAIL")
    )
    private void evrino$onCursorPos(long windowHandle, double x, double y, CallbackInfo ci) {
        if (field_1779.field_1724 == null) return;
        if (!ChatUtilitiesConfig.getInstance().chatWindowEnabled) return;
        if (!(field_1779.field_1755 instanceof class_408)) return;

        ChatWindowManager mgr = ChatWindowManager.getInstance();
        if (!mgr.isDragging()) return;

        int mx = (int) field_1779.field_1729.method_68879(field_1779.method_22683());
        int my = (int) field_1779.field_1729.method_68883(field_1779.method_22683());
        mgr.handleCursorMove(mx, my);
    }

    @Inject(
        method = "method_1598(JDD)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void evrino$onMouseScroll(long windowHandle, double horizontal, double vertical, CallbackInfo ci) {
        if (field_1779.field_1724 == null) return;
        if (!ChatUtilitiesConfig.getInstance().chatWindowEnabled) return;
        if (!(field_1779.field_1755 instanceof class_408)) return;

        int mx = (int) field_1779.field_1729.method_68879(field_1779.method_22683());
        int my = (int) field_1779.field_1729.method_68883(field_1779.method_22683());

        // A scroll the manager claims is cancelled at HEAD, so the chat screen, including the
        // symbol picker, never gets it; otherwise normal scrolling goes on.
        if (ChatWindowManager.getInstance().handleScroll(mx, my, vertical)) {
            ci.cancel();
        }
    }
}
