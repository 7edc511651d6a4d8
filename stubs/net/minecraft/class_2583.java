// Stand-in for Minecraft's Style (class_2583): immutable colour, formatting flags and click/hover events; null = unset (inherits).
package net.minecraft;

/**
 * Lacks the insertion, font and shadow colour that Minecraft's Style also carries, so withParent
 * here inherits only the colour, the five formatting flags and the two events.
 */
public record class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined,
                         Boolean strikethrough, Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent) {
    /** EMPTY: nothing set. */
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null);

    public class_5251 method_10973() { return color; }
    public boolean method_10984() { return Boolean.TRUE.equals(bold); }
    public boolean method_10966() { return Boolean.TRUE.equals(italic); }
    public boolean method_10965() { return Boolean.TRUE.equals(underlined); }
    public boolean method_10986() { return Boolean.TRUE.equals(strikethrough); }
    public boolean method_10987() { return Boolean.TRUE.equals(obfuscated); }
    public class_2558 method_10970() { return clickEvent; }
    public class_2568 method_10969() { return hoverEvent; }

    public class_2583 withColor(class_5251 c) { return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public class_2583 withColor(int rgb) { return withColor(class_5251.fromRgb(rgb)); }
    public class_2583 withBold(Boolean b) { return new class_2583(color, b, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public class_2583 withItalic(Boolean b) { return new class_2583(color, bold, b, underlined, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public class_2583 withUnderline(Boolean b) { return new class_2583(color, bold, italic, b, strikethrough, obfuscated, clickEvent, hoverEvent); }
    public class_2583 withStrikethrough(Boolean b) { return new class_2583(color, bold, italic, underlined, b, obfuscated, clickEvent, hoverEvent); }
    public class_2583 withObfuscated(Boolean b) { return new class_2583(color, bold, italic, underlined, strikethrough, b, clickEvent, hoverEvent); }
    public class_2583 withClickEvent(class_2558 e) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent); }
    public class_2583 withHoverEvent(class_2568 e) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e); }

    /** This style over {@code parent}: every value this style leaves unset comes from the parent. */
    public class_2583 withParent(class_2583 parent) {
        if (this.equals(field_24360)) return parent;
        if (parent.equals(field_24360)) return this;
        return new class_2583(color != null ? color : parent.color, or(bold, parent.bold), or(italic, parent.italic),
                or(underlined, parent.underlined), or(strikethrough, parent.strikethrough),
                or(obfuscated, parent.obfuscated), clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    private static Boolean or(Boolean own, Boolean inherited) {
        return own != null ? own : inherited;
    }
}
