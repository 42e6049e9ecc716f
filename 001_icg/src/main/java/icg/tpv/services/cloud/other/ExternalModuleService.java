/*
 * Downloads an add-on module package on a background thread and reports where the file was saved.
 * downloadModule fills a fixed URL template, using getModuleType to map the module group id to a
 * folder name, then hands the download to a remote file client. Errors, including an unmapped
 * group id, go to handleCommonException on the listener.
 */
package icg.tpv.services.cloud.other;

import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.common.utilities.StringUtils;
import icg.tpv.services.cloud.other.events.OnExternalModuleServiceListener;
import icg.tpv.services.cloud.setup.SetupBaseService;
import icg.webservice.external.client.facades.ExternalFileRemote;

import java.net.URI;
import java.util.Arrays;

public class ExternalModuleService extends SetupBaseService {
	/**
	 * The host is taken from the current cloud license when the class is initialized. The four
	 * placeholders take, in list order, module type, subgroup, version and file name.
	 */
	private static final String MODULES_URL = "https://" + WebserviceUtils.getCurrentCloudlicense() + "/plugins/?/?/?/?.apk";
	
	private OnExternalModuleServiceListener listener;
	
	public ExternalModuleService(ICloudAccessParams params) {
		super(params);
	}
	
	public void setOnExternalModuleServiceListener(OnExternalModuleServiceListener listener) {
		this.listener = listener;
	}
	
	public void downloadModule(final String downloadFolder, final int moduleId, final int moduleGroupId, final int moduleSubGroupId, final String file, final int moduleVersion) {
        new Thread(new Runnable() {
        	@Override
        	public void run() {
        		try {
        			// Every ".apk" is stripped for the URL path, while the untouched name is still
        			// passed on as the local file name. moduleId is not used in the URL and is
        			// only echoed back to the listener.
        			String fileName = file.replaceAll("\\.apk", "");
        			String remoteUrl = StringUtils.replaceTemplateString(MODULES_URL, Arrays.asList(getModuleType(moduleGroupId), String.valueOf(moduleSubGroupId), String.valueOf(moduleVersion), fileName));
					ExternalFileRemote externalFileRemote = new ExternalFileRemote(new URI(remoteUrl));
        			String fileDownloadedUrl = externalFileRemote.downloadExternalFile(downloadFolder, file);
        			
        			if (listener != null)
        				listener.onExternalModuleDownloaded(moduleId, fileDownloadedUrl);
        		}
        		catch (Exception ex) {
        			if (listener != null)
        				handleCommonException(ex, listener);
        		}
        	}
        }).start();
	}
	
	/**
	 * Maps group ids to path names; for example, 1700 gives "scale" and 2000 gives "hotel". Any
	 * other id throws here, which ends the download in the catch block of run.
	 */
	private String getModuleType(int type) throws Exception {
		switch(type) {
			case 1000:
				return "tefs";	
			case 1001:
				return "fiscalPrinter";
			case 1700:
				return "scale";			
			case 1100:
				return "callerApp";		
			case 1200:
				return "docModifier";
			case 1002:
				return "loyalty";
			case 1800:
				return "taxFree";
			case 2000:
				return"hotel";
		}

		throw new Exception(MsgCloud.getMessage("UnknownModule"));
	}
}
