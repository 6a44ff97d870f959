// Stand-in for Fabric Loader's Mixin bootstrap: a Java agent that boots the real Mixin and passes class bytes through it.
package standin.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    /** Libraries never targeted by mixins (and Mixin itself, which must not transform its own classes). */
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/google/", "org/slf4j/", "io/netty/", "org/lwjgl/", "org/junit/", "org/opentest4j/",
            "org/apiguardian/", "org/apache/", "standin/launch/"};

    private MixinAgent() { }

    public static void premain(String args, Instrumentation inst) throws Exception {
        // Our service wins even if sponge-mixin's own services come first on the class path.
        System.setProperty("mixin.bootstrapService", StandinMixinBootstrap.class.getName());
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        MixinBootstrap.init();
        for (var mod : ModFiles.all()) {
            for (String config : ModFiles.mixinConfigs(mod)) Mixins.addConfiguration(config);
        }
        // The game is a client with an integrated server: "client" mixins apply as well.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((StandinMixinService) MixinService.getService()).transformerFactory().createTransformer();
        inst.addTransformer(new Transformer(transformer));
    }

    private record Transformer(IMixinTransformer mixin) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || name == null || redefined != null) return null;
            for (String prefix : SKIP) if (name.startsWith(prefix)) return null;
            String dotted = name.replace('/', '.');
            try {
                byte[] out;
                synchronized (this) {
                    out = mixin.transformClassBytes(dotted, dotted, bytes);
                }
                StandinMixinService.LOADED.add(dotted);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                // The JVM would swallow this and load the class unpatched: a failed mixin ends the run instead.
                System.out.flush();
                System.err.println("[mixin] FAILED while loading " + dotted + ": " + t);
                t.printStackTrace();
                System.err.flush();
                Runtime.getRuntime().halt(70);
                return null;
            }
        }
    }
}
