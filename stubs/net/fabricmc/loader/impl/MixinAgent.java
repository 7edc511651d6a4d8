// Stand-in for the Fabric Loader's Mixin bootstrap: a -javaagent that starts the real Mixin and weaves classes as they load.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    /** Classes (slash names) that are never passed to Mixin. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "com/google/common/", "com/google/gson/", "net/fabricmc/loader/impl/"
    };
    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);
    private static volatile IMixinTransformer transformer;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(Side.CLIENT);
        for (JsonObject mod : FabricLoaderImpl.modJsons(MixinAgent.class.getClassLoader())) {
            if (!mod.has("mixins")) continue;
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.isJsonObject()
                    ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
            }
        }
        AgentMixinService service = (AgentMixinService) MixinService.getService();
        service.gotoPhase(Phase.DEFAULT);
        transformer = service.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                return weave(loader, name, redefined, bytes);
            }
        });
    }

    /** True once premain has registered the weaving transformer. */
    public static boolean isActive() {
        return transformer != null;
    }

    /** Every class that failed to weave so far, as "class name: exception". */
    public static List<String> failures() {
        return List.copyOf(FAILURES);
    }

    /** Records a class that loaded unwoven (the JVM would swallow the exception) and prints it. */
    static void fail(String className, Throwable error) {
        StringBuilder text = new StringBuilder(className).append(": ").append(error);
        for (Throwable cause = error.getCause(); cause != null && cause != cause.getCause(); cause = cause.getCause()) {
            text.append(" <- ").append(cause);
        }
        FAILURES.add(text.toString());
        System.err.println("[mixin] FAILED to weave " + text);
        Throwable root = error;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        if (!root.getClass().getName().startsWith("org.spongepowered.")) error.printStackTrace(); // not Mixin's own report: show where
    }

    static boolean hasFailed(String className) {
        return FAILURES.stream().anyMatch(f -> f.startsWith(className + ": "));
    }

    private static byte[] weave(ClassLoader loader, String name, Class<?> redefined, byte[] bytes) {
        // A class is passed through unwoven if it is being redefined, comes from the bootstrap
        // loader (null loader), has no name, or starts loading while this thread is already inside
        // transformClassBytes. Fabric's Knot instead weaves the classes its own class loader
        // defines.
        if (loader == null || name == null || redefined != null || BUSY.get()) return null;
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) return null;
        }
        String dotted = name.replace('/', '.');
        BUSY.set(true);
        try {
            byte[] woven = transformer.transformClassBytes(dotted, dotted, bytes);
            return woven == bytes ? null : woven;
        } catch (Throwable t) {
            fail(dotted, t);
            return null;
        } finally {
            BUSY.set(false);
        }
    }
}
