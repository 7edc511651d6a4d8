// Stand-in for Minecraft's GameMenuScreen (class_433): the pause menu, with Back to Game and Options.
package net.minecraft;

public class class_433 extends class_437 {
    /**
     * showMenu is ignored, and only two of Minecraft's pause-menu buttons are built.
     */
    public class_433(boolean showMenu) {
        super(class_2561.method_43470("Game Menu"));
    }

    @Override
    protected void method_25426() {
        method_20543();
    }

    private void method_20543() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Back to Game"), btn -> field_22787.method_1507(null))
                .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 24, 204, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Options..."),
                btn -> field_22787.method_1507(new class_429(this, field_22787.field_1690)))
                .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 48, 204, 20).method_46431());
    }
}
