/*
 * Keeps the ContactAddress link table in step with imported ContactAddressData, where a row is
 * identified by the pair ContactId and AddressId and carries a Position. insert adds the pair with
 * its position, update moves an existing pair to a new position, and delete drops the pair; all
 * three run on the caller's Connection.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ContactAddressData;
import icg.tpv.services.sync.api.ETablesImport;

public class ContactAddressTableImportDAO extends TableImportDAO<ContactAddressData>
{
	@Inject
	public ContactAddressTableImportDAO(ITransactionManager transactionManager)
	{
		super(transactionManager);
		
		tableInfo = ETablesImport.CONTACT_ADDRESS;
		
	}	
 
	@Override
	protected String getSQLDelete()
	{
		return "DELETE FROM ContactAddress WHERE ContactId=? AND AddressId=?";
	}
	
	@Override
	protected String getSQLInsert()
	{
		// A plain insert with no NOT EXISTS guard, so whether a repeated pair is rejected rests on
		// the table's own keys.
		return "INSERT INTO ContactAddress (ContactId, AddressId, Position) VALUES (?,?,?)";
	}

	@Override
	protected String getSQLUpdate()
	{
		return "UPDATE ContactAddress SET Position=? WHERE ContactId=? AND AddressId=?";
	}
	
	@Override
	public void insert(Connection con, ContactAddressData data) throws ConnectionException
	{	
		con.execute(getSQLInsert()).
			withParameters(data.contactId, data.addressId, data.position).
			go();
	}

	@Override
	public void update(Connection con, ContactAddressData data) throws ConnectionException
	{
		// Position comes first because it is the SET value; the key pair follows in the WHERE
		// clause order.
		con.execute(getSQLUpdate()).
			withParameters(data.position, data.contactId, data.addressId).			
			go();
	}

	@Override
	public void delete(Connection con, ContactAddressData data) throws ConnectionException
	{
		con.execute(getSQLDelete()).
			withParameters(data.contactId, data.addressId).
			go();
	}
}
