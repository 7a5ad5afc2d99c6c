/*
 * Works only while analog throttle is enabled and player one is the driver using this joypad. In
 * that case the isRTPressed result is rebuilt from the analog right-trigger value as a time-based
 * on/off cycle whose on share grows with trigger travel.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

import ralritor.RalriTor;

import zombie.characters.IsoPlayer;
import zombie.input.JoypadAxis1d;

// While driving, a deadzone-scaled PWM on the right trigger gives analog throttle.
@Patch(className = "zombie.input.JoypadManager", methodName = "isRTPressed")
public class Patch_RTThrottle {
    /**
     * Trigger values at or below DEADZONE read as released, and values at or above FULL read as
     * held.
     */
    private static final float DEADZONE = 0.05f;
    private static final float FULL = 0.95f;
    private static final long PERIOD_NS = 50_000_000L; // 20 Hz

    @Patch.OnExit
    public static void exit(@Patch.Argument(0) int joypad, @Patch.Return(readOnly = false) boolean rt) {
        if (!RalriTor.analogThrottleEnabled) return;

        // Only players[0] is considered, so every other local player keeps the game's own result.
        IsoPlayer player = IsoPlayer.players[0];
        if (player == null) return;
        if (player.getJoypadBind() != joypad) return;

        if (player.getVehicle() == null || player.getVehicle().getDriver() != player) return;

        float value;
        try {
            value = JoypadAxis1d.RightTrigger.getValue(joypad);
        } catch (Throwable t) {
            return;
        }

        // Example: a value of 0.5 gives (0.5-0.05)/(0.95-0.05) = 0.5. So rt is true during the
        // first 25 ms of each 50 ms window of System.nanoTime.
        rt = value <= DEADZONE ? false
                : value >= FULL ? true
                : System.nanoTime() % PERIOD_NS < (long) (PERIOD_NS * ((value - DEADZONE) / (FULL - DEADZONE)));
    }
}
