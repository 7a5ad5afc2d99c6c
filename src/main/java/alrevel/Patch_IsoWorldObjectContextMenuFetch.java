/*
 * After ISWorldObjectContextMenuLogic.fetch, both safehouse flags in the env table are set to
 * true. This is done through env's rawset method, which is found by reflection. The step is
 * skipped entirely when GameClient.client is set.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

import zombie.network.GameClient;

// Outside a server game, force the safehouse interact/loot flags on so container actions stay
// available; on a server, its safehouse rights stand.
@Patch(className = "zombie.iso.ISWorldObjectContextMenuLogic", methodName = "fetch")
public class Patch_IsoWorldObjectContextMenuFetch {
    @Patch.OnExit(onThrowable = NullPointerException.class, suppress = NullPointerException.class)
    public static void exit(@Patch.Argument(0) Object env) {
        if (GameClient.client) return;
        // Both flags are written, interact before loot. Each write is independent, so one failing
        // does not stop the other.
        setTrue(env, "safehouseAllowInteract");
        setTrue(env, "safehouseAllowLoot");
    }

    /**
     * rawset is looked up on env's runtime class and called with the key and Boolean.TRUE. A null
     * env or any reflection failure leaves the table unchanged.
     */
    public static void setTrue(Object env, String key) {
        if (env == null) return;
        try {
            env.getClass().getMethod("rawset", Object.class, Object.class).invoke(env, key, Boolean.TRUE);
        } catch (Throwable ignored) {
        }
    }
}
