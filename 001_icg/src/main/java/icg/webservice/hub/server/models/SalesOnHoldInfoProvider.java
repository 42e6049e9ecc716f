/*
 * Handles sales on hold for one shop on the server: loading sales under a lock, saving and
 * deleting sales, and reporting headers, guids, counts and room or table state. Every operation
 * delegates data access to a SalesOnHoldInfoProviderDAO built in the constructor over the same
 * ICloudConnection, passing the shopId fixed at construction wherever the DAO call takes one.
 * Incoming XML is parsed with Simple XML's Persister, and results are returned as the serialize()
 * string of the matching entity. Loading takes a lock before reading and removes it again if the
 * read fails. Saving and deleting run inside one transaction, which is rolled back on error and
 * committed only after every item succeeds.
 */
package icg.webservice.hub.server.models;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.ICloudConnection;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.hub.server.services.SalesOnHoldInfoProviderDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SalesOnHoldInfoProvider 
{	
	private ICloudConnection cloudConnection;
	private int shopId;
	/**
	 * Created once per provider, so all DAO calls go through the same cloud connection.
	 */
	private SalesOnHoldInfoProviderDAO dao;
	
	public SalesOnHoldInfoProvider(ICloudConnection cloudConnection, int shopId) 
	{
		this.cloudConnection = cloudConnection;
		this.shopId = shopId;
		dao = new SalesOnHoldInfoProviderDAO(this.cloudConnection);
	}

	/**
	 * A LockInfo with both a positive roomId and a positive tableId selects the whole-table path;
	 * otherwise, e.g. roomId 3 with tableId 0, the sale or split path is used. Any parse failure,
	 * including malformed XML, becomes a WsServerException carrying the parser message.
	 */
	public String loadSales(String xmlLockInfo) throws WsServerException, ConnectionException, ESerializationError
	{
		LockInfo lockInfo;
		try 
		{
			Serializer serializer = new Persister();
			lockInfo = serializer.read(LockInfo.class, xmlLockInfo);
		} 
		catch (Exception e)
		{
			throw new WsServerException("DeserializeEntityData", "LockInfo", null, e.getMessage()); 
		}

		if (lockInfo.getRoomId() > 0 && lockInfo.getTableId() > 0)
			return loadSalesOfTable(lockInfo); //load all the sales of a table
		else
			return loadSales(lockInfo); //load sales by splitId or saleId
	}

	private String loadSalesOfTable(LockInfo lockInfo) throws WsServerException, ConnectionException, ESerializationError
	{
		int roomId = lockInfo.getRoomId();
		int tableId = lockInfo.getTableId();
		boolean readOnlyMode = lockInfo.isReadOnlyMode();

		// In read-only mode no lock is requested and targetLockInfo stays null. The check below
		// short-circuits on !readOnlyMode, so the null is never dereferenced. Otherwise
		// setTableLock returns the lock now on the table, whose posId is compared with the
		// requester's.
		LockInfo targetLockInfo = !readOnlyMode? dao.setTableLock(shopId, lockInfo) : null;

		//if != ONLY_READ and the lock is set to other pos, the sales cannot be loaded
		if (!readOnlyMode && targetLockInfo.getPosId() != lockInfo.getPosId())
			return new LoadSalesResponse(null, 2, targetLockInfo).serialize();

		// When the table is locked by a different pos, code 2 has already been returned above with
		// that lock and no sales.
		try
		{			
			//get all the sales with the given room and table
			List<Document> saleList = dao.getSalesOfTable(shopId, roomId, tableId);

			// Read-only with no sales found gives code 3 and no list. A locked load always gives
			// code 1, even when saleList is null.
			return (readOnlyMode && saleList == null)? new LoadSalesResponse(null, 3, null).serialize(): new LoadSalesResponse(saleList, 1, null).serialize();
		}
		catch (RuntimeException e)
		{
			//if != ONLY_READ the lock must be deleted in case of error
			if (!readOnlyMode)
				dao.deleteTableLock(cloudConnection.getConnection(), shopId, roomId, tableId);
			// Each catch repeats the same cleanup: without deleting the lock just taken, a failed
			// read would leave the table locked to this pos. The lock is removed only when this
			// call set it, and then the original exception is rethrown.
			throw e;
		} 
		catch (ConnectionException e) 
		{
			//if != ONLY_READ the lock must be deleted in case of error
			if (!readOnlyMode)
				dao.deleteTableLock(cloudConnection.getConnection(), shopId, roomId, tableId);
			throw e;
		}
		catch (ESerializationError e) 
		{
			//if != ONLY_READ the lock must be deleted in case of error
			if (!readOnlyMode)
				dao.deleteTableLock(cloudConnection.getConnection(), shopId, roomId, tableId);
			throw e;
		}
	}

	private String loadSales(LockInfo lockInfo) throws WsServerException, ConnectionException, ESerializationError
	{
		// saleId and splitId become strings, or null when absent. splitId takes priority, so a
		// split selects every sale id the DAO lists for it; otherwise the list holds exactly one
		// entry, saleId.
		String saleId = lockInfo.getSaleId() != null? lockInfo.getSaleId().toString() : null;
		String splitId = lockInfo.getSplitId() != null? lockInfo.getSplitId().toString() : null;
		boolean readOnlyMode = lockInfo.isReadOnlyMode();
		List<String> saleIdList;
		
		if (splitId != null)
			saleIdList = dao.getSaleIdListBySplitId(splitId);

		else
		{
			saleIdList = new ArrayList<String>();
			saleIdList.add(saleId);
		}

		// An empty list, e.g. a split with no remaining sales, skips locking entirely and returns
		// code 3.
		if (!saleIdList.isEmpty())
		{
			// Locks every sale of the list in one DAO call; the same pos comparison as the table
			// path then decides whether loading continues.
			LockInfo targetLockInfo = !readOnlyMode? dao.setSalesLock(saleIdList, shopId, lockInfo) : null;

			//if != ONLY_READ and the lock is set to other pos, the sales cannot be loaded
			if (!readOnlyMode && targetLockInfo.getPosId() != lockInfo.getPosId())
				return new LoadSalesResponse(null, 2, targetLockInfo).serialize();

			try 
			{
				//obtain the sales
				List<Document> saleList = dao.getSales(shopId, saleIdList);
				
				return new LoadSalesResponse(saleList, 1, null).serialize();
			}
			catch (RuntimeException e)
			{
				//if != ONLY_READ the lock must be deleted in case of error
				if (!readOnlyMode)
					dao.deleteSalesLock(cloudConnection.getConnection(), shopId, saleIdList);
				// On failure the lock taken on saleIdList is released before rethrowing, the same
				// way loadSalesOfTable releases its table lock.
				throw e;
			} 
			catch (ConnectionException e) 
			{
				//if != ONLY_READ the lock must be deleted in case of error
				if (!readOnlyMode)
					dao.deleteSalesLock(cloudConnection.getConnection(), shopId, saleIdList);
				throw e;
			}
			catch (ESerializationError e) 
			{
				//if != ONLY_READ the lock must be deleted in case of error
				if (!readOnlyMode)
					dao.deleteSalesLock(cloudConnection.getConnection(), shopId, saleIdList);
				throw e;
			}
		}
		else return new LoadSalesResponse(null, 3, null).serialize(); //the sale no longer exists or has been removed
	}
	
	public String getSaleHeaders() throws ESerializationError, ConnectionException
    {    	
    	// saleHeaderList may be null; then no lock flags are set and the null list is still
    	// serialized.
    	List<DocumentHeader> saleHeaderList = dao.getSaleHeaders(shopId);

    	Set<String> lockSet = dao.getTableLockSet(shopId); //get the locked tables

    	//establish the 'isLocked' value for each sale 
    	if (saleHeaderList != null)
    	{
    		for (DocumentHeader saleHeader: saleHeaderList)
    		{
    			// A header is marked locked when the lock code that the DAO derives from its
    			// document, table and room is in the shop's set of table lock codes.
    			String lockCode = dao.getLockCodeOfSale(saleHeader.getDocumentId(), saleHeader.getTableId(), saleHeader.getRoomId());
    			saleHeader.setLocked(lockSet.contains(lockCode));
    		}
    	}

    	return new DocumentHeaderList(0, 0, 0, saleHeaderList).serialize();
    }

    public String getSaleGuidsOfPos(int posId) throws ESerializationError, ConnectionException
    {    
		// This method and the three query methods after it are plain DAO reads for this shop,
		// serialized into their wrappers; nothing is filtered or changed here.
		List<DocumentGuid> list = dao.getSaleGuids(shopId, posId);
		return new DocumentGuidList(list).serialize();
   }

    public String getSalesCountBySeller() throws ESerializationError, ConnectionException
	{    
		List<DocumentCount> salesCountList = dao.getSalesCountBySeller(shopId);
		return new DocumentCountList(salesCountList).serialize();
	}

    public String getRoomState(int roomId) throws ESerializationError, ConnectionException
    {    
    	List<RoomElementState> roomElementStateList = dao.getRoomState(shopId, roomId);
    	return new RoomElementStateList(roomElementStateList).serialize();
    }

    public String getTableState(int roomId, int tableId) throws ESerializationError, ConnectionException
    {    
    	TableState tableState = dao.getTableState(shopId, roomId, tableId);
    	return tableState.serialize();
    }

	public void setSalesOnHold(String xmlData, int posId) throws WsServerException, ConnectionException
	{
		DocumentList saleList;
		try 
		{
			Serializer serializer = new Persister();
			saleList = serializer.read(DocumentList.class, xmlData);
		} 
		catch (Exception e)
		{
			throw new WsServerException("DeserializeEntityData", "Document", null, e.getMessage()); 
		}

		// A payload with no list does nothing, and no transaction is opened.
		if (saleList.getList() != null)
		{
			Connection con = cloudConnection.getConnection();
			// All sales in the payload are written in one transaction, so a failure on any sale
			// undoes the earlier ones.
			con.transactionOpen();
			try
			{
				//save the received sales in the back-end
				for (Document sale: saleList.getList())
				{
					// An existing sale is replaced by deleting it before the insert. A sale that
					// is not new and is deleted is only removed, and a new sale that is deleted is
					// neither removed nor inserted.
					if (!sale.isNew())
						dao.deleteSale(con, sale.getHeader().getDocumentId());

					if (!sale.isDeleted())
						dao.insertSale(con, sale, posId);
					
					// The sale's lock is cleared for every item regardless of the flags, with true
					// as the last argument.
					dao.deleteSaleLock(con, shopId, sale.getHeader(), true);
				}
			} 
			catch (RuntimeException e)
			{
				con.transactionRollback();
				throw e;
			} 
			catch (ConnectionException e)
			{
				con.transactionRollback();
				throw e;
			} 
	
			// Reached only when the loop finishes, because both catch blocks roll back and rethrow
			// before this line.
			con.transactionCommit();
		}
	}

	public void deleteSales(String xmlData, boolean unlockTable) throws WsServerException, ConnectionException
	{
		DocumentHeaderList saleHeaderList;
		try 
		{
			Serializer serializer = new Persister();
			saleHeaderList = serializer.read(DocumentHeaderList.class, xmlData);
		} 
		catch (Exception e)
		{
			throw new WsServerException("DeserializeEntityData", "DocumentHeader", null, e.getMessage()); 
		}

		if (saleHeaderList.getList() != null)
		{
			Connection con = cloudConnection.getConnection();
			con.transactionOpen();
			try
			{
				//delete the given sales in the back-end
				for (DocumentHeader saleHeader: saleHeaderList.getList())
				{
					// Deletes each listed sale and then its lock inside the shared transaction;
					// unlockTable is passed through from the request to deleteSaleLock.
					dao.deleteSale(con, saleHeader.getDocumentId());

					dao.deleteSaleLock(con, shopId, saleHeader, unlockTable);
				}
			} 
			catch (RuntimeException e)
			{
				con.transactionRollback();
				throw e;
			} 
			catch (ConnectionException e)
			{
				con.transactionRollback();
				throw e;
			} 

			con.transactionCommit();
		}
	}

	public void unlockTable(int roomId, int tableId) throws ConnectionException 
	{
    	// Unlike the other write paths, no connection is passed here; the DAO receives only shop,
    	// room and table.
    	dao.unlockTable(shopId, roomId, tableId);
	}

	public String getSaleInfoByAlias(String alias) throws ConnectionException, ESerializationError
	{
		//get sales on hold with the given alias
    	SaleOnHoldInfo saleInfo = new SaleOnHoldInfo();
    	
    	// Only the first header matching the alias is used. If none match, the SaleOnHoldInfo
    	// created above is serialized with nothing set.
    	List<DocumentHeader> saleHeaders = dao.getSaleHeaders(shopId, alias);
    	if (!saleHeaders.isEmpty())
    	{
    		DocumentHeader saleHeader = saleHeaders.get(0); //take the first sale
    		
    		Set<String> lockSet = dao.getTableLockSet(shopId); //get the locked tables
    		
    		String lockCode = dao.getLockCodeOfSale(saleHeader.getDocumentId(), saleHeader.getTableId(), saleHeader.getRoomId());
			
    		saleInfo.setSaleId(saleHeader.getDocumentId());
    		saleInfo.setSplitId(saleHeader.getSplitId());
    		// The seller id reported is the header's cashier id.
    		saleInfo.setSellerId(saleHeader.getCashierId());
    		// The locked flag is computed as in getSaleHeaders, from the sale's lock code and the
    		// shop's table lock set.
    		saleInfo.setLocked(lockSet.contains(lockCode));
    	}
    	
    	return saleInfo.serialize();
    }

	public void deletePosLocks(int posId) throws ConnectionException 
	{
    	// Removes the sale locks of posId through the DAO on the current connection; shopId is not
    	// passed.
    	dao.deleteSalesLockOfPos(cloudConnection.getConnection(), posId);
	}
}
