/*
 * Keeps local SubDepartment rows in step with imported SubDepartmentData. A subdepartment is
 * identified by the DepartmentId and SubDepartmentId pair together, so the same SubDepartmentId
 * under two departments gives two rows. For each item, the import loop inserts a key-only row when
 * it is missing and then writes Name. Delete removes the row matching both ids.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SubDepartmentData;

public class SubDepartmentTableImportDAO extends TableImportDAO<SubDepartmentData> {
    @Inject
    public SubDepartmentTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        tableInfo = ETablesImport.SUB_DEPARTMENT; 
    }

    @Override
    protected String getSQLInsert() {
        // A row is inserted only when the pair is absent; the SELECT column list and the WHERE
        // check use the same pair in the same order.
        String ret = "INSERT INTO SubDepartment (DepartmentId, SubDepartmentId) " +
                "\t   SELECT ? AS DepartmentId, ? AS SubDepartmentId " +
                "          WHERE NOT EXISTS(SELECT DepartmentId FROM SubDepartment WHERE DepartmentId=? AND SubDepartmentId=? )";
        return ret;
    }

    @Override
    public void insert(Connection con, SubDepartmentData item) throws ConnectionException {
        // Binds (department, subdepartment) twice; for example, department 10 with subdepartment 3
        // binds (10, 3, 10, 3).
        con.execute(getSQLInsert()).withParameters(item.getDepartmentId(), item.getSubDepartmentId(), item.getDepartmentId(), item.getSubDepartmentId()).go();
    }
    
    @Override
    protected String getSQLDelete() {
        String ret = "DELETE FROM SubDepartment WHERE DepartmentId = ? AND SubDepartmentId=?";
        return ret;
    }
    
    @Override
    public void delete(Connection con, SubDepartmentData memoryRegister) throws ConnectionException {
        // DepartmentId comes first here, as in the WHERE clause of getSQLDelete.
        con.execute(getSQLDelete()).withParameters(memoryRegister.getDepartmentId(), memoryRegister.getSubDepartmentId()).go();
    }

    @Override
    protected String getSQLUpdate() {
        String ret = "UPDATE SubDepartment SET Name=?    WHERE DepartmentId=? AND SubDepartmentId=?";
        return ret;
    }

    @Override
    public void update(Connection con, SubDepartmentData memoryRegister) throws ConnectionException {
        // Name goes through cutStringIfNeeded with limit 50, and then the two key ids follow in
        // WHERE-clause order.
        con.execute(getSQLUpdate()).withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(),50), 
                memoryRegister.getDepartmentId(), memoryRegister.getSubDepartmentId()).go();
    }
}
