/*
 * Keeps the Section table in step with imported sections, where a row is identified by
 * DepartmentId, SubDepartmentId and SectionId together. Insert creates the key-only row when that
 * triple is absent, update writes the name, and delete removes the row by the full triple. Each
 * method runs one statement on the supplied connection.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SectionData;

public class SectionTableImportDAO extends TableImportDAO<SectionData> {

	@Inject
	public SectionTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.SECTION;
	}

	@Override
	protected String getSQLInsert() {
		// The guard compares all three key columns, so the same SectionId may exist under
		// different departments or subdepartments.
		return "INSERT INTO Section (DepartmentId, SubDepartmentId, SectionId) "
				+ "	   SELECT ? AS DepartmentId, ? AS SubDepartmentId, ? AS SectionId "
				+ "          WHERE NOT EXISTS(SELECT DepartmentId FROM Section WHERE DepartmentId=? AND SubDepartmentId=? AND SectionId=? )";
	}

	@Override
	public void insert(Connection con, SectionData item) throws ConnectionException {
		// There are six values: the key triple for the insert, then the same triple in the same
		// order for the NOT EXISTS test.
		con.execute(getSQLInsert()).
			withParameters(item.getDepartmentId(),
						   item.getSubDepartmentId(),
						   item.getSectionId(),
						   item.getDepartmentId(),
						   item.getSubDepartmentId(),
						   item.getSectionId()).
			go();		
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Section WHERE DepartmentId = ? AND SubDepartmentId=? AND SectionId=?";
	}

	@Override
	public void delete(Connection con, SectionData memoryRegister) throws ConnectionException {
		// All three key parts are required. Passing only some of them would not match the three
		// placeholders.
		con.execute(getSQLDelete()).
			withParameters(memoryRegister.getDepartmentId(), 
						   memoryRegister.getSubDepartmentId(), 
						   memoryRegister.getSectionId()).
			go();
		
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE Section SET "
				+ "Name=? "
				+ "   WHERE DepartmentId=? AND SubDepartmentId=? AND SectionId=?";
	}

	@Override
	public void update(Connection con, SectionData memoryRegister) throws ConnectionException {
		// The name is passed through cutStringIfNeeded with a limit of 50 and bound first. The key
		// triple follows in the order of the WHERE clause.
		con.execute(getSQLUpdate()).
			withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
						   memoryRegister.getDepartmentId(),
						   memoryRegister.getSubDepartmentId(),
						   memoryRegister.getSectionId()).
			go();
	}
	

}
