/*
 * Checks that the mod keeps a JSON history file per server in the config folder. Joining a server
 * restores recent messages into the chat windows, and leaving or joining another server writes
 * what arrived. Tests seed the file with prepare, drive the client through Host commands, read the
 * open chat's drawn text through chatWindows and read the file back through stored. The client
 * starts once for the class, and every test ends by leaving, so the current server's history is
 * written before the next test begins.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 15: the per-server chat history in config/evrino_history_<server>.json. */
class HistoryTest {
    /**
     * One hour in milliseconds, the unit of the ages passed to prepare.
     */
    private static final long HOUR = 3_600_000;

    @BeforeAll
    static void start() {
        Host.start();
    }

    @AfterEach
    void leave() {
        // Passing null leaves no screen open, so a chat left open by a failed assertion does not
        // carry into the next test.
        Host.client.method_1507(null);
        Host.run("leave");
    }

    /** Writes a history file of plain messages, each given as text and age in ms. */
    private static void prepare(String file, Object... textsAndAges) {
        JsonArray list = new JsonArray();
        // Arguments come in pairs of text and age, so an odd count fails when the missing age is
        // read.
        for (int i = 0; i < textsAndAges.length; i += 2) {
            JsonObject m = new JsonObject();
            // The content field holds the text as a JSON string literal, which stored unwraps
            // again; the text goes in unescaped, so it must hold no quote or backslash.
            m.addProperty("content", "\"" + textsAndAges[i] + "\"");
            // Ages must be long values such as HOUR or 6_000L, because an Integer fails this cast;
            // an age of HOUR gives a time stamp one hour before now.
            m.addProperty("time", System.currentTimeMillis() - (Long) textsAndAges[i + 1]);
            list.add(m);
        }
        try {
            // Replaces any file of that name before the client reads it on join.
            Files.writeString(Host.gameDir.resolve("config").resolve(file), list.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The plain texts a history file holds, oldest first. */
    private static List<String> stored(String file) {
        List<String> texts = new ArrayList<>();
        for (JsonElement m : JsonParser.parseString(Host.read(file)).getAsJsonArray()) {
            // Each content is parsed as JSON and read as a string, turning the quoted literal that
            // prepare wrote back into plain text.
            texts.add(JsonParser.parseString(m.getAsJsonObject().get("content").getAsString()).getAsString());
        }
        return texts;
    }

    /** What the open chat's windows draw, once restored lines have faded in. */
    private static String chatWindows() {
        try {
            // The wait lets lines restored on join finish fading in, so they are drawn in full
            // once the chat opens.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Opening the chat with T makes the windows draw; joining the texts with newlines lets
        // tests compare positions with indexOf.
        String drawn = String.join("\n", Host.texts(Host.run("press T")));
        Host.run("press ESCAPE");
        return drawn;
    }

    @Test
    void joiningRestoresTheLastDaysMessagesAndLeavingWritesTheNewOnes() {
        // The name joins host and port with an underscore; without a port, as in the other tests,
        // it holds only the host.
        String file = "evrino_history_mc.example.net_25565.json";
        prepare(file, "<Bob> an hour ago", HOUR, "<Bob> three days ago", 72 * HOUR);
        Host.run("join mc.example.net:25565 Bob");
        String drawn = chatWindows();
        assertTrue(drawn.contains("<Bob> an hour ago"), drawn);
        assertFalse(drawn.contains("three days ago"), drawn);

        Host.run("chat <Bob> back again", "leave");
        // Leaving writes the file: the hour-old line stays, the new line follows it, and the
        // three-day-old line is gone.
        assertEquals(List.of("<Bob> an hour ago", "<Bob> back again"), stored(file));
    }

    @Test
    void rejoiningDrawsEachLineOnceAndAnotherServersDayComesAfterWhatTheWindowsHold() {
        Host.freshMainWindow();
        Host.run("join re.example.net Alice", "chat <Alice> one", "chat <Alice> two", "leave", "join re.example.net Alice");
        String drawn = chatWindows();
        // The first and last index match only when the line is drawn once, so rejoining must not
        // add a copy of what the window still holds.
        assertTrue(drawn.contains("<Alice> one") && drawn.indexOf("<Alice> one") == drawn.lastIndexOf("<Alice> one"), drawn);

        prepare("evrino_history_b.example.net.json", "<Bob> on B", HOUR);
        Host.run("join b.example.net Bob");
        drawn = chatWindows();
        // A smaller index means drawn earlier, so the other server's restored line comes after the
        // lines already in the window.
        assertTrue(drawn.indexOf("<Alice> two") < drawn.indexOf("<Bob> on B") && drawn.indexOf("<Bob> on B") == drawn.lastIndexOf("<Bob> on B"), drawn);
    }

    @Test
    void aDayAndAHalfOldMessageIsKeptButNotRestoredAndSwitchingServersWritesTheHistory() {
        String file = "evrino_history_age.example.net.json";
        prepare(file, "<Bob> 36 hours ago", 36 * HOUR);
        Host.run("join age.example.net Bob");
        // 36 hours is old enough to be left out of the restore, but the file check below shows it
        // is still stored.
        assertFalse(chatWindows().contains("36 hours ago"));

        // Joining another server writes this server's history without a leave in between.
        Host.run("chat <Bob> now", "join other.example.net Bob");
        assertEquals(List.of("<Bob> 36 hours ago", "<Bob> now"), stored(file));
    }

    @Test
    void duplicatesWithinFiveSecondsAreDroppedAndEveryHundredthMessageWritesTheFile() {
        String file = "evrino_history_dup.example.net.json";
        prepare(file, "<Bob> again", 6_000L);
        // The seeded line is 6 seconds old, past five seconds, so the first chatted duplicate is
        // kept; the second is dropped; the fourth is kept because another message came between.
        Host.run("join dup.example.net Bob", "chat <Bob> again", "chat <Bob> again", "chat <Bob> other", "chat <Bob> again");
        IntStream.rangeClosed(4, 99).forEach(i -> Host.run("chat <Bob> " + i));
        // The counted messages so far are the three kept ones plus 4 to 99, which makes 99; had
        // the dropped duplicate counted, the write would already have happened.
        assertEquals(List.of("<Bob> again"), stored(file), "99 messages: not written yet");

        Host.run("chat <Bob> 100");
        List<String> expected = new ArrayList<>(List.of("<Bob> again", "<Bob> again", "<Bob> other", "<Bob> again"));
        // The file then holds 101 lines: the seeded one, the three kept ones and 4 to 100.
        IntStream.rangeClosed(4, 100).forEach(i -> expected.add("<Bob> " + i));
        assertEquals(expected, stored(file));
    }
}
