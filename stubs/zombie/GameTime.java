// Stand-in (game): the game clock's time multiplier.
package zombie;

public class GameTime {
    public static GameTime instance = new GameTime();

    public float multiplier = 1.0f;

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }
}
