/*
 * Imports one group of tables from the central server into the local database, all inside a single
 * transaction. After init sets the group, importation (incremental) or initialization (full
 * reload) calls importGroupTables. That method downloads each of the group's tables page by page
 * through SyncResourceClient, writes the rows with the table's DAO, runs the group's post-import
 * step, stores the new anchor and commits. Any failure rolls back the whole group, the anchor
 * included. Progress goes to the shared ProgressMonitor and listener after every page.
 */
package icg.tpv.sync.model;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.CashCountDocuments;
import icg.tpv.entities.document.Document;
import icg.tpv.services.api.IDaoCashTransaction;
import icg.tpv.services.api.IDaoSale;
import icg.tpv.sync.dao.InitializationDAO;
import icg.tpv.sync.dao.api.EGroupsImport;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.sync.dao.api.IGroupImportDAO;
import icg.tpv.sync.dao.api.ITableImportDAO;
import icg.tpv.sync.dao.api.ITableImportDAOBuilder;
import icg.tpv.sync.model.api.events.OnDataSyncProgressListener;
import icg.webservice.central.client.facades.SyncRemote;
import icg.webservice.central.client.resources.SyncResourceClient;
import icg.webservice.central.entities.SyncReportGroup;
import icg.webservice.central.entities.SyncReportTable;

import java.io.InputStream;
import java.util.List;

public class GroupImport  {

	/**
	 * Report for the group being imported; importGroupTables sets it, and the per-table methods
	 * read record counts and the old anchor from it.
	 */
	private SyncReportGroup importReportGroup = null;
	/**
	 * Upper bound of the change window sent with each page request, and the anchor stored once the
	 * group commits.
	 */
	private long newAnchor;
	/**
	 * Must be set through init before any import, because getDescription, getGroup and every
	 * import step dereference it.
	 */
	protected EGroupsImport group;
	
	private final SyncParametersManager syncParams;
	private final IGroupImportDAO dao;
	private final ITableImportDAOBuilder tableImportBuilder;
	private final InitializationDAO daoInitialization;
	private final IDaoSale daoSale;
	private final IDaoCashTransaction daoCashTransaction;
	
	@Inject
	public GroupImport(SyncParametersManager syncParams, IGroupImportDAO dao, ITableImportDAOBuilder tableImportBuilder,
			InitializationDAO daoInitialization, IDaoSale daoSale, IDaoCashTransaction daoCashTransaction) {
		
		this.syncParams = syncParams;
		this.dao = dao;
		this.tableImportBuilder = tableImportBuilder;
		this.daoInitialization = daoInitialization;
		this.daoSale = daoSale;
		this.daoCashTransaction = daoCashTransaction;
	}

	public void init(EGroupsImport group) {
		this.group = group;
	}
	
	public final String getDescription() {
		return this.group.getDescription();
	}

	public final EGroupsImport getGroup() {
		return this.group;
	}	

	public void importation(SyncReportGroup importReportGroup, long newAnchorGroup, ProgressMonitor progressMonitor, 
		OnDataSyncProgressListener dataSyncProgressListener) throws WsClientException, WsServerException, ConnectionException, WsConnectionException {		

		//The group import process uses a transactional model.
		//An exception causes the cancellation of the full process
		importGroupTables(importReportGroup, newAnchorGroup, false, progressMonitor, dataSyncProgressListener);
	}
	
	public void initialization(SyncReportGroup importReportGroup, long newAnchorGroup, ProgressMonitor progressMonitor, 
		OnDataSyncProgressListener dataSyncProgressListener) throws WsClientException, WsServerException, ConnectionException, WsConnectionException {
		//The group import process uses a transactional model.
		//An exception causes the cancellation of the full process
		importGroupTables(importReportGroup, newAnchorGroup, true, progressMonitor, dataSyncProgressListener);
	}

