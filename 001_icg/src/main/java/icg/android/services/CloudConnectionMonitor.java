package icg.android.services;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.common.webservice.utilities.WebserviceUtils;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches whether the central (cloud) server, and the net server when another POS is the hub,
 * answer: every CHECK_MILLIS it opens an HTTP request to each server's root; any HTTP answer
 * counts as on line, no connection as off line. ConnectionStatus keeps the result and tells the
 * screens when it changes.
 */
public class CloudConnectionMonitor {

	static final int CHECK_MILLIS = 30000;
	static final int TIMEOUT_MILLIS = 5000;

	private final IConfiguration configuration;
	private Timer timer;

	@Inject
	public CloudConnectionMonitor(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public synchronized void start() {
		stop();
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkConnections();
			}
		}, 0, CHECK_MILLIS);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** One round: the cloud, then the net server when this POS is not it. */
	public void checkConnections() {
		LocalConfiguration local = configuration.getLocalConfiguration();
		if (local != null && local.getIPAddress() != null && !local.getIPAddress().trim().isEmpty())
			ConnectionStatus.INSTANCE.setCloudServiceOnLine(answers(WebserviceUtils.getRootURI(local.getIPAddress(), local.getPort(), local.useSSL(), local.getWebserviceName())));
		HUBConfig hub = configuration.getHubConfig();
		if (hub != null && hub.hubModel == 1 && hub.netServiceParams != null && configuration.getPos() != null
				&& hub.netServiceParams.getServerPosId() != configuration.getPos().posId && !hub.netServiceParams.getIPAddress().isEmpty())
			ConnectionStatus.INSTANCE.setNetServiceOnLine(answers(WebserviceUtils.getRootURI(hub.netServiceParams.getIPAddress(), hub.netServiceParams.getPort(), false, "")));
	}

	static boolean answers(URI uri) {
		try {
			HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			try {
				connection.getResponseCode();
				return true;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
