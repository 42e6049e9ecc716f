package icg.android.plugin;

import java.util.EnumMap;
import java.util.Map;

/** Loads a plug-in by its class name, once; null when the plug-in is not installed. */
public class PluginProvider {
    private static final Map<PluginType, Object> instances = new EnumMap<>(PluginType.class);

    public static synchronized Object getPluginInstance(PluginType type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                instance = Class.forName(type.className).getDeclaredConstructor().newInstance();
                instances.put(type, instance);
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
        }
        return instance;
    }
}
