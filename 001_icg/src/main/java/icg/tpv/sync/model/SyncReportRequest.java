/*
 * Builds a SyncReport request that lists the import groups and their tables, sends it to the
 * central server through SyncRemote and returns the server's report. For a synchronization each
 * group also carries the anchor stored locally by ISyncReportDAO, and the sync parameters are
 * reloaded first; for an initialization no anchor is read and no reload is done. The root URI and
 * terminal id for the remote call come from the shared SyncParametersManager.
 */
package icg.tpv.sync.model;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.sync.dao.api.EGroupsImport;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.sync.dao.api.ISyncReportDAO;
import icg.webservice.central.client.facades.SyncRemote;
import icg.webservice.central.entities.SyncReport;
import icg.webservice.central.entities.SyncReportGroup;
import icg.webservice.central.entities.SyncReportTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncReportRequest {

    SyncParametersManager syncParams;
    SyncRemote remote;
    ISyncReportDAO dao;
	
    @Inject
	public SyncReportRequest (SyncParametersManager syncParams, SyncRemote remote, ISyncReportDAO dao) {
		this.syncParams = syncParams;
		this.remote = remote;
		this.dao = dao;
	}

    public SyncReport getSyncReport(boolean initialization, List<EGroupsImport> importGroups) throws WsServerException, WsClientException, ConnectionException, ESerializationError, WsConnectionException {
        SyncReport requestReport = loadRequest(initialization, importGroups); //cargar el request
        // loadRequest runs first, so in synchronization mode the parameters are reloaded before
        // the root URI and terminal id are read here.
        return remote.getSyncReport(syncParams.getRootURI(), syncParams.getTpvId(), requestReport);
    }

    private SyncReport loadRequest(boolean initialization, List<EGroupsImport> importGroups) throws WsServerException, WsClientException {
        try {
            SyncReport requestReport = new SyncReport();

            // The two prepare calls receive the same kind of group map; they differ only in
            // whether the groups carry anchors.
            if (initialization) {
                //initialization
                requestReport.prepareForInitialization(getGroupsImportInfo(true, importGroups));
            } else { //synchronization
                // Only this branch reloads; an initialization uses whatever values were loaded
                // last.
                syncParams.reloadParameters();//cargar los parametros de sincronizacion

                //settings para sincronizacion
                requestReport.prepareForSynchronization(getGroupsImportInfo( false, importGroups));
            }

            return requestReport;
        } catch (ConnectionException e) {
            // Database failures from the reload or the anchor lookups are rethrown as
            // WsServerException with key LoadInfoDatabase and the original message.
            throw new WsServerException("LoadInfoDatabase", null, e.getMessage());
        }
    }

    private Map<Integer, SyncReportGroup> getGroupsImportInfo(boolean initialization, List<EGroupsImport> importGroups) throws WsClientException, ConnectionException {

        // Keyed by group code, so two enum values sharing a code would leave only the later one.
        Map<Integer, SyncReportGroup> groupsMap = new HashMap<>();
        SyncReportGroup groupInfo;
        SyncReportTable tableInfo;
        Map<Integer, SyncReportTable> tableMap;

        for (EGroupsImport enumGroup : importGroups) {

            groupInfo = new SyncReportGroup();
            groupInfo.setCode(enumGroup.getGroupCode());

            // The stored anchor marks where the last synchronization of this group ended; in an
            // initialization no anchor is set on the group.
            if (!initialization)//si no es initialization hay que poner el anchor
                groupInfo.setOldAnchor(dao.getGroupAnchor(enumGroup.getGroupCode()));
            
            //tablas
            tableMap = new HashMap<>();

            List<ETablesImport> importTables = enumGroup.getTablesGroup();
            
            // Only table codes are set; an empty table list gives the group an empty map.
            for (ETablesImport enumTable: importTables) {
                tableInfo = new SyncReportTable();
                tableInfo.setCode(enumTable.getTableCode());

                // Keyed by code as well, so a repeated table code overwrites the earlier entry.
                tableMap.put(tableInfo.getCode(), tableInfo);
            }

            groupInfo.setTableMap(tableMap);

            groupsMap.put(groupInfo.getCode(), groupInfo);
        }

        return groupsMap;
    }



}
