// Stand-in for Minecraft's MutableText (class_5250): the one Text implementation; appends and restyles in place.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Content is a plain String, so every text here is literal; Minecraft's MutableText holds a
 * TextContent, which may also be translatable or keybind content.
 */
public class class_5250 implements class_2561 {
    private final String content;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String content) {
        this.content = Objects.requireNonNull(content);
    }

    @Override public String content() { return content; }
    @Override public class_2583 method_10866() { return style; }
    @Override public List<class_2561> method_10855() { return siblings; }

    /** append(Text) */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(Objects.requireNonNull(text));
        return this;
    }

    /** append(String): appends a literal. */
    public class_5250 method_27693(String string) {
        return method_10852(class_2561.method_43470(string));
    }

    /** withColor(rgb) */
    public class_5250 method_54663(int rgb) {
        return method_10862(style.withColor(rgb));
    }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = Objects.requireNonNull(style);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && content.equals(t.content) && style.equals(t.style)
                && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, style, siblings);
    }
}
