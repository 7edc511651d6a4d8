/*
 * Drives the running client through the alias screen with scripted key presses and clicks. It then
 * checks two results: the aliases saved to chatutilities.json and the lines the chat windows draw.
 * The game is started and joined once for the whole class, and the shared config's alias map is
 * cleared after each test, so the tests rely on that reset rather than on their order. Clicks use
 * fixed screen positions, so a change to the alias screen's layout moves what they hit.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import de.evrino.config.ChatUtilitiesConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 8: player aliases, edited in their screen and shown in the chat windows. */
class AliasTest {
    @BeforeAll
    static void start() {
        Host.start();
        Host.run("join mc.example.net Alice Bob Bobby");
    }

    @AfterEach
    void reset() {
        Host.client.method_1507(null);
        // Clearing the shared alias map stops one test's aliases from renaming players in the next
        // test.
        ChatUtilitiesConfig.getInstance().playerAliases.clear();
    }

    /** The message lines the open chat's windows draw (timestamps cut off), once they have faded in. */
    private static List<String> chatWindowLines() {
        try {
            // The pause lets freshly received lines finish fading in before the chat is opened and
            // its frame is read.
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Keeps only texts that start with a bracketed eight-character time and a space, then
        // drops those first 11 characters, so "[12:00:00] <Bob> hi" becomes "<Bob> hi".
        List<String> lines = Host.texts(Host.run("press T")).stream()
                .filter(t -> t.matches("\\[\\d\\d:\\d\\d:\\d\\d] .*")).map(t -> t.substring(11)).toList();
        // Closes the chat again so the next scripted input starts from the game and not from the
        // open chat.
        Host.run("press ESCAPE");
        return lines;
    }

    private static void clearField() {
        // Six backspaces empty the field before typing, which assumes its prefilled text is at
        // most six characters long.
        for (int i = 0; i < 6; i++) Host.run("press BACKSPACE");
    }

    private static Map<?, ?> storedAliases() {
        // Reads the saved file rather than the in-memory config, so the check also proves the edit
        // reached disk; Gson turns the playerAliases object into a plain Map.
        return new Gson().fromJson(JsonParser.parseString(Host.read("chatutilities.json"))
                .getAsJsonObject().get("playerAliases"), Map.class);
    }

    @Test
    void anAliasSetInTheScreenReplacesTheWholeWordPlayerName() {
        Host.run("chat <Bob> hi Bobby, Bob");
        assertTrue(chatWindowLines().contains("<Bob> hi Bobby, Bob"));
        Host.run("press X", "click 427 280", "click 427 46", "click 300 46"); // Edit Player Aliases, + Alias, its name
        clearField();
        Host.run("type Bob", "click 400 46");
        clearField();
        Host.run("type Builder", "press ESCAPE", "press ESCAPE");
        assertEquals(Map.of("Bob", "Builder"), storedAliases());
        // The tilde marks a replaced name; "Bobby" keeps its form because only the whole word
        // "Bob" is replaced.
        assertTrue(chatWindowLines().contains("<Builder~> hi Bobby, Builder~"), "not inside the longer name Bobby");
    }

    @Test
    void deletingARowAndSavingKeepsTheOtherAliases() {
        Map<String, String> aliases = new LinkedHashMap<>(Map.of("Bob", "Builder"));
        aliases.put("Bobby", "Bobster");
        aliases.put("Alice", "Ace");
        ChatUtilitiesConfig.getInstance().playerAliases = aliases;
        // The LinkedHashMap keeps insertion order, so the rows appear as Bob, Bobby, Alice and the
        // third row's delete button hits Alice.
        Host.run("press X", "click 427 280", "click 583 82", "click 384 460"); // delete the third row (Alice), Save
        assertEquals(Map.of("Bob", "Builder", "Bobby", "Bobster"), storedAliases());
    }

    @Test
    void aNameThatAnotherRowHoldsIsNotTakenAndAnAliasShowsAsTyped() {
        // The alias holds a dollar sign and a backslash, which a regex replacement string would
        // read as a group reference and an escape; the chat check expects both drawn literally.
        ChatUtilitiesConfig.getInstance().playerAliases = new LinkedHashMap<>(Map.of("Bob", "B$1\\x"));
        Host.run("press X", "click 427 280");
        assertTrue(Host.texts(Host.run("render")).containsAll(List.of("Save", "Back")), "the bottom buttons are drawn");
        Host.run("click 427 64", "click 300 64"); // + Alias, its name
        clearField();
        // On the way to Bobby the field holds Bob, a name row one already has, yet the stored map
        // keeps row one and gains Bobby as a separate key.
        Host.run("type Bobby", "click 400 64"); // passes through "Bob" on the way
        clearField();
        Host.run("type Bobster", "press ESCAPE", "press ESCAPE");
        assertEquals(Map.of("Bob", "B$1\\x", "Bobby", "Bobster"), storedAliases());
        Host.run("chat <Bob> hey Bobby");
        assertTrue(chatWindowLines().contains("<B$1\\x~> hey Bobster~"));
    }
}
