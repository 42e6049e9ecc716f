/*
 * Imports CustomerScreenData into CustomerScreen keyed by CustomerScreenId. insert adds a row with
 * the id and ShopId only if that id is missing; update writes ShopId and the display settings,
 * such as resource type, intervals, alignment, QR options and colour theme; delete removes the
 * row. Since ShopId appears in both statements, a row inserted and later updated keeps the shop
 * value of the latest update.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.CustomerScreenData;
import icg.tpv.services.sync.api.ETablesImport;

public class CustomerScreenTableImportDAO extends TableImportDAO<CustomerScreenData>
{
	@Inject
	public CustomerScreenTableImportDAO(ITransactionManager transactionManager)
	{
		super(transactionManager);
		
		tableInfo = ETablesImport.CUSTOMER_SCREEN;
	}

	@Override
	protected String getSQLDelete()
	{
		return "DELETE FROM CustomerScreen WHERE CustomerScreenId = ? ";
	}
	
	@Override
	protected String getSQLInsert()
	{
		// Parameters are id, shopId, id: the third value drives the NOT EXISTS check, so an
		// existing screen is left as it is instead of causing a duplicate.
		return "INSERT INTO CustomerScreen (CustomerScreenId, ShopId) " +
			   "	   SELECT ? AS CustomerScreenId, ? AS ShopId " +
			   "         WHERE NOT EXISTS(SELECT CustomerScreenId FROM CustomerScreen WHERE CustomerScreenId=?)";
	}

	@Override
	protected String getSQLUpdate()
	{
		return "UPDATE CustomerScreen SET ShopId=?, ResourceType=?, TimeInterval=?, TicketAlignment=?, ShowQr=?, "
				+ "TimeIntervalQr=?, ColorTheme=? WHERE CustomerScreenId=? ";
	}

	@Override
	public void insert(Connection con, CustomerScreenData data) throws ConnectionException
	{
		con.execute(getSQLInsert()).
			withParameters(data.id, data.shopId, data.id).
			go();
	}

	@Override
	public void delete(Connection con, CustomerScreenData data) throws ConnectionException
	{
		con.execute(getSQLDelete()).
			withParameters(data.id).
			go();
	}

	@Override
	public void update(Connection con, CustomerScreenData data) throws ConnectionException
	{
		// Seven SET values in statement order, then the id for WHERE.
		con.execute(getSQLUpdate()).
			withParameters(data.shopId, data.resourceType, data.timeInterval, data.ticketAlignment, 
					data.showQr, data.timeIntervalQr, data.colorTheme, 
					data.id).
			go();
	}
}
