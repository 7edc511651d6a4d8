// Stand-in for Fabric API's ClientPlayConnectionEvents: JOIN and DISCONNECT, fired when the client joins or leaves a server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    private ClientPlayConnectionEvents() {}

    @FunctionalInterface
    public interface Join {
        /** The packet sender is not used by the mod; the stand-in passes null. */
        void onPlayReady(class_634 handler, Object sender, class_310 client);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
