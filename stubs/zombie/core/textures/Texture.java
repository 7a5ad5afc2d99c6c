// Stand-in (game): a texture found by file name.
package zombie.core.textures;

public class Texture {
    public final String name;

    Texture(String name) {
        this.name = name;
    }

    /**
     * Never null for a non-empty name, unlike the game's lookup of a missing file.
     */
    public static Texture trygetTexture(String file) {
        return file.isEmpty() ? null : new Texture(file);
    }
}
