// Stand-in for Minecraft's KeyBinding (class_304): a named key whose pressed state and counted presses the keyboard sets.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private int code;
    private final class_11900 category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
    }

    public boolean method_1434() { return pressed; }

    /** Uses up one counted press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** An unbound key (code 0) matches nothing. */
    public boolean method_1417(class_11908 input) { return code != 0 && input.comp_4795() == code; }

    public String getTranslationKey() { return translationKey; }
    public int getCode() { return code; }
    public void setBoundKey(int code) { this.code = code; }

    /** Host side: the key went down (counts a press) or up. */
    public void setPressed(boolean down) {
        pressed = down;
        if (down) timesPressed++;
    }

    /** Host side: opening a screen releases every binding and drops its counted presses. */
    public void reset() {
        pressed = false;
        timesPressed = 0;
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
