/*
 * Starts the client on deliberately broken config files and checks that the mod repairs them when
 * it loads them. evrino.json holds the wheel pages, and chatutilities.json holds the chat windows
 * and settings. The first two tests share one client started with nulls and out-of-range values.
 * The last two each launch a separate JVM on a fresh temporary game dir, so an empty or malformed
 * file is read on first load, and then inspect the printed render lines and the rewritten files.
 * Holding V opens the wheel, and releasing V over a slot fires it.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.class_332;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Broken or empty config files are repaired when the mod loads them. */
class ConfigRepairTest {
    @BeforeAll
    static void start() {
        // Eight stone entries for the third page, more than the six slots it ends up with.
        String stones = IntStream.range(0, 8).mapToObj(i -> "{\"message\": \"m" + i + "\", \"itemId\": \"minecraft:stone\"}")
                .collect(Collectors.joining(", "));
        // startPage 7 lies past the three pages, pageSegments gives 1 and 20 slots, and null
        // appears as a whole page, as an entry and as entry fields.
        Host.start(Map.of(
                "config/evrino.json", "{\"counter\": 3, \"startPage\": 7, \"pageSegments\": [1, 20], \"pages\": ["
                        + "[{\"message\": \"kept\", \"itemId\": null, \"title\": null}, null, {\"message\": \"cut\"}], null, [" + stones + "]]}",
                "config/chatutilities.json", "{\"windows\": null, \"windowOpacity\": 0, \"globalPrefix\": \"> \"}"));
        Host.run("join mc.example.net Alice");
    }

    private static long count(class_332 frame, String text) {
        // Counts exact matches; the tests use it to count the "+" markers of empty slots.
        return Host.texts(frame).stream().filter(text::equals).count();
    }

    @Test
    void wheelPagesArePaddedClampedAndTheirNullsReplaced() {
        // Hovering the screen centre and holding V opens the wheel.
        class_332 first = Host.run("move 427 240", "down V");
        assertTrue(Host.texts(first).contains("Page 1/3"), "an out-of-range start page opens page 1");
        assertEquals(1, count(first, "+"), "1 slot clamped to 2: the null entry is an empty slot, the third is cut");
        assertEquals(16, count(Host.run("press RIGHT"), "+"), "a null page with 20 slots gets 16 empty ones");
        class_332 third = Host.run("press RIGHT");
        // Page three has no stored slot count, so it falls back to 6 and shows six of its eight
        // stones.
        assertEquals(Collections.nCopies(6, "minecraft:stone"), third.items.stream().map(i -> i.id().toString()).toList(),
                "a page without a stored count gets 6 of its 8 slots");
        int mark = Host.client.output.size();
        // A third RIGHT wraps back to page one; releasing V at 427,160 fires its slot, which sends
        // "kept" with the "> " prefix and opens no screen.
        Host.run("press RIGHT", "move 427 160", "up V");
        assertEquals(List.of("[chat] > kept", "[screen] none"), Host.outputSince(mark), "the null item and title do no harm");
    }

    @Test
    void nullWindowsGetAMainWindowAndOpacityZeroBecomes180() {
        Host.run("chat hi");
        class_332 frame = Host.run("press T");
        assertTrue(Host.texts(frame).containsAll(List.of("Chat", "Commands")), Host.texts(frame).toString());
        assertTrue(Host.texts(frame).stream().anyMatch(t -> t.endsWith("hi")), Host.texts(frame).toString());
        // 0xB4 is 180, so the window background keeps its dark colour and gets alpha 180 instead
        // of 0.
        assertTrue(frame.fills.stream().anyMatch(f -> f.color() == 0xB40A0A0A), "the window background has alpha 180");
        Host.run("press ESCAPE");
    }

    @Test
    void anEmptyFileGivesDefaultsAndNullTabsTheDefaultTabs() throws Exception {
        // A new temporary game dir for each test keeps these files away from the shared client's
        // config.
        Path gameDir = Files.createTempDirectory("evrino-test");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/evrino.json"), "");
        Files.writeString(gameDir.resolve("config/chatutilities.json"),
                "{\"windows\": [{\"isMain\": true, \"x\": 200, \"y\": 100, \"tabs\": null}]}");
        List<String> out = startProcess(gameDir, "join mc.example.net", "chat hi", "press T", "render", "press ESCAPE", "down V", "render");

        // The Chat tab drawn at an x of 2xx and a y of 1xx shows that the window kept its stored
        // position 200,100 while it got the default tabs.
        assertTrue(out.stream().anyMatch(l -> l.matches("text 2\\d\\d,1\\d\\d #\\w+ \"Chat\"")), String.join("\n", out));
        assertTrue(out.stream().anyMatch(l -> l.matches("text \\d+,\\d+ #\\w+ \"Commands\"")));
        assertTrue(out.stream().anyMatch(l -> l.matches("text \\d+,\\d+ #\\w+ \"Page 1/1\"")));
        JsonArray pages = JsonParser.parseString(Files.readString(gameDir.resolve("config/evrino.json")))
                .getAsJsonObject().getAsJsonArray("pages");
        // The empty evrino.json is rewritten as one page of six slots.
        assertEquals(1, pages.size());
        assertEquals(6, pages.get(0).getAsJsonArray().size());
    }

    @Test
    void malformedFilesGiveDefaults() throws Exception {
        Path gameDir = Files.createTempDirectory("evrino-test");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/evrino.json"), "{\"counter\": 3,");
        Files.writeString(gameDir.resolve("config/chatutilities.json"), "{\"windows\": [");
        List<String> out = startProcess(gameDir, "join mc.example.net", "chat hi", "press T", "render", "press ESCAPE", "down V", "render");

        assertTrue(out.stream().anyMatch(l -> l.matches("text \\d+,\\d+ #\\w+ \"Commands\"")), String.join("\n", out));
        assertTrue(out.stream().anyMatch(l -> l.matches("text \\d+,\\d+ #\\w+ \"Page 1/1\"")));
        // The malformed chatutilities.json is rewritten holding exactly one window.
        assertEquals(1, JsonParser.parseString(Files.readString(gameDir.resolve("config/chatutilities.json")))
                .getAsJsonObject().getAsJsonArray("windows").size());
    }

    /** Runs the start itself in another JVM (as README's Start does) on this game dir, feeding it the commands. */
    private static List<String> startProcess(Path gameDir, String... commands) throws Exception {
        // Builds the command from this JVM's own java executable, its -javaagent flags and its
        // classpath, then runs the game's Main with --gameDir.
        List<String> cmd = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent")).forEach(cmd::add);
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), Main.class.getName(), "--gameDir", gameDir.toString()));
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Closing the writer after the commands and "quit" ends the child's input, so it exits
        // instead of waiting for more.
        try (Writer in = process.outputWriter()) {
            in.write(String.join("\n", commands) + "\nquit\n");
        }
        // Error output is merged into standard output, and reading it to the end before waitFor
        // keeps the child from blocking on a full pipe.
        List<String> out = process.inputReader().lines().toList();
        // A nonzero exit fails the test, with the whole output as the message.
        assertEquals(0, process.waitFor(), String.join("\n", out));
        return out;
    }
}
