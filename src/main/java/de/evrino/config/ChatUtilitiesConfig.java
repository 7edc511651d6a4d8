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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Singleton settings stored as pretty-printed JSON in chatutilities.json in the loader's config
 * directory. Gson maps public fields by name, so renaming a field drops its stored value.
 */
public class ChatUtilitiesConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("chatutilities.json");

    /**
     * Stays null until the first getInstance call loads it.
     */
    private static ChatUtilitiesConfig INSTANCE;

    public List<WindowConfig> windows = new ArrayList<>();
    public String globalPrefix = "";
    public String globalSuffix = "";
    public int windowOpacity = 180;
    public boolean evriNoEnabled = true;
    public boolean chatWindowEnabled = true;
    public boolean noChatClear = true;
    public boolean chatHidden = false;
    public int highlightPropagation = 0;
    /**
     * Auto Texts.  Each entry defines a name, a message and an optional
     * set of key bindings.  See {@link AutoTextEntry} for details.
     */
    public List<AutoTextEntry> autoTexts = new ArrayList<>();

    // Map of real player names -> custom names
    public Map<String, String> playerAliases = new HashMap<>();

    public static ChatUtilitiesConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    /**
     * A missing file, an empty file (fromJson returns null), a read error or malformed JSON all
     * lead to fresh defaults. Those defaults are written straight back, overwriting whatever was
     * there.
     */
    private static ChatUtilitiesConfig load() {
        File file = CONFIG_PATH.toFile();
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                ChatUtilitiesConfig cfg = GSON.fromJson(reader, ChatUtilitiesConfig.class);
                if (cfg != null) {
                    // Stored JSON can set fields to null, for example "windows": null, so nulls
                    // and empty lists are repaired before use.
                    cfg.ensureData();
                    return cfg;
                }
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        }
        ChatUtilitiesConfig cfg = new ChatUtilitiesConfig();
        cfg.setDefaults();
        cfg.save();
        return cfg;
    }

    /**
     * After this runs, windows is non-null and non-empty, every window has a non-null tabs list,
     * and windowOpacity is positive.
     */
    private void ensureData() {
        // Ensure windows list is present with at least one main window
        if (windows == null) {
            windows = new ArrayList<>();
        }
        if (windows.isEmpty()) {
            WindowConfig def = new WindowConfig();
            def.isMain = true;
            windows.add(def);
        }
        for (WindowConfig wc : windows) {
            if (wc.tabs == null) {
                wc.tabs = new ArrayList<>();
            }
        }
        // Zero or negative opacity means unset and resets to 180. No upper limit is applied here.
        if (windowOpacity <= 0) windowOpacity = 180;
    }

    /**
     * A new instance starts with an empty windows list, so adding the main window here stops
     * ensureData from adding a second one.
     */
    private void setDefaults() {
        WindowConfig main = new WindowConfig();
        main.isMain = true;
        windows.add(main);
        windowOpacity = 180;
        ensureData();
    }

    /**
     * Overwrites the file in place. An IO failure is only printed, and the in-memory values stay
     * unsaved.
     */
    public void save() {
        try (FileWriter writer = new FileWriter(CONFIG_PATH.toFile())) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class WindowConfig {
        // Core geometry
        public int x = 10;
        public int y = 10;
        public int width = 320;
        public int height = 200;

        // Identity / visibility
        public boolean isMain = false;
        public boolean visible = true;

        // History
        public int  maxMessages = 10000;
        public String backgroundColor = "#88000000";

        // ── Timestamp settings ────────────────────────────────────────────
        /** Whether timestamps are shown in this window at all */
        public boolean timestampEnabled = true;
        /** Time pattern, e.g. "HH:mm:ss", "HH:mm", "hh:mm a" */
        public String  timestampFormat  = "HH:mm:ss";
        /** true = timestamp appears before the message text, false = after */
        public boolean timestampBefore  = true;
        /**
         * Minecraft chat color code for the timestamp ("0"–"f").
         * "7" = gray
         */
        public String  timestampColor   = "7";

        /**
         * When true: newest messages appear at the TOP of the list (most recent first).
         * When false (default): newest messages appear at the BOTTOM (normal chat order).
         */
        public boolean newestOnTop = false;

        // ── Font scale ────────────────────────────────────────────────────
        /** Font scale multiplier for this window (1.0 = normal, 0.5 = half, 2.0 = double) */
        public float fontScale = 1.0f;

        public List<TabConfig> tabs = new ArrayList<>();
    }

    public static class TabConfig {
        public String name = "Tab";
        public boolean showAll = false;
        public boolean hideFromMainChat = false;
        public List<FilterConfig> filters = new ArrayList<>();
    }

    /**
     * Global Auto Text entry.  Each entry defines a name, a message and
     * key bindings: a single key with modifiers (key, ctrl, shift, alt)
     * and a list of keys.
     */
    public static class AutoTextEntry {
        public String name = "";
        public String message = "";
        public int key = -1;
        public boolean ctrl = false;
        public boolean shift = false;
        public boolean alt = false;
        public List<Integer> keys = new ArrayList<>();
    }

    public static class FilterConfig {
        public String type = "keyword";
        public String value = "";
        public String action = "HIDE";
        public String highlightColor = "c";
        // Sound options for filters; default sound is the note block pling.
        public String  soundId      = "minecraft:block.note_block.pling";
        // Disabled by default.
        public boolean soundEnabled = false;
        // Highlight option, disabled by default.
        public boolean highlightEnabled = false;
        // Priority for filter resolution. Default 0.
        public int priority = 0;
        // Number of following lines a filter is propagated to. 0 = disabled.
        public int propagationCount = 0;
    }
}
