// Stand-in for LabyMod's ChatExecutor: reads and writes the text and cursor of LabyMod's chat input (shared with its text field widget).
package net.labymod.api.client.chat;

import net.labymod.api.client.gui.overlay.ChatInputOverlay;

public final class ChatExecutor {
    private final ChatInputOverlay chatInput;

    public ChatExecutor(ChatInputOverlay chatInput) { this.chatInput = chatInput; }

    public String getChatInputMessage() { return chatInput.widget().getText(); }

    /** Sets the input's text, the cursor at its end. */
    public void setChatInputMessage(String message) { chatInput.widget().method_1852(message); }

    public void setChatInputCursor(int index) { chatInput.widget().method_1883(index, false); }
}
