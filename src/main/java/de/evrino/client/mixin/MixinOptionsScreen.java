/*
 * Adds a button to the options screen after its init, and the button opens GlobalSettingsScreen
 * with the options screen as its parent.
 */
package de.evrino.client.mixin;

import de.evrino.gui.GlobalSettingsScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_429;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_429.class)
public class MixinOptionsScreen {

    @Inject(method = "method_25426()V", at = @At("TAIL"))
    private void evrino$addGlobalSettingsButton(CallbackInfo ci) {
        class_429 self = (class_429)(Object)this;
        ScreenAccessor acc = (ScreenAccessor) self;
        // Goes through the ScreenAccessor cast to register the widget; the button is 100 by 20, 10
        // pixels from the left and 30 pixels above the bottom, so it moves when the screen height
        // changes.
        acc.invokeAddDrawableChild(
            class_4185.method_46430(
                class_2561.method_43470("§6Chat Utilities"),
                btn -> class_310.method_1551().method_1507(new GlobalSettingsScreen(self))
            ).method_46434(10, self.field_22790 - 30, 100, 20).method_46431()
        );
    }
}
