package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// Force the safehouse interact/loot flags on so container actions stay available.
@Patch(className = "zombie.iso.ISWorldObjectContextMenuLogic", methodName = "fetch")
public class Patch_IsoWorldObjectContextMenuFetch {
    @Patch.OnExit(onThrowable = NullPointerException.class, suppress = NullPointerException.class)
    public static void exit(@Patch.Argument(0) Object env) {
        setTrue(env, "safehouseAllowInteract");
        setTrue(env, "safehouseAllowLoot");
    }

    public static void setTrue(Object env, String key) {
        if (env == null) return;
        try {
            env.getClass().getMethod("rawset", Object.class, Object.class).invoke(env, key, Boolean.TRUE);
        } catch (Throwable ignored) {
        }
    }
}
