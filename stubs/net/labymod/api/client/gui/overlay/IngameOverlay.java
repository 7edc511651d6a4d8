// Stand-in for LabyMod's in-game overlay: the activities open over the game (here only the chat input), drawn each frame and given the keys first.
package net.labymod.api.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

public final class IngameOverlay {
    private final List<Object> activities = new ArrayList<>();
    private final ChatInputOverlay chatInput = new ChatInputOverlay(this);

    /** The open activities. */
    public List<Object> getActivities() { return activities; }

    /** Host side: LabyMod's one chat input, open or not. */
    public ChatInputOverlay chatInput() { return chatInput; }

    /** Host side: the chat key (T) opens LabyMod's chat input instead of the game's chat screen. */
    public void openChatInput() {
        if (activities.contains(chatInput)) return;
        activities.add(chatInput);
        class_310.method_1551().report("[labymod] chat input open");
    }

    void close(Object activity) {
        if (activities.remove(activity)) class_310.method_1551().report("[labymod] chat input closed");
    }

    /** Host side, each frame. */
    public void render() {
        for (Object activity : List.copyOf(activities)) ((ChatInputOverlay) activity).render();
    }

    /** Host side, with no screen open: true when an open activity took the key. */
    public boolean keyPressed(int key) {
        return activities.contains(chatInput) && chatInput.keyPressed(key);
    }

    /** Host side, with no screen open: a typed character goes to the open chat input. */
    public boolean charTyped(int codePoint) {
        return activities.contains(chatInput) && chatInput.widget().charTyped(codePoint);
    }
}
