// Stand-in for Minecraft's Keyboard (class_309): routes key events to the open screen or the key bindings; the clipboard shows as a line.
package net.minecraft;

import net.labymod.api.Laby;

import org.lwjgl.glfw.GLFW;

public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) { this.client = client; }

    public void method_1455(String text) {
        client.report("[clipboard] " + text);
    }

    /** Host side: a key went down (action 1) or up (action 0). */
    public void onKey(int key, int action, int modifiers) {
        GLFW.setKeyDown(key, action != GLFW.GLFW_RELEASE);
        class_11908 input = new class_11908(key, 0, modifiers);
        class_437 screen = client.field_1755;
        if (action == GLFW.GLFW_RELEASE) {
            for (class_304 binding : client.field_1690.keyBindings) {
                if (binding.getCode() == key) binding.setPressed(false);
            }
            if (screen != null) screen.method_16803(input);
            return;
        }
        if (screen != null) {
            screen.method_25404(input);
            return;
        }
        if (Laby.labyAPI() != null && Laby.labyAPI().ingameOverlay().keyPressed(key)) return;
        for (class_304 binding : client.field_1690.keyBindings) {
            if (binding.getCode() == key) binding.setPressed(true);
        }
        if (key == GLFW.GLFW_KEY_T && Laby.labyAPI() != null) Laby.labyAPI().ingameOverlay().openChatInput();
        else if (key == GLFW.GLFW_KEY_T) client.method_1507(new class_408(""));
        else if (key == GLFW.GLFW_KEY_ESCAPE) client.method_1507(new class_433(true));
    }

    /** Host side: a typed character goes to the open screen, else to LabyMod's open chat input. */
    public void onChar(int codePoint) {
        if (client.field_1755 != null) client.field_1755.charTyped(codePoint);
        else if (Laby.labyAPI() != null) Laby.labyAPI().ingameOverlay().charTyped(codePoint);
    }
}
