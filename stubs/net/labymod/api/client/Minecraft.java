// Stand-in for LabyMod's Minecraft accessor: gives the chat executor.
package net.labymod.api.client;

import net.labymod.api.client.chat.ChatExecutor;
import net.labymod.api.client.gui.overlay.ChatInputOverlay;

public final class Minecraft {
    private final ChatExecutor chatExecutor;

    public Minecraft(ChatInputOverlay chatInput) { this.chatExecutor = new ChatExecutor(chatInput); }

    public ChatExecutor chatExecutor() { return chatExecutor; }
}
