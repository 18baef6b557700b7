// Stand-in for Fabric Loader's loader: knows the mods found on the class path and calls their entrypoints once.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.mixin.MixinEnvironment;

public final class FabricLoaderImpl implements FabricLoader {
    /** System property naming the run directory; defaults to the working directory. */
    public static final String RUN_DIR_PROPERTY = "standin.runDir";
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final List<ModMetadata> mods = ModMetadata.readAll();
    private final List<String> calledEntrypoints = new ArrayList<>();
    private List<Path> datagenPacks = List.of();
    private boolean loaded;

    private FabricLoaderImpl() {
    }

    /** Calls the "main" and "client" entrypoints (and "fabric-datagen" when fabric-api.datagen=true) once per JVM. */
    public static synchronized FabricLoaderImpl load() {
        if (!INSTANCE.loaded) {
            if (!MixinAgent.active()) {
                throw new IllegalStateException("Mixin is not running: start the JVM with -javaagent:<stubs.jar>");
            }
            INSTANCE.loaded = true;
            INSTANCE.invoke(INSTANCE.mods, "main", ModInitializer.class, ModInitializer::onInitialize);
            INSTANCE.invoke(INSTANCE.mods, "client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
            if (Boolean.getBoolean("fabric-api.datagen")) {
                INSTANCE.runDatagen();
            }
        }
        return INSTANCE;
    }

    /** Calls every "fabric-datagen" entrypoint with a generator writing to <run dir>/generated/<mod id>; returns the packs made. */
    public synchronized List<Path> runDatagen() {
        List<Path> packs = new ArrayList<>();
        for (ModMetadata mod : mods) {
            FabricDataGenerator generator = new FabricDataGenerator(mod.id(), runDir().resolve("generated").resolve(mod.id()));
            invoke(List.of(mod), "fabric-datagen", DataGeneratorEntrypoint.class, e -> e.onInitializeDataGenerator(generator));
            packs.addAll(generator.packs());
        }
        return datagenPacks = List.copyOf(packs);
    }

    /** Packs made by the last datagen run. */
    public synchronized List<Path> datagenPacks() {
        return datagenPacks;
    }

    private <T> void invoke(List<ModMetadata> from, String key, Class<T> type, Consumer<T> call) {
        for (ModMetadata mod : from) {
            for (String className : mod.entrypoints(key)) {
                try {
                    Class<?> c = Class.forName(className, true, FabricLoaderImpl.class.getClassLoader());
                    call.accept(type.cast(c.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + key + " " + className + " of " + mod.id(), e);
                }
                calledEntrypoints.add(key + ": " + className);
            }
        }
    }

    /** Force-loads every mixin target not loaded yet (Mixin's audit), so all mixins get applied. */
    public void auditMixins() {
        MixinEnvironment.getCurrentEnvironment().audit();
    }

    /** Target class -> mixin classes Mixin applied to it, for the classes loaded so far. */
    public static Map<String, List<String>> appliedMixins() {
        synchronized (MixinAgent.APPLIED) {
            return new LinkedHashMap<>(MixinAgent.APPLIED);
        }
    }

    /** Errors Mixin raised while weaving (the JVM would otherwise hide them). */
    public static List<Throwable> mixinErrors() {
        return List.copyOf(MixinAgent.ERRORS);
    }

    public List<ModMetadata> getMods() {
        return mods;
    }

    /** "key: class" for every entrypoint called, in call order. */
    public synchronized List<String> calledEntrypoints() {
        return List.copyOf(calledEntrypoints);
    }

    public Path runDir() {
        return Path.of(System.getProperty(RUN_DIR_PROPERTY, System.getProperty("user.dir")));
    }

    @Override
    public Path getConfigDir() {
        Path dir = runDir().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
