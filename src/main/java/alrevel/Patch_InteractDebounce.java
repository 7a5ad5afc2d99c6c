/*
 * When isInteractButtonDownInternal reports the button down in GAMEPAD mode,
 * RalriTor.interactSuppressed is asked about the component's joypad bind. A true answer turns the
 * result to false.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

import ralritor.RalriTor;

import zombie.characters.CharacterInputMode;
import zombie.characters.component.CharacterInputComponent;

// Reports the gamepad interact button as released while the controller suppresses it.
@Patch(className = "zombie.characters.component.CharacterInputComponent", methodName = "isInteractButtonDownInternal")
public class Patch_InteractDebounce {
    @Patch.OnExit
    public static void exit(@Patch.This CharacterInputComponent component,
            @Patch.Return(readOnly = false) boolean down) {
        // Released buttons and non-gamepad modes return early, so this patch can only lower a
        // pressed gamepad button, never raise one.
        if (!down || component.getInputMode() != CharacterInputMode.GAMEPAD) return;
        if (RalriTor.interactSuppressed(component.getJoypadBind())) {
            down = false;
        }
    }
}
