// Stand-in for LabyMod's MultilineTextFieldWidget: the chat input's text and cursor, edited like the game's text field; renderWidget() runs each frame.
package net.labymod.core.client.gui.screen.widget.widgets;

import net.minecraft.class_2561;
import net.minecraft.class_342;

public class MultilineTextFieldWidget extends class_342 {
    public MultilineTextFieldWidget() {
        super(null, 0, 0, 0, 0, class_2561.method_43470("Chat"));
        method_1880(256);
        setFocused(true);
    }

    public String getText() { return method_1882(); }

    public int getCursorIndex() { return method_1881(); }

    /** Brings the layout up to date after the text changed: the cursor stays inside the text. */
    private void recalculateLines() { method_1883(method_1881(), false); }

    /** Drawn each frame while the chat input is open. */
    public void renderWidget() {}
}
