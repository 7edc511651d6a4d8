// Stand-in for Minecraft's Formatting (class_124): the legacy § codes, 16 colours plus k-o formatting and r reset.
package net.minecraft;

public enum class_124 {
    BLACK('0', 0x000000), DARK_BLUE('1', 0x0000AA), DARK_GREEN('2', 0x00AA00), DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000), DARK_PURPLE('5', 0xAA00AA), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555), BLUE('9', 0x5555FF), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555), LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', null), BOLD('l', null), STRIKETHROUGH('m', null), UNDERLINE('n', null),
    ITALIC('o', null), RESET('r', null);

    private final char code;
    private final Integer color;

    class_124(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    /** isColor */
    public boolean method_543() { return color != null; }

    /** getColorValue: the RGB value, null for non-colours. */
    public Integer method_532() { return color; }

    /** getCode: the character after '§'. */
    public char method_36145() { return code; }
}
