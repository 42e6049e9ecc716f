/*
 * Keeps the local SubSection table in step with imported SubSectionData rows, each identified by
 * the four keys DepartmentId, SubDepartmentId, SectionId and SubSectionId. Each public method
 * pairs the SQL from its matching getSQL method with a fixed parameter order and runs it on the
 * Connection it is given, so the caller owns the connection and any transaction around it. Insert
 * writes only the key columns; the Name column is set only through update.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.SubSectionData;
import icg.tpv.services.sync.api.ETablesImport;

public class SubSectionTableImportDAO extends TableImportDAO<SubSectionData> {

    @Inject
    public SubSectionTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        // Sets the inherited tableInfo field to ETablesImport.SUB_SECTION, tying this instance to
        // that import table entry.
        tableInfo = ETablesImport.SUB_SECTION;
    }

    @Override
    protected String getSQLInsert() {
        // The SELECT ... WHERE NOT EXISTS form adds the key only when no row with the same four
        // values exists, so importing the same key twice leaves one row instead of a duplicate.
        return "INSERT INTO SubSection (DepartmentId, SubDepartmentId, SectionId, SubSectionId) " +
                "\t   SELECT ? AS DepartmentId, ? AS SubDepartmentId, ? AS SectionId, ? AS SubSectionId " +
                "          WHERE NOT EXISTS(SELECT DepartmentId FROM SubSection WHERE DepartmentId=? AND SubDepartmentId=? AND SectionId=? AND SubSectionId=? )";
    }

    @Override
    public void insert(Connection con, SubSectionData item) throws ConnectionException {
        // The eight placeholders take the four keys twice: first for the SELECT values, then for
        // the NOT EXISTS check, and both groups must follow the column order of the SQL.
        con.execute(getSQLInsert())
                .withParameters(item.departmentId, item.subDepartmentId, item.sectionId, item.subSectionId, item.departmentId, item.subDepartmentId, item.sectionId, item.subSectionId)
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM SubSection WHERE DepartmentId = ? AND SubDepartmentId=? AND SectionId=? AND SubSectionId=?";
    }

    @Override
    public void delete(Connection con, SubSectionData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete())
                .withParameters(memoryRegister.departmentId, memoryRegister.subDepartmentId, memoryRegister.sectionId, memoryRegister.subSectionId)
                .go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE SubSection SET Name=? " +
                "   WHERE DepartmentId=? AND SubDepartmentId=? AND SectionId=? AND SubSectionId=?";
    }

    @Override
    public void update(Connection con, SubSectionData memoryRegister) throws ConnectionException {
        con.execute(getSQLUpdate())
                .withParameters(
                        StringUtils.cutStringIfNeeded(memoryRegister.name, 50),
                        memoryRegister.departmentId, memoryRegister.subDepartmentId, memoryRegister.sectionId,
                        memoryRegister.subSectionId
                )
                .go();
    }
}
