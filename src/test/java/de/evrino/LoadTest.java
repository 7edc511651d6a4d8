/*
 * Starts the client and checks what loading the mod sets up: its five key bindings with their
 * default codes, the wheel and settings files written to the config folder, and a chat message
 * routed into the main chat window.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.evrino.chat.window.ChatWindowManager;

import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.class_304;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/** Job 1: the start loads the mod from fabric.mod.json with its mixins woven. */
class LoadTest {
    @Test
    void loadsEntrypointsConfigsAndMixins() {
        class_310 client = Host.start();

        Map<String, Integer> keys = client.field_1690.keyBindings.stream()
                .collect(Collectors.toMap(class_304::getTranslationKey, class_304::getCode));
        // The toggle-chat and symbol-picker bindings start at code 0, unlike the other three.
        assertEquals(Map.of("key.evrino.open", 86, "key.evrino.edit", 75, "key.evrino.settings", 88,
                "key.evrino.togglechat", 0, "key.evrino.symbolpicker", 0), keys);

        JsonObject wheel = JsonParser.parseString(Host.read("evrino.json")).getAsJsonObject();
        assertEquals(1, wheel.getAsJsonArray("pages").size());
        // The default wheel file holds one page of six slots.
        assertEquals(6, wheel.getAsJsonArray("pages").get(0).getAsJsonArray().size());
        JsonObject settings = JsonParser.parseString(Host.read("chatutilities.json")).getAsJsonObject();
        assertTrue(settings.get("chatWindowEnabled").getAsBoolean());
        assertTrue(settings.getAsJsonArray("windows").get(0).getAsJsonObject().get("isMain").getAsBoolean());

        Host.run("chat hello");
        assertEquals("hello", ChatWindowManager.getInstance().getMainWindow().getMessages().get(0).getString());
        // The message reaches only the mod's main window, and the list reached through field_1705
        // stays empty.
        assertTrue(client.field_1705.method_1743().getMessages().isEmpty());
    }
}
