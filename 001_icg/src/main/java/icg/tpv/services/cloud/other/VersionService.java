/*
 * Checks for and downloads newer application packages on background threads, reporting through a
 * single listener. checkForNewVersion asks the version webservice for the latest number for a
 * terminal and compares it with the running version through isNewVersionAvailable.
 * downloadNewVersion fetches the package for a given number and type from a host named by the
 * current cloud license.
 */
package icg.tpv.services.cloud.other;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.other.events.OnVersionServiceListener;
import icg.tpv.services.cloud.setup.SetupBaseService;
import icg.webservice.external.client.facades.VersionRemote;

import java.net.URI;
import java.util.UUID;

public class VersionService extends SetupBaseService {
	private OnVersionServiceListener listener = null;
	
	public VersionService(ICloudAccessParams params) {
		super(params);
	}
	
	public void checkForNewVersion(final UUID terminalGuid, final String currentTerminalVersion) {
		new Thread(new Runnable() {
			public void run() {
				try {
					VersionRemote remote = new VersionRemote(WebserviceUtils.getRootURI(
							params.getIPAddress(), 
							params.getPort(), 
							params.useSSL(), 
							params.getWebserviceName()));
					
					String newVersion = remote.getNewVersionNumber(terminalGuid.toString());
						
					if (listener != null)
						listener.onVersionChecked(isNewVersionAvailable(newVersion, currentTerminalVersion), newVersion);		
				} 
				catch (Exception ex) {
					// Any failure here, whether from the network or from parsing, is reported as
					// no update with an empty version rather than as an error.
					if (listener != null)
						listener.onVersionChecked(false, "");
				}
			}
		}).start();		
	}	
	
	public void downloadNewVersion(final String downloadFolder, final String newVersionNumber, final int apkType) {
		new Thread(new Runnable() {
			public void run() {
								
				try {
					VersionRemote remote = null;
					String fileDownloadedUrl = null;
					// The license host is read on every attempt, so a retry uses whatever value is
					// current at that moment.
					String cloudlicense = WebserviceUtils.getCurrentCloudlicense();
					 
					// Types 2 and 3 each pick their own folder and package name. Every other
					// value, including zero or negative ones, uses the default updates path.
					// apkType is also passed on to the download call.
					switch (apkType) {
					    case 2: 
					    	remote = new VersionRemote(new URI("https://" + cloudlicense + "/SelfQuiosk/" + newVersionNumber + "/SelfQuiosk.apk"));
					    	break;
					    case 3: 
							remote = new VersionRemote(new URI("https://" + cloudlicense + "/TS20/" + newVersionNumber + "/TS20.apk"));
							break;						    	
					    default:
					    	remote = new VersionRemote(new URI("https://" + cloudlicense + "/updates/" + newVersionNumber + "/HioPosCloud.apk"));
					}

					fileDownloadedUrl = remote.downloadNewVersion(downloadFolder, apkType);
					
					if (listener != null)
						listener.onNewVersionDownloaded(fileDownloadedUrl);
				} 
				catch (Exception ex) {
					// When the retry check accepts the exception, the whole download starts again
					// on a new thread with the same arguments. Only when the check declines is the
					// error passed to the listener.
					if (WebserviceUtils.retyRequest(ex, "licensing.example"))
						downloadNewVersion(downloadFolder, newVersionNumber, apkType);
					else if (listener != null)
						handleCommonException(ex, listener);
				}
			}
		}).start();		
	}	
	
	public void setOnVersionServiceListener(OnVersionServiceListener listener) {
		this.listener = listener; 
	}
	
	public boolean isNewVersionAvailable(String newVersionNumber, String currentVersionNumber) {
    	try {
            String[] newVersionNumbers = newVersionNumber.split("\\.");
            String[] currentVersionNumbers = currentVersionNumber.split("\\.");

            if ((newVersionNumbers.length < 4) || (currentVersionNumbers.length < 4)) {
                return false;
            }

            int newMajor = Integer.parseInt(newVersionNumbers[0]);
            int currentMajor = Integer.parseInt(currentVersionNumbers[0]);

            if (newMajor > currentMajor) {
                return true;
            } else if (newMajor < currentMajor) {
                return false;
            }

            int newMinor = Integer.parseInt(newVersionNumbers[1]);
            int currentMinor = Integer.parseInt(currentVersionNumbers[1]);

            if (newMinor > currentMinor) {
                return true;
            } else if (newMinor < currentMinor) {
                return false;
            }

            int newRev = Integer.parseInt(newVersionNumbers[2]);
            int currentRev = Integer.parseInt(currentVersionNumbers[2]);

            if (newRev > currentRev) {
                return true;
            } else if (newRev < currentRev) {
                return false;
            }

            int newBuild = Integer.parseInt(newVersionNumbers[3]);
            int currentBuild = Integer.parseInt(currentVersionNumbers[3]);

            if (newBuild > currentBuild) {
                return true;
            } else if (newBuild < currentBuild) {
                return false;
            }

            return false;
    			
    	} catch (Exception ex) {
    		return false;
    	}
	}
}
