// Stand-in (game): how a character is controlled.
package zombie.characters;

public enum CharacterInputMode {
    KEYBOARD,
    GAMEPAD
}
