// Stand-in for Minecraft's HoverEvent (class_2568): only the kind that shows a text tooltip.
package net.minecraft;

public sealed interface class_2568 {
    /** ShowText: the tooltip text. */
    record ShowText(class_2561 value) implements class_2568 {}
}
