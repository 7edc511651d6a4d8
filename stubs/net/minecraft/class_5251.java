// Stand-in for Minecraft's TextColor (class_5251): an RGB colour, optionally named after a Formatting colour ("red").
package net.minecraft;

import java.util.Locale;

public final class class_5251 {
    private final int rgb;
    private final String name; // the Formatting colour name it was given by, or null

    private class_5251(int rgb, String name) {
        this.rgb = rgb & 0xFFFFFF;
        this.name = name;
    }

    public static class_5251 fromRgb(int rgb) {
        return new class_5251(rgb, null);
    }

    /** A colour name ("dark_red") or "#RRGGBB"; null when the string is neither. */
    public static class_5251 parse(String s) {
        if (s.startsWith("#") && s.length() == 7) {
            try {
                return fromRgb(Integer.parseInt(s.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (class_124 f : class_124.values()) {
            String fname = f.name().toLowerCase(Locale.ROOT);
            if (f.method_543() && fname.equals(s)) return new class_5251(f.method_532(), fname);
        }
        return null;
    }

    /** getRgb */
    public int method_27716() { return rgb; }

    /** The JSON form: the colour name if it has one, else "#RRGGBB". */
    public String asString() {
        return name != null ? name : String.format("#%06X", rgb);
    }

    @Override public boolean equals(Object o) { return o instanceof class_5251 c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
    @Override public String toString() { return asString(); }
}
