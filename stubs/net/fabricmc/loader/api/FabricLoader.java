// Stand-in for the Fabric Loader's FabricLoader: only the config directory the mod asks for.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    /** The loader started by FabricLoaderImpl.launch. */
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** {@code <gameDir>/config}, created by launch. */
    Path getConfigDir();
}
