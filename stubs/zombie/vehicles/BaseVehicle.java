// Stand-in (game): a vehicle and its driver.
package zombie.vehicles;

import zombie.characters.IsoGameCharacter;

public class BaseVehicle {
    public IsoGameCharacter driver;

    public IsoGameCharacter getDriver() {
        return driver;
    }
}
