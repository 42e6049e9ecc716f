/*
 * Holds four consecutive negative integer constants under module-related names, read through
 * static access.
 */
package icg.android.external.module.config;

public class ExternalModuleConfiguration {
    public static final int MODULE_NAME = -5000;
    public static final int MODULE_APK_NAME = -5001;
    public static final int MODULE_APK_VERSION = -5002;
    public static final int MODULE_APK_ID = -5003;
}
