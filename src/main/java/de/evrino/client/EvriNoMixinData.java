package de.evrino.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Gemeinsam genutzter statischer Zustand für die Chat-Mixins.
 */
@Environment(EnvType.CLIENT)
public class EvriNoMixinData {
    /**
     * These are shared static fields with no synchronization. Cursor fields use -1 for no
     * position, and a null text field means nothing is stored.
     */
    public static String  lastText      = "";
    public static Object lastWidget     = null;
    public static int     lastCursor     = -1;
    public static String  preKeyText      = null;
    public static int     preKeyCursor    = -1;
    /** Noch ausstehender, wiederherzustellender Text. */
    public static String  pendingRestoreText   = null;
    /** Noch ausstehende, wiederherzustellende Cursor-Position. */
    public static int     pendingRestoreCursor = -1;
}
