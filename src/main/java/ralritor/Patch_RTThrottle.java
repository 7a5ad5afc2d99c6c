package ralritor;

import me.zed_0xff.zombie_buddy.Patch;

import zombie.characters.IsoPlayer;
import zombie.input.JoypadAxis1d;

/**
 * Software analog throttle for the vehicle gas pedal. The right trigger is read through the
 * binary {@code isRTPressed()} query, so a partly pulled trigger would act like a button.
 *
 * <p>While the first local player is driving, this patch reports an on/off square wave whose
 * duty cycle follows the trigger value, so the average of the pulses is the throttle fraction.
 * Otherwise the original result is left untouched.
 */
@Patch(className = "zombie.input.JoypadManager", methodName = "isRTPressed")
public class Patch_RTThrottle {

    // Trigger values at or below this read "released"; at or above FULL read "fully pressed".
    // Between them the duty cycle ramps linearly from 0 to 1.
    private static final float DEADZONE = 0.05f;
    private static final float FULL     = 0.95f;
    // Period of the on/off carrier.
    private static final long PERIOD_NS = 50_000_000L; // 50 ms = 20 Hz

    @Patch.OnExit
    public static void exit(@Patch.Argument(0) int gamePadNum,
                            @Patch.Return(readOnly = false) boolean pressed) {
        // With the option off, the game's own trigger result passes through unchanged.
        if (!RalriTor.analogThrottleEnabled) return;
        // Only local player slot 0 is throttled; other players keep the binary trigger.
        IsoPlayer player0 = IsoPlayer.players[0];
        if (player0 == null) return;
        if (player0.getJoypadBind() != gamePadNum) return;
        // Only applies while player 0 is the driver of a vehicle.
        if (player0.getVehicle() == null || player0.getVehicle().getDriver() != player0) return;

        float t;
        try { t = JoypadAxis1d.RightTrigger.getValue(gamePadNum); } catch (Throwable ignored) { return; }
        // Values outside the ramp override the original result in both directions, even a true
        // one.
        if (t <= DEADZONE) { pressed = false; return; }
        if (t >= FULL)     { pressed = true;  return; }

        // Example: t = 0.5 gives duty (0.5 - 0.05) / 0.9 = 0.5, so the pedal reads pressed for the
        // first 25 ms of every 50 ms.
        float duty = (t - DEADZONE) / (FULL - DEADZONE);
        long ns = System.nanoTime() % PERIOD_NS;
        pressed = ns < (long) (PERIOD_NS * duty);
    }
}
