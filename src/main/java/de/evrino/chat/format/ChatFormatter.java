package de.evrino.chat.format;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;

/**
 * Chat formatting utilities.
 * Handles timestamps and color codes.
 */
@Environment(EnvType.CLIENT)
public class ChatFormatter {
    
    /**
     * Translate & color codes to Minecraft Section sign.
     * Example: "&aHello" becomes "§aHello" (green)
     */
    public static String translateColorCodes(String text) {
        if (text == null) return "";
        // Every '&' is replaced, not only those followed by a code character.
        return text.replace('&', '\u00A7');
    }
    
    /**
     * Format a timestamp string using the given pattern.
     * Default pattern: HH:mm
     */
    public static String formatTimestamp(String pattern) {
        if (pattern == null || pattern.isBlank()) {
            pattern = "HH:mm";
        }
        try {
            LocalTime now = LocalTime.now();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
            return now.format(formatter);
        } catch (Exception e) {
            // Falls back to HH:mm if the pattern is invalid or needs date fields. For example,
            // "yyyy" throws when applied to a LocalTime.
            return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        }
    }
    
    /**
     * Parse a color code character to ARGB integer.
     * Supports: 0-9, a-f, A-F
     */
    public static int parseColor(String code) {
        // A null code throws NullPointerException. Any other unknown code gives the same gray as
        // "7".
        return switch (code) {
            case "0" -> 0xFF000000;  // Black
            case "1" -> 0xFF0000AA;  // Dark blue
            case "2" -> 0xFF00AA00;  // Dark green
            case "3" -> 0xFF00AAAA;  // Dark aqua
            case "4" -> 0xFFAA0000;  // Dark red
            case "5" -> 0xFFAA00AA;  // Dark purple
            case "6" -> 0xFFFFAA00;  // Gold
            case "7" -> 0xFFAAAAAA;  // Gray (AAAAAA)
            case "8" -> 0xFF555555;  // Dark gray
            case "9" -> 0xFF5555FF;  // Blue (5555FF)
            case "a", "A" -> 0xFF55FF55; case "b", "B" -> 0xFF55FFFF; case "c", "C" -> 0xFFFF5555; // Light red (FF5555)
            case "d", "D" -> 0xFFFF55FF; // Light purple (FF55FF)
            case "e", "E" -> 0xFFFFFF55; // Yellow (FFFF55)
            case "f", "F" -> 0xFFFFFFFF;  // White (FFFFFF)
            default -> 0xFFAAAAAA;
        };
    }
    
    /**
     * Parse hex code like "#RRGGBB" or single char like "4"
     */
    public static int parseHexOrCode(String input) {
        if (input == null || input.isEmpty()) return 0xFFAAAAAA;
        
        // Handle hex code like #RRGGBB
        if (input.startsWith("#")) {
            try {
                String hex = input.substring(1);
                // Six digits get alpha FF prepended. The OR below forces full alpha anyway, so
                // "#80FF0000" also yields 0xFFFF0000.
                if (hex.length() == 6) {
                    hex = "FF" + hex; // Add alpha
                }
                // Parsing as a long avoids overflow on values above 0x7FFFFFFF such as "FFFF5555".
                // The cast keeps the low 32 bits. Non-hex characters end in the gray fallback.
                return (int) (0xFF_000000L | Long.parseLong(hex, 16));
            } catch (Exception e) {
                return 0xFFAAAAAA;
            }
        }
        
        // Clean input
        String clean = input.replaceAll("[&\u00A7]", "");
        // After & and § are stripped, only a single character is read as a code, e.g. "&c" gives
        // 0xFFFF5555.
        if (clean.length() == 1) {
            return parseColor(clean);
        }
        
        return 0xFFAAAAAA;
    }
    
    /**
     * Convert a Text object to a formatted string with color/style codes.
     * Visits the text parts in order with their styles.
     */
    public static String textToFormatted(class_2561 text) {
        StringBuilder sb = new StringBuilder();
        // Style codes are written before every segment, so each segment carries its full style.
        text.method_27658((style, content) -> {
            appendStyleCodes(style, sb);
            sb.append(content);
            return Optional.empty();
        }, text.method_10866());
        
        return sb.toString();
    }
    
    private static void appendStyleCodes(class_2583 style, StringBuilder sb) {
        // Legacy codes accumulate across segments, so the leading §r keeps one segment's bold or
        // color from leaking into the next.
        sb.append("§r"); // Reset first
        
        if (style.method_10973() != null) {
            int rgb = style.method_10973().method_27716();
            // Use the legacy code whose color matches exactly, if any
            for (class_124 legacy : class_124.values()) {
                if (legacy.method_543()) {
                    Integer colorValue = legacy.method_532();
                    if (colorValue != null && colorValue == rgb) {
                        sb.append('§').append(legacy.method_36145()); break;
                    }
                }
            }
        }
        
        
        // Format codes come after the color code because a legacy color code clears earlier
        // formatting.
        if (style.method_10984()) sb.append("§l");
        if (style.method_10966()) sb.append("§o");
        if (style.method_10965()) sb.append("§n");
        if (style.method_10986()) sb.append("§m");
        if (style.method_10987()) sb.append("§k");
    }

    /**
     * Add timestamp to a message, before or after it.
     */
    public static class_2561 applyTimestampToMessage(class_2561 message, boolean before, String format, String timestampColor) {
        String time = formatTimestamp(format);
        if (time.isEmpty()) return message;
        
        String colorStr = translateColorCodes(timestampColor);
        // The §r after the timestamp keeps its color from running into the message text.
        String msgPrefix = colorStr + "[" + time + "]§r"; // Reset after timestamp
        
        // Only the timestamp's color is translated, so an '&' inside the message text stays as is.
        String fullMessage;
        if (before) {
            fullMessage = msgPrefix + " " + message.getString(); // getString() flattens all style (lossy!)
        } else {
            fullMessage = message.getString() + " " + msgPrefix;
        }
        
        // The result is a plain literal carrying legacy § codes, so the original components' style
        // is lost.
        return class_2561.method_43470(fullMessage);
    }

}
