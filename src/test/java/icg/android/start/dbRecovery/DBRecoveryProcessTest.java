package icg.android.start.dbRecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.app.Application;

import icg.tpv.entities.interfaces.IDBRecoveryProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start hands each error's message to the recovery: only a corrupted chunk of the store marks the database for rebuilding. */
@RunWith(RobolectricTestRunner.class)
public class DBRecoveryProcessTest {

    @Test
    public void corruptedChunkSetsTheFlag() throws Exception {
        Class<?> type;
        try {
            // DBRecoveryProcess and the injector join the build with the start; until then this test is skipped.
            type = Class.forName("icg.android.start.dbRecovery.DBRecoveryProcess");
        } catch (ClassNotFoundException e) {
            type = null;
        }
        assumeTrue(type != null);
        System.setProperty("icg.db.password", "test");
        Class.forName("icg.guice.Dependencies").getMethod("initialize", Application.class).invoke(null, RuntimeEnvironment.getApplication());
        Object process = type.getConstructor().newInstance();
        type.getMethod("initSharedPreferences", Activity.class).invoke(process, Robolectric.buildActivity(Activity.class).get());

        ((IDBRecoveryProcess) process).lookForCorruptionException("org.h2.mvstore.MVStoreException: Timeout trying to lock table");
        assertEquals(false, type.getMethod("existsCorruptionFlag").invoke(process));
        ((IDBRecoveryProcess) process).lookForCorruptionException("org.h2.mvstore.MVStoreException: File corrupted in chunk 12, expected page length 4..768");
        assertEquals(true, type.getMethod("existsCorruptionFlag").invoke(process));
    }
}
