/*
 * Template for sending the stored kitchen screen orders: subclasses supply the devices and the
 * sending, and may fill the three empty hooks. processKitchenScreenDocuments is the pass, and any
 * exception in it ends the whole pass, is audited when a GlobalAuditManager has been set, and
 * reaches the listener through sendException. Shared state is limited to the dependencies, the
 * listener and the audit manager.
 */
package icg.android.database.models.kitchenScreen.communication.shipping;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.log.LogTpv;
import icg.tpv.services.cloud.central.events.OnHioScreenOrderImportedListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.other.IKitchenScreenService;
import icg.tpv.services.kitchenScreen.DaoHioScreen;
import icg.tpv.services.kitchenScreen.DaoKitchenScreen;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * How the stored kitchen screen orders reach the screens. processKitchenScreenDocuments walks the stored
 * documents that have an alias: their lines (hook beforeLoadModifiers), the lines' modifiers, drops the lines no
 * screen waits for, and hands each document to sendKitchenDocument; initializeProcessing and finalizeProcessing
 * frame a pass. The strategies say which screens there are and how a document, a table change and a march order
 * travel.
 */
public abstract class KitchenScreenShippingStrategy implements OnHioScreenOrderImportedListener {

    /**
     * Shared dependencies, read through the getters at the end.
     */
    private final KitchenScreenShippingBaseDependencies deps;
    private OnKitchenScreenManagerListener listener;
    /**
     * Optional; while null, errors of a pass are not audited.
     */
    private GlobalAuditManager globalAudiManager;

    protected KitchenScreenShippingStrategy(KitchenScreenShippingBaseDependencies deps) {
        this.deps = deps;
    }

    protected abstract List<KitchenScreenDevice> getKitchenScreenDevices();

    protected abstract int getKitchenSituationsCount();

    protected abstract void sendKitchenDocument(KitchenScreenDocument document, List<KitchenScreenLine> kitchenScreenLines) throws ConnectionException;

    public abstract void shipToScreens();

    public abstract void shipToScreens(boolean sendToHub);

    public abstract void executeChangeTable(List<Document> oldDocuments, Document newDocument, String destinationTable);

    public abstract void marcharOrden(long orderNumber, int orderId, String deviceId);

    /**
     * Hook run once before the first document of a pass; does nothing by default.
     */
    protected void initializeProcessing() {
    }

    /**
     * Hook that sees the document's lines before modifiers are attached and before lines already
     * sent are removed.
     */
    protected void beforeLoadModifiers(KitchenScreenDocument document, List<KitchenScreenLine> preSanitizeLines) throws ConnectionException {
    }

    /**
     * Hook run after the last document, and only when no document failed.
     */
    protected void finalizeProcessing() {
    }

    /** Screens of the android service, or kitchen screens configured with module 8. */
    public boolean isActive() {
        // Screens of the android service are enough; otherwise module 8 must be active with at
        // least one kitchen screen configured.
        if (getDaoHioScreen().isAndroidHioScreenConfigured())
            return true;
        return getConfiguration().getPos().isModuleActive(8) && getConfiguration().getKitchenScreens() != null
                && !getConfiguration().getKitchenScreens().isEmpty();
    }

    protected void processKitchenScreenDocuments(boolean sendToHub) {
        try {
            initializeProcessing();
            for (KitchenScreenDocument document : getDaoKitchenScreen().getKitchenScreenDocumentHeaders()) {
                // A header whose alias is blank after trimming is skipped.
                if (document.getAlias().trim().isEmpty())
                    continue;
                List<KitchenScreenLine> lines = getDaoKitchenScreen().getKitchenScreenLines(document.kitchenScreenDocumentId);
                beforeLoadModifiers(document, lines);
                for (KitchenScreenLine line : lines)
                    line.setModifiers(getDaoKitchenScreen().getKitchenScreenLineModifiers(line.kitchenScreenLineId));
                // Removal through the iterator avoids ConcurrentModificationException; lines
                // already sent to all screens are left out, and a document with none left is still
                // handed on with an empty list.
                for (Iterator<KitchenScreenLine> it = lines.iterator(); it.hasNext(); )
                    if (it.next().isSentToAllScreens())
                        it.remove();
                sendKitchenDocument(document, lines);
            }
            finalizeProcessing();
        } catch (Exception ex) {
            if (globalAudiManager != null)
                globalAudiManager.audit("KITCHEN SCREENS - SEND DATA ERROR", String.valueOf(ex.getMessage()));
            sendException(ex);
        }
    }

    /** 250 sent to a screen, 251 a screen not reached, 252 sent to the cloud. */
    protected void saveHSLog(int type, KitchenScreenDocument document, String deviceIp) {
        LogTpv log = new LogTpv();
        log.setDate(new Date());
        log.type = type;
        StringBuilder lines = new StringBuilder();
        if (document != null) {
            lines.append("\nSale: ").append(document.saleId);
            // Lists the document's own lines, not the filtered list the pass sends.
            for (KitchenScreenLine line : document.getLines())
                lines.append("\n").append(line.units).append(" ").append(line.name);
        }
        // 250 names the device and lists the lines, 251 names only the device, and any other type
        // is logged as sent to the cloud with its lines.
        log.setData(type == 250 ? "Document sent to " + deviceIp + lines : type == 251 ? "Unable to send to " + deviceIp : "Document sent to CLOUD" + lines);
        deps.configService.saveLog(log);
    }

    /** A service's error goes to the listener as an exception. */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String transactionID) {
        // Only the message is kept; the stack trace, error type and transaction id are dropped.
        sendException(new Exception(errorMessage));
    }

    protected void sendException(Exception ex) {
        // Without a listener the exception is dropped.
        if (listener != null)
            listener.onException(ex);
    }

    public void setListener(OnKitchenScreenManagerListener listener) {
        this.listener = listener;
    }

    public OnKitchenScreenManagerListener getListener() {
        return listener;
    }

    public void setGlobalAudiManager(GlobalAuditManager globalAudiManager) {
        this.globalAudiManager = globalAudiManager;
    }

    public IConfiguration getConfiguration() {
        return deps.configuration;
    }

    public DaoKitchenScreen getDaoKitchenScreen() {
        return deps.daoKitchenScreen;
    }

    public DaoHioScreen getDaoHioScreen() {
        return deps.daoHioScreen;
    }

    public IKitchenScreenService getAndroidService() {
        return deps.androidService;
    }
}
