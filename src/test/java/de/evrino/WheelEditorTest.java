/*
 * Checks the wheel editor opened with K and the page and slot rules of EvriNoConfig beneath it.
 * Editor tests drive widgets through Host.clickOn and check both the live config and evrino.json;
 * rule tests call EvriNoConfig directly. The config is a singleton that every test changes, so
 * reset brings it back to one page of six empty slots and saves it. That keeps each test
 * independent of the order they run in.
 */
package de.evrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.evrino.config.EvriNoConfig;
import de.evrino.config.WheelEntry;

import java.util.List;

import net.minecraft.class_332;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 4: the wheel editor (K), and the page and slot rules of EvriNoConfig it rests on. */
class WheelEditorTest {
    /**
     * Each test instance reads the same singleton, so changes last across tests until reset.
     */
    private final EvriNoConfig wheel = EvriNoConfig.getInstance();

    @BeforeAll
    static void start() {
        Host.start();
        Host.run("join mc.example.net Alice");
    }

    /** Back to one page of six empty slots, starting on it. */
    @AfterEach
    void reset() {
        Host.client.method_1507(null);
        while (wheel.getPageCount() > 1) wheel.removePage(1);
        wheel.setStartPage(0);
        // Clearing first means setting six segments leaves six empty slots rather than the old
        // entries.
        wheel.getPage(0).clear();
        wheel.setPageSegments(0, 6);
        // Saving makes evrino.json match the reset state, since storedPages reads the file.
        wheel.save();
    }

    private static JsonArray storedPages() {
        return JsonParser.parseString(Host.read("evrino.json")).getAsJsonObject().getAsJsonArray("pages");
    }

    private static List<String> messages(int page) {
        return EvriNoConfig.getInstance().getPage(page).stream().map(WheelEntry::getMessage).toList();
    }

    @Test
    void editedSlotsAndAddedPagesAreSavedAndShowInTheWheel() {
        Host.run("press K");
        Host.clickOn("Message 1");
        Host.run("type Hi {player}");
        Host.clickOn("Title 1");
        Host.run("type Greet");
        Host.clickOn("Icon 1");
        // The icon field starts with minecraft:air, so 13 backspaces, one per character, empty it.
        for (int i = 0; i < "minecraft:air".length(); i++) Host.run("press BACKSPACE");
        Host.run("type minecraft:diamond");
        Host.clickOn("Save");
        JsonObject slot = storedPages().get(0).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Hi {player}", slot.get("message").getAsString());
        assertEquals("Greet", slot.get("title").getAsString());
        assertEquals("minecraft:diamond", slot.get("itemId").getAsString());

        assertTrue(Host.texts(Host.clickOn("Add Page")).contains("Page 2/2"));
        Host.clickOn("Done");
        // Done saves the added page, so two pages are stored.
        assertEquals(2, storedPages().size());

        class_332 frame = Host.run("down V");
        assertTrue(Host.texts(frame).containsAll(List.of("Greet", "Page 1/2")), Host.texts(frame).toString());
        // The first drawn item is slot 1's icon.
        assertEquals("minecraft:diamond", frame.items.get(0).id().toString());
        int mark = Host.client.output.size();
        Host.run("move 427 160", "up V");
        assertTrue(Host.outputSince(mark).contains("[chat] Hi Player"));
    }

    @Test
    void editorOffersPlusOnlyBelowTwelveSlotsAndMinusOnlyAboveTwo() {
        wheel.setPageSegments(0, 11);
        Host.run("press K");
        // From 11 slots one + reaches the editor's limit of 12, below the config's own limit of
        // 16.
        Host.clickOn("+");
        assertEquals(12, storedPages().get(0).getAsJsonArray().size());
        assertTrue(Host.widgets().stream().noneMatch(w -> w.endsWith("\"+\"")), "no + at 12 slots");

        Host.run("press ESCAPE");
        wheel.setPageSegments(0, 3);
        for (int i = 0; i < 3; i++) wheel.getEntry(0, i).setMessage("abc".substring(i, i + 1));
        Host.run("press K");
        Host.clickOn("-");
        // The first - removes the first slot, so a, b, c becomes b, c.
        assertEquals(List.of("b", "c"), messages(0), "the first - deletes slot 1");
        assertTrue(Host.widgets().stream().noneMatch(w -> w.endsWith("\"-\"")), "no - at 2 slots");
        assertEquals(2, storedPages().get(0).getAsJsonArray().size());
    }

