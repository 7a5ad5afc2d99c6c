// Stand-in (game): a mod's info, with the mod ids it declares incompatible.
package zombie.gameStates;

import java.util.ArrayList;

public class ChooseGameInfo {
    public static class Mod {
        public ArrayList<String> incompatible = new ArrayList<>();

        public void setIncompatible(ArrayList<String> incompatible) {
            this.incompatible = incompatible;
        }
    }
}
