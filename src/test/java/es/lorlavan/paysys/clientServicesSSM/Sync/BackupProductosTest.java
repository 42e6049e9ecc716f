/*
 * Stores two pending product operations through DataProductosDAO, runs BackupProductosNextUpload
 * on them in that order, and waits for its callback by sleeping and draining the main looper. The
 * two products differ only in the name, so the empty name of the first is what makes it fail. The
 * test then reads the table directly to see which rows are left.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProducto;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaGestionProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.DataProductosDAO;
import es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB.SyncDBHelper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The product back-up job: a pending operation that fails validation is dropped and ends the run, later ones stay pending. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupProductosTest {
    /**
     * The job's callback writes this and the wait loop polls it; it stays null until the job
     * reports.
     */
    RespuestaGestionProductosDTO result;

    static DataProducto pending(String nombre) {
        DataProducto p = new DataProducto();
        p.setFuc("999008881"); p.setIdProducto(0); p.setNombre(nombre); p.setDescripcion(""); p.setIdCategoria(Collections.singletonList(4));
        p.setRefProducto("R"); p.setIdTipoMedida(1); p.setImporte(2.5); p.setCodMoneda(978); p.setCodIdioma(1); p.setImpOferta(0.0);
        p.setPorcentDescuento(0.0); p.setPais(724); p.setIva(21); p.setBajaLogica(1);
        return p;
    }

    @Test
    public void invalidOperationIsDroppedAndStopsTheRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataProductosDAO dao = new DataProductosDAO(context);
        DataProducto bad = pending(""), good = pending("Café");
        // Both operations are queued in the local table before the job runs, and the DAO returns
        // null for each here.
        assertEquals(null, dao.syncToDaoWithProducto(bad, "999008881"));
        assertEquals(null, dao.syncToDaoWithProducto(good, "999008881"));
        RedCLSTerminalData terminal = new RedCLSTerminalData("999008881", "SP-1", "", "TERMKEY", 978, "", "", null, Arrays.asList("100101"),
                "user", "1", "1", "Comercio", 2, "", "MERCHANTKEY", "EUR", "PARAMS", "", "", "MERCHANTKEY");
        new BackupProductosNextUpload().ejecutar(context, terminal, null, Arrays.asList(bad, good), (r, e) -> result = r);
        // The loop runs at most 100 rounds of 50 ms, about five seconds; if the callback never
        // comes, result is still null and the first assertion throws.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1001, result.getRespCode());
        assertTrue(result.getRespDesc(), result.getRespDesc().startsWith("Operación-1: "));
        assertTrue(result.getOperacionesProductos().isEmpty());
        // Only one row remains and its INDAUTO equals good.daoid, so the invalid operation's row
        // was deleted while the valid one stayed pending.
        try (Cursor c = new SyncDBHelper(context).getReadableDatabase().rawQuery("SELECT INDAUTO FROM " + DataProductosDAO.TABLE_NAME, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(good.daoid, c.getInt(0));
        }
    }
}
