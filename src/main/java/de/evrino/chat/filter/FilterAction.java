package de.evrino.chat.filter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Action types for chat filter rules.
 */
@Environment(EnvType.CLIENT)
public enum FilterAction {
    /**
     * The UI label is displayName, while EnhancedFilterRule.getMode and setMode use the constant
     * names.
     */
    OFF("Off"),                      // Disabled
    HIDE("Hide"),                    // Hide message
    SHOW("Show"),                    // Show message
    HIGHLIGHT("Highlight"),          // Highlight message
    SOUND("Sound"),                  // Play sound
    HIGHLIGHT_AND_SOUND("Highlight + Sound");  // Highlight + play sound
    
    private final String displayName;
    
    FilterAction(String displayName) {
        this.displayName = displayName;
    }
    
    public String getDisplayName() {
        return displayName;
    }
}
