// Stand-in (game): the game speed buttons: speed 0 (paused) to 4, and the highlighted button.
package zombie.ui;

public class SpeedControls {
    public static final String[] BUTTONS = {"Pause", "Play", "Fast Forward x 1", "Fast Forward x 2", "Wait"};

    public int speed = 1;
    public String clicked = BUTTONS[1];

    public int getCurrentGameSpeed() {
        return speed;
    }

    public void SetCurrentGameSpeed(int speed) {
        this.speed = speed;
    }

    public void setClickedValue(String value) {
        clicked = value;
    }

    public void ButtonClicked(String name) {
        int index = java.util.Arrays.asList(BUTTONS).indexOf(name);
        if (index >= 0) SetCurrentGameSpeed(index);
    }

    public void SetCorrectIconStates() {
        setClickedValue(BUTTONS[speed]);
    }
}
