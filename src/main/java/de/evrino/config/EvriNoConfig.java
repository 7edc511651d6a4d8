/*
 * Keeps the chat wheel pages as a lazily created singleton that Gson reads from and writes to
 * evrino.json. Most methods begin with ensureData, which repairs nulls and keeps each page's entry
 * count equal to its clamped pageSegments value, so callers can index pages without their own size
 * checks. Edits only change memory until save is called.
 */
package de.evrino.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Chat wheel pages stored in evrino.json. pages and pageSegments are parallel lists: entry i of
 * pageSegments is the slot count of page i, kept within MIN_SEGMENTS to MAX_SEGMENTS.
 */
public class EvriNoConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("evrino.json");

    private static EvriNoConfig INSTANCE;

    public static final int DEFAULT_SEGMENTS = 6;
    public static final int MIN_SEGMENTS = 2;
    public static final int MAX_SEGMENTS = 16;

    public int counter = 0;

    /**
     * Gson serialises fields directly, so these private lists, startPage and keybindName are all
     * written to and read from the JSON.
     */
    private List<List<WheelEntry>> pages = new ArrayList<>();
    private List<Integer>          pageSegments = new ArrayList<>();
    private int                    startPage = 0;

    private String keybindName = "key.evrino.open";

    public static EvriNoConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    /**
     * A loaded file is repaired by ensureData but not written back; only the default path saves at
     * once, replacing an unreadable or malformed file.
     */
    private static EvriNoConfig load() {
        File file = CONFIG_PATH.toFile();
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                EvriNoConfig cfg = GSON.fromJson(reader, EvriNoConfig.class);
                if (cfg != null) {
                    cfg.ensureData();
                    return cfg;
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
        EvriNoConfig cfg = new EvriNoConfig();
        cfg.setDefaults();
        cfg.save();
        return cfg;
    }

    /**
     * Repairs the data in place and can be called any number of times. Example: pages of sizes 3
     * and 20 with pageSegments [3] pads pageSegments to [3, 6], keeps page 0 at 3 entries and
     * trims page 1 to its first 6.
     */
    private void ensureData() {
        if (pages == null)        pages = new ArrayList<>();
        if (pageSegments == null) pageSegments = new ArrayList<>();
        while (pageSegments.size() < pages.size()) pageSegments.add(DEFAULT_SEGMENTS);
        if (pages.isEmpty()) {
            pages.add(new ArrayList<>());
            pageSegments.add(DEFAULT_SEGMENTS);
        }
        for (int i = 0; i < pages.size(); i++) {
            List<WheelEntry> page = pages.get(i);
            if (page == null) { page = new ArrayList<>(); pages.set(i, page); }
            int segs = i < pageSegments.size() ? pageSegments.get(i) : DEFAULT_SEGMENTS;
            // Clamps the count, e.g. 1 becomes 2 and 20 becomes 16, and stores it back.
            segs = Math.max(MIN_SEGMENTS, Math.min(MAX_SEGMENTS, segs));
            if (i < pageSegments.size()) pageSegments.set(i, segs);
            while (page.size() < segs) page.add(new WheelEntry());
            while (page.size() > segs) page.remove(page.size() - 1);
            // Null slots, such as a JSON null inside a page, become empty entries.
            for (int j = 0; j < page.size(); j++) if (page.get(j) == null) page.set(j, new WheelEntry());
        }
    }

    private void setDefaults() {
        pages = new ArrayList<>();
        pageSegments = new ArrayList<>();
        List<WheelEntry> firstPage = new ArrayList<>();
        for (int i = 0; i < DEFAULT_SEGMENTS; i++) firstPage.add(new WheelEntry());
        pages.add(firstPage);
        pageSegments.add(DEFAULT_SEGMENTS);
        ensureData();
    }

    /**
     * Overwrites the whole file; an IOException is only printed, so the in-memory state stays but
     * the file is not updated.
     */
    public void save() {
        try (FileWriter writer = new FileWriter(CONFIG_PATH.toFile())) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int  getPageSegments(int pageIndex) {
        ensureData();
        return (pageIndex >= 0 && pageIndex < pageSegments.size()) ? pageSegments.get(pageIndex) : DEFAULT_SEGMENTS;
    }
    /**
     * Resets an out-of-range startPage to 0 as a side effect; setStartPage ignores invalid
     * indexes.
     */
    public int  getStartPage()       { ensureData(); if (startPage < 0 || startPage >= pages.size()) startPage = 0; return startPage; }
    public void setStartPage(int p)  { ensureData(); if (p >= 0 && p < pages.size()) startPage = p; }

    /**
     * Growing appends empty entries; shrinking drops entries from the end, e.g. setting a 6-slot
     * page to 3 discards slots 3 to 5 with their messages.
     */
    public void setPageSegments(int pageIndex, int segs) {
        ensureData();
        if (pageIndex < 0 || pageIndex >= pageSegments.size()) return;
        segs = Math.max(MIN_SEGMENTS, Math.min(MAX_SEGMENTS, segs));
        pageSegments.set(pageIndex, segs);
        List<WheelEntry> page = pages.get(pageIndex);
        while (page.size() < segs) page.add(new WheelEntry());
        while (page.size() > segs) page.remove(page.size() - 1);
    }

    public List<WheelEntry> getPage(int pageIndex) {
        ensureData();
        // Returns the stored list itself, so edits to it change the config; an invalid index falls
        // back to page 0, which ensureData guarantees exists.
        return (pageIndex >= 0 && pageIndex < pages.size()) ? pages.get(pageIndex) : pages.get(0);
    }
    public int getPageCount() { ensureData(); return pages.size(); }

    public WheelEntry getEntry(int pageIndex, int slot) {
        List<WheelEntry> page = getPage(pageIndex);
        // An out-of-range slot yields a new entry that is not stored, so changing it has no
        // effect.
        return (slot >= 0 && slot < page.size()) ? page.get(slot) : new WheelEntry();
    }

    public void removeEntry(int pageIndex, int slot) {
        ensureData();
        if (pageIndex < 0 || pageIndex >= pages.size()) return;
        List<WheelEntry> page = pages.get(pageIndex);
        // Refuses once the page is down to MIN_SEGMENTS entries. Removing slot 2 of 6 shifts old
        // slot 3 to 2 and sets the count to 5.
        if (slot < 0 || slot >= page.size() || page.size() <= MIN_SEGMENTS) return;
        page.remove(slot);
        pageSegments.set(pageIndex, page.size());
    }

    /**
     * Appends a page of DEFAULT_SEGMENTS empty entries; it skips ensureData and leaves startPage
     * unchanged.
     */
    public void addPage() {
        List<WheelEntry> page = new ArrayList<>();
        while (page.size() < DEFAULT_SEGMENTS) page.add(new WheelEntry());
        pages.add(page);
        pageSegments.add(DEFAULT_SEGMENTS);
    }

    public void removePage(int pageIndex) {
        ensureData();
        if (pages.size() <= 1 || pageIndex < 0 || pageIndex >= pages.size()) return;
        pages.remove(pageIndex); pageSegments.remove(pageIndex);
        // The start page follows its page when an earlier one goes. Example: with 3 pages and
        // startPage 2, removing page 2 moves startPage to 1.
        if (pageIndex < startPage) startPage--;
        // Handles removing the start page when it was last; removing a start page elsewhere leaves
        // startPage on the page that slid into its index.
        if (startPage >= pages.size()) startPage = pages.size() - 1;
    }

    /** Move page one slot toward index 0. Updates startPage accordingly. */
    public void movePageUp(int pageIndex) {
        ensureData();
        if (pageIndex <= 0 || pageIndex >= pages.size()) return;
        // Swaps pages and pageSegments together so the two lists stay parallel.
        List<WheelEntry> tempPage = pages.get(pageIndex);
        pages.set(pageIndex, pages.get(pageIndex - 1));
        pages.set(pageIndex - 1, tempPage);
        int tempSeg = pageSegments.get(pageIndex);
        pageSegments.set(pageIndex, pageSegments.get(pageIndex - 1));
        pageSegments.set(pageIndex - 1, tempSeg);
        // startPage follows a moved page: with startPage 3, moving page 3 up sets it to 2; with
        // startPage 2, the same move pushes it to 3.
        if (startPage == pageIndex)     startPage = pageIndex - 1;
        else if (startPage == pageIndex - 1) startPage = pageIndex;
    }

    /** Move page one slot toward higher index. Updates startPage accordingly. */
    public void movePageDown(int pageIndex) {
        ensureData();
        if (pageIndex < 0 || pageIndex >= pages.size() - 1) return;
        movePageUp(pageIndex + 1);   // reuse the up-swap logic from the lower side
    }
}
