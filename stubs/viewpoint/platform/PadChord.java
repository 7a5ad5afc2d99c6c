// Stand-in (Viewpoint): joypad buttons pressed together, as text "LB+A".
package viewpoint.platform;

import zombie.input.JoypadButton;

public record PadChord(String text) {

    /** All of its buttons pressed on the first joypad. */
    boolean held() {
        if (text.isBlank()) return false;
        for (String name : text.split("\\+")) {
            if (!JoypadButton.valueOf(name.trim()).pressed[0]) return false;
        }
        return true;
    }
}
