/*
 * Prints one startup line showing the bridge's availability and look-readiness flags.
 */
package ralritor;

public class Main {
    public static void main(String[] args) {
        System.out.println(
            "[RalriTor] Java bridge loaded (available=" + RalriTor.available()
            + ", lookReady=" + RalriTor.lookReady()
            + ")");
    }
}
