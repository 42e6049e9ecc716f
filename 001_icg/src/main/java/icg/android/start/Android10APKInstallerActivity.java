package icg.android.start;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs a downloaded APK through the package installer (file URIs are refused from Android 7 on);
 * the system asks the user to confirm. The listener gets 1 when it was installed, 0 otherwise.
 */
public class Android10APKInstallerActivity extends Activity {
    private static final String ACTION_INSTALLED = "icg.android.start.APK_INSTALL_STATUS";
    private static OnAndroid10APKInstaledListener listener;

    public static void requestAndroid10Install(Activity activity, String apkPath, OnAndroid10APKInstaledListener listener, int requestCode) {
        Android10APKInstallerActivity.listener = listener;
        activity.startActivityForResult(new Intent(activity, Android10APKInstallerActivity.class).putExtra("apkPath", apkPath), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        try {
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(getIntent().getStringExtra("apkPath")); OutputStream out = session.openWrite("package", 0, -1)) {
                    byte[] buffer = new byte[65536];
                    for (int read; (read = in.read(buffer)) != -1; )
                        out.write(buffer, 0, read);
                    session.fsync(out);
                }
                Intent status = new Intent(this, Android10APKInstallerActivity.class).setAction(ACTION_INSTALLED);
                session.commit(PendingIntent.getActivity(this, 0, status, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
        } catch (Exception e) {
            finishWith(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!ACTION_INSTALLED.equals(intent.getAction()))
            return;
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION)
            startActivity((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
        else
            finishWith(status == PackageInstaller.STATUS_SUCCESS ? 1 : 0);
    }

    private void finishWith(int result) {
        if (listener != null)
            listener.onAndroid10APKInstaledListener(result);
        setResult(result == 1 ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
