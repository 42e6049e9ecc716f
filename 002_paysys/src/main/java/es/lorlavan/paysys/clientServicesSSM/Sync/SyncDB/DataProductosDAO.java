/*
 * Stores products in the device's SQLite table and keeps their category links in step through
 * ProductosCategoriasDAO. That DAO is handed this DAO's own open database, so both writes use one
 * connection. Each method opens a writable database in try-with-resources, so the database is
 * closed when the method returns. Any SQLException, including a failure to open the database, is
 * caught and returned as a BackupException instead of being thrown.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import es.lorlavan.paysys.clientServicesSSM.Sync.BackupErrorType;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProducto;

import java.util.ArrayList;

/** Products kept on the device (bajaLogica != 0: operation still to be sent); their categories in ProductosCategorias. Methods return null on success. */
public class DataProductosDAO {
    public static final String TABLE_NAME = "DataProductos";
    /**
     * INDAUTO is the local row id that DataProducto.daoid holds. A product is found either by that
     * id or by the pair of fuc and idProducto.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( INDAUTO INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "fuc TEXT, idProducto INTEGER, nombre TEXT, descripcion TEXT, refProducto TEXT, idTipoMedida INTEGER, importe REAL, "
            + "codMoneda INTEGER, codIdioma INTEGER, impOferta REAL, porcentDescuento REAL, pais INTEGER, iva INTEGER, "
            + "urlImagen TEXT, img64 TEXT, bajaLogica INTEGER, idCategoriaNew INTEGER); ";

    /**
     * Kept only so ProductosCategoriasDAO can be built over the same database.
     */
    private final Context context;
    private final SyncDBHelper openHelper;

    public DataProductosDAO(Context context) {
        this.context = context;
        this.openHelper = new SyncDBHelper(context);
    }

    /**
     * Every failure gets the same indeterminate error code. Only the exception message, prefixed
     * with "DAO: ", tells failures apart.
     */
    private static BackupException error(Exception e) {
        return new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode(), "DAO: " + e.getMessage());
    }

    /**
     * The count of deleted rows is ignored, so an id that matches no row still returns null, which
     * means success.
     */
    public BackupException deleteRecordWithIndauto(int daoid) {
        try (SQLiteDatabase db = openHelper.getWritableDatabase()) {
            db.delete(TABLE_NAME, "INDAUTO=?", new String[]{String.valueOf(daoid)});
            return null;
        } catch (SQLException e) {
            return error(e);
        }
    }

    /** Removes the product and its categories. */
    public BackupException deleteRecordWithIdproducto(Integer idProducto, String fuc) {
        try (SQLiteDatabase db = openHelper.getWritableDatabase()) {
            // Matches on merchant and product id, not on INDAUTO, so every local row of that
            // product for this fuc is removed.
            db.delete(TABLE_NAME, "fuc=? and idProducto=?", new String[]{fuc, String.valueOf(idProducto)});
            // Runs inside the same try, so the database stays open for the category step and any
            // SQLException from it is returned as an error too.
            new ProductosCategoriasDAO(context, openHelper, db).syncToDaoForIdproductoWithIdcategorias(idProducto, new ArrayList<Integer>(), fuc);
            return null;
        } catch (SQLException e) {
            return error(e);
        }
    }

    /** Writes the product (a new row when daoid is 0, else over that row) and its categories. */
    public BackupException syncToDaoWithProducto(DataProducto p, String fuc) {
        // Columns are filled from the getters in the schema's order. The values are built before
        // the database is opened, so a failing getter never leaves a connection half-used.
        ContentValues v = new ContentValues();
        v.put("fuc", fuc); v.put("idProducto", p.getIdProducto()); v.put("nombre", p.getNombre());
        v.put("descripcion", p.getDescripcion()); v.put("refProducto", p.getRefProducto()); v.put("idTipoMedida", p.getIdTipoMedida());
        v.put("importe", p.getImporte()); v.put("codMoneda", p.getCodMoneda()); v.put("codIdioma", p.getCodIdioma());
        v.put("impOferta", p.getImpOferta()); v.put("porcentDescuento", p.getPorcentDescuento()); v.put("pais", p.getPais());
        v.put("iva", p.getIva()); v.put("urlImagen", p.getUrlImagen()); v.put("img64", p.getImg64());
        v.put("bajaLogica", p.getBajaLogica()); v.put("idCategoriaNew", p.idCategoriaNew);
        try (SQLiteDatabase db = openHelper.getWritableDatabase()) {
            // A daoid of 0 means the product has no row yet. The new row id is written back into
            // p, so a second call updates instead of inserting again. For example, an insert
            // returning 7 sets p.daoid to 7, and the next call updates INDAUTO=7. If insertOrThrow
            // fails, daoid stays 0.
            if (p.daoid == 0) {
                p.daoid = (int) db.insertOrThrow(TABLE_NAME, null, v);
            } else {
                // If daoid names a row that no longer exists, nothing is written and the method
                // still returns null.
                db.update(TABLE_NAME, v, "INDAUTO=?", new String[]{String.valueOf(p.daoid)});
            }
            // Category links are only touched when both ids are present. Otherwise the existing
            // links for the product are left as they are.
            if (p.getIdProducto() != null && p.getIdCategoria() != null) {
                new ProductosCategoriasDAO(context, openHelper, db).syncToDaoForIdproductoWithIdcategorias(p.getIdProducto(), p.getIdCategoria(), fuc);
            }
            return null;
        } catch (SQLException e) {
            return error(e);
        }
    }
}
