// Stand-in for LabyMod's chat input overlay activity: its document holds the chat's text field; Enter sends the text and closes, Escape closes.
package net.labymod.api.client.gui.overlay;

import net.labymod.core.client.gui.screen.widget.widgets.MultilineTextFieldWidget;
import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;

public final class ChatInputOverlay {
    private final IngameOverlay overlay;
    private final MultilineTextFieldWidget widget = new MultilineTextFieldWidget();
    private final Document document = new Document(widget);

    ChatInputOverlay(IngameOverlay overlay) { this.overlay = overlay; }

    public MultilineTextFieldWidget widget() { return widget; }

    void render() { widget.renderWidget(); }

    boolean keyPressed(int key) {
        switch (key) {
            case GLFW.GLFW_KEY_ENTER -> {
                class_408.send(class_310.method_1551(), widget.getText().trim());
                close();
            }
            case GLFW.GLFW_KEY_ESCAPE -> close();
            default -> { return widget.keyPressed(new class_11908(key, 0, 0)); }
        }
        return true;
    }

    /** Closing drops the input's text, as the game's chat does. */
    private void close() {
        widget.method_1852("");
        overlay.close(this);
    }
}
