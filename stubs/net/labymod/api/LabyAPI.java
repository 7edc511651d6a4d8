// Stand-in for LabyMod's LabyAPI: its view of Minecraft (with the chat executor) and its in-game overlay.
package net.labymod.api;

import net.labymod.api.client.Minecraft;
import net.labymod.api.client.gui.overlay.IngameOverlay;

public final class LabyAPI {
    private final IngameOverlay ingameOverlay = new IngameOverlay();
    private final Minecraft minecraft = new Minecraft(ingameOverlay.chatInput());

    LabyAPI() {}

    public Minecraft minecraft() { return minecraft; }
    public IngameOverlay ingameOverlay() { return ingameOverlay; }
}
