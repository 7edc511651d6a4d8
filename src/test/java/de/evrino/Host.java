package de.evrino;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;

/**
 * Starts the stand-in client with the mod loaded (entrypoints from fabric.mod.json, mixins woven
 * by the agent) in a fresh game directory, and drives it with the start's own commands. The mod
 * keeps its state in singletons, so each test class runs in a JVM of its own (see pom.xml).
 */
final class Host {
    static Path gameDir;
    static class_310 client;

    private Host() {}

    static class_310 start() {
        try {
            gameDir = Files.createTempDirectory("evrino-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        client = Main.startClient(gameDir, "Player");
        return client;
    }

    /** Runs each command as the start does (command, tick, frame) and returns the last frame. */
    static class_332 run(String... commands) {
        class_332 frame = null;
        for (String command : commands) frame = Main.run(client, command);
        return frame;
    }

    /** The texts a frame drew, in order. */
    static List<String> texts(class_332 frame) {
        return frame.texts.stream().map(class_332.DrawnText::text).toList();
    }

    /** What the client showed or sent to the outside since the given mark (an earlier output size). */
    static List<String> outputSince(int mark) {
        return List.copyOf(client.output.subList(mark, client.output.size()));
    }

    static String read(String configFile) {
        try {
            return Files.readString(gameDir.resolve("config").resolve(configFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
