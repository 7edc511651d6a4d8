// Stand-in for Minecraft's Language (class_2477): only reorder, turning styled text into OrderedText (left to right).
package net.minecraft;

import java.util.Optional;

public class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();

    /** getInstance */
    public static class_2477 method_10517() { return INSTANCE; }

    /** reorder: the visitable's styled parts as code points, left to right; legacy § codes become styles. */
    public class_5481 method_30934(class_5348 text) {
        return visitor -> {
            int[] index = {0};
            return text.method_27658((style, part) -> visitFormatted(part, style,
                    (i, s, cp) -> visitor.accept(index[0]++, s, cp)) ? Optional.empty() : Optional.of(Boolean.TRUE),
                    class_2583.field_24360).isEmpty();
        };
    }

    /**
     * Walks {@code s} code point by code point starting from {@code base}; a '§' and the character after
     * it are not passed on but change the style (a colour clears formatting, k-o add it, r resets to base).
     * The index passed is the position in {@code s}. False when the visitor stopped.
     */
    static boolean visitFormatted(String s, class_2583 base, class_5224 visitor) {
        class_2583 style = base;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (cp == '§') {
                if (i + 1 < s.length()) style = applyCode(style, base, s.charAt(i + 1));
                i += Math.min(2, s.length() - i);
                continue;
            }
            if (!visitor.accept(i, style, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }

    private static class_2583 applyCode(class_2583 style, class_2583 base, char code) {
        for (class_124 f : class_124.values()) {
            if (f.method_36145() != Character.toLowerCase(code)) continue;
            return switch (f) {
                case RESET -> base;
                case OBFUSCATED -> style.withObfuscated(true);
                case BOLD -> style.withBold(true);
                case STRIKETHROUGH -> style.withStrikethrough(true);
                case UNDERLINE -> style.withUnderline(true);
                case ITALIC -> style.withItalic(true);
                default -> new class_2583(class_5251.fromRgb(f.method_532()), null, null, null, null, null,
                        style.clickEvent(), style.hoverEvent());
            };
        }
        return style; // unknown code: dropped, style unchanged
    }
}
