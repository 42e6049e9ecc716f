/*
 * Runnable that performs one export pass: it reloads the sync parameters, then, for each group in
 * list order, reinitializes the shared GroupExport with that group and runs its export, sending a
 * message per group. init must be called before run, which uses the list, parameters and listeners
 * that it stores. A pass that completes ends with the finalization listener's onFinish; an
 * exception thrown during the pass skips onFinish and goes to the exception listener with a
 * message chosen from its type.
 */
package icg.tpv.sync.model;

import com.google.inject.Inject;

import icg.cloud.messages.EDetailedMsg;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.sync.dao.api.EGroupsExport;
import icg.tpv.sync.model.api.events.OnDataSyncExceptionListener;
import icg.tpv.sync.model.api.events.OnDataSyncFinalizationListener;
import icg.tpv.sync.model.api.events.OnDataSyncListener;
import icg.tpv.sync.model.api.events.OnDataSyncMessageListener;

import java.util.List;

public class ThreadDataSyncExport implements Runnable {

    private List<EGroupsExport> exportGroups;

    private SyncParametersManager syncParams = null;

    private OnDataSyncExceptionListener dataSyncExceptionListener = null;
    private OnDataSyncFinalizationListener dataSyncFinalizationListener = null;
    private OnDataSyncMessageListener dataSyncMessageListener = null;

    private OnDataSyncListener dataSyncListener = null;
    private GroupExport groupExport;

    @Inject
    public ThreadDataSyncExport(GroupExport groupExport) {
        this.groupExport = groupExport;
    }

    /**
     * Stores references only; the same GroupExport instance is reused for every group of the pass.
     */
    public void init(List<EGroupsExport> exportGroups,
                     SyncParametersManager syncParams,
                     OnDataSyncListener dataSyncListener,
                     OnDataSyncFinalizationListener dataSyncFinalizationListener,
                     OnDataSyncExceptionListener dataSyncExceptionListener,
                     OnDataSyncMessageListener dataSyncMessageListener) {

        this.exportGroups = exportGroups;

        this.syncParams = syncParams;

        this.dataSyncListener = dataSyncListener;
        this.dataSyncFinalizationListener = dataSyncFinalizationListener;
        this.dataSyncExceptionListener = dataSyncExceptionListener;
        this.dataSyncMessageListener = dataSyncMessageListener;
    }

    public void run() {

        try {
            // Reloading here means each pass picks up settings changed since the previous one.
            syncParams.reloadParameters();

            //recorrer los grupos en el orden especificado
            for (EGroupsExport enumGroup : exportGroups) {
                // Checked before each group, so a stop request skips the remaining groups without
                // interrupting the one in progress, and the loop still runs to its end.
                if (!dataSyncListener.isSyncStopping()) {

                    if (dataSyncMessageListener != null)
                        dataSyncMessageListener.onMessageSent("Exportando entidad: " + enumGroup.getDescription());

                    // Reinitialized per group, so no state from the previous group's init is kept.
                    groupExport.init(enumGroup, dataSyncListener, dataSyncMessageListener);

                    groupExport.exportation();
                }
            }

            // Reached after the loop even when groups were skipped because of a stop.
            if (dataSyncFinalizationListener != null)
                dataSyncFinalizationListener.onFinish();

        } catch (Exception ex) {

            // Connection failures get a fixed localized text, EDetailedMsg exceptions their
            // detailed message, and anything else getMessage, which may be null.
            if (ex instanceof WsConnectionException)
                dataSyncExceptionListener.onError(MsgCloud.getMessage("CloudServerUnreachable"), ex.getStackTrace());
            else if (ex instanceof EDetailedMsg)
                dataSyncExceptionListener.onError(((EDetailedMsg) ex).getDetailedMessage(), ex.getStackTrace());
            else
                dataSyncExceptionListener.onError(ex.getMessage(), ex.getStackTrace());
        }
    }
}
