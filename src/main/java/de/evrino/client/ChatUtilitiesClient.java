/*
 * Wires up chat history and keyboard auto-texts on the client. Joining hands the server address to
 * ChatHistoryManager and, the first time that address joins in this session, adds each restored
 * message to every visible ChatWindow; disconnecting sets the server back to an empty string. At
 * the start of every client tick, each AutoTextEntry with a message is tested against live GLFW
 * key states. It fires only on the tick its keys go down, and only when the Ctrl, Shift and Alt
 * states match exactly and client.field_1755 is null. The fired text goes through
 * PlaceholderHandler and then to method_45730 without its leading slash, or otherwise to
 * method_45729.
 */
package de.evrino.client;

import de.evrino.chat.history.ChatHistoryManager;
import de.evrino.chat.window.ChatWindow;
import de.evrino.chat.window.ChatWindowManager;
import de.evrino.config.ChatUtilitiesConfig;
import de.evrino.util.PlaceholderHandler;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class ChatUtilitiesClient implements ClientModInitializer {

    /** Whether each entry's keys were down on the last tick, kept per entry. */
    private final Map<ChatUtilitiesConfig.AutoTextEntry, Boolean> prevKeyStates = new IdentityHashMap<>();
    /** Servers whose history went back into the windows in this session; the windows keep their lines. */
    private final Set<String> restoredServers = new HashSet<>();

    @Override
    public void onInitializeClient() {
        ChatWindowManager.getInstance();

        // Chat-Verlauf: Server-Adresse beim Verbinden setzen
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // A missing method_1558() or field_3761 leaves the empty string, so setServer and
            // restoredServers always get a non-null key.
            String serverAddress = "";
            if (client.method_1558() != null &&
                    client.method_1558().field_3761 != null) {
                serverAddress = client.method_1558().field_3761;
            }
            ChatHistoryManager.getInstance().setServer(serverAddress);
            // The last day's stored messages go back into the windows, as routeMessage shows them,
            // once per server and session.
            if (!restoredServers.add(serverAddress)) return;
            for (class_2561 restored : ChatHistoryManager.getInstance().restoreMessages()) {
                for (ChatWindow w : ChatWindowManager.getInstance().getWindows()) {
                    // Hidden windows get none of the restored lines.
                    if (w.isVisible()) w.addMessage(restored);
                }
            }
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ChatHistoryManager.getInstance().setServer("");
        });

        // Auto-Texts: Prüfe jeden Client-Tick ob ein Tastenkürzel gedrückt wurde
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            ChatUtilitiesConfig cfg = ChatUtilitiesConfig.getInstance();
            // When there is nothing to check, or field_1724 is null, this returns before any GLFW
            // query and leaves prevKeyStates untouched.
            if (cfg.autoTexts == null || cfg.autoTexts.isEmpty()) return;
            if (client.field_1724 == null) return;
            long handle = client.method_22683().method_4490();
            boolean ctrlDown  = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                             || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
            boolean shiftDown = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                             || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
            boolean altDown   = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                             || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;

            for (ChatUtilitiesConfig.AutoTextEntry at : cfg.autoTexts) {
                if (at.message == null || at.message.isEmpty()) continue;

                // Ermittle welche Tasten gedrückt sind
                boolean triggered = false;

                // A non-empty keys list takes precedence and key is then ignored; a code of zero
                // or below anywhere in the list means the entry never fires, e.g. keys [k, 0].
                if (at.keys != null && !at.keys.isEmpty()) {
                    // Mehrfache Tasten: Alle müssen gleichzeitig gedrückt sein
                    boolean allPressed = true;
                    for (int k : at.keys) {
                        if (k <= 0) {
                            allPressed = false;
                            break;
                        }
                        if (GLFW.glfwGetKey(handle, k) != GLFW.GLFW_PRESS) {
                            allPressed = false;
                            break;
                        }
                    }
                    if (allPressed) {
                        // Prüfe State-Änderung (jetzt gedrückt, vorher nicht)
                        boolean wasPressed = prevKeyStates.getOrDefault(at, false);
                        prevKeyStates.put(at, true);
                        triggered = !wasPressed;
                    } else {
                        prevKeyStates.put(at, false);
                    }
                } else if (at.key > 0) {
                    // Einzelne Taste
                    boolean pressedNow = GLFW.glfwGetKey(handle, at.key) == GLFW.GLFW_PRESS;
                    // The single-key case uses the same edge rule: it fires when pressedNow is
                    // true and the stored state from the previous tick is false.
                    boolean wasPressed = prevKeyStates.getOrDefault(at, false);
                    prevKeyStates.put(at, pressedNow);
                    triggered = pressedNow && !wasPressed;
                }

                if (!triggered) continue;
                // The press state is already stored above, so a press with the wrong modifiers
                // uses up the edge and won't fire until the keys are released and pressed again.
                if (at.ctrl != ctrlDown || at.shift != shiftDown || at.alt != altDown) continue;
                if (client.field_1755 != null) continue;

                String msg = PlaceholderHandler.process(at.message);
                if (msg.startsWith("/")) {
                    client.field_1724.field_3944.method_45730(msg.substring(1));
                } else {
                    client.field_1724.field_3944.method_45729(msg);
                }
            }
        });
    }
}
