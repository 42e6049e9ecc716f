/*
 * Imports one synchronization group of tables from a central web service into the local database,
 * page by page, and also downloads cash count documents and resource files. A caller sets the
 * group with init or retry and sets a logger, then calls importation for an incremental run or
 * initialization for a full run. Both lead to importGroupTables, which imports each table of the
 * group in one transaction and then runs the post-import work and stores the new anchor in a
 * second transaction. The fields currentPage, isRetrying and alreadyImportedTables carry state
 * across calls, so a retry can skip finished tables and resume a table at the page where it
 * stopped. The cash count, resource and cleanup methods do not read the group state.
 */
package icg.tpv.business.models.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.sync.api.ImportAction;
import icg.tpv.sync.model.api.events.OnDataSyncProgressListener;
import icg.tpv.entities.document.CashCountDocumentIds;
import icg.tpv.entities.document.CashCountDocuments;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.resources.ExternalApiFileResource;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.services.cashCount.DaoCashTransaction;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.sync.dao.InitializationDAO;
import icg.tpv.sync.dao.api.EGroupsImport;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.services.sync.api.IGroupImportDAO;
import icg.tpv.sync.model.ProgressMonitor;
import icg.tpv.sync.model.SyncParametersManager;
import icg.tpv.sync.dao.api.ITableImportDAO;
import icg.tpv.sync.dao.api.ITableImportDAOBuilder;
import icg.webservice.central.client.facades.SyncRemote;
import icg.webservice.central.client.resources.SyncResourceClient;
import icg.webservice.central.entities.SyncReport;
import icg.webservice.central.entities.SyncReportGroup;
import icg.webservice.central.entities.SyncReportTable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupImport {

    /**
     * Set by init or retry; getDescription, getGroup and the import path all dereference it, so
     * one of those two must be called first.
     */
    protected EGroupsImport group;
    /**
     * While true, importGroupTables skips tables already in alreadyImportedTables,
     * hasToDeleteTable returns false, and paging resumes at currentPage. Set by retry; cleared by
     * retryFinished and by initializeTable once a table's update phase completes.
     */
    private boolean isRetrying;
    /**
     * Used without a null check on the import path, so setLogger must be called before importation
     * or initialization.
     */
    private SynchLogger logger;
    /**
     * Report of the group being imported, set at the start of importGroupTables; the table methods
     * read per-table delete/update counts and the old anchor from it.
     */
    private SyncReportGroup importReportGroup = null;
    /**
     * Page to request when resuming, with -1 meaning no page is pending. It is updated after each
     * page and reset to -1 when a paging phase completes, so after a failure it holds the page
     * that was being fetched.
     */
    private int currentPage = -1;
    /**
     * Upper anchor for delta requests in importTable, and the value stored by setNewAnchor after
     * the group is imported.
     */
    private long newAnchor;

    private final SyncParametersManager syncParams;
    private final IGroupImportDAO dao;
    private final ITableImportDAOBuilder tableImportBuilder;
    private final InitializationDAO daoInitialization;
    private final DaoSale daoSale;
    private final DaoCashTransaction daoCashTransaction;

    private final IConfiguration configuration;

    /**
     * Tables finished during this object's life, appended only after a table imports without
     * error. It is only consulted while retrying and is emptied by retryFinished, not by init.
     */
    private final List<ETablesImport> alreadyImportedTables;

    /**
     * Guice supplies every collaborator; the imported-tables list starts empty.
     */
    @Inject
    public GroupImport(SyncParametersManager syncParams, IGroupImportDAO dao, ITableImportDAOBuilder tableImportBuilder,
                       InitializationDAO daoInitialization, DaoSale daoSale, DaoCashTransaction daoCashTransaction,
                       IConfiguration configuration) {
        this.syncParams = syncParams;
        this.dao = dao;
        this.tableImportBuilder = tableImportBuilder;
        this.daoInitialization = daoInitialization;
        this.daoSale = daoSale;
        this.daoCashTransaction = daoCashTransaction;
        this.configuration = configuration;

        alreadyImportedTables = new ArrayList<>();
    }

    /**
     * Sets the group for a normal run; isRetrying and alreadyImportedTables keep whatever values
     * they had.
     */
    public void init(EGroupsImport group) {
        this.group = group;
    }

    /**
     * Switches to retry mode, so the next import skips tables recorded as done and resumes the
     * interrupted table at currentPage without deleting its rows.
     */
    public void retry(EGroupsImport group) {
        this.isRetrying = true;
        this.group = group;
    }

    /**
     * Leaves the retry mode and forgets finished tables; currentPage is not touched here.
     */
    public void retryFinished() {
        this.isRetrying = false;
        this.alreadyImportedTables.clear();
    }

    public void setLogger(SynchLogger logger) {
        this.logger = logger;
    }


    public final String getDescription() {
        return group.getDescription();
    }

    public final EGroupsImport getGroup() {
        return group;
    }

    /**
     * Incremental import: only rows changed between the two anchors are requested, and tables are
     * cleared first only when oldAnchor is not positive.
     */
    public void importation(SyncReportGroup importReportGroup, long oldAnchor, long newAnchor, ProgressMonitor monitor,
                            OnDataSyncProgressListener listener) throws WsClientException, WsServerException, ConnectionException, WsConnectionException {
        importGroupTables(importReportGroup, oldAnchor, newAnchor, false, monitor, listener);
    }

    /**
     * Full load of every table in the group, passing an old anchor of 0 to the shared import path.
     */
    public void initialization(SyncReportGroup importReportGroup, long newAnchor, ProgressMonitor monitor,
                               OnDataSyncProgressListener listener) throws WsClientException, WsServerException, ConnectionException, WsConnectionException {
        long oldAnchor = 0;
        importGroupTables(importReportGroup, oldAnchor, newAnchor, true, monitor, listener);
    }


    /**
     * Two phases with separate transactions. First, each table of the group is fetched and
     * written. Second, the post-import work and the new anchor are written, so the anchor only
     * advances after every table in the group was processed.
     */
    private void importGroupTables(SyncReportGroup importReportGroup, long oldAnchor, long newAnchor, boolean isInitialization,
                                   ProgressMonitor monitor, OnDataSyncProgressListener listener) throws ConnectionException, WsClientException, WsServerException {
        this.importReportGroup = importReportGroup;
        this.newAnchor = newAnchor;

        dao.transactionOpen();
        try {
            List<ETablesImport> tablesGroup = getGroup().getTablesGroup();

            // With module 23 or 19 active, table 828 is skipped
            boolean ommitCurrencyProductTax = false;
            // Without a configured POS, no table is skipped.
            if (configuration.getPos() != null)
                ommitCurrencyProductTax = configuration.getPos().isModuleActive(23) || configuration.getPos().isModuleActive(19);

            for (ETablesImport tableImport : tablesGroup) {
                // During a retry, a table that finished before the failure is not fetched again.
                if (isRetrying && alreadyImportedTables.contains(tableImport)) continue;
                if (ommitCurrencyProductTax && tableImport.getTableCode() == 828)
                    continue;

                logger.startAction(ImportAction.IMPORT_TABLE, group, tableImport);

                if (isInitialization) {
                    initializeTable(dao.getInternalConnection(), tableImport, monitor, listener);
                } else {
                    // Example: oldAnchor 0 for a group other than CONFIG gives true, so the table
                    // is emptied before the rows arrive. A positive anchor gives false, so only
                    // the deltas are applied over existing rows.
                    boolean clearBeforeImport = oldAnchor <= 0 && importReportGroup.getCode() != EGroupsImport.CONFIG.getGroupCode();
                    importTable(dao.getInternalConnection(), clearBeforeImport, tableImport, monitor, listener);
                }

                // Recorded only after the table succeeds, so a failing table is imported again on
                // retry.
                alreadyImportedTables.add(tableImport);
            }

            dao.transactionCommit();
        } catch (WsClientException | WsServerException | ConnectionException ex) {
            // On failure the work done so far is committed instead of rolled back, so tables
            // finished before the error stay saved and match the alreadyImportedTables entries
            // that a retry will skip.
            dao.transactionCommit();
            logger.sendException(ex.getMessage());

            throw ex;
        } catch (Throwable ex) {
            dao.transactionCommit();
            logger.sendException(ex.getMessage());

            // Any other throwable is logged and rethrown as a WsClientException that carries the
            // original message, so callers only see the declared exception types.
            throw new WsClientException("Unknown", null, ex.getMessage());
        }

        // Unlike the first phase, this one rolls back on failure, so post-import work and the new
        // anchor are saved together or not at all.
        dao.transactionOpen();
        try {
            dao.doPostImportation(dao.getInternalConnection(), getGroup(), isInitialization, importReportGroup);
            dao.setNewAnchor(dao.getInternalConnection(), getGroup(), this.newAnchor);

            dao.transactionCommit();
        } catch (WsClientException | ConnectionException ex) {
            dao.transactionRollback();
            logger.sendException(ex.getMessage());

            throw ex;
        } catch (Throwable ex) {
            dao.transactionRollback();
            logger.sendException(ex.getMessage());

            throw new WsClientException("Unknown", null, ex.getMessage());
        }
    }

    /**
     * Full download of one table. It optionally empties the table, then fetches update/insert
     * pages until a short page arrives and saves each page. Skipped entirely when the report lists
     * no updates for the table.
     */
    private void initializeTable(Connection connection, ETablesImport tableImport, ProgressMonitor monitor,
                                 OnDataSyncProgressListener listener) throws WsClientException, ConnectionException, WsServerException, WsConnectionException {
        // A table-specific DAO that buffers the deserialized rows of one page until they are
        // saved.
        ITableImportDAO<?> dao = tableImportBuilder.build(tableImport);

        if (hasToDeleteTable(tableImport)) {
            dao.deleteAll(connection);
        }

        int tableCode = tableImport.getTableCode();
        // The group report must hold an entry for this table's code, because its update count is
        // read right after.
        SyncReportTable importReportTable = this.importReportGroup.getTableMap().get(tableCode);
        int limit = tableImport.getNumRegsForPage();

        //try to reload device parameters before upd or ins data
        syncParams.reloadParameters();

        // Tables with no rows to update or insert make no request.
        if (importReportTable.getNumRegsUpdate() > 0) {
            //UPD/INS data
            int pageNumber = 1;
            boolean moreData = true;

            // Resumes at the recorded page and counts the skipped pages as progress at once. For
            // example, currentPage 3 with limit 500 first adds 1000 to the monitor and the logger.
            if (isRetrying && currentPage > 0) {
                pageNumber = currentPage;
                monitor.incProgress((currentPage - 1) * limit);
                logger.sendCurrentTableProgress((currentPage - 1) * limit);
            }

            // Example with limit 500: pages of 500, 500 and 120 rows make three requests, and the
            // third stops the loop. A total that is an exact multiple of the limit costs one extra
            // request that returns 0 rows.
            while (moreData) {
                ServiceResponseStream responseStream = SyncResourceClient.initializeTable(syncParams.getRootURI(), syncParams.getTpvId(),
                        getGroup().getGroupCode(), tableCode, pageNumber, limit);
                int numRows;
                try {
                    // The stream is closed in every case, including when deserialization fails.
                    numRows = dao.deserializateData(responseStream.getServiceStream());
                } finally {
                    responseStream.close();
                }

                // An empty page writes nothing but still ends the loop below.
                if (numRows > 0) {
                    dao.saveDataToDatabaseUpdateInsert(connection);
                }

                // A page shorter than the limit is taken as the last one.
                if (numRows < limit) {
                    moreData = false;
                } else {
                    pageNumber++;
                }

                logger.sendCurrentTableProgress(numRows);
                // The table end is reported once, after the last page.
                if (!moreData) logger.sendCurrentTableEnd();

                monitor.incProgress(numRows);
                if (listener != null) {
                    // The listener is optional; the monitor is advanced even without one.
                    listener.onProgress(monitor.getCurrentStep(), monitor.getMaxStep(), monitor.getMessage());
                }

                // Stored after every page, so a failure on the next fetch leaves currentPage
                // pointing at the page to retry.
                currentPage = pageNumber;
            }

            // After a complete table, the retry state is dropped, so later tables in the same run
            // are emptied again and start at page 1.
            currentPage = -1;
            isRetrying = false;
        }
    }

    /**
     * Decides whether a table's local rows are wiped before import. Nothing is wiped while
     * retrying, since rows saved before the failure must survive. A few groups keep specific
     * tables; every other combination returns true.
     */
    private boolean hasToDeleteTable(ETablesImport tableImport) {
        //When we are retrying do not delete information
        if (isRetrying) return false;

        if (getGroup() == EGroupsImport.DISCOUNT_REASONS) {
            // Example: in DISCOUNT_REASONS, PRODUCT and PRODUCT_SIZE return false and are kept;
            // any other table returns true.
            return tableImport != ETablesImport.PRODUCT && tableImport != ETablesImport.PRODUCT_SIZE;
        } else if (getGroup() == EGroupsImport.CHARGE_DISCOUNTS) {
            return tableImport != ETablesImport.PRODUCT && tableImport != ETablesImport.PRODUCT_SIZE
                    && tableImport != ETablesImport.PRODUCT_TAX;
        } else if (getGroup() == EGroupsImport.SERVICE_TYPES) {
            return tableImport != ETablesImport.SERVICE_TYPE_IMAGE;
        }

        return true;
    }

    /**
     * Applies one table's changes between the report's old anchor and newAnchor. Deleted rows are
     * removed page by page first, then updated or inserted rows are written page by page. Each
     * phase runs only when the report counts rows for it. Unlike initializeTable, this never
     * clears isRetrying.
     */
    private void importTable(Connection connection, boolean clearBeforeImport, ETablesImport tableImport, ProgressMonitor monitor,
                             OnDataSyncProgressListener listener) throws WsClientException, ConnectionException, WsServerException, WsConnectionException {
        ITableImportDAO<?> dao = tableImportBuilder.build(tableImport);

        // Emptying happens only when both clearBeforeImport and the group rules allow it.
        if (clearBeforeImport && hasToDeleteTable(tableImport)) {
            dao.deleteAll(connection);
        }

        //try to reload device parameters before del / upd or ins data
        syncParams.reloadParameters();

        int tableCode = tableImport.getTableCode();
        SyncReportTable importReportTable = this.importReportGroup.getTableMap().get(tableCode);
        int limit = tableImport.getNumRegsForPage();

        // Deletions are applied before updates, so a row deleted and then re-inserted in the same
        // interval ends up present.
        if (importReportTable.getNumRegsDelete() > 0) {
            //Del data
            int pageNumber = 1;
            boolean moreData = true;

            // Same resume rule as the initialization path. The skipped pages count as progress at
            // once, (currentPage - 1) * limit rows.
            if (isRetrying && currentPage > 0) {
                pageNumber = currentPage;
                monitor.incProgress((currentPage - 1) * limit);
                logger.sendCurrentTableProgress((currentPage - 1) * limit);
            }

            while (moreData) {
                // The lower bound comes from the group report, not from the oldAnchor parameter
                // passed to importGroupTables.
                ServiceResponseStream responseStream = SyncResourceClient.syncDeleteRecordsTable(syncParams.getRootURI(), syncParams.getTpvId(),
                        getGroup().getGroupCode(), tableCode, pageNumber, limit, importReportGroup.getOldAnchor(),
                        this.newAnchor);
                int numRows;
                try {
                    numRows = dao.deserializateData(responseStream.getServiceStream());
                } finally {
                    responseStream.close();
                }

                if (numRows > 0) {
                    // The buffered page is applied as deletions rather than as saves.
                    dao.deleteDataToDatabase(connection);
                }

                if (numRows < limit) {
                    moreData = false;
                } else {
                    pageNumber++;
                }

                logger.sendCurrentTableProgress(numRows);
                if (!moreData) logger.sendCurrentTableEnd();

                monitor.incProgress(numRows);
                if (listener != null) {
                    listener.onProgress(monitor.getCurrentStep(), monitor.getMaxStep(), monitor.getMessage());
                }

                currentPage = pageNumber;
            }

            // Reset after the delete phase, so the update phase starts at page 1 unless a later
            // failure sets currentPage again.
            currentPage = -1;
        }

        // Same paging loop as above, but requesting update/insert rows and saving them.
        if (importReportTable.getNumRegsUpdate() > 0) {
            //UPD/INS data
            int pageNumber = 1;
            boolean moreData = true;

            if (isRetrying && currentPage > 0) {
                pageNumber = currentPage;
                monitor.incProgress((currentPage - 1) * limit);
                logger.sendCurrentTableProgress((currentPage - 1) * limit);
            }

            while (moreData) {
                ServiceResponseStream responseStream = SyncResourceClient.syncUpdateInsertRecordsTable(syncParams.getRootURI(), syncParams.getTpvId(),
                        getGroup().getGroupCode(), tableCode, pageNumber, limit, importReportGroup.getOldAnchor(),
                        this.newAnchor);
                int numRows;
                try {
                    numRows = dao.deserializateData(responseStream.getServiceStream());
                } finally {
                    responseStream.close();
                }

                if (numRows > 0) {
                    dao.saveDataToDatabaseUpdateInsert(connection);
                }

                if (numRows < limit) {
                    moreData = false;
                } else {
                    pageNumber++;
                }

                logger.sendCurrentTableProgress(numRows);
                if (!moreData) logger.sendCurrentTableEnd();

                monitor.incProgress(numRows);
                if (listener != null) {
                    listener.onProgress(monitor.getCurrentStep(), monitor.getMaxStep(), monitor.getMessage());
                }

                currentPage = pageNumber;
            }

            // Cleared so the next table starts at page 1.
            currentPage = -1;
        }
    }


    /**
     * The configuration flag for initializing the same POS is passed through, and the DAO uses it
     * to decide what to reset.
     */
    public void resetDatabaseContent() throws ConnectionException {
        daoInitialization.resetTablesContent(configuration.isInitializingSamePos());
    }

    /**
     * Fetches the ids of pending cash count documents, then downloads and saves them in batches
     * chosen by splitDocumentsToRequest. Each batch removes ids from documentIds. The loop ends
     * when the number of ids sent reaches the total counted at the start.
     */
    public void loadAndSaveNextCashCountDocuments(OnDataSyncProgressListener listener) throws ConnectionException, WsServerException, WsConnectionException, WsClientException, ESerializationError {
        int nextCashCountDocuments = 0;

        // Each call creates its own remote facade; no client state is kept between calls.
        SyncRemote syncRemote = new SyncRemote();
        CashCountDocumentIds documentIds = syncRemote.loadNextCashCountDocumentIds(syncParams.getRootURI(), syncParams.getTpvId());

        //calculate the total documents
        int totalNextDocuments = documentIds.getSaleIdList().size();
        totalNextDocuments += documentIds.getCashInIdList().size();
        totalNextDocuments += documentIds.getCashOutIdList().size();

        // The initial 0-of-total progress is reported only when there is something to download.
        if (totalNextDocuments > 0 && listener != null) {
            listener.onCashCountDocumentProgress(0, totalNextDocuments);
        }

        while (nextCashCountDocuments < totalNextDocuments) {
            //Take the next batch of ids to request (at most 20 sales at a time)
            CashCountDocumentIds cashCountDocumentIdsToRequest = splitDocumentsToRequest(documentIds);
            // The count grows by the size of the batch just taken. Example: 45 sale ids go out as
            // batches of 20, 20 and 5.
            nextCashCountDocuments += cashCountDocumentIdsToRequest.getSaleIdList().size();
            nextCashCountDocuments += cashCountDocumentIdsToRequest.getCashInIdList().size();
            nextCashCountDocuments += cashCountDocumentIdsToRequest.getCashOutIdList().size();

            //Load the documents
            CashCountDocuments cashCountDocuments = syncRemote.loadCashCountDocuments(syncParams.getRootURI(),
                    syncParams.getTpvId(), cashCountDocumentIdsToRequest);

            // Each batch is saved before the next one is requested.
            saveDownloadDocuments(cashCountDocuments);
            if (listener != null) {
                listener.onCashCountDocumentProgress(nextCashCountDocuments, totalNextDocuments);
            }
        }
    }

    /**
     * Downloads customer screen files, but only when the report's group 17 has updates in table
     * 1701. File names are requested for the interval between the report's max old anchor and its
     * new anchor, and each file is written under the internal files directory.
     */
    public void downloadCustomerScreenFiles(SyncReport importReport, OnDataSyncProgressListener listener) throws WsServerException, WsConnectionException, WsClientException {
        SyncRemote syncRemote = new SyncRemote();

        SyncReportGroup importReportGroup = importReport.getGroupMap().get(17);
        if (importReportGroup != null) {
            SyncReportTable importReportTable = importReportGroup.getTableMap().get(1701);
            if (importReportTable != null && importReportTable.getNumRegsUpdate() > 0) {
                long oldAnchor = importReport.getMaxOldAnchor();
                long newAnchor = importReport.getNewAnchor();

                // The progress total is the table's update count, not the number of file names
                // returned.
                int totalDownloads = importReportTable.getNumRegsUpdate();
                int downloadedResources = 0;

                if (totalDownloads > 0 && listener != null)
                    listener.onCustomerScreenResourceProgress(0, totalDownloads);

                //Load all the files and store them in the internal storage
                List<String> files = syncRemote.getCustomerScreenFilenames(syncParams.getRootURI(), syncParams.getTpvId(), oldAnchor, newAnchor);
                // An exception from any download ends the loop and propagates, so the files after
                // it are not fetched.
                for(String fileName:files){
                    syncRemote.downloadCustomerScreenResource(syncParams.getRootURI(), configuration.getLocalConfiguration().customerId,
                            configuration.getLocalConfiguration().shopId, fileName, configuration.getInternalFilesDirPath());

                    downloadedResources++;
                    if (listener != null)
                        listener.onCustomerScreenResourceProgress(downloadedResources, totalDownloads);
                }
            }
        }
    }

    /**
     * Downloads kiosk resources when the report's group 1 has updates in table 109. The total
     * comes from the number of resource names returned for the anchor interval, and each download
     * is reported to the listener.
     */
    public void downloadKioskResources(SyncReport importReport, OnDataSyncProgressListener listener) throws WsServerException, WsConnectionException, WsClientException {
        SyncRemote syncRemote = new SyncRemote();

        SyncReportGroup importReportGroup = importReport.getGroupMap().get(1);
        if (importReportGroup != null) {
            SyncReportTable importReportTable = importReportGroup.getTableMap().get(109);
            if (importReportTable != null && importReportTable.getNumRegsUpdate() > 0) {
                long oldAnchor = importReport.getMaxOldAnchor();
                long newAnchor = importReport.getNewAnchor();

                //Get all the resource names
                List<String> imageNames = syncRemote.getKioskResourceNames(syncParams.getRootURI(), syncParams.getTpvId(), oldAnchor, newAnchor);
                int totalDownloads = imageNames.size();
                int downloadedResources = 0;

                if (imageNames.size() > 0 && listener != null)
                    listener.onKioskResourceProgress(0, totalDownloads);

                //Load all the resources and store them in the internal storage
                for(String imageName:imageNames){
                    syncRemote.downloadKioskResource(syncParams.getRootURI(), configuration.getLocalConfiguration().customerId,
                            configuration.getLocalConfiguration().shopId, configuration.getLocalConfiguration().posId,
                            imageName, configuration.getInternalFilesDirPath());

                    downloadedResources++;
                    if (listener != null)
                        listener.onKioskResourceProgress(downloadedResources, totalDownloads);
                }
            }
        }
    }

    /**
     * Same gate and anchor interval as downloadKioskResources, but fetches sitting resource names
     * and reports through the sitting progress callback.
     */
    public void downloadSittingResources(SyncReport importReport, OnDataSyncProgressListener listener) throws WsServerException, WsConnectionException, WsClientException {
        SyncRemote syncRemote = new SyncRemote();

        SyncReportGroup importReportGroup = importReport.getGroupMap().get(1);
        if (importReportGroup != null) {
            SyncReportTable importReportTable = importReportGroup.getTableMap().get(109);
            if (importReportTable != null && importReportTable.getNumRegsUpdate() > 0) {
                long oldAnchor = importReport.getMaxOldAnchor();
                long newAnchor = importReport.getNewAnchor();

                //Get all the resource names
                List<String> imageNames = syncRemote.getSittingResourceNames(syncParams.getRootURI(), syncParams.getTpvId(), oldAnchor, newAnchor);
                int totalDownloads = imageNames.size();
                int downloadedResources = 0;

                if (imageNames.size() > 0 && listener != null)
                    listener.onSittingResourceProgress(0, totalDownloads);

                //Load all the resources and store them in the internal storage
                for(String imageName:imageNames){
                    syncRemote.downloadSittingResource(syncParams.getRootURI(), configuration.getLocalConfiguration().customerId,
                            configuration.getLocalConfiguration().shopId, configuration.getLocalConfiguration().posId,
                            imageName, configuration.getInternalFilesDirPath());

                    downloadedResources++;
                    if (listener != null)
                        listener.onSittingResourceProgress(downloadedResources, totalDownloads);
                }
            }
        }
    }

    /**
     * Downloads external API files that are not on the device yet. Any exception is swallowed, so
     * a failure only stops the remaining downloads and is never reported to the caller.
     */
    public void downloadExternalApiResources(OnDataSyncProgressListener listener) {
        try {
            SyncRemote syncRemote = new SyncRemote();

            //Get all the resource names
            List<ExternalApiFileResource> fileResources = syncRemote.getExternalApiResourcesNames(syncParams.getRootURI(), syncParams.getTpvId());
            int totalDownloads = fileResources.size();
            int downloadedResources = 0;

            if (fileResources.size() > 0 && listener != null)
                listener.onSittingResourceProgress(0, totalDownloads);

            //Download each resource into the internal storage if the file doesn't already exist
            for (ExternalApiFileResource fileResource : fileResources) {
                // Local path layout: internal files dir, then externalApi, the device id and the
                // file name. The download call receives only the base directory.
                String extApiResourcePath = configuration.getInternalFilesDirPath() + "/externalApi/" + fileResource.getDeviceId() + "/" + fileResource.getFileName();
                // Files already present are not fetched again, but they still count toward
                // progress.
                if (!new File(extApiResourcePath).exists()) {
                    syncRemote.downloadExternalApiResource(configuration.getLocalConfiguration().shopId,
                            configuration.getLocalConfiguration().customerId, fileResource.getDeviceId(),
                            fileResource.getFileName(), configuration.getInternalFilesDirPath());
                }

                downloadedResources++;
                if (listener != null)
                    listener.onCustomerScreenResourceProgress(downloadedResources, totalDownloads);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * The kiosk layout uses its own deletion variant; every other layout uses the general one.
     */
    public void deleteOldSales() throws ConnectionException {
        if(configuration.isKioskLayout()) {
            daoInitialization.deleteOldSalesKiosk();
        }else{
            daoInitialization.deleteOldSales();
        }
    }

    /**
     * Takes the next batch out of documentIds and changes it in place. The sale ids are taken
     * first, in chunks of at most 20. After them, all cash in ids are taken in one batch, then all
     * cash out ids in one batch.
     */
    private CashCountDocumentIds splitDocumentsToRequest(CashCountDocumentIds documentIds) {
        CashCountDocumentIds cashCountDocumentIdsToRequest = new CashCountDocumentIds();

        //Take at most the first 20 sale ids; otherwise all cash in ids, then all cash out ids
        if (!documentIds.getSaleIdList().isEmpty()) {
            if (documentIds.getSaleIdList().size() > 20) {
                // Example with 45 sale ids: ids 0 to 19 are copied into the batch, and documentIds
                // keeps the other 25 as a subList view.
                cashCountDocumentIdsToRequest.setSaleIdList(new ArrayList<>(documentIds.getSaleIdList().subList(0, 20)));
                documentIds.setSaleIdList(documentIds.getSaleIdList().subList(20, documentIds.getSaleIdList().size()));
            } else {
                cashCountDocumentIdsToRequest.setSaleIdList(new ArrayList<>(documentIds.getSaleIdList()));
                documentIds.setSaleIdList(null);
            }
        } else if (!documentIds.getCashInIdList().isEmpty()) {
            // The cash in list is handed over whole, without a copy.
            cashCountDocumentIdsToRequest.setCashInIdList(documentIds.getCashInIdList());
            documentIds.setCashInIdList(null);
        } else {
            cashCountDocumentIdsToRequest.setCashOutIdList(documentIds.getCashOutIdList());
            documentIds.setCashOutIdList(null);
        }

        return cashCountDocumentIdsToRequest;
    }

    /**
     * Saves one downloaded batch. Sales are flagged new and synchronized and saved only when their
     * id is not stored yet; every cash in and cash out is saved without that check. Each saved
     * document is then marked as accounted in a cash count.
     */
    private void saveDownloadDocuments(CashCountDocuments cashCountDocuments) throws ConnectionException {
        //Save documents
        for (Document document : cashCountDocuments.getSaleList()) {
            document.setNew(true);
            document.getHeader().isSynchronized = true;

            // A sale that already exists locally is neither saved again nor re-marked.
            if (!daoSale.existsDocument(document.getHeader().getDocumentId())) {
                //only save sales that are not stored yet
                daoSale.saveSale(document);
                //mark the downloaded sale as already accounted in a cash count
                daoSale.markSaleAsCashCountAccounted(document.getHeader().getDocumentId());
            }
        }

        for (Document document : cashCountDocuments.getCashInList()) {
            // No existence check is done here; every received cash in is saved and marked.
            daoCashTransaction.saveReceivedCashIn(document);
            daoCashTransaction.markCashInAsCashCountAccounted(document.getHeader().getDocumentId(), true);
        }

        for (Document document : cashCountDocuments.getCashOutList()) {
            // Cash outs follow the same rule: each one is saved and marked as accounted.
            daoCashTransaction.saveReceivedCashOut(document);
            daoCashTransaction.markCashOutAsCashCountAccounted(document.getHeader().getDocumentId(), true);
        }
    }
}
