package icg.android.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Keeps the program in front on a POS locked with a password: every CHECK_MILLIS, when the
 * program's process is no longer in the foreground (the user left it for another app), its
 * launcher screen is brought back to the front.
 */
public class ProcessWatcherService extends Service {

	static final int CHECK_MILLIS = 2000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			watch();
			handler.postDelayed(this, CHECK_MILLIS);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(check);
		handler.postDelayed(check, CHECK_MILLIS);
		return START_STICKY;
	}

	/** Brings the program back when it is not in the foreground; true when it did. */
	boolean watch() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			return false;
		Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launcher == null)
			return false;
		launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(launcher);
		return true;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