	private void importGroupTables(SyncReportGroup importReportGroup, long newAnchorGroup, boolean isInit, ProgressMonitor progressMonitor, 
			OnDataSyncProgressListener dataSyncProgressListener) throws ConnectionException, WsClientException, WsServerException, WsConnectionException {				

		this.importReportGroup = importReportGroup;
		this.newAnchor = newAnchorGroup;
		
		// All tables of the group, the post-import step and the anchor update share this
		// transaction through dao.getInternalConnection().
		dao.transactionOpen();

		try	{
			// Tables are processed in the order the group reports them.
			List<ETablesImport> tablesGroupList = getGroup().getTablesGroup();
			
			for (ETablesImport infoTable: tablesGroupList) {
				if (isInit)
					initializeTable(dao.getInternalConnection(), infoTable, progressMonitor, dataSyncProgressListener);
				else
					importTable(dao.getInternalConnection(), infoTable, progressMonitor, dataSyncProgressListener);		
			}
			
			// Runs only after every table has been written, and still inside the transaction.
			dao.doPostImportation(dao.getInternalConnection(), getGroup(), isInit, importReportGroup);

			// Because the anchor is stored in the same transaction, a rolled-back group keeps its
			// old anchor, and the next run requests the same window again.
			dao.setNewAnchor(dao.getInternalConnection(), getGroup(), this.newAnchor);

			dao.transactionCommit();
			
		} catch (WsClientException e) {
			dao.transactionRollback();
			throw e;
		} catch (WsServerException e) {
			dao.transactionRollback();
			throw e;
		} catch (ConnectionException e) {
			dao.transactionRollback();
			throw e;
		} catch (Throwable e) {
			dao.transactionRollback();
			throw new WsClientException("CloudServerUnreachable", null, "");
		}
	}
	
	private void initializeTable(Connection connection, ETablesImport infoTable, ProgressMonitor progressMonitor, 
		OnDataSyncProgressListener dataSyncProgressListener) throws WsClientException, ConnectionException, WsServerException, WsConnectionException {
	
		ITableImportDAO<?> tableImport = tableImportBuilder.build(infoTable);
		
		// Initialization replaces the table contents, so the table is emptied first, except in the
		// one case hasToDeleteTable excludes.
		if (hasToDeleteTable(infoTable))
			tableImport.deleteAll(connection);
		
		int tableCode = infoTable.getTableCode();
		// The report's table map is keyed by table code; its counts decide whether any page is
		// requested.
		SyncReportTable reportTable = this.importReportGroup.getTableMap().get(tableCode);
		int pageSize = infoTable.getNumRegsForPage();

		boolean outstandingRecords;
		int numRecordsReceived, page;

		ServiceResponseStream serviceResponseStream;
		InputStream xmlData;

		// Reloaded for each table, so the URI and terminal id used for the requests reflect the
		// current parameters.
		this.syncParams.reloadParameters();
		
		// During initialization only the update count matters; when it is zero the table stays
		// empty after the delete above.
		if (reportTable.getNumRegsUpdate() > 0) {
			outstandingRecords = true;
			page = 1;
			
			//the data is requested page by page until a page comes back incomplete
			while (outstandingRecords) {
				serviceResponseStream = SyncResourceClient.initializeTable(this.syncParams.getRootURI(), this.syncParams.getTpvId(), getGroup().getGroupCode(), tableCode, page, pageSize);
				try {
					xmlData = serviceResponseStream.getServiceStream();
					numRecordsReceived = tableImport.deserializateData(xmlData);
				} finally {
					// Closed in finally so the service request's resources are freed even if
					// deserialization throws.
					serviceResponseStream.close(); //free resources of service request 
				}
				
				if (numRecordsReceived > 0) {
					tableImport.saveDataToDatabaseUpdateInsert(connection);
				}
				
				// With pageSize 100 and 230 records, pages 1, 2 and 3 return 100, 100 and 30, and
				// the loop ends at page 3. With exactly 200 records, page 3 returns 0 and ends it.
				if (numRecordsReceived < pageSize)
					outstandingRecords = false;
				else
					page++;

				// Advances by the number of records received, so an empty final page adds nothing
				// to the progress.
				progressMonitor.incProgress(numRecordsReceived);
				
				if (dataSyncProgressListener != null)
					dataSyncProgressListener.onProgress(progressMonitor.getCurrentStep(), progressMonitor.getMaxStep(), progressMonitor.getMessage());
			}
		}		
	}

	/**
	 * True unless the group is DISCOUNT_REASONS and the table is PRODUCT or PRODUCT_SIZE; PRODUCT
	 * is cleared during the PRODUCTS group but kept when DISCOUNT_REASONS is initialized.
	 */
	private boolean hasToDeleteTable(ETablesImport infoTable) {
		//DISCOUNT_REASONS: only delete the table if it is not the product and product size
		return (getGroup() != EGroupsImport.DISCOUNT_REASONS || (infoTable != ETablesImport.PRODUCT && infoTable != ETablesImport.PRODUCT_SIZE));
	}	
	
