/*
 * Keeps local SubSection rows in step with imported SubSectionData, keyed by the full chain
 * DepartmentId, SubDepartmentId, SectionId and SubSectionId. The same SubSectionId under a
 * different section or department is a separate row. For each item, the base loop inserts a
 * key-only row when it is missing and then writes Name. The delete pass removes the row matching
 * all four ids.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SubSectionData;

public class SubSectionTableImportDAO extends TableImportDAO<SubSectionData> {

    @Inject
    public SubSectionTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        tableInfo = ETablesImport.SUB_SECTION; 
    }

    @Override
    protected String getSQLInsert() {
        // The SELECT returns a row only when no row with all four ids exists, so re-imports add
        // nothing new for known subsections.
        String ret = "INSERT INTO SubSection (DepartmentId, SubDepartmentId, SectionId, SubSectionId) " +
                "\t   SELECT ? AS DepartmentId, ? AS SubDepartmentId, ? AS SectionId, ? AS SubSectionId " +
                "          WHERE NOT EXISTS(SELECT DepartmentId FROM SubSection WHERE DepartmentId=? AND SubDepartmentId=? AND SectionId=?" +
                " AND SubSectionId=? )";
        return ret;
    }

    @Override
    public void insert(Connection con, SubSectionData item) throws ConnectionException {
        // Eight positional values: the four ids for the inserted row, then the same four for the
        // check, so (1, 2, 3, 4) binds (1, 2, 3, 4, 1, 2, 3, 4).
        con.execute(getSQLInsert()).withParameters(item.getDepartmentId(), item.getSubDepartmentId(), item.getSectionId(),
                item.getSubSectionId(), item.getDepartmentId(), item.getSubDepartmentId(), item.getSectionId(), item.getSubSectionId()).go();
    }
    
    @Override
    protected String getSQLDelete() {
        // All four ids must match; matching only SubSectionId would delete sibling rows under
        // other sections.
        String ret = "DELETE FROM SubSection WHERE DepartmentId = ? AND SubDepartmentId=? AND SectionId=?" + " AND SubSectionId=?";
        return ret;
    }
    
    @Override
    public void delete(Connection con, SubSectionData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getDepartmentId(), memoryRegister.getSubDepartmentId(),
                memoryRegister.getSectionId(), memoryRegister.getSubSectionId()).go();
    }

    @Override
    protected String getSQLUpdate() {
        // The key columns appear after Name, so the bound values must start with the name.
        String ret = "UPDATE SubSection SET Name=?    WHERE DepartmentId=? AND SubDepartmentId=? " +
                "AND SectionId=? AND SubSectionId=?";
        return ret;
    }

    @Override
    public void update(Connection con, SubSectionData memoryRegister) throws ConnectionException {
        // Name is passed through cutStringIfNeeded with limit 50, followed by the four ids in
        // WHERE order.
        con.execute(getSQLUpdate()).withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(),50), 
                memoryRegister.getDepartmentId(), memoryRegister.getSubDepartmentId(),
                memoryRegister.getSectionId(), memoryRegister.getSubSectionId()).go();
    }

}
