// Stand-in for Minecraft's ClickEvent (class_2558): what clicking a piece of chat text does.
package net.minecraft;

import java.io.File;
import java.net.URI;

public sealed interface class_2558 {
    /** CopyToClipboard */
    record class_10606(String comp_3503) implements class_2558 {}

    /** OpenFile */
    record class_10607(String path) implements class_2558 {
        /** file() */
        public File method_66568() { return new File(path); }
    }

    /** OpenUrl */
    record class_10608(URI comp_3505) implements class_2558 {}

    /** RunCommand */
    record class_10609(String comp_3506) implements class_2558 {}

    /** SuggestCommand */
    record class_10610(String comp_3507) implements class_2558 {}
}
