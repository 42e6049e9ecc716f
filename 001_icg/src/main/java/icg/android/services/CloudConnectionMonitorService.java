/*
 * Each start command starts the monitor's timer and destroying the service stops it, both skipped
 * when isKilledByOS; START_STICKY asks the system to recreate the service after killing it.
 */
package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import icg.guice.GuiceService;

/** Runs the CloudConnectionMonitor while the start screens (seller selection, sitting app) live. */
public class CloudConnectionMonitorService extends GuiceService {

	@Inject
	private CloudConnectionMonitor monitor;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// start() first stops any earlier timer, so repeated start commands leave a single timer
		// running.
		if (!isKilledByOS())
			monitor.start();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (!isKilledByOS())
			monitor.stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
