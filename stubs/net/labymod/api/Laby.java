// Stand-in for LabyMod's API entry point (Laby): labyAPI() gives the running LabyMod, or null when the start runs without LabyMod.
package net.labymod.api;

public final class Laby {
    private static LabyAPI labyAPI;

    private Laby() {}

    public static LabyAPI labyAPI() { return labyAPI; }

    /** Host side: the start was told to run with LabyMod (--labymod). */
    public static void start() { labyAPI = new LabyAPI(); }
}
