/*
 * After the game decides whether the aim axis counts, a false result is replaced by whether the
 * Aim button is down on this component's joypad bind, but only while RalriTor.triggerAimActive is
 * set.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

import ralritor.RalriTor;

import zombie.characters.CharacterJoypadButtonBinding;
import zombie.characters.component.CharacterInputComponent;

// Continue aim while firing even if the aim trigger axis dips. No-op when not firing.
@Patch(className = "zombie.characters.component.CharacterInputComponent", methodName = "isJoypadAimingAxisApplied")
public class Patch_AimingAxis {
    @Patch.OnExit
    public static void exit(@Patch.This CharacterInputComponent inputComponent,
            @Patch.Return(readOnly = false) boolean applied) {
        // A true result is never lowered, and with the flag off the game's own value stands.
        if (applied || !RalriTor.triggerAimActive) return;
        applied = CharacterJoypadButtonBinding.Aim.isDown(inputComponent.getJoypadBind());
    }
}
