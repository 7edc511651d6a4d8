// Stand-in for the Fabric Loader's start: game/config dirs, client entrypoints from fabric.mod.json, Mixin audit.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.mixin.MixinEnvironment;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private volatile Path gameDir;

    private FabricLoaderImpl() {
    }

    @Override
    public Path getConfigDir() {
        if (gameDir == null) throw new IllegalStateException("FabricLoaderImpl.launch(gameDir) has not run yet");
        return gameDir.resolve("config");
    }

    /**
     * Starts the mods: call once, after the client object exists. Runs every client entrypoint,
     * force-loads the mixin targets not loaded yet, then throws if any class failed to weave.
     */
    public static synchronized void launch(Path gameDir) {
        if (!MixinAgent.isActive()) {
            throw new IllegalStateException("Mixin is not active: start the JVM with -javaagent:<host jar>");
        }
        if (INSTANCE.gameDir != null) throw new IllegalStateException("FabricLoaderImpl.launch was already called");
        INSTANCE.gameDir = gameDir.toAbsolutePath();
        try {
            Files.createDirectories(INSTANCE.getConfigDir());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ClassLoader loader = FabricLoaderImpl.class.getClassLoader();
        for (JsonObject mod : modJsons(loader)) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                ClientModInitializer init;
                try {
                    init = (ClientModInitializer) Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create client entrypoint " + name, e);
                }
                init.onInitializeClient();
            }
        }
        // Loads every mixin target that nothing has loaded yet, so each one is woven (or fails) now.
        MixinEnvironment.getCurrentEnvironment().audit();
        List<String> failures = MixinAgent.failures();
        if (!failures.isEmpty()) {
            throw new IllegalStateException(failures.size() + " class(es) failed to weave:\n  " + String.join("\n  ", failures));
        }
    }

    /** Every fabric.mod.json on the class path, in class path order. */
    static List<JsonObject> modJsons(ClassLoader loader) {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }
}
