// Stand-in for Minecraft's MinecraftClient (class_310): the client's window, input, HUD, screen, player and server, its tick and its frame.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.labymod.api.Laby;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_239 field_1765;
    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729 = new class_312(this);
    public final class_309 field_1774 = new class_309(this);
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705;
    private final class_1041 window;
    private final class_320 session;
    private class_634 networkHandler;
    private class_642 serverEntry;
    /** What the client showed or sent to the outside, one line each, in order. */
    public final List<String> output = new ArrayList<>();
    private final Deque<Long> frameTimes = new ArrayDeque<>();

    public class_310(String username, class_1041 window) {
        instance = this;
        this.session = new class_320(username);
        this.window = window;
        this.field_1705 = new class_329(this);
    }

    public static class_310 method_1551() { return instance; }

    public void method_1507(class_437 screen) {
        field_1690.keyBindings.forEach(class_304::reset);
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
        report("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
    }

    public class_1041 method_22683() { return window; }
    public class_642 method_1558() { return serverEntry; }
    public class_320 method_1548() { return session; }
    public class_634 method_1562() { return networkHandler; }

    /** Frames drawn in the last second. */
    public int method_47599() {
        long now = System.currentTimeMillis();
        frameTimes.removeIf(t -> t < now - 1000);
        return frameTimes.size();
    }

    public void report(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** One client tick. */
    public void tick() {
        // Only Fabric's start-tick event fires here, while the real client tick runs the game and
        // then fires END_CLIENT_TICK.
        for (ClientTickEvents.StartTick listener : ClientTickEvents.START_CLIENT_TICK.listeners()) listener.onStartTick(this);
    }

    /** One frame: the HUD, LabyMod's overlay when it runs, then the open screen. */
    public class_332 render() {
        class_332 context = new class_332();
        int mouseX = (int) field_1729.method_68879(window);
        int mouseY = (int) field_1729.method_68883(window);
        field_1705.method_1753(context, new class_9779(1.0f));
        if (Laby.labyAPI() != null) Laby.labyAPI().ingameOverlay().render();
        if (field_1755 != null) field_1755.method_25394(context, mouseX, mouseY, 1.0f);
        frameTimes.add(System.currentTimeMillis());
        return context;
    }

    /** Joins a server whose player list holds the local player and the given others. */
    public void joinServer(String address, List<String> otherPlayers) {
        List<class_640> playerList = new ArrayList<>();
        playerList.add(new class_640(profile(session.method_1676()), 20));
        for (String name : otherPlayers) playerList.add(new class_640(profile(name), 20));
        networkHandler = new class_634(this, playerList);
        serverEntry = new class_642(address);
        field_1724 = new class_746(this, session.method_1676(), playerList.get(0).method_2966().id(), networkHandler);
        field_1687 = new class_638("minecraft:overworld", "minecraft:plains");
        for (ClientPlayConnectionEvents.Join listener : ClientPlayConnectionEvents.JOIN.listeners()) {
            // Join listeners get null as the packet sender, where Fabric passes a PacketSender.
            listener.onPlayReady(networkHandler, null, this);
        }
    }

    /** Leaves the server: the game clears its chat and drops player and world. */
    public void leaveServer() {
        for (ClientPlayConnectionEvents.Disconnect listener : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(networkHandler, this);
        }
        field_1705.method_1743().method_1808(true);
        field_1724 = null;
        field_1687 = null;
        field_1765 = null;
        networkHandler = null;
        serverEntry = null;
        method_1507(null);
    }

    /** Offline-mode profile: the id follows from the name. */
    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
