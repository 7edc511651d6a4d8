// Stand-in for Minecraft's ChatScreen (class_408): the chat input line; Enter sends its text as chat or, after a slash, as a command.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_408 extends class_437 {
    public class_342 field_2382;
    private final String initialText;

    public class_408(String initialText) {
        super(class_2561.method_43470("Chat"));
        this.initialText = initialText;
    }

    @Override
    protected void method_25426() {
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43470("Chat"));
        field_2382.method_1880(256);
        field_2382.method_1852(initialText);
        method_37063(field_2382);
        setFocused(field_2382);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ENTER) {
            send(field_22787, field_2382.method_1882().trim());
            field_22787.method_1507(null);
            return true;
        }
        return super.method_25404(input);
    }

    /** Sends chat as the chat input does: a leading slash makes it a command. */
    public static void send(class_310 client, String text) {
        if (text.isEmpty() || client.field_1724 == null) return;
        if (text.startsWith("/")) client.field_1724.field_3944.method_45730(text.substring(1));
        else client.field_1724.field_3944.method_45729(text);
    }

    /** The chat is drawn over the game, without a background. */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25421() { return false; }
}
