// Stand-in (game): a character.
package zombie.characters;

public class IsoGameCharacter {
}
