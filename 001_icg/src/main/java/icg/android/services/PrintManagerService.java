package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import icg.guice.GuiceService;

/** Runs the PrintManagerMonitor (the queued print jobs) while the seller selection screen lives. */
public class PrintManagerService extends GuiceService {

	@Inject
	private PrintManagerMonitor manager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isKilledByOS())
			manager.start(getApplicationContext());
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (!isKilledByOS())
			manager.stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
