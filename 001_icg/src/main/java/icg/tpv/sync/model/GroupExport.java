package icg.tpv.sync.model;

import com.google.inject.Inject;

import icg.cloud.messages.EDetailedMsg;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.sync.dao.api.EGroupsExport;
import icg.tpv.sync.dao.api.IGroupExportDAO;
import icg.tpv.sync.dao.api.IGroupExportDAOBuilder;
import icg.tpv.sync.dao.api.ILogExportDAO;
import icg.tpv.sync.model.api.events.OnDataSyncListener;
import icg.tpv.sync.model.api.events.OnDataSyncMessageListener;
import icg.webservice.central.client.resources.SyncResourceClient;

import java.util.List;
import java.util.UUID;

/**
 * Sends one group's pending records one at a time. A failure on one record is logged and the loop
 * continues; a lost connection ends the whole group.
 */
public class GroupExport {
	private SyncParametersManager syncParams;
	private ILogExportDAO logExportDAO;
	private IGroupExportDAOBuilder groupExportDAOBuilder;  
	private EGroupsExport group;

	//events
	private OnDataSyncListener dataSyncListener;
	private OnDataSyncMessageListener dataSyncMessageListener;
	
	@Inject
	public GroupExport(SyncParametersManager syncParams, ILogExportDAO syncExportDAO, 
		IGroupExportDAOBuilder groupExportDAOBuilder) {
		
		this.syncParams = syncParams;
		this.logExportDAO = syncExportDAO;
		this.groupExportDAOBuilder = groupExportDAOBuilder;
		
		this.dataSyncListener = null;
		this.group = null;
	}

	public void init(EGroupsExport group, OnDataSyncListener dataSyncListener, OnDataSyncMessageListener dataSyncMessageListener) {
		this.group = group;	
		this.dataSyncListener = dataSyncListener;
		this.dataSyncMessageListener = dataSyncMessageListener;
	}

	public final String getDescription() {
		return this.group.getDescription();
	}

	public final EGroupsExport getGroup() {
		return this.group;
	}	
	
	/**
	 * Within the loop only WsConnectionException escapes. The other declared exceptions can come
	 * from building the DAO or reading the pending list.
	 */
	public void exportation() throws WsConnectionException, WsClientException, ConnectionException {
		String xmlData;
		List <UUID> recordIdList;
		
		IGroupExportDAO groupExport = groupExportDAOBuilder.build(this.group);

		recordIdList = groupExport.getRecordsToSend();

		for (UUID recordId: recordIdList) {
			try {
				// Checked before each record, so a stop takes effect between records and never in
				// the middle of one.
				if (!this.dataSyncListener.isSyncStopping()) {
					
					if (this.dataSyncMessageListener != null)
						this.dataSyncMessageListener.onMessageSent("Exportando registro de " + getDescription());

					xmlData = groupExport.loadRecordToSend(recordId);
	
					// The record is marked as sent and its error cleared only after this call
					// returns. If it throws, the record stays pending for a later run.
					SyncResourceClient.exportRecord(this.syncParams.getRootURI(), this.syncParams.getTpvId(), group.getGroupCode(), xmlData);
				
					//the record has been sent successfully, mark the log entry reference as sent
					groupExport.markRecordAsSent(recordId);

					//mark the current log error as resolved
					this.logExportDAO.notifyExportSuccess(recordId);
				}
				else //will stop the processing if a stop have been requested from a different thread
					break;
			} 
			catch (WsConnectionException e) {
				//log the connection unreachable exception
				this.logExportDAO.registerUnreachableConnection(e.getDetailedMessage());
				
				// Rethrown after logging so the remaining records are not each tried against an
				// unreachable server.
				throw e; //stops the processing
			}
			catch (Exception e) {			
				// Any other failure affects only this record: it is reported and logged, and the
				// loop moves on to the next record.
				String errorMessage;
								
				if (e instanceof EDetailedMsg)
					errorMessage = ((EDetailedMsg)e).getDetailedMessage();
				else
					errorMessage = e.getMessage();
				
				//raise the error message event
				if (this.dataSyncMessageListener != null)
					this.dataSyncMessageListener.onMessageSent("Error: " + errorMessage);
				
				//log the export error of the record
				this.logExportDAO.registerExportError(group.getGroupCode(), recordId, errorMessage);
			}
		}		
	}	

	/**
	 * Sends one audit record (GLOBAL_AUDIT group) at once, on a thread of its own since the caller
	 * may be the UI thread; a failed send is dropped.
	 */
	public void exportGlobalAuditManually(final GlobalAudit audit) {
		new Thread(() -> {
			try {
				syncParams.reloadParameters();
				SyncResourceClient.exportRecord(syncParams.getRootURI(), syncParams.getTpvId(), EGroupsExport.GLOBAL_AUDIT.getGroupCode(), audit.serialize());
			} catch (Exception e) {
				// nothing else to do with an audit that could not be sent
			}
		}).start();
	}
}
