/*
 * Holds one chat filter rule: a match type with its value, an action, and optional highlight color
 * and sound settings. matches tests a message by substring, whole-message equality or regex
 * search, each ignoring case, and caches the compiled regex inside the rule. The UI and config
 * exchange the action as a string through getMode and setMode, and fromConfig builds a rule
 * through that same path. getPriority and compareTo rank rules by a band chosen from the action,
 * with the numeric priority added inside most bands.
 */
package de.evrino.chat.filter;

import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

/**
 * Eine erweiterte Filter-Regel mit mehreren Modi pro Regel.
 */
@Environment(EnvType.CLIENT)
public class EnhancedFilterRule {
    
    /**
     * Read by matches as "keyword", "exact" or "regex"; any other value makes every match fail.
     */
    public String type = "keyword";
    public String value = "";
    public FilterAction action = FilterAction.HIDE;
    /**
     * Kept as is when fromConfig receives a null color.
     */
    public String highlightColor = "#FF5555";
    /**
     * Parsed into an identifier only when playSound runs, so an ill-formed id turns out as a
     * silent no-op there rather than when the rule is built.
     */
    public String soundId = "minecraft:block.note_block.pling";
    public boolean soundEnabled = false;
    public boolean highlightEnabled = false;
    
    /**
     * Added to the action's band in getPriority, except for OFF. Values of 100 or more reach into
     * the next band, e.g. SHOW with priority 150 gives 250, above HIGHLIGHT with priority 0 at
     * 200.
     */
    public int priority = 0;
    public int propagationCount = 0;
    
    /**
     * Tied to the value it was compiled from; matches rebuilds it whenever value no longer equals
     * its source.
     */
    private Pattern compiledPattern;
    
    public EnhancedFilterRule() {}
    
    public EnhancedFilterRule(String type, String value, FilterAction action) {
        this.type = type;
        this.value = value;
        this.action = action;
    }
    
    /**
     * Prüft ob die Regel auf eine Nachricht zutrifft.
     */
    public boolean matches(String message) {
        // A null or empty value matches nothing, even for regex, where an empty pattern would find
        // a match in any message.
        if (message == null || value == null || value.isEmpty()) {
            return false;
        }
        
        return switch (type) {
            // Both sides are lowercased, so the value "Hi" matches "oh HI there".
            case "keyword" -> message.toLowerCase().contains(value.toLowerCase());
            case "exact" -> message.equalsIgnoreCase(value);
            case "regex" -> {
                // The pattern is compiled on first use and again after the value changed, else it
                // is reused. If compiling fails, the call gives false.
                if (compiledPattern == null || !compiledPattern.pattern().equals(value)) {
                    try {
                        compiledPattern = Pattern.compile(value, Pattern.CASE_INSENSITIVE);
                    } catch (Exception e) {
                        yield false;
                    }
                }
                yield compiledPattern.matcher(message).find();
            }
            default -> false;
        };
    }
    
    /**
     * Spielt den konfigurierten Sound.
     */
    public void playSound() {
        // Only soundEnabled gates playback; the action is not consulted here.
        if (!soundEnabled) return;
        
        try {
            // Parse SoundEvent from ID
            class_2960 soundIdObj = class_2960.method_60654(soundId);
            
            class_3414 soundEvent = class_3414.method_47908(soundIdObj);
            
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null) {
                client.field_1724.method_5783(soundEvent, 1.0f, 1.0f);
            }
        } catch (Exception e) {
            // Silently fail - sound playback is optional
        }
    }
    
    /**
     * Gibt den Mode für UI zurück.
     */
    public String getMode() {
        return switch (action) {
            case OFF -> "OFF";
            case HIDE -> "HIDE";
            case SHOW -> "SHOW";
            case HIGHLIGHT -> "HIGHLIGHT";
            case SOUND -> "SOUND";
            case HIGHLIGHT_AND_SOUND -> "HIGHLIGHT_AND_SOUND";
        };
    }
    
    /**
     * Setzt den Mode.
     */
    public void setMode(String mode) {
        // A null mode throws NullPointerException from the string switch.
        this.action = switch (mode) {
            case "OFF" -> FilterAction.OFF;
            case "HIDE" -> FilterAction.HIDE;
            case "SHOW" -> FilterAction.SHOW;
            case "HIGHLIGHT" -> FilterAction.HIGHLIGHT;
            case "SOUND" -> FilterAction.SOUND;
            case "HIGHLIGHT_AND_SOUND" -> FilterAction.HIGHLIGHT_AND_SOUND;
            // Unrecognised strings, including lowercase ones such as "hide", fall back to HIDE.
            default -> FilterAction.HIDE;
        };
    }
    
    /**
     * Erstellt eine Regel aus Config-Werten.
     */
    public static EnhancedFilterRule fromConfig(String type, String value, String action, 
                                               String color, String sound) {
        EnhancedFilterRule rule = new EnhancedFilterRule();
        rule.type = type;
        rule.value = value;
        // An unrecognised action string from config therefore yields HIDE.
        rule.setMode(action);
        if (color != null) rule.highlightColor = color;
        if (sound != null) rule.soundId = sound;
        return rule;
    }
    
    public int getPriority() {
        // A lower value sorts first when ordering by compareTo: SHOW from 100, HIGHLIGHT 200,
        // HIGHLIGHT_AND_SOUND 300, SOUND 400, OFF fixed at 500, HIDE 600.
        return switch (action) {
            case SHOW -> 100 + priority;
            case HIGHLIGHT -> 200 + priority;
            case HIGHLIGHT_AND_SOUND -> 300 + priority;
            case SOUND -> 400 + priority;
            case OFF -> 500;
            case HIDE -> 600 + priority;
            default -> 700;
        };
    }
    
    /**
     * A null other makes this rule compare as greater.
     */
    public int compareTo(EnhancedFilterRule other) {
        if (other == null) return 1;
        return Integer.compare(this.getPriority(), other.getPriority());
    }
}
