// Stand-in for Minecraft's GameOptions (class_315): the HUD-hidden flag and the client's key bindings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_315 {
    public boolean field_1842;
    public final List<class_304> keyBindings = new ArrayList<>();
}
