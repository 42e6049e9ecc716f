package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import icg.guice.GuiceService;
import icg.tpv.business.models.cashdro.CashdroOpenOperationManager;

import javax.inject.Inject;

/**
 * Started while the CashDro module is active (seller selection): every ten seconds its manager asks
 * the devices about the operations left open and books their roundings and the change they could
 * not give.
 */
public class CashdroOpenOperationService extends GuiceService {

    @Inject
    CashdroOpenOperationManager manager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isKilledByOS() && intent != null)
            manager.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (!isKilledByOS())
            manager.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
