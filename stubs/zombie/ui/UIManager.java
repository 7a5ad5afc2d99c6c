// Stand-in (game): the UI, holding the speed controls.
package zombie.ui;

public class UIManager {
    public static SpeedControls speedControls = new SpeedControls();

    public static SpeedControls getSpeedControls() {
        return speedControls;
    }
}
