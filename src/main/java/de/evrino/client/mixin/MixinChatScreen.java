/*
 * Adds several hooks to the chat screen. After init, text and a cursor left in EvriNoMixinData are
 * written into the input field once. Key presses are checked in turn: the open symbol picker takes
 * only Escape. Control with the wheel key opens EvriNoScreen. Enter ends any active chat-window
 * search. While the picker is open, it is drawn over the finished screen, and it takes every click
 * and scroll before the screen sees them.
 */
package de.evrino.client.mixin;

import de.evrino.chat.window.ChatWindow;
import de.evrino.chat.window.ChatWindowManager;
import de.evrino.client.EvriNoClient;
import de.evrino.client.EvriNoMixinData;
import de.evrino.client.SymbolPickerState;
import de.evrino.config.ChatUtilitiesConfig;
import de.evrino.gui.EvriNoScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public class MixinChatScreen {

    @Inject(
        method = "method_25426()V",
        at = @At("TAIL")
    )
    private void afterInit(CallbackInfo ci) {
        // A non-null pendingRestoreText requests a restore; both values are reset afterwards so
        // the restore happens only once, and a cursor of -1 leaves the field's own cursor as it
        // is.
        if (EvriNoMixinData.pendingRestoreText != null) {
            class_408 cs = (class_408)(Object)this;
            cs.field_2382.method_1852(EvriNoMixinData.pendingRestoreText);
            if (EvriNoMixinData.pendingRestoreCursor >= 0) {
                cs.field_2382.method_1883(EvriNoMixinData.pendingRestoreCursor, false);
            }
            EvriNoMixinData.pendingRestoreText = null;
            EvriNoMixinData.pendingRestoreCursor = -1;
        }
    }

    @Inject(
        method = "method_25404(Lnet/minecraft/class_11908;)Z",
        at = @At("HEAD"),
        cancellable = true
    )
    private void beforeKeyPressed(class_11908 keyInput, CallbackInfoReturnable<Boolean> cir) {
        // While the picker is open, keys other than Escape reach the normal handler, so typing
        // still works; this check comes first, so the wheel key and the Enter search handling are
        // skipped.
        if (SymbolPickerState.isOpen()) {
            if (keyInput.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                SymbolPickerState.close();
                cir.setReturnValue(true);
                return;
            }
            return;
        }

        int mods = keyInput.comp_4797();
        // Reads the Control bit from the modifier bitmask of the key event.
        boolean ctrl = (mods & GLFW.GLFW_MOD_CONTROL) != 0;
        // The null check covers the case where the wheel key has not been set yet.
        if (ctrl && EvriNoClient.openWheelKey != null && EvriNoClient.openWheelKey.method_1417(keyInput)) {
            // With the feature off, the key is not consumed and goes on to normal handling.
            if (!ChatUtilitiesConfig.getInstance().evriNoEnabled) return;
            class_408 cs = (class_408)(Object)this;
            String text = cs.field_2382.method_1882();
            int cursor = cs.field_2382.method_1881();
            class_310 client = class_310.method_1551();
            // The new screen gets this chat screen, its text (null becomes "") and its cursor.
            client.method_1507(new EvriNoScreen(true, cs, text != null ? text : "", cursor));
            cir.setReturnValue(true);
            return;
        }

        // When any window was searching, all searches end, the input is emptied and Enter is
        // consumed, so the vanilla Enter handling does not run; with no search active, Enter
        // behaves as usual.
        if (keyInput.comp_4795() == GLFW.GLFW_KEY_ENTER && ChatUtilitiesConfig.getInstance().chatWindowEnabled) {
            boolean anySearchActive = false;
            for (ChatWindow w : ChatWindowManager.getInstance().getWindows()) {
                if (w.isSearchActive()) {
                    w.setSearchActive(false);
                    anySearchActive = true;
                }
            }
            if (anySearchActive) {
                ((class_408)(Object)this).field_2382.method_1852("");
                cir.setReturnValue(true);
            }
        }
    }

    @Inject(
        method = "method_25394(Lnet/minecraft/class_332;IIF)V",
        at = @At("TAIL")
    )
    private void afterRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Drawing at TAIL puts the panel above everything the chat screen drew.
        if (!SymbolPickerState.isOpen()) return;
        class_408 cs = (class_408)(Object)this;
        SymbolPickerState.render(context, mouseX, mouseY, cs.field_22789, cs.field_22790, class_310.method_1551().field_1772);
    }

    @Inject(
        method = "method_25402(Lnet/minecraft/class_11909;Z)Z",
        at = @At("HEAD"),
        cancellable = true
    )
    private void beforeMouseClicked(class_11909 click, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        if (!SymbolPickerState.isOpen()) return;
        class_408 cs = (class_408)(Object)this;
        SymbolPickerState.mouseClicked(click.comp_4798(), click.comp_4799(), cs.field_22789, cs.field_22790);
        // Every click is consumed while the picker is open, including clicks outside it, which
        // close the panel without reaching the screen.
        cir.setReturnValue(true);
    }

    @Inject(
        method = "method_25401(DDDD)Z",
        at = @At("HEAD"),
        cancellable = true
    )
    private void beforeMouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount, CallbackInfoReturnable<Boolean> cir) {
        if (!SymbolPickerState.isOpen()) return;
        class_408 cs = (class_408)(Object)this;
        // mouseScrolled returns true whenever the picker is open, so the screen's own scrolling is
        // skipped for that event.
        if (SymbolPickerState.mouseScrolled(horizontalAmount, verticalAmount, cs.field_22790)) {
            cir.setReturnValue(true);
        }
    }
}
