/*
 * Stores sales in the device's SQLite table, one row per sale. Each method opens a writable
 * database in try-with-resources, so the database is closed on return. Any SQLException is
 * returned as a BackupException instead of being thrown. The sale's product list is not stored in
 * its own table; it is flattened into one JSON text column.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import es.lorlavan.paysys.clientServicesSSM.Sync.BackupErrorType;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.Ventas;

/** Sales kept on the device (flagLogica 1: still to be sent); products kept as their JSON list. Methods return null on success. */
public class VentasDAO {
    public static final String TABLE_NAME = "Ventas";
    /**
     * fechaVenta holds epoch milliseconds and productos holds JSON text. INDAUTO is the id that
     * Ventas.daoid mirrors.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "fuc TEXT, idVenta INTEGER, part TEXT, terminal TEXT, numOrder TEXT, tipo INTEGER, fechaVenta INTEGER, estado TEXT, "
            + "sistema_procesa TEXT, moneda INTEGER, importe_inicial REAL, importe_sinIva REAL, descuento REAL, importe_propina REAL, "
            + "importe_final REAL, ipOperacion TEXT, latitud TEXT, longitud TEXT, productos TEXT, flagLogica INTEGER); ";

    /**
     * Each VentasDAO builds its own helper, but the helper points at the same database file as the
     * products DAO.
     */
    private final SyncDBHelper openHelper;

    public VentasDAO(Context context) { this.openHelper = new SyncDBHelper(context); }

    private static BackupException error(Exception e) {
        return new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode(), "DAO: " + e.getMessage());
    }

    /**
     * The count of deleted rows is ignored, so an unknown id still returns null, which means
     * success.
     */
    public BackupException deleteRecordWithIndauto(int daoid) {
        try (SQLiteDatabase db = openHelper.getWritableDatabase()) {
            db.delete(TABLE_NAME, "INDAUTO=?", new String[]{String.valueOf(daoid)});
            return null;
        } catch (SQLException e) {
            return error(e);
        }
    }

    /** Writes the sale: a new row when daoid is 0, else over that row. */
    public BackupException syncToDaoWithVenta(Ventas s, String fuc) {
        ContentValues v = new ContentValues();
        v.put("fuc", fuc); v.put("idVenta", s.getIdVenta()); v.put("part", s.getPart()); v.put("terminal", s.getTerminal());
        v.put("numOrder", s.getOrder()); v.put("tipo", s.getTipo());
        // The Date is stored as getTime() milliseconds, or as SQL NULL when the sale has no date.
        v.put("fechaVenta", s.dateFechaVenta != null ? s.dateFechaVenta.getTime() : null);
        v.put("estado", s.getEstado()); v.put("sistema_procesa", s.getSistema_procesa()); v.put("moneda", s.getMoneda());
        v.put("importe_inicial", s.getImporte_inicial()); v.put("importe_sinIva", s.getImporte_sinIva());
        v.put("descuento", s.getDescuento()); v.put("importe_propina", s.getImporte_propina());
        v.put("importe_final", s.getImporte_final()); v.put("ipOperacion", s.getIpOperacion());
        v.put("latitud", s.getLatitud()); v.put("longitud", s.getLongitud());
        // Text that is already serialised in serialProductosventa is stored as given. Otherwise
        // the list is converted with Gson, and a null list becomes the text "null".
        v.put("productos", s.serialProductosventa != null ? s.serialProductosventa : new Gson().toJson(s.getProductos()));
        // Copied as given. This method does not set or clear the pending flag itself.
        v.put("flagLogica", s.flagLogica);
        try (SQLiteDatabase db = openHelper.getWritableDatabase()) {
            // daoid 0 inserts a new row and stores the new row id back into s, so later calls
            // update that row. For example, an id of 3 leads to updates of INDAUTO=3. A daoid that
            // names no row is a silent no-op that still returns null.
            if (s.daoid == 0) {
                s.daoid = (int) db.insertOrThrow(TABLE_NAME, null, v);
            } else {
                db.update(TABLE_NAME, v, "INDAUTO=?", new String[]{String.valueOf(s.daoid)});
            }
            return null;
        } catch (SQLException e) {
            return error(e);
        }
    }
}
