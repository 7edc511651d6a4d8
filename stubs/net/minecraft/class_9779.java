// Stand-in for Minecraft's RenderTickCounter (class_9779): the progress into the current tick when a frame is drawn.
package net.minecraft;

public class class_9779 {
    private final float tickProgress;

    public class_9779(float tickProgress) { this.tickProgress = tickProgress; }

    public float method_60637(boolean ignoreFreeze) { return tickProgress; }
}
