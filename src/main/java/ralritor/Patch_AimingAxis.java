package ralritor;

import me.zed_0xff.zombie_buddy.Patch;

import zombie.characters.CharacterJoypadButtonBinding;
import zombie.characters.component.CharacterInputComponent;

/**
 * Hooks the aiming-axis check. When the game didn't see the aiming axis applied and
 * {@link RalriTor#triggerAimActive} is set, queries the Aim binding's down state.
 */
@Patch(className = "zombie.characters.component.CharacterInputComponent", methodName = "isJoypadAimingAxisApplied")
public class Patch_AimingAxis {
    /**
     * Runs after the original method and only reads its result.
     */
    @Patch.OnExit
    public static void exit(@Patch.This CharacterInputComponent ic,
                            @Patch.Return(readOnly = false) boolean applied) {
        // Nothing happens when the game already saw the axis applied or trigger aiming is off.
        if (!applied && RalriTor.triggerAimActive) {
            CharacterJoypadButtonBinding.Aim.isDown(ic.getJoypadBind());
        }
    }
}
