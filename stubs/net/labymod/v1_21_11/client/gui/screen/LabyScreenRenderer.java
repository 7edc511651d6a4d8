// Stand-in for LabyMod's LabyScreenRenderer: the game screen that shows one of LabyMod's own screens (its screen field); the start opens none.
package net.labymod.v1_21_11.client.gui.screen;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class LabyScreenRenderer extends class_437 {
    private final Object screen;

    public LabyScreenRenderer(Object screen) {
        super(class_2561.method_43470("LabyMod"));
        this.screen = screen;
    }
}
