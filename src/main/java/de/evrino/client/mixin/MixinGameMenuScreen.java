/*
 * Attaches a hook to the end of the game menu screen's method_20543; its body is empty, so the
 * screen behaves the same.
 */
package de.evrino.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_433.class)
public class MixinGameMenuScreen {

    @Inject(
        method = "method_20543()V",
        at = @At("TAIL")
    )
    private void onInitWidgets(CallbackInfo ci) {
    }
}
