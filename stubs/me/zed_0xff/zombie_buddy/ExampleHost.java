// Stand-in (ZombieBuddy replacement): the example host. It does the loader's part for one mod
// package: installs the agent, applies each @Patch class of the package as ByteBuddy advice,
// exposes each @Exposer.LuaClass class and calls <package>.Main.main with the remaining arguments.
//
// Usage: ExampleHost <package> [args for the mod's Main...]
package me.zed_0xff.zombie_buddy;

import java.io.File;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarFile;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.asm.AsmVisitorWrapper;
import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.dynamic.ClassFileLocator;
import net.bytebuddy.implementation.bytecode.assign.Assigner;
import net.bytebuddy.jar.asm.AnnotationVisitor;
import net.bytebuddy.jar.asm.ClassReader;
import net.bytebuddy.jar.asm.ClassVisitor;
import net.bytebuddy.jar.asm.ClassWriter;
import net.bytebuddy.jar.asm.MethodVisitor;
import net.bytebuddy.jar.asm.Opcodes;
import net.bytebuddy.jar.asm.Type;
import net.bytebuddy.pool.TypePool;
import net.bytebuddy.utility.JavaModule;

import static net.bytebuddy.matcher.ElementMatchers.named;

public final class ExampleHost {

    private static final String PATCH = Type.getDescriptor(Patch.class).replace(";", "$");

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        String pkg = args[0];
        ClassLoader loader = ExampleHost.class.getClassLoader();
        Instrumentation inst = ByteBuddyAgent.install();
        List<Class<?>> classes = classesOf(pkg, loader);
        int applied = 0;
        int failed = 0;
        for (Class<?> c : classes) {
            Patch patch = c.getAnnotation(Patch.class);
            if (patch == null) continue;
            try {
                apply(inst, loader, c, patch);
                applied++;
                System.out.println("[ZombieBuddy] applied " + c.getName() + " to " + patch.className() + "#" + patch.methodName());
            } catch (Throwable t) {
                failed++;
                System.out.println("[ZombieBuddy] FAILED " + c.getName() + ": " + t);
            }
        }
        System.out.println("[ZombieBuddy] " + pkg + ": " + applied + " patches applied, " + failed + " failed");
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(Exposer.LuaClass.class)) Exposer.exposeClass(c);
        }
        Class.forName(pkg + ".Main", true, loader).getMethod("main", String[].class)
                .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }

    /** The top-level classes of a package, from the jar or class folder that holds its Main. */
    static List<Class<?>> classesOf(String pkg, ClassLoader loader) throws Exception {
        String path = pkg.replace('.', '/') + "/";
        URL where = Class.forName(pkg + ".Main", false, loader).getProtectionDomain().getCodeSource().getLocation();
        File source = new File(where.toURI());
        TreeSet<String> names = new TreeSet<>();
        if (source.isDirectory()) {
            Collections.addAll(names, new File(source, path).list());
            names.removeIf(n -> !n.endsWith(".class"));
        } else {
            try (JarFile jar = new JarFile(source)) {
                jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(path) && n.endsWith(".class"))
                        .map(n -> n.substring(path.length())).filter(n -> n.indexOf('/') < 0).forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (n.indexOf('$') < 0) classes.add(Class.forName(path.replace('/', '.') + n.replace(".class", ""), false, loader));
        }
        return classes;
    }

    private static void apply(Instrumentation inst, ClassLoader loader, Class<?> patchClass, Patch patch) throws Exception {
        ClassFileLocator classes = ClassFileLocator.ForClassLoader.of(loader);
        byte[] bytes;
        try (InputStream in = loader.getResourceAsStream(patchClass.getName().replace('.', '/') + ".class")) {
            bytes = toAdvice(in.readAllBytes(), writes(patchClass));
        }
        ClassFileLocator locator = new ClassFileLocator.Compound(ClassFileLocator.Simple.of(patchClass.getName(), bytes), classes);
        Advice advice = Advice.to(TypePool.Default.of(locator).describe(patchClass.getName()).resolve(), locator);
        AsmVisitorWrapper onMethod = advice.on(named(patch.methodName()));

        // Dry run on the target's class file, so a patch that cannot bind fails here, loaded or not.
        TypeDescription target = TypePool.Default.of(classes).describe(patch.className()).resolve();
        if (target.getDeclaredMethods().filter(named(patch.methodName())).isEmpty()) {
            throw new NoSuchMethodException(patch.className() + "#" + patch.methodName());
        }
        new ByteBuddy().redefine(target, classes).visit(onMethod).make();

        new AgentBuilder.Default()
                .disableClassFormatChanges()
                .with(AgentBuilder.RedefinitionStrategy.RETRANSFORMATION)
                .with(new AgentBuilder.Listener.Adapter() {
                    @Override
                    public void onError(String typeName, ClassLoader cl, JavaModule module, boolean loaded, Throwable t) {
                        System.out.println("[ZombieBuddy] FAILED " + patchClass.getName() + " on " + typeName + ": " + t);
                    }
                })
                .type(named(patch.className()))
                .transform((builder, type, cl, module, domain) -> builder.visit(onMethod))
                .installOn(inst);
        if (patch.warmUp()) Class.forName(patch.className(), true, loader);
    }

    /** Whether the advice writes an argument or the return value: only inlined advice can. */
    private static boolean writes(Class<?> patchClass) {
        for (Method m : patchClass.getDeclaredMethods()) {
            for (java.lang.annotation.Annotation[] annotations : m.getParameterAnnotations()) {
                for (java.lang.annotation.Annotation a : annotations) {
                    if (a instanceof Patch.Argument && !((Patch.Argument) a).readOnly()
                            || a instanceof Patch.Return && !((Patch.Return) a).readOnly()) return true;
                }
            }
        }
        return false;
    }

    /**
     * Rewrites the patch annotations to ByteBuddy's advice annotations. Advice that writes nothing is
     * called rather than inlined, so it keeps access to its own class's private members.
     */
    static byte[] toAdvice(byte[] patchClass, boolean inline) {
        ClassWriter writer = new ClassWriter(0);
        new ClassReader(patchClass).accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, desc, signature, exceptions)) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        String advice = descriptor.equals(PATCH + "OnEnter;") ? Type.getDescriptor(Advice.OnMethodEnter.class)
                                : descriptor.equals(PATCH + "OnExit;") ? Type.getDescriptor(Advice.OnMethodExit.class) : null;
                        if (advice == null) return super.visitAnnotation(descriptor, visible);
                        AnnotationVisitor av = super.visitAnnotation(advice, visible);
                        av.visit("inline", inline);
                        return new AnnotationVisitor(Opcodes.ASM9, av) {
                            @Override
                            public void visit(String key, Object value) {
                                if (!key.equals("skipOn")) super.visit(key, value);
                                else if (Boolean.TRUE.equals(value)) super.visit(key, Type.getType(Advice.OnNonDefaultValue.class));
                            }
                        };
                    }

                    @Override
                    public AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible) {
                        if (!descriptor.startsWith(PATCH)) return super.visitParameterAnnotation(parameter, descriptor, visible);
                        String kind = descriptor.substring(PATCH.length(), descriptor.length() - 1);
                        AnnotationVisitor av = super.visitParameterAnnotation(parameter,
                                "Lnet/bytebuddy/asm/Advice$" + kind + ";", visible);
                        if (kind.equals("Return")) {
                            av.visitEnum("typing", Type.getDescriptor(Assigner.Typing.class), Assigner.Typing.DYNAMIC.name());
                        }
                        return av;
                    }
                };
            }
        }, 0);
        return writer.toByteArray();
    }
}
