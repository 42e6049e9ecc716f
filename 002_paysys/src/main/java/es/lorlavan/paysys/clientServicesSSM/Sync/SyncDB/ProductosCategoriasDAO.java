/*
 * Stores and reads product-to-category links in the SQLite table ProductosCategorias, each row
 * pairing an idProducto with an idCategoria and a fuc text behind a generated INDAUTO key. Most
 * public methods open a connection from SyncDBHelper, run one statement and close it through
 * cerrarConector in a finally block, so each such call stands alone. getCategoriasForProducto and
 * syncToDaoForIdproductoWithIdcategorias instead use whatever connection the database field
 * already holds, and they leave it open. Those two build their fuc-and-product filters through the
 * Bundle helpers, which pair a selection string with its bound arguments.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync.SyncDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Log;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ProductosCategorias;

import java.util.ArrayList;
import java.util.List;

public class ProductosCategoriasDAO {

    public static final String TABLE_NAME = "ProductosCategorias";
    public static final String IDPRODUCTO = "idProducto";
    public static final String IDCATEGORIA = "idCategoria";
    public static final String FUC = "fuc";


    /**
     * INDAUTO comes first, so in a SELECT * cursor idProducto is column 1 and idCategoria is
     * column 2, the indices the read methods use. There is no unique constraint on the pair, so
     * the same link can be stored more than once.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
            "INDAUTO" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            IDPRODUCTO + " INTEGER," +
            IDCATEGORIA + " INTEGER," +
            FUC + " TEXT" +
            "); ";


    private Context context;
    /**
     * The self-opening methods overwrite this with a new connection on each call, while the two
     * methods that don't open one depend on it already being open.
     */
    private SQLiteDatabase database = null;
    private SyncDBHelper openHelper = null;
    private Boolean insertado = false;


    /**
     * Leaves database null, so getCategoriasForProducto and the sync method need a connection from
     * elsewhere before they can work.
     */
    public ProductosCategoriasDAO(Context context) {
        this.context = context;
        this.openHelper = new SyncDBHelper(context);
    }

    /**
     * Supplies an open connection for getCategoriasForProducto and the sync method, which never
     * close it themselves.
     */
    public ProductosCategoriasDAO(Context context, SyncDBHelper openHelper, SQLiteDatabase db) {
        this.context = context;
        this.openHelper = openHelper;
        this.database = db;
    }

    /**
     * Closes whatever connection the field holds; a null or already closed one is only logged and
     * is not treated as an error.
     */
    private void cerrarConector() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        } else {
            Log.wtf("", "El conector es = null. No es normal");
        }
    }

    //añado o modifico los valores del contentValues
    private ContentValues makeContentInsertProductoCate(Integer idProducto, Integer idCategoria, String fuc) {

        ContentValues values = new ContentValues();

        try {
            values.put(IDPRODUCTO, idProducto);
            values.put(IDCATEGORIA, idCategoria);
            values.put(FUC, fuc);
        } catch (Exception ex) {
            // A null return tells the sync loop to skip this category instead of inserting it.
            values = null;
        }
        return values;
    }

    /**
     * Builds the filter for the sync delete: the selection is "fuc=? and idProducto=?" with the
     * args in that order, so fuc "F1" and product 42 give args ["F1", "42"].
     */
    private Bundle makeQueryDeleteAllForIdproducto(Integer idProducto, String fuc) {
        Bundle ret = new Bundle();
        StringBuilder strQuery = new StringBuilder();
        ArrayList<String> alargs = new ArrayList<>();

        {
            //campo de busqueda = FUC
            strQuery.append(FUC).append("=?");
            alargs.add(fuc);
        }

        {
            //campo de busqueda = idProducto
            strQuery.append(" and ").append(IDPRODUCTO).append("=?");
            // A null idProducto throws NullPointerException at intValue, before any query runs.
            alargs.add(String.valueOf(idProducto.intValue()));
        }

        if (strQuery.toString().isEmpty()) {
            ret.putString("selection", null);
        } else {
            ret.putString("selection", strQuery.toString());
            Log.i("PaysysLib", strQuery.toString());
        }
        ret.putStringArrayList("args", alargs);

        return ret;
    }

    /**
     * Builds the same filter as the delete helper; getCategoriasForProducto adds the ordering by
     * idCategoria itself.
     */
    private Bundle makeQuerySelectCategoriasForProducto(Integer idProducto, String fuc) {
        Bundle ret = new Bundle();
        StringBuilder strQuery = new StringBuilder();
        ArrayList<String> alargs = new ArrayList<>();

        {
            //campo de busqueda = FUC
            strQuery.append(FUC).append("=?");
            alargs.add(fuc);
        }

        {
            //campo de busqueda = idProducto
            strQuery.append(" and ").append(IDPRODUCTO).append("=?");
            alargs.add(String.valueOf(idProducto.intValue()));
        }

        if (strQuery.toString().isEmpty()) {
            ret.putString("selection", null);
        } else {
            ret.putString("selection", strQuery.toString());
            Log.i("PaysysLib", strQuery.toString());
        }
        ret.putStringArrayList("args", alargs);

        return ret;
    }

    //borro todos los datos se la tabla en SQL
    public int deleteAll() {
        // Returns 0 on success rather than a row count, and -1 if the database couldn't be opened
        // or a delete failed.
        int result = -1;
        try {
            database = openHelper.getWritableDatabase();
            database.delete(TABLE_NAME, null, null);
            String strDelete = "DELETE FROM " + TABLE_NAME + ";";
            database.execSQL(strDelete);
            result = 0;
        } catch (SQLiteException ex_SQLE) {
            Log.wtf("", "" + (ex_SQLE != null ? ex_SQLE.getMessage() : "SQLiteException"));
        } catch (NullPointerException ex_Null) {
            Log.wtf("", "" + (ex_Null != null ? ex_Null.getMessage() : "NullPointerException"));
        } finally {
            cerrarConector();
        }

        return result;
    }

    //borro un dato de la tabla en SQL via su id
    public int deleteById(int id_producto, int id_categoria) {
        int result = -1;
        try {
            database = openHelper.getWritableDatabase();
            // The ids are concatenated as integer literals, so product 42 and category 7 give
            // "idProducto = 42 and idCategoria=7". fuc is not filtered, so matching rows under
            // every fuc are removed.
            String where_producto_categoria = IDPRODUCTO + " = " + id_producto + " and " + IDCATEGORIA + "=" + id_categoria;
            // Holds the number of rows removed, 0 if none matched; it stays -1 on error.
            result = database.delete(TABLE_NAME, where_producto_categoria, null);
        } catch (SQLiteException ex_SQLE) {
            Log.wtf("", "" + (ex_SQLE != null ? ex_SQLE.getMessage() : "SQLiteException"));
        } catch (NullPointerException ex_Null) {
            Log.wtf("", "" + (ex_Null != null ? ex_Null.getMessage() : "NullPointerException"));
        } finally {
            cerrarConector();
        }

        return result;
    }

    //traigo todos los datos de un select de una tabla, cargo la clase ProductosCategorias y la meto dentro de una lista
    public List<ProductosCategorias> getAll() {
        List<ProductosCategorias> productosCate = new ArrayList<>();
        Cursor cursor = null;

        try {
            database = openHelper.getReadableDatabase();
            // Reads all columns with no filter, so rows under every fuc are returned. An exception
            // midway leaves a partial or empty list, never null.
            cursor = database.query(TABLE_NAME, null, null, null, null, null, null, null);

            //recorro la tabla con un cursor de registros
            if (cursor.moveToFirst()) {
                do {
                    // Column 1 is idProducto and column 2 is idCategoria, per the column order in
                    // CREATE_TABLE; fuc is not read.
                    ProductosCategorias productoCate = new ProductosCategorias(cursor.getInt(1), cursor.getInt(2));
                    productosCate.add(productoCate);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("", "" + (ex != null ? ex.getMessage() : "Exception"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cerrarConector();
        }

        return productosCate;
    }

    //traigo un dato de un select de una tabla, cargo la clase ProductosCategorias
    public ProductosCategorias getById(int id_producto, int id_categoria) {
        ProductosCategorias productosCateB = null;
        Cursor cursor = null;

        try {
            //abro la bd en modo lectura
            database = openHelper.getReadableDatabase();
            //pongo el string a ejecutar sql
            String strQuery = "SELECT * FROM " + TABLE_NAME + " WHERE idProducto=" + id_producto + " and idCategoria=" + id_categoria;
            // Each matching row overwrites the result, so with duplicate rows the last one wins. A
            // null result means no match or an error.
            cursor = database.rawQuery(strQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    productosCateB = new ProductosCategorias(cursor.getInt(1), cursor.getInt(2));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("", "" + (ex != null ? ex.getMessage() : "Exception"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cerrarConector();
        }

        return productosCateB;
    }

    //traigo los ids de categoria de un producto dentro de una lista
    public List<Integer> getCategoriasByIdProd(int id_producto) {
        List<Integer> productosCate = new ArrayList<>();
        Cursor cursor = null;

        try {
            database = openHelper.getReadableDatabase();
            //pongo el string a ejecutar sql
            String strQuery = "SELECT * FROM " + TABLE_NAME + " WHERE idProducto=" + id_producto;
            cursor = database.rawQuery(strQuery, null);
            //recorro la tabla con un cursor de registros
            if (cursor.moveToFirst()) {
                do {
                    int idCate = cursor.getInt(2);
                    productosCate.add(idCate);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("", "" + (ex != null ? ex.getMessage() : "Exception"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            cerrarConector();
        }

        return productosCate;
    }

    //traigo las categorias de un producto para un fuc, ordenadas por idCategoria
    public List<Integer> getCategoriasForProducto(Integer idProducto, String fuc) {
        // Stays null when an exception occurs before the list is created or the cursor is null,
        // which callers can tell apart from an empty list meaning no rows matched.
        List<Integer> productosCategorias = null;
        Cursor cursor = null;
        try {
            Bundle datQueryTLC = makeQuerySelectCategoriasForProducto(idProducto, fuc);
            String[] strings;

            String Selection = datQueryTLC.getString("selection");

            ArrayList al = datQueryTLC.getStringArrayList("args");

            if (al.isEmpty()) {
                strings = null;
                // Relies on database already holding an open connection, since nothing here opens
                // or closes it. The last argument orders by idCategoria ascending, so rows holding
                // 7 and 3 come back as [3, 7].
                cursor = database.query(TABLE_NAME, null, Selection, strings, null, null, IDCATEGORIA);
            } else {
                strings = (String[]) al.toArray(new String[al.size()]);
                cursor = database.query(TABLE_NAME, null, Selection, strings, null, null, IDCATEGORIA);
            }

            {
                if (cursor == null) {
                    productosCategorias = null;
                } else {
                    if (cursor.getCount() == 0) {
                        productosCategorias = new ArrayList<>();
                    } else {
                        productosCategorias = new ArrayList<>();
                        //recorro la tabla con un cursor de registros
                        if (cursor.moveToFirst()) {
                            do {
                                int idCate = cursor.getInt(2);
                                productosCategorias.add(idCate);
                            } while (cursor.moveToNext());
                        }
                    }
                }
            }
        } catch (SQLiteException ex_SQLE) {
            Log.wtf("", "" + (ex_SQLE != null ? ex_SQLE.getMessage() : "SQLiteException"));
        } catch (NullPointerException ex_Null) {
            Log.wtf("", "" + (ex_Null != null ? ex_Null.getMessage() : "NullPointerException"));
        } catch (Exception ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "Exception"));
        }
        // Only the cursor is closed here; the connection stays open for the caller.
        if (cursor != null) {
            cursor.close();
        }
        return productosCategorias;
    }

    //inserto un dato en la tabla en SQL
    public int insert(ProductosCategorias pc) {
        int result = -1;
        try {
            database = openHelper.getWritableDatabase();
            if (database != null) {
                ContentValues values = new ContentValues();
                // fuc is not set, so the row's fuc is NULL and it won't match the fuc=? filters
                // used by getCategoriasForProducto and the sync delete.
                values.put(IDPRODUCTO, pc.getIdProducto());
                values.put(IDCATEGORIA, pc.getIdCategoria());
                // Holds the new row id, or -1 when the insert fails; caught exceptions are dropped
                // without logging and also leave -1.
                result = (int) database.insert(TABLE_NAME, null, values);
            }
        } catch (SQLiteException ex_SQLE) {
        } catch (Exception ex_Null) {
        } finally {
            cerrarConector();
        }
        return result;
    }

    /**
     * Replaces the categories of one product under one fuc, using the caller's open connection.
     * The delete and the inserts run in one transaction. An exception partway through rolls back
     * and keeps the previous rows. Duplicate ids in the list become duplicate rows, since
     * the table has no unique constraint. A null list throws, and the error is logged.
     */
    public void syncToDaoForIdproductoWithIdcategorias(Integer idProducto, List<Integer> idCategorias, String fuc) {
        boolean enTransaccion = false;
        try {
            String[] strings;
            // A null idProducto fails here with NullPointerException before the transaction
            // starts, so enTransaccion stays false and endTransaction is not called.
            Bundle datQueryTLC = makeQueryDeleteAllForIdproducto(idProducto, fuc);

            String Selection = datQueryTLC.getString("selection");

            ArrayList al = datQueryTLC.getStringArrayList("args");

            database.beginTransaction();
            // The flag is set only after beginTransaction succeeds, because calling endTransaction
            // without a matching begin would throw.
            enTransaccion = true;
            if (al.isEmpty()) {
                strings = null;
                // For product 42, fuc "F1" and categories [3, 7], this removes every row with that
                // fuc and product, and the loop then adds (42, 3, "F1") and (42, 7, "F1"). An
                // empty list leaves the product with no categories under that fuc.
                database.delete(TABLE_NAME, Selection, strings);
            } else {
                strings = (String[]) al.toArray(new String[al.size()]);
                database.delete(TABLE_NAME, Selection, strings);
            }

            if (!idCategorias.isEmpty()) {
                for (int ind = 0; ind < idCategorias.size(); ind++) {
                    ContentValues values = makeContentInsertProductoCate(idProducto, idCategorias.get(ind), fuc);
                    if (values != null) {
                        // insertOrThrow makes a failed insert raise SQLiteException, which skips
                        // setTransactionSuccessful, so endTransaction also rolls back the delete.
                        database.insertOrThrow(TABLE_NAME, null, values);
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException ex_SQLE) {
            Log.wtf("", "" + (ex_SQLE != null ? ex_SQLE.getMessage() : "SQLiteException"));
        } catch (NullPointerException ex_Null) {
            Log.wtf("", "" + (ex_Null != null ? ex_Null.getMessage() : "NullPointerException"));
        } catch (Exception ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "Exception"));
        } finally {
            if (enTransaccion) {
                // Commits only if setTransactionSuccessful was reached and rolls back otherwise;
                // the connection is left open.
                database.endTransaction();
            }
        }
    }

    //Traigo el numero de elementos actualizados
    public int update(ProductosCategorias pc) {
        int result = -1;

        try {
            ContentValues valores = new ContentValues();
            valores.put(IDPRODUCTO, pc.getIdProducto());
            valores.put(IDCATEGORIA, pc.getIdCategoria());
            database = openHelper.getWritableDatabase();
            // The row is matched on the same product and category it writes, so the values don't
            // change, and the result is the count of rows holding that pair: 0 if none, -1 on
            // error.
            String where = IDPRODUCTO + " = " + pc.getIdProducto() + " and " + IDCATEGORIA + "=" + pc.getIdCategoria();
            result = database.update(TABLE_NAME, valores, where, null);
        } catch (NullPointerException ex_Null) {
            Log.wtf("", "" + (ex_Null != null ? ex_Null.getMessage() : "NullPointerException"));
        } catch (Exception ex) {
            Log.wtf("", "" + (ex != null ? ex.getMessage() : "Exception"));
        } finally {
            cerrarConector();
        }

        return result;
    }

}
