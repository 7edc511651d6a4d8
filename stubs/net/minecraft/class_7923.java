// Stand-in for Minecraft's Registries (class_7923): the item registry, which answers unknown ids with its default (air).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7923 {
    public static final DefaultedRegistry<class_1792> field_41178 = new DefaultedRegistry<>(class_2960.method_60654("minecraft:air"));

    private class_7923() {}

    public static final class DefaultedRegistry<T> {
        private final Map<class_2960, T> entries = new HashMap<>();
        private final class_2960 defaultId;

        DefaultedRegistry(class_2960 defaultId) { this.defaultId = defaultId; }

        void register(class_2960 id, T value) { entries.put(id, value); }

        public T method_63535(class_2960 id) {
            class_1802.bootstrap();
            return entries.getOrDefault(id, entries.get(defaultId));
        }
    }
}
