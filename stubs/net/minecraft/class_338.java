// Stand-in for Minecraft's ChatHud (class_338): the vanilla chat lines, added, cleared and drawn above the hotbar.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private static final int LINE_HEIGHT = 9;
    private final class_310 client;
    private final List<class_2561> messages = new ArrayList<>();

    public class_338(class_310 client) { this.client = client; }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        messages.add(message);
    }

    public void method_1808(boolean clearHistory) { messages.clear(); }

    /** Draws the newest lines from the bottom up: ten, or twenty while the chat is open. */
    public void method_75804(class_332 context, class_327 textRenderer, int ticks, int mouseX, int mouseY, boolean focused, boolean hovering) {
        int shown = Math.min(messages.size(), focused ? 20 : 10);
        int bottom = client.method_22683().method_4502() - 40;
        for (int i = 0; i < shown; i++) {
            class_2561 line = messages.get(messages.size() - 1 - i);
            context.method_27535(textRenderer, line, 4, bottom - i * LINE_HEIGHT, 0xFFFFFFFF);
        }
    }

    public List<class_2561> getMessages() { return messages; }
}
