// Stand-in for Minecraft's ClientWorld (class_638): the dimension the player is in and its biome.
package net.minecraft;

public class class_638 {
    private final class_5321<class_638> dimension;
    private final String biome;

    public class_638(String dimension, String biome) {
        this.dimension = new class_5321<>(class_2960.method_60654(dimension));
        this.biome = biome;
    }

    public class_5321<class_638> method_27983() { return dimension; }

    /** The whole stand-in world is one biome. */
    public class_6880<Object> method_23753(class_2338 pos) {
        return new class_6880<>(biome, new class_5321<>(class_2960.method_60654(biome)));
    }
}
