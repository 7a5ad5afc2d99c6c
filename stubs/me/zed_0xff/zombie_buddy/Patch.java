// Stand-in (ZombieBuddy replacement): the patch annotations a mod's Patch_* classes carry.
// The example host (ExampleHost) reads them and applies each class as ByteBuddy advice.
package me.zed_0xff.zombie_buddy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class as advice for {@code className#methodName}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Patch {
    String className();

    String methodName();

    boolean isAdvice() default true;

    /** Load the target class as soon as the patch is applied. */
    boolean warmUp() default false;

    /** Runs before the method; with {@code skipOn = true}, a true result skips the method. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface OnEnter {
        boolean skipOn() default false;
    }

    /** Runs after the method; {@code void.class} stands for none. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface OnExit {
        Class<?> onThrowable() default void.class;

        Class<?> suppress() default void.class;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    @interface This {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    @interface Argument {
        int value();

        boolean readOnly() default true;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.PARAMETER)
    @interface Return {
        boolean readOnly() default true;
    }
}
