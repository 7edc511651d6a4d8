// Stand-in for Minecraft's StringVisitable (class_5348): text that can be walked part by part, plain or with styles.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {
    /** Visitor (class_5245): gets each part's string; a non-empty result stops the walk. */
    @FunctionalInterface
    interface class_5245<T> {
        Optional<T> accept(String asString);
    }

    /** StyledVisitor (class_5246): gets each part with its resolved style; a non-empty result stops the walk. */
    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String asString);
    }

    /** visit: each part's string in order. */
    <T> Optional<T> method_27657(class_5245<T> visitor);

    /** visit styled: each part with its own style merged over {@code style}. */
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    /** All parts' strings joined. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        method_27657(part -> {
            sb.append(part);
            return Optional.empty();
        });
        return sb.toString();
    }
}
