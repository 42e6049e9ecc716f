/*
 * Feeds two H2 store error messages to DBRecoveryProcess and checks that only the corrupted-chunk
 * message sets the corruption flag, while a lock timeout from the same store leaves it unset.
 */
package icg.android.start.dbRecovery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import icg.guice.Dependencies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start hands each error's message to the recovery: only a corrupted chunk of the store marks the database for rebuilding. */
@RunWith(RobolectricTestRunner.class)
public class DBRecoveryProcessTest {

    @Test
    public void corruptedChunkSetsTheFlag() {
        // The current database password property is saved first so that it can be put back at the
        // end of the test.
        String password = System.getProperty("icg.db.password");
        // The property is set before the dependencies are initialized, and the process under test
        // is created after both.
        System.setProperty("icg.db.password", "test");
        Dependencies.initialize(RuntimeEnvironment.getApplication());
        DBRecoveryProcess process = new DBRecoveryProcess();
        process.initSharedPreferences(Robolectric.buildActivity(Activity.class).get());

        // A lock timeout is an error of the same store but not corruption, so the flag must still
        // be unset after it.
        process.lookForCorruptionException("org.h2.mvstore.MVStoreException: Timeout trying to lock table");
        assertFalse(process.existsCorruptionFlag());
        process.lookForCorruptionException("org.h2.mvstore.MVStoreException: File corrupted in chunk 12, expected page length 4..768");
        assertTrue(process.existsCorruptionFlag());
        // A property that did not exist before is cleared, because System.setProperty throws a
        // NullPointerException when given a null value.
        if (password == null) System.clearProperty("icg.db.password");
        else System.setProperty("icg.db.password", password);
    }
}
