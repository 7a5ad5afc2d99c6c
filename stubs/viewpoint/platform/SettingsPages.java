// Stand-in (Viewpoint): the settings window's pages: each page's subtabs, each showing some setting groups.
package viewpoint.platform;

import java.util.List;
import java.util.Map;

public class SettingsPages {
    public record Subtab(String label, List<String> groups) {
    }

    public static final Map<String, List<Subtab>> SUBTABS = Map.of(
            "Camera", List.of(new Subtab("View", List.of("View")), new Subtab("Feel", List.of("Feel"))));
}
