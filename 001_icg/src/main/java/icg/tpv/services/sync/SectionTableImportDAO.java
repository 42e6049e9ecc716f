/*
 * Writes imported section data into the Section table, registered as ETablesImport.SECTION. A
 * section is identified by three values together: DepartmentId, SubDepartmentId and SectionId.
 * insert, update and delete all match on the full triple. insert creates the key row when it is
 * missing, and update sets Name.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.SectionData;
import icg.tpv.services.sync.api.ETablesImport;

public class SectionTableImportDAO extends TableImportDAO<SectionData> {
    
    @Inject
    public SectionTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.SECTION;
    }

    @Override
    protected String getSQLInsert() {
        // NOT EXISTS compares all three key parts. A SectionId already used under another
        // department or sub-department still gets its own row.
        return "INSERT INTO Section (DepartmentId, SubDepartmentId, SectionId) " + 
                  "	   SELECT ? AS DepartmentId, ? AS SubDepartmentId, ? AS SectionId " + 
                  "          WHERE NOT EXISTS(SELECT DepartmentId FROM Section WHERE DepartmentId=? AND SubDepartmentId=? AND SectionId=? )";
    }

    @Override
    public void insert(Connection con, SectionData item) throws ConnectionException {
        // Six parameters: the triple as inserted values, then the same triple in the same order
        // for the existence check.
        con.execute(getSQLInsert()).
            withParameters(item.departmentId, item.subDepartmentId, item.sectionId,
                    item.departmentId, item.subDepartmentId, item.sectionId
            ).go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM Section WHERE DepartmentId = ? AND SubDepartmentId=? AND SectionId=?";
    }

    @Override
    public void delete(Connection con, SectionData memoryRegister) throws ConnectionException {
        // All three key values must match, so only this one section row is deleted.
        con.execute(getSQLDelete()).
            withParameters(memoryRegister.departmentId, memoryRegister.subDepartmentId, memoryRegister.sectionId).go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE Section "
                + "SET Name=? "
                + "   WHERE DepartmentId=? AND SubDepartmentId=? AND SectionId=?";
    }

    @Override
    public void update(Connection con, SectionData memoryRegister) throws ConnectionException {
        // The name is limited to 50 characters and bound before the three key values, following
        // the SET and WHERE placeholders.
        con.execute(getSQLUpdate()).
                withParameters(StringUtils.cutStringIfNeeded(memoryRegister.name, 50),
                    memoryRegister.departmentId, memoryRegister.subDepartmentId, memoryRegister.sectionId
                ).go();
    }
}
