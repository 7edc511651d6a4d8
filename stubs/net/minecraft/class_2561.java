// Stand-in for Minecraft's Text (class_2561): a literal string with a style and child texts (siblings).
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_2561 extends class_5348 {
    /** literal: a new mutable text holding {@code string}, empty style, no siblings. */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** The literal string of this text alone, without its siblings (stand-in side name). */
    String content();

    /** getStyle */
    class_2583 method_10866();

    /** getSiblings: the texts appended after this one, in order. */
    List<class_2561> method_10855();

    @Override
    default <T> Optional<T> method_27657(class_5245<T> visitor) {
        Optional<T> result = visitor.accept(content());
        for (class_2561 sibling : method_10855()) {
            if (result.isPresent()) return result;
            result = sibling.method_27657(visitor);
        }
        return result;
    }

    @Override
    default <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style) {
        class_2583 own = method_10866().withParent(style);
        Optional<T> result = visitor.accept(own, content());
        for (class_2561 sibling : method_10855()) {
            if (result.isPresent()) return result;
            result = sibling.method_27658(visitor, own);
        }
        return result;
    }
}
