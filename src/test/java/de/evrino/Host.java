package de.evrino;

import de.evrino.chat.window.ChatWindow;
import de.evrino.chat.window.ChatWindowManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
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
        return start(Map.of());
    }

    /** Starts as start() does, with these files (path in the game dir, text) written there first. */
    static class_310 start(Map<String, String> files) {
        try {
            gameDir = Files.createTempDirectory("evrino-test");
            for (Map.Entry<String, String> file : files.entrySet()) {
                Files.createDirectories(gameDir.resolve(file.getKey()).getParent());
                Files.writeString(gameDir.resolve(file.getKey()), file.getValue());
            }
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

    /** A fresh main window (10,10 320x200, default tabs, no messages) and no screen open. */
    static void freshMainWindow() {
        client.method_1507(null);
        ChatWindowManager.getInstance().getWindows().clear();
        ChatWindowManager.getInstance().getWindows().add(new ChatWindow(10, 10, 320, 200, true));
    }

    /** The server messages arrive and fade in (200 ms); returns the frame that draws them. */
    static class_332 chat(String... messages) {
        for (String message : messages) run("chat " + message);
        try {
            Thread.sleep(210);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return run("render");
    }

    /** The texts a frame drew, in order. */
    static List<String> texts(class_332 frame) {
        return frame.texts.stream().map(class_332.DrawnText::text).toList();
    }

    /** What the client showed or sent to the outside since the given mark (an earlier output size). */
    static List<String> outputSince(int mark) {
        return List.copyOf(client.output.subList(mark, client.output.size()));
    }

    /** The open screen's widgets as the start's "screen" command prints them. */
    static List<String> widgets() {
        return client.field_1755.method_25396().stream()
                .map(child -> child instanceof class_339 w ? w.describe() : child.toString()).toList();
    }

    /** Clicks the middle of the first widget whose label (its last quoted part) starts with the given text. */
    static class_332 clickOn(String label) {
        Pattern line = Pattern.compile("\\S+ (-?\\d+),(-?\\d+) (\\d+)x(\\d+) .*\"([^\"]*)\"");
        for (String widget : widgets()) {
            Matcher m = line.matcher(widget);
            if (m.matches() && m.group(5).startsWith(label)) {
                int x = Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2;
                int y = Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2;
                return run("click " + x + " " + y);
            }
        }
        throw new AssertionError("no widget \"" + label + "\" in " + widgets());
    }

    static String read(String configFile) {
        try {
            return Files.readString(gameDir.resolve("config").resolve(configFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
