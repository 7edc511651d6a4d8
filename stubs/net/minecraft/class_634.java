// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): what the client sends to the server, and the server's player list.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final class_310 client;
    private final Map<UUID, class_640> players = new LinkedHashMap<>();

    public class_634(class_310 client, Collection<class_640> playerList) {
        this.client = client;
        for (class_640 entry : playerList) players.put(entry.method_2966().id(), entry);
    }

    public void method_45729(String message) { client.report("[chat] " + message); }

    /** The command comes without its leading slash. */
    public void method_45730(String command) { client.report("[command] " + command); }

    public Collection<class_640> method_2880() { return players.values(); }
    public class_640 method_2871(UUID id) { return players.get(id); }
}
