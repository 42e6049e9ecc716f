/*
 * Imports ConsumptionTypeData records into ConsumptionType in two steps of SQL: insert only
 * creates a row holding the id when none exists, and update writes every other column by that id.
 * Because insert fills no other column, a row brought in by insert alone keeps whatever the table
 * gives those columns until update runs. delete removes the row by id.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ConsumptionTypeData;
import icg.tpv.services.sync.api.ETablesImport;

public class ConsumptionTypeImportDAO extends TableImportDAO<ConsumptionTypeData>
{
	@Inject
	public ConsumptionTypeImportDAO(ITransactionManager transactionManager)
	{
		super(transactionManager);
		
		tableInfo = ETablesImport.CONSUMPTION_TYPE;
	}

	@Override
	protected String getSQLDelete()
	{
		return "DELETE FROM ConsumptionType WHERE ConsumptionTypeId = ?";
	}

	@Override
	protected String getSQLInsert()
	{
		// The id is bound twice, once as the value selected and once for the NOT EXISTS probe;
		// with id 4 already present the SELECT yields no row, so the insert adds nothing and
		// raises no duplicate error.
		return " INSERT INTO ConsumptionType (ConsumptionTypeId) "
				+ " SELECT ? AS ConsumptionTypeId WHERE NOT EXISTS "
				+ "  ( SELECT ConsumptionTypeId FROM ConsumptionType WHERE ConsumptionTypeId=? )";
	}
	
	@Override
	protected String getSQLUpdate()
	{
		// Placeholder order is eight SET values, then the id for WHERE, matching update's argument
		// list.
		return " UPDATE ConsumptionType SET "
				+ "   Name=?,"
				+ " PriceListId=?,"
				+ " DiscountPercentage=?,"
				+ " ValidityHours=?,"
				+ " TextToPrint=?,"
				+ " IsEntryTicket=?,"
				+ " EntryTicketName=?,"
				+ " EntryTicketTextToPrint=? "
				+ " WHERE ConsumptionTypeId=?";
	}

	@Override
	public void insert(Connection con, ConsumptionTypeData data) throws ConnectionException
	{
		con.execute(getSQLInsert()).
			withParameters(data.id, data.id).
			go();
	}

	@Override
	public void update(Connection con, ConsumptionTypeData data) throws ConnectionException
	{
		con.execute(getSQLUpdate()).
			withParameters(
					data.name, 
					data.priceListId, 
					data.discountPercentage, 
					data.validityHours, 
					data.textToPrint , 
					data.isEntryTicket, 
					data.entryName, 
					data.entryTextToPrint, 
					data.id).
			go();
		
	}

	@Override
	public void delete(Connection con, ConsumptionTypeData data) throws ConnectionException
	{
		con.execute(getSQLDelete()).
			withParameters(data.id).
			go();
	}
}
