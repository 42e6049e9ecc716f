package icg.tpv.services.gallery;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

import java.util.List;
import java.util.Map;

/** DAO para obtener los parámetros de conexión del servicio Gallery
 * La información se recupera de la tabla PARAMETERS
 */
public class GalleryParametersDao extends DaoBase implements IGalleryParametersDao  {
    /**
     * Guice supplies the transaction manager that DaoBase uses for connections.
     */
    @Inject
    public GalleryParametersDao(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    //recupera los parámetros de conexión desde la tabla PARAMETERS.
    @SuppressWarnings("unchecked")
    @Override
    public List<Map<String, Object>> getGalleryParams() throws ConnectionException {
        // UNION drops duplicate rows; the result holds the SYNC/TPVID row plus every GALLERY row.
        String sqlQuery = " SELECT * FROM PARAMETERS WHERE KEY='SYNC' AND SUBKEY='TPVID' " +
                          " UNION " +
                          " SELECT * FROM PARAMETERS WHERE KEY='GALLERY'";

        return getConnection().query(sqlQuery).go();
    }

    //guarda los valores en la tabla PARAMETERS estableciendo una transacción
    @Override
    public void setParameterValue(String key, String subKey, String value) throws ConnectionException {
        // Update first and insert only when no row matched, so a repeated call overwrites instead
        // of adding rows.
        int rowsAffected;
        Connection con = getConnection();

        // Update and insert share one transaction; a ConnectionException rolls both back and is
        // rethrown.
        con.transactionOpen();
        try {
            rowsAffected = con.execute(getSQLUpdate(key, subKey, value)).go();
            if (rowsAffected == 0) //insertar un registro al no existir
                con.execute(getSQLInsert(key, subKey, value)).go();
        }
        catch (ConnectionException e) {
            con.transactionRollback();
            throw e;
        }

        con.transactionCommit();
    }

    //duplica las comillas simples para poder usar el texto dentro de un literal SQL
    private static String escape(String text) {
        // Doubles single quotes so text stays inside its SQL literal, e.g. it's becomes it''s.
        return text == null ? null : text.replace("'", "''");
    }

    private static String getSQLUpdate(String key, String subKey, String value) {
        String sql = "UPDATE PARAMETERS SET VALUE='" + escape(value) + "' WHERE KEY='" + escape(key) + "' AND SUBKEY='" + escape(subKey) + "'";

        return sql;
    }

    private static String getSQLInsert(String key, String subKey, String value) {
        // The USER column is always written as '.'.
        String sql = "INSERT INTO PARAMETERS(KEY,SUBKEY,USER,VALUE) " +
                     " VALUES('" + escape(key) + "','" + escape(subKey) + "','.','" + escape(value) + "')";

        return sql;
    }
}
