// Stand-in for Minecraft's OrderedText (class_5481): a run of styled code points handed to a visitor left to right.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    /** EMPTY: no code points. */
    class_5481 field_26385 = visitor -> true;

    /** Visits each code point; false when the visitor stopped early. */
    boolean accept(class_5224 visitor);

    /** styled: one code point with one style. */
    static class_5481 method_30741(int codePoint, class_2583 style) {
        return visitor -> visitor.accept(0, style, codePoint);
    }
}
