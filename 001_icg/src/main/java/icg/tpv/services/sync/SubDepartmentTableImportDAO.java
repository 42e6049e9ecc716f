/*
 * Writes imported sub-department data into the SubDepartment table, registered as
 * ETablesImport.SUB_DEPARTMENT. A sub-department is identified by DepartmentId together with
 * SubDepartmentId, and every statement matches on both. insert adds the key row only when that
 * pair is missing, update sets Name, and delete removes the matching row.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.SubDepartmentData;
import icg.tpv.services.sync.api.ETablesImport;

public class SubDepartmentTableImportDAO extends TableImportDAO<SubDepartmentData> {
    
    @Inject
    public SubDepartmentTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.SUB_DEPARTMENT;
    }

    @Override
    protected String getSQLInsert() {
        // The NOT EXISTS check uses both keys, so one SubDepartmentId may exist under several
        // departments.
        return "INSERT INTO SubDepartment (DepartmentId, SubDepartmentId) " + 
                  "	   SELECT ? AS DepartmentId, ? AS SubDepartmentId " + 
                  "          WHERE NOT EXISTS(SELECT DepartmentId FROM SubDepartment WHERE DepartmentId=? AND SubDepartmentId=? )";
    }

    @Override
    public void insert(Connection con, SubDepartmentData item) throws ConnectionException {
        // The key pair is passed twice: once as inserted values and once for the existence check.
        con.execute(getSQLInsert()).
            withParameters(item.departmentId, item.subDepartmentId,
                    item.departmentId, item.subDepartmentId
            ).go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM SubDepartment WHERE DepartmentId = ? AND SubDepartmentId=?";
    }

    @Override
    public void delete(Connection con, SubDepartmentData memoryRegister) throws ConnectionException {
        // Matching on both ids keeps rows with the same SubDepartmentId under other departments.
        con.execute(getSQLDelete()).
            withParameters(memoryRegister.departmentId, memoryRegister.subDepartmentId).go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE SubDepartment "
                + "SET Name=? "
                + "   WHERE DepartmentId=? AND SubDepartmentId=?";
    }

    @Override
    public void update(Connection con, SubDepartmentData memoryRegister) throws ConnectionException {
        // The name is limited to 50 characters and comes before the two key values, in placeholder
        // order.
        con.execute(getSQLUpdate()).
                withParameters(StringUtils.cutStringIfNeeded(memoryRegister.name, 50),
                    memoryRegister.departmentId, memoryRegister.subDepartmentId
                ).go();
    }
}
