package icg.android.plugin;

/** The plug-ins, by the class that implements each. */
public enum PluginType {
    BARCODE_GENERATION("icg.android.barcode.generation.BarcodeFacadeImpl");

    final String className;

    PluginType(String className) {
        this.className = className;
    }
}
