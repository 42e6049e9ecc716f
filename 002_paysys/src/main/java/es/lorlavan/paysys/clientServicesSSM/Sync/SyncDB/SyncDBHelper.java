/*
 * Opens the single SQLite file that both DAOs use and creates their three tables on first use.
 * Each table's CREATE statement is defined by the DAO that owns it.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The back-up job's local database: products, their categories and sales. */
public class SyncDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "paysys_sync.db";
    public static final int DATABASE_VERSION = 1;

    public SyncDBHelper(Context context) { super(context, DATABASE_NAME, null, DATABASE_VERSION); }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DataProductosDAO.CREATE_TABLE);
        db.execSQL(ProductosCategoriasDAO.CREATE_TABLE);
        db.execSQL(VentasDAO.CREATE_TABLE);
    }

    /**
     * An upgrade only reruns onCreate. Because every statement uses IF NOT EXISTS, existing tables
     * and their rows are kept as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { onCreate(db); }
}
