/*
 * Mixin invoker interface on class_437: casting a class_437 instance to ScreenAccessor lets
 * outside code call its method_37063.
 */
package de.evrino.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Accessor for class_437's protected addDrawableChild method.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
public interface ScreenAccessor {

    /**
     * Forwards drawable to method_37063; T must satisfy all three bounds at once.
     */
    @Invoker("method_37063")
    <T extends class_364 & class_4068 & class_6379> T invokeAddDrawableChild(T drawable);
}
