// Stand-in for the Fabric Loader's Mixin service: class and bytecode lookup on the class path, phase control, stderr log.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.throwables.ClassAlreadyLoadedException;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public final class AgentMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    /** The class path's loader: it defines the host, the mod and the mixins. */
    private final ClassLoader loader = AgentMixinService.class.getClassLoader();
    private final IContainerHandle container = new ContainerHandleVirtual(getName());
    private volatile IConsumer<Phase> phaseSetter;

    @Override public String getName() { return "EvriNo stand-in host (javaagent)"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return container; }
    @Override public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name); }

    /** Mixin hands over its phase setter here; it is kept so the agent can move to DEFAULT. */
    @Override
    public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        this.phaseSetter = phaseConsumer;
    }

    void gotoPhase(Phase phase) {
        if (phaseSetter == null) throw new IllegalStateException("Mixin never wired its phase setter");
        phaseSetter.accept(phase);
    }

    IMixinTransformer createTransformer() {
        IMixinTransformerFactory factory = getInternal(IMixinTransformerFactory.class);
        if (factory == null) throw new IllegalStateException("Mixin offered no IMixinTransformerFactory");
        return factory.createTransformer();
    }

    // IClassProvider: Class.forName on the class path's loader.
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
    @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name.replace('/', '.'), init, loader);
    }
    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }

    // IClassBytecodeProvider: the unwoven .class file from the class path.
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }
    /**
     * The runTransformers argument is ignored here, and the class path's unwoven bytes are always
     * parsed with the given ClassReader flags, unlike Fabric's Knot service, which honours the
     * flag.
     */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        String file = name.replace('.', '/') + ".class";
        try (InputStream in = loader.getResourceAsStream(file)) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    @Override
    protected ILogger createLogger(String name) {
        return new StderrLogger(name);
    }

    /** Mixin's log on stderr (stdout is Surefire's channel); DEBUG, TRACE and stack traces only with -Dmixin.debug=true. */
    private static final class StderrLogger extends LoggerAdapterAbstract {
        StderrLogger(String id) { super(id); }

        @Override public String getType() { return "stderr"; }
        @Override public void catching(Level level, Throwable t) { log(level, "Catching " + t, t); }
        @Override public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing " + t, t); return t; }

        @Override
        public void log(Level level, String message, Object... params) {
            FormattedMessage text = new FormattedMessage(message, params);
            log(level, text.getMessage(), text.getThrowable());
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            // The audit reports a missing target class (e.g. another mod's) as an error: only a warning here.
            if (t instanceof ClassNotFoundException && "mixin.audit".equals(getId())) level = Level.WARN;
            // A target that loaded before Mixin could weave it is a failure, unless its weaving failure is already on record.
            if (t instanceof ClassAlreadyLoadedException) {
                String className = t.getMessage().replace(" was already classloaded", "");
                if (MixinAgent.hasFailed(className)) return;
                MixinAgent.fail(className, t);
            }
            boolean debug = Boolean.getBoolean("mixin.debug");
            if (level.ordinal() > Level.INFO.ordinal() && !debug) return;
            boolean shown = t == null || message.contains(String.valueOf(t.getMessage()));
            System.err.println("[" + getId() + "/" + level + "] " + message + (shown ? "" : " (" + t + ")"));
            if (t != null && debug) t.printStackTrace();
        }
    }
}
