/*
 * Detects and recovers from chunk corruption in the local BDFront database file.
 * lookForCorruptionException sets a "HasChunkCorruption" flag in the "HiOPosCloud" shared
 * preferences, and existsCorruptionFlag reads it back; both do nothing until initSharedPreferences
 * has run. execute works on a new thread: it copies the damaged file, checks that the cloud
 * service answers, moves uncounted documents to the cash-count terminal when needed, and sends
 * unsynchronized sales to the cloud. Only after that does it drop and recreate the database and
 * clear the flag. The listener gets true only when the documents were sent and the database file
 * was dropped and recreated without an exception.
 */
package icg.android.start.dbRecovery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.HUBConfig;
import icg.tpv.business.models.configuration.HubConfigLoader;
import icg.tpv.business.models.database.IDatabaseManager;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.entities.interfaces.IDBRecoveryProcess;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.external.DaoDynamicFields;
import icg.tpv.services.recovery.DaoRecovery;
import icg.tpv.services.shop.DaoShop;
import icg.tpv.services.sync.DynamicDocumentGroupExportDAO;
import icg.tpv.services.sync.SalesGroupExportDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public class DBRecoveryProcess implements IDBRecoveryProcess {
    /**
     * All DAOs built in the constructor share one transaction manager taken from Dependencies.
     */
    private final DaoRecovery daoRecovery;
    private final HubConfigLoader hubConfigLoader;
    private final SalesGroupExportDAO daoExportSales;
    IDatabaseManager databaseManager;

    /**
     * Recreated on each execute call with the cloud parameters from the hub configuration.
     */
    private DBRecoveryService cloudService;
    /**
     * Only created when hubModel is 1, and only used by updatePosAndZ on a terminal that is not
     * the hub's server.
     */
    private HubServiceWeb netService;

    /**
     * For example, with current pos 3, a cash-count pos of 1 gives true, while 0 or 3 gives false.
     */
    private boolean isCashCountClient;
    private int zSserverPosId;
    public SharedPreferences sharedPreferences;
    private DBRecoveryListener listener;
    /**
     * Null when getExternalFilesDir returns no directory, in which case the copy is skipped.
     */
    private File corruptedDBCopyDirectory;

    public DBRecoveryProcess() {
        ITransactionManager transactionManager = Dependencies.getInstance((ITransactionManager.class));
        daoRecovery = new DaoRecovery(transactionManager);
        DaoShop daoShop = new DaoShop(transactionManager);
        DaoConfiguration daoConfiguration = new DaoConfiguration(transactionManager);
        hubConfigLoader = new HubConfigLoader(daoShop, daoConfiguration);

        DaoDynamicFields daoDynamicFields = new DaoDynamicFields(transactionManager);
        DynamicDocumentGroupExportDAO daoDynamicDocument = new DynamicDocumentGroupExportDAO(transactionManager, daoDynamicFields);
        daoExportSales = new SalesGroupExportDAO(transactionManager, daoDynamicDocument);
        databaseManager = Dependencies.getInstance(IDatabaseManager.class);
    }

    public void setListener(DBRecoveryListener listener){
        this.listener = listener;
    }

    /**
     * The listener is called on this background thread, not the UI thread.
     */
    public void execute(Activity activity) {
        new Thread(
            ()-> {
                try{
                    File pathBDFront = activity.getApplication().getDatabasePath("BDFront");
                    // Keeps the path up to and including the last "/", so "/x/databases/BDFront"
                    // becomes "/x/databases/", and "BDFront.mv.db" is then appended.
                    String folderPath = pathBDFront.getAbsolutePath().substring(0, pathBDFront.getAbsolutePath().lastIndexOf("/") + 1);
                    File pathbdfront = new File(folderPath + "BDFront.mv.db");

                    corruptedDBCopyDirectory = activity.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    // The copy is taken before anything destructive, so the damaged data survives
                    // even if the later steps delete the file.
                    copyCoruptedDB(pathbdfront);

                    HUBConfig hubConfig = hubConfigLoader.getHubConfig();
                    cloudService = new DBRecoveryService();
                    cloudService.setConnectionParams(hubConfig.cloudServiceParams);

                    if (hubConfig.hubModel == 1){
                        netService = new HubServiceWeb();
                        netService.setConnectionParams(hubConfig.netServiceParams);
                    }

                    // If the cloud cannot be reached, nothing is reassigned, sent or dropped, and
                    // false is reported.
                    if (cloudService.isConnectionAvailable(10)){

                        zSserverPosId = daoRecovery.getCashCountPosId(hubConfig.currentPosId);
                        isCashCountClient = zSserverPosId > 0 && zSserverPosId != hubConfig.currentPosId;

                        //Si tenemos cajón asociado, nos intentamos asociar al ticket de Z origen, en caso de que físicamente seamos otro cliente
                        if (isCashCountClient)
                            updatePosAndZ(hubConfig, zSserverPosId);

                        //Intento sincronizar los documentos colgados a través de la cola de sincronización
                        if(synchronizePendingDocuments()) {
                            try{
                                // A missing database file reports false without calling
                                // dropDatabase.
                                if (pathbdfront.exists()){
                                    // The database is dropped, the file is deleted and an empty
                                    // one is created, and then the flag is cleared so
                                    // existsCorruptionFlag returns false on the next start.
                                    databaseManager.dropDatabase();
                                    pathbdfront.delete();
                                    pathbdfront.createNewFile();
                                    this.removeCorruptionFlag();
                                    sendProcessFinished(true);
                                }
                                else
                                    sendProcessFinished(false);
                            }
                            catch (Exception e){
                                sendProcessFinished(false);
                            }
                        }
                        else{
                            sendProcessFinished(false);
                        }
                    }
                    else{
                        sendProcessFinished(false);
                    }
                }
                catch (Exception e){
                    // Any failure earlier in the run, such as loading the hub configuration or a
                    // DAO call, ends here with false.
                    sendProcessFinished(false);
                }
            }
        ).start();
    }
    
    /**
     * Opening the source first means a missing file throws and the copy is silently skipped, as is
     * any other I/O error, so recovery goes on without a copy. The destination "BD.mv.db" is
     * overwritten on each run.
     */
    private void copyCoruptedDB(File dbFileCorrupted){
        try (InputStream in = new FileInputStream(dbFileCorrupted)) {
            File appDirectory = corruptedDBCopyDirectory;
            if (appDirectory == null)
                return;

            // Create a file object for the destination file
            File destDbFile = new File(appDirectory, "BD.mv.db");
            try (OutputStream out = new FileOutputStream(destDbFile)) {
                // Create a buffer to hold the file data
                byte[] buffer = new byte[1024];
                int length;
                // Reads in 1024-byte chunks until read returns -1 at end of file.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        } catch(Exception ignored){

        }
    }

    public void initSharedPreferences(Activity activity){
        sharedPreferences = activity.getSharedPreferences("HiOPosCloud", Context.MODE_PRIVATE);
    }
    
    public boolean existsCorruptionFlag(){
        if (sharedPreferences != null)
            return "TRUE".equals(sharedPreferences.getString("HasChunkCorruption", "FALSE"));
        return false;
    }

    @Override
    public void lookForCorruptionException(String e) {
        if (sharedPreferences == null)
            return;
        // The message must mention "chunk" and one of the two exception names. For example,
        // "MVStoreException: chunk 5 not found" sets the flag, but "MVStoreException: file locked"
        // does not.
        if (e != null && !e.isEmpty() && (e.contains("chunk") && (e.contains("MVStoreException") || e.contains("NonTransientException"))))
            setCorruptionFlag();
    }
    
    private void setCorruptionFlag(){
         if (sharedPreferences != null){
             SharedPreferences.Editor editor = sharedPreferences.edit();
             editor.putString("HasChunkCorruption", "TRUE");
             // apply stores the value in memory at once and writes it to disk asynchronously.
             editor.apply();
         }
    }

    private void removeCorruptionFlag(){
        if (sharedPreferences != null){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("HasChunkCorruption", "FALSE");
            editor.apply();
        }
    }

    /**
     * Called only with zSserverPosId, so cashCountPosId and zSserverPosId hold the same value
     * here.
     */
    private void updatePosAndZ(HUBConfig hubConfig, int cashCountPosId){
        List<UUID> notContabilizedDocs = daoRecovery.getNotContabilizedDocIds();

        // Returning early avoids asking for a cash-count number when there is nothing to reassign.
        if (notContabilizedDocs.isEmpty())
            return;

        int nextZSposNumber;

        //Si no estaba asociado al hub de red, pido el siguiente ZS a la nube.
        if (hubConfig.hubModel == 0){
            nextZSposNumber = cloudService.getNextCashCountNumber(zSserverPosId, 6);
        }
        else{
            //Si estoy en el TPV que tenía asociado el cajón, me cargo el número de Z desde la BD local. Si no, pido el número al hub desde la red local.
            if (hubConfig.netServiceParams.getServerPosId() == hubConfig.currentPosId)
                nextZSposNumber = daoRecovery.getNextCashCountNumber(cashCountPosId, 6);
            else
                nextZSposNumber = netService.getNextCashCountNumber(cashCountPosId, 6);
        }

        // Every uncounted document gets the same pos id and the same number.
        for (UUID id : notContabilizedDocs){
            daoRecovery.updatePosAndZ(id, cashCountPosId, nextZSposNumber);
        }
    }

    private boolean synchronizePendingDocuments(){
        List<UUID> notSynchronizedDocs = daoRecovery.getNotSynchronizedDocIds();
        boolean documentsSynchronized = true;

        if (notSynchronizedDocs.isEmpty())
            return true;

        // A failed document does not stop the loop, so the rest are still sent; the method returns
        // false if any one failed, and true when the list is empty.
        for (UUID id : notSynchronizedDocs){
            try{
                String xmlData = daoExportSales.loadRecordToSend(id);
                cloudService.exportSale(2, xmlData);
            }
            catch (Exception e){
                documentsSynchronized = false;
            }
        }

        return documentsSynchronized;
    }

    private void sendProcessFinished(boolean result){
        if (listener != null)
            listener.onDBRecoveryFinished(result);
    }
}
