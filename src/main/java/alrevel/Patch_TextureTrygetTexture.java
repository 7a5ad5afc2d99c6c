/*
 * Skips Texture.trygetTexture whenever the file name is null. Any non-null name runs the original
 * lookup.
 */
package alrevel;

import me.zed_0xff.zombie_buddy.Patch;

// A null file name skips the texture lookup.
@Patch(className = "zombie.core.textures.Texture", methodName = "trygetTexture")
public class Patch_TextureTrygetTexture {
    @Patch.OnEnter(skipOn = true)
    public static boolean enter(@Patch.Argument(0) String file) {
        return file == null;
    }
}
