/*
 * Runnable that performs one import pass: it reloads the parameters, asks the central server for a
 * SyncReport through SyncReportRequest, and imports each group in list order through one reused
 * GroupImport, keeping the shared ProgressMonitor and progress listener up to date. In
 * synchronization mode the report is first checked for a required reinitialization, which aborts
 * the pass with a WsClientException before any group is imported. In initialization mode, after
 * all groups, the database content is reset and the next cash count documents are loaded and
 * saved. Any exception is turned into a message by handleCommonException, and onFinish follows in
 * every case. init must be called before run.
 */
package icg.tpv.sync.model;

import com.google.inject.Inject;

import icg.cloud.messages.EDetailedMsg;
import icg.tpv.business.models.sync.GroupImport;
import icg.tpv.business.models.sync.SynchLogger;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.EDBConnection;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.sync.dao.api.EGroupsImport;
import icg.tpv.sync.model.api.events.OnDataSyncExceptionListener;
import icg.tpv.sync.model.api.events.OnDataSyncFinalizationListener;
import icg.tpv.sync.model.api.events.OnDataSyncListener;
import icg.tpv.sync.model.api.events.OnDataSyncProgressListener;
import icg.webservice.central.entities.SyncReport;
import icg.webservice.central.entities.SyncReportGroup;

import java.io.IOException;
import java.util.List;

public class ThreadDataSyncImport implements Runnable {

    private List<EGroupsImport> importGroups;

    /**
     * True for a full initialization, false for an incremental synchronization; it decides whether
     * the report is checked first, whether every group is initialized, and whether the database is
     * reset at the end.
     */
    private boolean initializating;

    private SyncParametersManager syncParams = null;
    private SyncReportRequest requestReport= null;
    /**
     * Shared step counter: run resets it and sets its maximum, each GroupImport call receives it,
     * and every progress event reports its current values.
     */
    private ProgressMonitor progressMonitor = null;

    private OnDataSyncExceptionListener dataSyncExceptionListener = null;
    private OnDataSyncProgressListener dataSyncProgressListener = null;
    private OnDataSyncFinalizationListener dataSyncFinalizationListener = null;

    private OnDataSyncListener dataSyncImportListener = null;

    private GroupImport groupImport;

    @Inject
    public ThreadDataSyncImport(GroupImport groupImport) {
        this.groupImport = groupImport;
        // The logger is set once here and serves every pass run by this instance.
        this.groupImport.setLogger(new SynchLogger());
    }

    public void init(boolean initializating,
                     List<EGroupsImport> importGroups,
                     SyncParametersManager syncParams,
                     SyncReportRequest requestReport,
                     ProgressMonitor progressMonitor,
                     OnDataSyncExceptionListener dataSyncExceptionListener,
                     OnDataSyncProgressListener dataSyncProgressListener,
                     OnDataSyncFinalizationListener dataSyncFinalizationListener,
                     OnDataSyncListener dataSyncImportListener) {

        this.initializating = initializating;
        this.importGroups = importGroups;
        this.syncParams = syncParams;
        this.requestReport = requestReport;
        this.progressMonitor = progressMonitor;
        this.dataSyncExceptionListener = dataSyncExceptionListener;
        this.dataSyncProgressListener = dataSyncProgressListener;
        this.dataSyncFinalizationListener = dataSyncFinalizationListener;
        this.dataSyncImportListener = dataSyncImportListener;
    }

    /**
     * The instanceof checks run in order and the first match wins: the two web-service exceptions
     * give their detailed message, connection failures a fixed unreachable text, and everything
     * else is prefixed with the localized Error word. With a null listener the exception is
     * dropped.
     */
    private void handleCommonException(Exception ex, OnDataSyncExceptionListener pushExceptionListener) {
        if (pushExceptionListener != null) {
            if (ex instanceof WsServerException) {
                pushExceptionListener.onError(((WsServerException) ex).getDetailedMessage(), ex.getStackTrace());
            } else if (ex instanceof WsClientException) {
                pushExceptionListener.onError(((WsClientException) ex).getDetailedMessage(), ex.getStackTrace());
            } else if (ex instanceof WsConnectionException) {
                pushExceptionListener.onError(MsgCloud.getMessage("CloudServerUnreachable"), ex.getStackTrace());
            } else if (ex instanceof EDetailedMsg) {
                pushExceptionListener.onError(MsgCloud.getMessage("Error") + ": " + ((EDetailedMsg) ex).getDetailedMessage(), ex.getStackTrace());
            } else {
                pushExceptionListener.onError(MsgCloud.getMessage("Error") + ": " + ex.getMessage(), ex.getStackTrace());
            }
        }
    }

