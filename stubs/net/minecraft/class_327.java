// Stand-in for Minecraft's TextRenderer (class_327): fixed-width metrics, 6 px per code point, legacy § codes take no room.
package net.minecraft;

public class class_327 {
    static final int CHAR_WIDTH = 6;

    private final class_5225 handler = new class_5225();

    public class_327() {}

    /** getWidth(String): a '§' and the character after it count 0. */
    public int method_1727(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '§') {
                if (i < text.length()) i += Character.charCount(text.codePointAt(i));
            } else {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    /** getWidth(OrderedText): same rule over its code points. */
    public int method_30880(class_5481 text) {
        int[] width = {0};
        boolean[] afterSection = {false};
        text.accept((index, style, cp) -> {
            if (afterSection[0]) afterSection[0] = false;
            else if (cp == '§') afterSection[0] = true;
            else width[0] += CHAR_WIDTH;
            return true;
        });
        return width[0];
    }

    /** getTextHandler */
    public class_5225 method_27527() { return handler; }
}
