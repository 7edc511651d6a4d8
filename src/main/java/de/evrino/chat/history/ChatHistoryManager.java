/*
 * Keeps a per-server chat history in memory and persists it as a JSON list in one file per server
 * in the config directory. setServer switches servers: it writes pending messages of the previous
 * server, clears the deque and loads the new server's file, dropping entries older than two days.
 * addMessage serializes each component to JSON text, skips a repeat of the last entry within five
 * seconds, caps the deque at 10000 and writes after every 100 additions. restoreMessages turns
 * entries from the last day back into components.
 */
package de.evrino.chat.history;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_8824;

@Environment(EnvType.CLIENT)
public class ChatHistoryManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static ChatHistoryManager INSTANCE;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Equals 172,800,000 ms; applied when loading, while restoreMessages limits itself to one day.
     */
    private static final long MAX_AGE_MS = 2 * 24 * 60 * 60 * 1000L; // 2 days
    private static final int MAX_MESSAGES = 10000;
    private static final long DEDUP_WINDOW_MS = 5000;
    private static final int SAVE_INTERVAL = 100; // Save every 100 messages

    /**
     * Oldest entry first: addLast appends and removeFirst trims. unsavedCount counts additions
     * since the last successful write.
     */
    private final Deque<HistoryMessage> messages = new ConcurrentLinkedDeque<>();
    private String currentServer = "";
    private int unsavedCount = 0;

    public static ChatHistoryManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatHistoryManager();
        }
        return INSTANCE;
    }

    public void setServer(String serverAddress) {
        if (serverAddress == null) serverAddress = "";
        // The same server with a non-empty history keeps its state; with an empty history the file
        // is read again.
        if (serverAddress.equals(this.currentServer) && !messages.isEmpty()) return;
        
        // Save previous server history if there were unsaved changes
        saveNow();
        
        // Reassigned only after saveNow, which writes to the file derived from currentServer, so
        // the old history lands in the old server's file.
        this.currentServer = serverAddress;
        this.messages.clear();
        this.unsavedCount = 0;
        load();
    }

    /**
     * Adds a message to history. Saving is debounced based on message count.
     */
    public void addMessage(class_2561 message) {
        // Messages are dropped until setServer has been given a non-empty address.
        if (this.currentServer.isEmpty()) return;

        String textData = textToJson(message);
        long now = System.currentTimeMillis();

        // Deduplication
        if (!this.messages.isEmpty()) {
            HistoryMessage last = this.messages.peekLast();
            // Equal JSON within 5000 ms is skipped, e.g. an entry at t=1000 repeated at t=5999 is
            // dropped (4999 < 5000), while a repeat at t=6000 is stored.
            if (last != null && last.content.equals(textData) && (now - last.time) < DEDUP_WINDOW_MS) {
                return;
            }
        }

        this.messages.addLast(new HistoryMessage(textData, now));

        // Enforce max size
        while (this.messages.size() > MAX_MESSAGES) {
            // Evicts the oldest entries so that at most 10000 remain.
            this.messages.removeFirst();
        }

        // Debounced save
        this.unsavedCount++;
        // Skipped duplicates do not count; once the count reaches 100, saveNow writes and resets
        // it.
        if (this.unsavedCount >= SAVE_INTERVAL) {
            saveNow();
        }
    }

    /**
     * Force-save any unsaved messages immediately.
     * Also called when switching servers.
     */
    public void saveNow() {
        // Nothing is written if no message was added since the last write or if no server is set.
        if (this.unsavedCount == 0 || this.currentServer.isEmpty()) return;
        
        File file = getHistoryFile();
        try (FileWriter writer = new FileWriter(file)) {
            // The whole deque is snapshotted and the file is rewritten in full each time.
            List<HistoryMessage> list = new ArrayList<>(this.messages);
            GSON.toJson(list, writer);
            // Reset only after a successful write, so after a failed write the count stays and the
            // next addMessage call tries again.
            this.unsavedCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<class_2561> restoreMessages() {
        long maxAge = Math.min(MAX_AGE_MS, 24 * 60 * 60 * 1000L); // Max 1 day
        long cutoff = System.currentTimeMillis() - maxAge;
        List<class_2561> texts = new ArrayList<>();

        for (HistoryMessage msg : this.messages) {
            if (msg.time <= cutoff) continue;
            class_2561 text = jsonToText(msg.content);
            if (text != null) {
                texts.add(text);
            }
        }
        return texts;
    }

    private static String textToJson(class_2561 text) {
        // Using serialized JSON to preserve Formatting/Colors
        try {
             // If encoding fails, the plain string is stored as an escaped JSON string.
             JsonElement jsonElement = class_8824.field_46597.encodeStart(JsonOps.INSTANCE, text)
                    .getOrThrow(); // Throws if codec fails
             return jsonElement.toString();
        } catch (Exception e) {
            // Fallback: store the plain string as a JSON string
            return new JsonPrimitive(text.getString()).toString();
        }
    }

    private static class_2561 jsonToText(String json) {
        try {
            // Anything that fails to parse or decode becomes a literal of the raw stored text, so
            // JSON braces and quotes would show verbatim.
            JsonElement element = JsonParser.parseString(json);
            // Decodes with the same codec that textToJson used for encoding.
            return class_8824.field_46597.parse(JsonOps.INSTANCE, element).getOrThrow();
        } catch (Exception e) {
            // Fallback: treat as plain text
            return class_2561.method_43470(json);
        }
    }

    private File getHistoryFile() {
        // ':', '/' and '\' become '_', e.g. "host:25565" gives evrino_history_host_25565.json.
        String safeServer = this.currentServer.replaceAll("[:/\\\\]", "_");
        // setServer("") still calls load, which then reads evrino_history_unknown.json.
        if (safeServer.isEmpty()) safeServer = "unknown";
        return FabricLoader.getInstance().getConfigDir().resolve("evrino_history_" + safeServer + ".json").toFile();
    }

    private void load() {
        File file = getHistoryFile();
        // A missing file leaves the deque empty, as setServer cleared it.
        if (!file.exists()) return;

        try (FileReader reader = new FileReader(file)) {
            Type type = new TypeToken<List<HistoryMessage>>() {}.getType();
            List<HistoryMessage> loaded = GSON.fromJson(reader, type);
            // Gson returns null for an empty file; the deque is then left untouched.
            if (loaded != null) {
                this.messages.clear();
                // Old entries stay in the file until the next saveNow rewrites it from the
                // filtered deque.
                long cutoff = System.currentTimeMillis() - MAX_AGE_MS;
                for (HistoryMessage msg : loaded) {
                    if (msg.time <= cutoff) continue;
                    this.messages.addLast(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson record of one entry: content holds the component JSON from textToJson, time the epoch
     * milliseconds when it was added; the no-arg constructor lets Gson create it when reading.
     */
    @Environment(EnvType.CLIENT)
    public static class HistoryMessage {
        public String content;
        public long time;

        public HistoryMessage() {}
        public HistoryMessage(String content, long time) {
            this.content = content;
            this.time = time;
        }
    }
}
