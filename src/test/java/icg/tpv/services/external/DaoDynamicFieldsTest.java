/*
 * Builds only the field-definition table in an in-memory H2 database, using its single line from
 * the creation script. It registers three field rows for device 7. DaoDynamicFields then loads the
 * device's table, creates it, inserts, updates and reads back a value keyed by SaleId.
 */
package icg.tpv.services.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.entities.dynamicTables.DynamicTable;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** A fiscal module's sale field: its table is made from the definitions, a value is kept, changed and read back. */
public class DaoDynamicFieldsTest {

    @Test
    public void moduleFieldValueIsKeptAndReadBack() throws Exception {
        // A named in-memory H2 database.
        GuiceTransactionManager tm = new GuiceTransactionManager(new DataSource<>("jdbc:h2:mem:dynamic", "sa", ""));
        Connection con = tm.getConnection();
        // The path is relative to the working directory. The CREATE TABLE statement has to sit on
        // one line of the script, and get() throws NoSuchElementException if no line matches.
        con.execute(Files.readAllLines(Paths.get("001_icg/src/main/res/raw/database_creation.sql")).stream()
                .filter(l -> l.startsWith("CREATE TABLE ExternalDeviceDatabaseField (")).findFirst().get()).go();
        // Every row belongs to device 7 and is not deleted. The parameters fill GroupId,
        // AttributeId, FieldName, Position, Type and IsPk in that order.
        String insert = "INSERT INTO ExternalDeviceDatabaseField (DeviceId, DimensionId, GroupId, AttributeId, FieldName, Position, Type, IsPk, IsDeleted) VALUES (7, 1, ?, ?, ?, ?, ?, ?, FALSE)";
        con.execute(insert).withParameters(5, 1, "SaleId", 1, "STRING", true).go();
        con.execute(insert).withParameters(5, 2, "Signature", 2, "STRING", false).go();
        // This row is under group 99 while the others are under group 5. The device still yields a
        // single table below.
        con.execute(insert).withParameters(99, 3, "Other", 1, "STRING", false).go();

        DaoDynamicFields dao = new DaoDynamicFields(tm);
        List<DynamicTable> tables = dao.loadDynamicTables(7);
        assertEquals(1, tables.size());
        DynamicTable table = tables.get(0);
        // The table name is checked as SaleFiscal_7 for device 7.
        assertEquals("SaleFiscal_7", table.getName());
        // The table has to exist before any value is written to it.
        dao.createDynamicTable(table);

        List<String> pk = Collections.singletonList("SaleId"), fields = Collections.singletonList("Signature");
        List<Object> key = Collections.singletonList("S-1");
        assertFalse(dao.hasDynamicValue(table, pk, key));
        dao.insertDynamicRegister("SaleFiscal_7", pk, fields, key, Collections.singletonList("first"));
        assertTrue(dao.hasDynamicValue(table, pk, key));
        dao.updateDynamicRegister("SaleFiscal_7", pk, fields, key, Collections.singletonList("second"));

        // The (Object) cast makes Arrays.asList build a List<Object>, which is the key type this
        // call takes.
        dao.loadDynamicValues(table, Arrays.asList((Object) "S-1"));
        assertEquals("S-1", table.getFields().get(0).getValue());
        // The field holds the updated value "second", not the inserted "first".
        assertEquals("second", table.getFields().get(1).getXMLValue());
    }
}