    @Test
    void slotCountsStayWithinTwoToSixteenAndOutOfRangeReadsChangeNothing() {
        wheel.setPageSegments(0, 1);
        assertEquals(2, wheel.getPageSegments(0));
        wheel.getEntry(0, 0).setMessage("kept");
        wheel.removeEntry(0, 0);
        // At two slots removeEntry leaves the page as it was.
        assertEquals(List.of("kept", ""), messages(0), "a page never drops below two slots");
        wheel.setPageSegments(0, 30);
        // 30 is clamped to 16, as 1 was raised to 2.
        assertEquals(16, wheel.getPage(0).size());
        wheel.setPageSegments(0, 3);
        assertEquals(3, wheel.getPage(0).size(), "shrinking drops slots from the end");

        wheel.getEntry(0, 3).setMessage("lost");
        wheel.getEntry(0, -1).setMessage("lost");
        // getEntry with 3 or -1 returns an entry outside the page, so setting its message changes
        // nothing stored.
        assertEquals(List.of("kept", "", ""), messages(0), "a slot out of range is a detached entry");
        assertEquals(wheel.getPage(0), wheel.getPage(5), "a page out of range reads as page 1");
        assertEquals(EvriNoConfig.DEFAULT_SEGMENTS, wheel.getPageSegments(5));
    }

    @Test
    void theStartPageFollowsItsPageThroughMovesAndDeletes() {
        for (int i = 1; i < 4; i++) wheel.addPage();
        for (int i = 0; i < 4; i++) wheel.getEntry(i, 0).setMessage("p" + i);
        wheel.setStartPage(2);
        wheel.setStartPage(9);
        assertEquals(2, wheel.getStartPage(), "an out-of-range start page is ignored");
        wheel.movePageUp(2);
        // Moving page 2 up swaps it with page 1, and the start page follows it from 2 to 1.
        assertEquals(List.of("p0", "p2", "p1", "p3"), List.of(0, 1, 2, 3).stream().map(i -> messages(i).get(0)).toList());
        assertTrue(Host.texts(Host.run("down V")).contains("Page 2/4"), "the wheel opens on the moved start page");
        Host.run("up V");
        wheel.movePageDown(0);
        // movePageDown(0) swaps p0 and p2, and the start page follows p2 from 1 to 0.
        assertEquals(0, wheel.getStartPage());
        wheel.movePageUp(0);
        wheel.movePageDown(3);
        assertEquals("p2", messages(0).get(0), "the first page cannot go up nor the last down");

        for (int i = 3; i >= 0; i--) wheel.removePage(i);
        assertEquals(1, wheel.getPageCount(), "the last page stays");
        // The order before removing is p2, p0, p1, p3; removing 3, 2 and 1 leaves p2, and removing
        // page 0 as the last one is refused.
        assertEquals("p2", messages(0).get(0));

        for (int i = 1; i < 4; i++) wheel.addPage();
        for (int i = 1; i < 4; i++) wheel.getEntry(i, 0).setMessage("q" + i);
        wheel.setStartPage(3);
        wheel.removePage(3);
        // With q1 to q3 at 1 to 3 and the start at 3, removing page 3 moves the start to page 2.
        assertEquals("q2", messages(wheel.getStartPage()).get(0), "deleting the last page as start moves it to the one before");
        wheel.setStartPage(1);
        wheel.removePage(0);
        // Removing page 0 shifts q1 from index 1 to 0, and the start page index follows it.
        assertEquals("q1", messages(wheel.getStartPage()).get(0), "deleting a page before the start page keeps the start page");
    }
}
