/*
 * Checks for and downloads new app versions through the cloud VersionService and forwards its
 * answers to the listener. Each check or download builds its own service with this object as the
 * callback. onError sorts failures into connection problems (hasFailed false) and other errors
 * (hasFailed true). removePreviousAPK deletes an old installer from a folder, picking the file by
 * app id.
 */
package icg.tpv.business.models.validation;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.other.VersionService;
import icg.tpv.services.cloud.other.events.OnVersionServiceListener;

import java.io.File;

public class VersionValidator implements OnVersionServiceListener {
    private OnVersionValidatorListener listener;
    private final IConfiguration configuration;

    @Inject
    public VersionValidator(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnVersionValidatorListener(OnVersionValidatorListener listener) {
        this.listener = listener;

    }

    /**
     * The result comes back asynchronously through onVersionChecked or onError.
     */
    public void checkForNewVersion(String currentVersion) {
        VersionService versionService = new VersionService(Configuration.getCloudSetupAccessParams());
        versionService.setOnVersionServiceListener(this);
        versionService.checkForNewVersion(configuration.getLocalConfiguration().getLocalConfigurationId(), currentVersion);
    }

    public void removePreviousAPK(String folder, int appId) {
        File file;
        // appIds 2 and 3 each have their own installer file name; any other id uses the default
        // name.
        switch (appId) {
            case 2:
                file = new File(folder, "SelfQuiosk.apk");
                break;
            case 3:
                file = new File(folder, "TS20.apk");
                break;
            default:
                file = new File(folder, "HioPosCloud.apk");
                break;
        }

        System.out.println("HIOPOS > File to delete : " + file.getAbsolutePath());

        // A missing file or a failed delete is only logged and never reported to the listener.
        if (file.exists()) {
            if (!file.delete()) {
                System.out.println("HIOPOS > Problem deleting previous apk installer");
            } else
                System.out.println("HIOPOS > File deleted");
        } else {
            System.out.println("HIOPOS > File not found");
        }
    }

    public void downloadNewVersion(String url, String folder, int appId) {
        VersionService versionService = new VersionService(Configuration.getCloudSetupAccessParams());
        versionService.setOnVersionServiceListener(this);
        versionService.downloadNewVersion(url, folder, appId);
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType,
                        String messageToUser) {
        // Example: a timeOut reports hasFailed false and is also printed; any other error type
        // reports hasFailed true. With no listener set, only the connection cases are printed.
        if (serviceErrorType == ServiceErrorType.setupConnection || serviceErrorType == ServiceErrorType.timeOut) {
            if (listener != null) {
                listener.onVersionValidatorException(new Exception(errorMessage), false);
            }
            System.out.println("Download new version exception: " + errorMessage);
        } else if (listener != null) {
            listener.onVersionValidatorException(new Exception(errorMessage), true);
        }
    }

    @Override
    public void onVersionChecked(boolean newVersionAvailable, String newVersion) {
        if (listener != null) {
            listener.onVersionChecked(newVersionAvailable, newVersion);
        }
    }

    @Override
    public void onNewVersionDownloaded(String downloadedFile) {
        if (listener != null) {
            listener.onNewVersionDownloaded(downloadedFile);
        }
    }
}
