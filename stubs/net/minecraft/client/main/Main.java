// Stand-in for Minecraft's main class: starts the stand-in client, loads the mod, then reads one command a line from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.MixinAgent;
import net.labymod.api.Laby;
import net.labymod.core.client.gui.screen.widget.widgets.MultilineTextFieldWidget;
import net.minecraft.class_1041;
import net.minecraft.class_11910;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3966;
import net.minecraft.class_364;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.class_8824;

import org.lwjgl.glfw.GLFW;

/**
 * Unlike Minecraft's main, which runs the game loop, starts the client and optionally LabyMod,
 * then runs each standard-input line as one command, skipping blank and # lines, stopping at
 * "quit" or end of input, printing a failing command's exception and going on, and exiting with
 * status 1 as soon as any class has failed to weave.
 */
public final class Main {
    /** Modifier keys pressed together with a key by "down KEY ctrl ...", released with it. */
    private static final Map<Integer, List<Integer>> heldModifiers = new HashMap<>();
    private static int heldButton = -1;

    private Main() {}

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(option(args, "--gameDir", "run"));
        class_310 client = startClient(gameDir, option(args, "--username", "Player"));
        if (Arrays.asList(args).contains("--labymod")) Laby.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try {
                run(client, line);
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
                e.printStackTrace();
            }
            if (!MixinAgent.failures().isEmpty()) {
                System.out.println("[error] classes failed to weave: " + MixinAgent.failures());
                System.exit(1);
            }
        }
    }

    /**
     * Creates the client and its 854x480 window, loads the mod as the Fabric Loader does, then
     * the key bindings the player set in options.txt.
     */
    public static class_310 startClient(Path gameDir, String username) {
        class_310 client = new class_310(username, new class_1041(854, 480, 1));
        FabricLoaderImpl.launch(gameDir);
        loadKeyBindings(client, gameDir.resolve("options.txt"));
        return client;
    }

    /** Lines such as key_key.evrino.togglechat:key.keyboard.h bind a key, as the game keeps them. */
    private static void loadKeyBindings(class_310 client, Path options) {
        if (!Files.exists(options)) return;
        try {
            for (String line : Files.readAllLines(options)) {
                for (class_304 binding : client.field_1690.keyBindings) {
                    String prefix = "key_" + binding.getTranslationKey() + ":key.keyboard.";
                    if (line.startsWith(prefix)) binding.setBoundKey(key(line.substring(prefix.length()).replace('.', '_')));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs one command, then one client tick and one frame; "render" prints that frame. */
    public static class_332 run(class_310 client, String line) {
        String[] a = line.split(" ");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        long window = client.method_22683().method_4490();
        int ticks = 1;
        switch (a[0]) {
            case "down" -> keyDown(client, a);
            case "up" -> keyUp(client, key(a[1]));
            case "press" -> { keyDown(client, a); keyUp(client, key(a[1])); }
            case "type" -> rest.codePoints().forEach(client.field_1774::onChar);
            case "move" -> move(client, Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "click" -> {
                move(client, Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                int button = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                client.field_1729.method_1601(window, new class_11910(button, 0), 1);
                client.field_1729.method_1601(window, new class_11910(button, 0), 0);
            }
            case "mdown" -> {
                heldButton = a.length > 1 ? Integer.parseInt(a[1]) : 0;
                client.field_1729.method_1601(window, new class_11910(heldButton, 0), 1);
            }
            case "mup" -> client.field_1729.method_1601(window, new class_11910(a.length > 1 ? Integer.parseInt(a[1]) : heldButton, 0), 0);
            case "scroll" -> {
                move(client, Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                client.field_1729.method_1598(window, 0, Double.parseDouble(a[3]));
            }
            case "tick" -> ticks = a.length > 1 ? Integer.parseInt(a[1]) : 1;
            case "render" -> { }
            case "screen" -> printScreen(client.field_1755);
            case "chat" -> client.field_1705.method_1743().method_44811(rest.startsWith("{")
                    ? class_8824.field_46597.parse(JsonOps.INSTANCE, JsonParser.parseString(rest)).getOrThrow()
                    : class_2561.method_43470(rest), null, null);
            case "join" -> client.joinServer(a[1], Arrays.asList(a).subList(2, a.length));
            case "leave" -> client.leaveServer();
            case "open" -> {
                if (!rest.equals("options")) throw new IllegalArgumentException("open options");
                client.method_1507(new class_429(client.field_1755, client.field_1690));
            }
            case "pos" -> {
                client.field_1724.x = Double.parseDouble(a[1]);
                client.field_1724.y = Double.parseDouble(a[2]);
                client.field_1724.z = Double.parseDouble(a[3]);
            }
            case "yaw" -> client.field_1724.yaw = Float.parseFloat(a[1]);
            case "hand" -> client.field_1724.mainHand = stack(a[1]);
            case "offhand" -> client.field_1724.offHand = stack(a[1]);
            case "wear" -> client.field_1724.equipment.put(switch (a[1]) {
                case "head" -> class_1304.field_6169;
                case "chest" -> class_1304.field_6174;
                case "legs" -> class_1304.field_6172;
                case "feet" -> class_1304.field_6166;
                default -> throw new IllegalArgumentException("wear head|chest|legs|feet ITEM_ID");
            }, stack(a[2]));
            case "damage" -> client.field_1724.mainHand.damage = Integer.parseInt(a[1]);
            case "health" -> client.field_1724.health = Float.parseFloat(a[1]);
            case "food" -> {
                client.field_1724.method_7344().foodLevel = Integer.parseInt(a[1]);
                client.field_1724.method_7344().saturation = Float.parseFloat(a[2]);
            }
            case "xp" -> client.field_1724.field_7520 = Integer.parseInt(a[1]);
            case "armor" -> client.field_1724.armor = Integer.parseInt(a[1]);
            case "ping" -> client.method_1562().method_2871(client.field_1724.method_5667()).latency = Integer.parseInt(a[1]);
            case "velocity" -> client.field_1724.velocity = new class_243(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "effect" -> {
                if (rest.isEmpty()) client.field_1724.effects.clear();
                else client.field_1724.effects.add(new class_1293(new class_1291(rest)));
            }
            case "target" -> client.field_1765 = rest.isEmpty() ? null : new class_3966(new class_1297(rest, UUID.randomUUID()));
            default -> throw new IllegalArgumentException("unknown command: " + a[0]);
        }
        for (int i = 0; i < ticks; i++) client.tick();
        class_332 frame = client.render();
        if (a[0].equals("render")) print(frame, a.length > 1 && a[1].equals("all"));
        return frame;
    }

    /**
     * Each modifier is sent as its own left-hand key press before the main key, which carries the
     * matching GLFW modifier bits; keyUp releases the main key first and then those modifiers,
     * looked up by the key's code.
     */
    private static void keyDown(class_310 client, String[] a) {
        int key = key(a[1]);
        int mods = 0;
        List<Integer> modifierKeys = new ArrayList<>();
        for (int i = 2; i < a.length; i++) {
            switch (a[i]) {
                case "ctrl" -> { mods |= GLFW.GLFW_MOD_CONTROL; modifierKeys.add(GLFW.GLFW_KEY_LEFT_CONTROL); }
                case "shift" -> { mods |= GLFW.GLFW_MOD_SHIFT; modifierKeys.add(GLFW.GLFW_KEY_LEFT_SHIFT); }
                case "alt" -> { mods |= GLFW.GLFW_MOD_ALT; modifierKeys.add(GLFW.GLFW_KEY_LEFT_ALT); }
                default -> throw new IllegalArgumentException("modifier must be ctrl, shift or alt: " + a[i]);
            }
        }
        for (int m : modifierKeys) client.field_1774.onKey(m, GLFW.GLFW_PRESS, 0);
        client.field_1774.onKey(key, GLFW.GLFW_PRESS, mods);
        heldModifiers.put(key, modifierKeys);
    }

    private static void keyUp(class_310 client, int key) {
        client.field_1774.onKey(key, GLFW.GLFW_RELEASE, 0);
        for (int m : heldModifiers.getOrDefault(key, List.of())) client.field_1774.onKey(m, GLFW.GLFW_RELEASE, 0);
        heldModifiers.remove(key);
    }

    /** A GLFW key name without GLFW_KEY_ (V, ENTER, LEFT_CONTROL, F6) or a key code. */
    private static int key(String name) {
        // Only two or more digits are read as a raw key code, so "5" names GLFW_KEY_5 while "65"
        // is key code 65.
        if (name.matches("\\d{2,}")) return Integer.parseInt(name);
        try {
            return GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown key: " + name);
        }
    }

    /** An item stack of the item with this id (unknown ids give air). */
    private static class_1799 stack(String id) {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654(id)));
    }

    /** GUI pixels to the window's raw cursor position. */
    private static void move(class_310 client, double x, double y) {
        class_1041 w = client.method_22683();
        client.field_1729.method_1600(w.method_4490(), x * w.method_4480() / w.method_4486(), y * w.method_4507() / w.method_4502());
    }

    private static void print(class_332 frame, boolean all) {
        if (all) frame.fills.forEach(f -> System.out.printf("fill %d,%d %d,%d #%08X%n", f.x1(), f.y1(), f.x2(), f.y2(), f.color()));
        frame.texts.forEach(t -> System.out.printf("text %d,%d #%08X \"%s\"%n", t.x(), t.y(), t.color(), t.text()));
        frame.items.forEach(i -> System.out.printf("item %d,%d %s%n", i.x(), i.y(), i.id()));
        frame.tooltips.forEach(t -> System.out.printf("tooltip %d,%d \"%s\"%n", t.x(), t.y(), t.text()));
    }

    private static void printScreen(class_437 screen) {
        if (screen == null) {
            System.out.println("screen none");
        } else {
            System.out.println("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
            for (class_364 child : screen.method_25396()) {
                System.out.println("  " + (child instanceof class_339 w ? w.describe() : child.toString()));
            }
        }
        if (Laby.labyAPI() != null && !Laby.labyAPI().ingameOverlay().getActivities().isEmpty()) {
            MultilineTextFieldWidget input = Laby.labyAPI().ingameOverlay().chatInput().widget();
            System.out.println("labymod chat input \"" + input.getText() + "\" cursor " + input.getCursorIndex());
        }
    }

    private static String option(String[] args, String name, String fallback) {
        int i = Arrays.asList(args).indexOf(name);
        return i >= 0 && i + 1 < args.length ? args[i + 1] : fallback;
    }
}