	private void importTable(Connection connection, ETablesImport infoTable, ProgressMonitor progressMonitor,
		OnDataSyncProgressListener dataSyncProgressListener) throws WsClientException, ConnectionException, WsServerException, WsConnectionException {
		
		ITableImportDAO<?> tableImport = tableImportBuilder.build(infoTable);
		
		boolean outstandingRecords;
		int numRecordsReceived, page;

		ServiceResponseStream serviceResponseStream;
		InputStream xmlData;
		
		this.syncParams.reloadParameters();
		
		int tableCode = infoTable.getTableCode();
		SyncReportTable reportTable = this.importReportGroup.getTableMap().get(tableCode);
		int pageSize = infoTable.getNumRegsForPage();

		// Deletions for the window between the report's old anchor and newAnchor are applied
		// before the inserts and updates of the same window.
		if (reportTable.getNumRegsDelete() > 0) {
		
			outstandingRecords = true;
			page = 1;
			
			while (outstandingRecords) {
				serviceResponseStream = SyncResourceClient.syncDeleteRecordsTable(this.syncParams.getRootURI(), this.syncParams.getTpvId(), getGroup().getGroupCode(), tableCode, page, pageSize, this.importReportGroup.getOldAnchor(), this.newAnchor);
				
				try {
					xmlData = serviceResponseStream.getServiceStream();
					numRecordsReceived = tableImport.deserializateData(xmlData);
				} finally {
					serviceResponseStream.close(); //free resources of service request
				}
				
				if (numRecordsReceived > 0) {
					// Records received by the delete request are removed from the local table, not
					// saved.
					tableImport.deleteDataToDatabase(connection);
				}
				
				if (numRecordsReceived < pageSize)
					outstandingRecords = false;
				else
					page++;
	
				progressMonitor.incProgress(numRecordsReceived);
	
				if (dataSyncProgressListener != null)
					dataSyncProgressListener.onProgress(progressMonitor.getCurrentStep(), progressMonitor.getMaxStep(), progressMonitor.getMessage());
				}
		}
		
		// Runs whether or not a delete pass took place, with the same short-page rule for ending
		// the loop.
		if (reportTable.getNumRegsUpdate() > 0) {
			
			outstandingRecords = true;
			page = 1;
	
			while (outstandingRecords) {
				serviceResponseStream = SyncResourceClient.syncUpdateInsertRecordsTable(this.syncParams.getRootURI(), this.syncParams.getTpvId(), getGroup().getGroupCode(), tableCode, page, pageSize, this.importReportGroup.getOldAnchor(), this.newAnchor);
				
				try {
					xmlData = serviceResponseStream.getServiceStream();
					numRecordsReceived = tableImport.deserializateData(xmlData);
				} finally {
					serviceResponseStream.close(); //free resources of service request
				}
				
				if (numRecordsReceived > 0) {
					// Updates existing rows or inserts new ones for this page, on the group's
					// transactional connection.
					tableImport.saveDataToDatabaseUpdateInsert(connection);
				}
				
				if (numRecordsReceived < pageSize)
					outstandingRecords = false;
				else
					page++;
	
				progressMonitor.incProgress(numRecordsReceived);
	
				if (dataSyncProgressListener != null)
					dataSyncProgressListener.onProgress(progressMonitor.getCurrentStep(), progressMonitor.getMaxStep(), progressMonitor.getMessage());
			}
			
		}
	}

	/**
	 * Delegates to InitializationDAO without using the group DAO or its transaction.
	 */
	public void resetDatbaseContent() throws ConnectionException {
		daoInitialization.resetTablesContent();
	}

	public void loadAndSaveNextCashCountDocuments() throws ConnectionException, WsServerException, WsConnectionException, WsClientException {	
		// Fetches through SyncRemote, and this method opens no transaction, unlike
		// importGroupTables.
		SyncRemote syncRemote = new SyncRemote();
		CashCountDocuments documents = syncRemote.loadNextCashCountDocuments(
				this.syncParams.getRootURI(), this.syncParams.getTpvId());

		for (Document sale : documents.getSaleList()) {
			// Received sales are marked as new and their headers as synchronized before saving;
			// cash-ins and cash-outs go through the DAO's dedicated received-document methods.
			sale.setNew(true);
			sale.getHeader().setSynchronized(true);
			daoSale.saveSale(sale);
		}

		for (Document cashIn : documents.getCashInList()) {
			daoCashTransaction.saveReceivedCashIn(cashIn);
		}

		for (Document cashOut : documents.getCashOutList()) {
			daoCashTransaction.saveReceivedCashOut(cashOut);
		}

	}
}
