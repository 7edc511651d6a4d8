// Stand-in for Minecraft's Window (class_1041): the game window's handle, framebuffer size and GUI-scaled size.
package net.minecraft;

/**
 * The handle is always 1 here, not a GLFW window, and scaled sizes round down where Minecraft's
 * round up.
 */
public class class_1041 {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final int scale;

    public class_1041(int framebufferWidth, int framebufferHeight, int scale) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scale = scale;
    }

    public long method_4490() { return 1L; }
    public int method_4486() { return framebufferWidth / scale; }
    public int method_4502() { return framebufferHeight / scale; }
    public int method_4480() { return framebufferWidth; }
    public int method_4507() { return framebufferHeight; }
}
