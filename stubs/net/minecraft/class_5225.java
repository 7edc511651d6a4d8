// Stand-in for Minecraft's TextHandler (class_5225): word-wraps styled text to a pixel width (6 px per code point).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_5225 {
    private record Glyph(int codePoint, class_2583 style) {}

    class_5225() {}

    /**
     * wrapLines: breaks after the last space that fits, hard-breaks a word longer than a line, starts a
     * new line at each '\n'; a space at a break is dropped. Legacy § codes are applied as styles. Each
     * line is a text of styled parts. Empty text gives no lines.
     */
    public List<class_5348> method_27495(class_5348 text, int maxWidth, class_2583 style) {
        List<List<Glyph>> paragraphs = new ArrayList<>();
        paragraphs.add(new ArrayList<>());
        text.method_27658((partStyle, part) -> {
            class_2477.visitFormatted(part, partStyle, (i, s, cp) -> {
                if (cp == '\n') paragraphs.add(new ArrayList<>());
                else paragraphs.get(paragraphs.size() - 1).add(new Glyph(cp, s));
                return true;
            });
            return Optional.empty();
        }, style);

        List<class_5348> lines = new ArrayList<>();
        if (paragraphs.size() == 1 && paragraphs.get(0).isEmpty()) return lines;
        for (List<Glyph> p : paragraphs) {
            if (p.isEmpty()) lines.add(line(p, 0, 0));
            int start = 0;
            while (start < p.size()) {
                int end = start, width = 0, lastSpace = -1;
                while (end < p.size() && (end == start || width + class_327.CHAR_WIDTH <= maxWidth)) {
                    if (p.get(end).codePoint() == ' ') lastSpace = end;
                    width += class_327.CHAR_WIDTH;
                    end++;
                }
                if (end == p.size()) {
                    lines.add(line(p, start, end));
                    start = end;
                } else if (p.get(end).codePoint() == ' ') {   // the overflowing glyph is a space: break there
                    lines.add(line(p, start, end));
                    start = end + 1;
                } else if (lastSpace > start) {                // break after the last space on the line
                    lines.add(line(p, start, lastSpace + 1));
                    start = lastSpace + 1;
                } else {                                       // one word wider than the line
                    lines.add(line(p, start, end));
                    start = end;
                }
            }
        }
        return lines;
    }

    /** Glyphs [from, to) as an empty root text with one sibling per run of equal style. */
    private static class_5348 line(List<Glyph> glyphs, int from, int to) {
        class_5250 line = class_2561.method_43470("");
        StringBuilder run = new StringBuilder();
        class_2583 runStyle = null;
        for (int i = from; i < to; i++) {
            Glyph g = glyphs.get(i);
            if (runStyle != null && !runStyle.equals(g.style())) {
                line.method_10852(class_2561.method_43470(run.toString()).method_10862(runStyle));
                run.setLength(0);
            }
            runStyle = g.style();
            run.appendCodePoint(g.codePoint());
        }
        if (runStyle != null) line.method_10852(class_2561.method_43470(run.toString()).method_10862(runStyle));
        return line;
    }
}
