// Stand-in for Fabric Loader's Mixin bootstrap: a java agent that boots the real Mixin on the mods' configs
// and weaves the stand-in game's classes as they load.
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
    // Packages of the stand-in game (and the Fabric API), the only classes Mixin may target here.
    private static final String[] GAME_PACKAGES = {"net/minecraft/", "com/mojang/", "net/fabricmc/fabric/"};

    /** Target class (dotted) -> mixin classes applied to it, in load order. */
    static final Map<String, List<String>> APPLIED = Collections.synchronizedMap(new LinkedHashMap<>());
    static final List<Throwable> ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static final String MERGED = Type.getDescriptor(MixinMerged.class);
    private static IMixinTransformer transformer;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (ModMetadata mod : ModMetadata.readAll()) {
            mod.mixinConfigs().forEach(Mixins::addConfiguration);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        inst.addTransformer(new MixinAgent());
    }

    static boolean active() {
        return transformer != null;
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || redefined != null || !isGameClass(name)) {
            return null;
        }
        String dotted = name.replace('/', '.');
        try {
            byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
            if (out == bytes) {
                return null;
            }
            List<String> mixins = mergedMixins(out);
            if (!mixins.isEmpty()) {
                APPLIED.put(dotted, mixins);
            }
            return out;
        } catch (Throwable t) {
            // The JVM drops a transformer's exception and loads the class unwoven, so keep and print it.
            ERRORS.add(t);
            System.err.println("Mixin failed on " + dotted + ": " + t);
            t.printStackTrace();
            return null;
        }
    }

    // Mixins named by the @MixinMerged marks Mixin leaves on the methods it merged into the class.
    private static List<String> mergedMixins(byte[] woven) {
        ClassNode node = new ClassNode();
        new ClassReader(woven).accept(node, ClassReader.SKIP_CODE);
        Set<String> mixins = new LinkedHashSet<>();
        for (MethodNode m : node.methods) {
            for (AnnotationNode a : m.visibleAnnotations != null ? m.visibleAnnotations : List.<AnnotationNode>of()) {
                if (a.desc.equals(MERGED)) {
                    mixins.add((String) a.values.get(a.values.indexOf("mixin") + 1));
                }
            }
        }
        return List.copyOf(mixins);
    }

    private static boolean isGameClass(String name) {
        for (String p : GAME_PACKAGES) {
            if (name.startsWith(p)) {
                return true;
            }
        }
        return false;
    }
}