    public void run() {
        try {
            // SyncReportRequest reloads again in synchronization mode before building its request.
            syncParams.reloadParameters();

            SyncReport syncReport = requestReport.getSyncReport(initializating, importGroups);

            if (!initializating) {
                // May throw, which skips every group and the final progress message but still
                // reaches onFinish below.
                verifyDBInitializationNeeded(syncReport);
            }

            //inicializar el monitor de progress
            progressMonitor.setCurrentStep(0);
            // The maximum comes from the server's report; the current step is reset so each pass
            // starts at zero.
            progressMonitor.setMaxStep(syncReport.getTotalNumStepsImportProcess());

            //recorrer los grupos en el orden especificado
            for (EGroupsImport enumGroup : importGroups) {
                // A failure in one group aborts the rest of the loop and goes straight to the
                // catch.
                importGroup(syncReport, enumGroup);
            }

            // Runs after the loop whether or not a stop was requested, because importGroup only
            // skips groups and does not end the loop.
            if (initializating) { //resetear la base de datos
                groupImport.resetDatabaseContent();

                //cargar y guardar el siguiente documento de arqueo
                groupImport.loadAndSaveNextCashCountDocuments(dataSyncProgressListener);
            }

            //progreso a 100%
            if (dataSyncProgressListener != null) {
                // The stop flag only chooses the closing text; the event reports the monitor's
                // current step, which is not forced to the maximum here.
                if (!dataSyncImportListener.isSyncStopping()) {
                    progressMonitor.setMessage(MsgCloud.getMessage("ImportFinished"));//Importación finalizada
                } else {
                    progressMonitor.setMessage(MsgCloud.getMessage("ImportCanceled"));//Importación cancelada
                }
                dataSyncProgressListener.onProgress(progressMonitor.getCurrentStep(), progressMonitor.getMaxStep(),
                        progressMonitor.getMessage());
            }
        } catch (Exception ex) {
            handleCommonException(ex, dataSyncExceptionListener);
        }

        // Outside the try, so onFinish follows both a completed pass and a handled exception, and
        // always after the error callback.
        if (dataSyncFinalizationListener != null)
            dataSyncFinalizationListener.onFinish();
    }

    private void verifyDBInitializationNeeded(SyncReport syncReport) throws WsClientException, ConnectionException, IOException, Exception {
        // The global flag is checked first, so when both are set only the SyncErrorInitializeFront
        // error is raised.
        if (syncReport.isGlobalInitRequired()) {
            syncParams.reloadParameters(); //cargar los parametros de sincronizacion

            throw new WsClientException("SyncErrorInitializeFront", null, "");
        } else if (syncReport.getGroupMap().get(EGroupsImport.SELLERS.getGroupCode()).isInitNeeded()) { //verificar si hay que inicializar la base de datos
            syncParams.reloadParameters(); //cargar los parametros de sincronizacion

            throw new WsClientException("SyncErrorInitializeDetected", null, "");
        }
    }

    private void importGroup(SyncReport importReport, EGroupsImport groupType)
            throws WsClientException, EDBConnection, WsServerException, ConnectionException, IOException, Exception {

        // Reinitialized per group, so the description and group code read below belong to the
        // current group.
        groupImport.init(groupType);

        // Looked up by the code that GroupImport reports after init, which ties the report entry
        // to the group actually being imported.
        SyncReportGroup reportGroup = importReport.getGroupMap().get(groupImport.getGroup().getGroupCode());

        // Checked before each group; a skipped group sends no progress event and imports nothing.
        if (!dataSyncImportListener.isSyncStopping()) {
            // In initialization every group takes this branch; in synchronization only groups the
            // server flags do. For example, with initializating false, a flagged group is
            // initialized with only the new anchor while the others import the range from their
            // old anchor to the new one.
            if (initializating || reportGroup.isInitNeeded()) { //verificar si hay que inicializar la base de datos
                progressMonitor.setMessage(MsgCloud.getMessage("EntityInitialization") + ": " + groupImport.getDescription()); //Inicializando

                if (dataSyncProgressListener != null) //push up progreso
                    dataSyncProgressListener.onProgress(progressMonitor.getCurrentStep(), progressMonitor.getMaxStep(), progressMonitor.getMessage());

                // Initialization receives only the new anchor, since there is no earlier point to
                // continue from.
                groupImport.initialization(reportGroup, importReport.getNewAnchor(), progressMonitor, dataSyncProgressListener);
            } else {
                progressMonitor.setMessage(MsgCloud.getMessage("EntitySynchronization") + ": " + groupImport.getDescription()); //Sincronizando

                if (dataSyncProgressListener != null) //push up progreso
                    dataSyncProgressListener.onProgress(progressMonitor.getCurrentStep(), progressMonitor.getMaxStep(), progressMonitor.getMessage());

                // The old anchor comes from the request that SyncReportRequest sent, and the new
                // anchor from the server's report.
                groupImport.importation(reportGroup, reportGroup.getOldAnchor(), importReport.getNewAnchor(), progressMonitor, dataSyncProgressListener);
            }
        }
    }


}
