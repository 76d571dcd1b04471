package unnamed;

import android.content.Context;

/**
 * Loads the app's local stores at start: the own home sites, the search scripts and the page
 * plugins.
 */
public class ComponentInitializer {
    public static void init(Context context) {
        CustomWebStore.initialize(context);
        SearchJSRepository.init(context);
        PluginRepository2.init(context);
    }
}
