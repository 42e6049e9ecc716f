/*
 * Keeps one size table in memory while it is edited and reports each change to a registered
 * OnSizeTableEditorListener. Loading, saving and deleting a stored table go through a SizesService
 * that this class registers itself on, so results arrive later in onSizeTableLoaded,
 * onSizeTableSaved, onSizeTableDeleted or onError rather than as return values. Edits to the name
 * and the sizes change the table and its Size objects directly and set their modified flags.
 * deleteCurrentSize renumbers positions from 0, so saveSizeTable can work out which positions were
 * dropped since the last load or save. Most editing methods need a current table, from
 * newSizeTable or a completed load.
 */
package icg.tpv.business.models.sizeTable;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.product.Size;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.services.cloud.central.SizesService;
import icg.tpv.services.cloud.central.events.OnSizesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.Collections;
import java.util.List;

public class SizeTableEditor implements OnSizesServiceListener {

    private SizeTable currentSizeTable;
    private Size currentSize;
    private SizesService sizesService;
    private OnSizeTableEditorListener listener;
    /**
     * Highest size position at the last load or save, taken as getNextSizePosition() - 1;
     * saveSizeTable compares the current next position with it to find positions that no longer
     * exist.
     */
    private int initialMaxPosition;

    @Inject
    public SizeTableEditor(IConfiguration configuration) {
        LocalConfiguration localConfiguration=configuration.getLocalConfiguration();
        sizesService=new SizesService(localConfiguration);
        sizesService.setOnSizesServiceListener(this);
    }

    public void setOnSizeTableEditorListener(OnSizeTableEditorListener listener) {
        this.listener=listener;
    }

    public SizeTable getCurrentSizeTable() {
        return currentSizeTable;
    }

    public Size getCurrentSize() {
        return currentSize;
    }

    /**
     * True for an unsaved new table as well as for an edited one; false when no table is held.
     */
    public boolean isModified() {
        return currentSizeTable!=null && (currentSizeTable.isModified() || currentSizeTable.isNew());
    }

    /**
     * Starts an unsaved table flagged both new and modified, so deleteSizeTable later drops it
     * locally instead of calling the service. Listeners get the loaded event before the changed
     * event.
     */
    public void newSizeTable() {
        currentSizeTable=new SizeTable();
        currentSizeTable.setModified(true);
        currentSizeTable.setNew(true);

        sendSizeTableLoaded();
        sendSizeTableChanged();
    }

    /**
     * Only sends the request; the table is stored and announced in onSizeTableLoaded when the
     * reply arrives.
     */
    public void loadSizeTable(int sizeTableId) {
        sizesService.loadSizeTable(sizeTableId);
    }

    /**
     * Replaces whatever table was held and clears its modified flag, which also fires
     * onModifiedChanged. It then records the highest position so that deletions can be found at
     * save time.
     */
    @Override
    public void onSizeTableLoaded(SizeTable sizeTable) {
        currentSizeTable=sizeTable;
        setModified(false);
        currentSizeTable.setNew(false);
        initialMaxPosition=currentSizeTable.getNextSizePosition()-1;

        sendSizeTableLoaded();
        sendSizeTableChanged();
    }

    /**
     * Does nothing, and sends no event, while no table is held.
     */
    public void setModified(boolean modified) {
        if (currentSizeTable != null) {
            currentSizeTable.setModified(modified);
            sendModifiedChanged();
        }
    }

    public void updateTableName(String name) {
        if (currentSizeTable != null) {
            currentSizeTable.setTableName(name);
            currentSizeTable.setModified(true);

            sendModifiedChanged();
            sendSizeTableChanged();
        }
    }

    /**
     * Validation failures are reported through the listener's onException and stop the save;
     * nothing is thrown. A null table returns silently.
     */
    public void saveSizeTable() {

        if (currentSizeTable == null) return;

        if (currentSizeTable.getTableName().equals("")) {
            sendException(new Exception(MsgCloud.getMessage("MustEnterName")));
            return;
        }

        if (currentSizeTable.getSizes().size() == 0) {
            sendException(new Exception(MsgCloud.getMessage("CannotSaveTableWithoutSizes")));
            return;
        }

        //we must check if any size was deleted
        for (int i = currentSizeTable.getNextSizePosition() - 1; i < initialMaxPosition; i++)
            currentSizeTable.getSizesDeletedList().add(i + 1);

        // Before this call, the loop above has added each dropped position. With
        // initialMaxPosition 4 and a next position of 3, it runs for i = 2 and 3 and records
        // positions 3 and 4. The result comes back through onSizeTableSaved.
        sizesService.saveSizeTable(currentSizeTable);
    }

    /**
     * Takes the table returned by the service as the current one and clears the new and modified
     * flags on it and on each of its sizes. initialMaxPosition is recomputed so that later
     * deletions are measured against the saved state.
     */
    @Override
    public void onSizeTableSaved(SizeTable sizeTable) {
        currentSizeTable=sizeTable;
        currentSizeTable.setModified(false);
        currentSizeTable.setNew(false);
        initialMaxPosition=currentSizeTable.getNextSizePosition()-1;

        //unflag the modified and new flags
        for (Size size : currentSizeTable.getSizes()) {
            size.setNew(false);
            size.setModified(false);
        }

        // All flags are cleared before these events, so the modified event reports false.
        sendSizeTableSaved();
        sendSizeTableChanged();
        sendModifiedChanged();
    }

    /**
     * Drops local edits by reloading the table from the service; a current table must exist, and
     * the reloaded copy replaces it in onSizeTableLoaded.
     */
    public void cancelChanges() {
        loadSizeTable(currentSizeTable.sizeTableId);
    }

    /**
     * A table that was never saved is only dropped locally, while a saved one is deleted through
     * the service and cleared in onSizeTableDeleted. In both cases the listener is told before the
     * table is set to null. Requires a current table.
     */
    public void deleteSizeTable() {
        if (currentSizeTable.isNew()) {
            sendSizeTableDeleted();
            currentSizeTable = null;
        } else {
            sizesService.deleteSizeTable(currentSizeTable.sizeTableId);
        }
    }

    /**
     * Paged table lists are not used by the editor; SizeTableLoader handles them.
     */
    @Override
    public void onSizeTablesLoaded(List<SizeTable> sizeTables, int pageNumber, int totalNumPages, int totalRecords) {
    }

    @Override
    public void onSizeTableDeleted() {
        sendSizeTableDeleted();
        currentSizeTable = null;
    }

    /**
     * Names are cut to 30 characters before the duplicate check, so two names that share their
     * first 30 characters count as the same size. The new size takes the table's next position and
     * is flagged modified. The table is marked modified after the changed event.
     */
    public void addNewSize(String sizeName) {
        if (sizeName.length()>30)
            sizeName=sizeName.substring(0, 30);

        if (currentSizeTable.getSizeByName(sizeName) != null) {
            sendException(new Exception(MsgCloud.getMessage("SizeExists")));
        } else {

            Size newSize = new Size();
            newSize.sizeTableId = currentSizeTable.sizeTableId;
            newSize.position=currentSizeTable.getNextSizePosition();
            newSize.setModified(true);
            newSize.setName(sizeName);
            currentSizeTable.getSizes().add(newSize);

            sendSizeTableChanged();
            setModified(true);
        }
    }

    public void setCurrentSize(Size size) {
        this.currentSize=size;
    }

    /**
     * Cuts the name to 30 characters like addNewSize, but does not check for duplicates. The table
     * is marked modified even when no size is selected.
     */
    public void updateCurrentSize(String sizeName) {
        if (currentSize != null) {
            if (sizeName.length()>30)
                sizeName=sizeName.substring(0, 30);

            currentSize.setName(sizeName);
            currentSize.setModified(true);
        }

        setModified(true);
    }

    /**
     * Each size's new position is its index in the given list, matched by name, and only sizes
     * whose position actually changes are flagged. Names not found in the table still use up an
     * index. Example: with A at 0 and B at 1, the list [B, A] sets B to 0 and A to 1 and flags
     * both. The sizes are then sorted by Size's own ordering; only the modified event is sent, not
     * the changed one.
     */
    public void changeSizePositions(List<Size> sizes) {

        //we must get the sizes in the new order and reassign the positions
        int pos = 0;

        for (Size size : sizes) {
            Size currentSize = currentSizeTable.getSizeByName(size.getName());

            if (currentSize != null && currentSize.position!=pos) {
                currentSize.position = pos;
                currentSize.setModified(true);
            }

            pos++;
        }

        Collections.sort(currentSizeTable.getSizes());
        setModified(true);
    }

    /**
     * After the selected size is removed, positions are renumbered from 0 so they stay contiguous,
     * which the deleted-position loop in saveSizeTable relies on. Example: removing position 1
     * from 0, 1, 2 moves the last size to 1 and flags it. currentSize is not cleared.
     */
    public void deleteCurrentSize() {
        currentSizeTable.getSizes().remove(currentSize);
        int pos = 0;
        for (Size size : currentSizeTable.getSizes()) {
            if (size.position!=pos) {
                size.position = pos;
                size.setModified(true);
            }
            pos++;
        }
        sendSizeTableChanged();
        setModified(true);
    }

    /**
     * Passes the error type and tag to the connection status helper, then forwards the message to
     * the listener as an exception.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorCode, String errorTag) {
        CloudConnectionStatusHelper.doConnectionControl(errorCode, errorTag);
        sendException(new Exception(errorMessage));
    }


    /**
     * Each send helper does nothing when no listener is set.
     */
    private void sendException(Exception ex) {
        if (listener!=null)
            listener.onException(ex);
    }

    private void sendModifiedChanged() {
        if (listener!=null)
            listener.onModifiedChanged(isModified());
    }

    private void sendSizeTableChanged() {
        if (listener!=null)
            listener.onSizeTableChanged(currentSizeTable);
    }

    private void sendSizeTableDeleted() {
        if (listener!=null)
            listener.onSizeTableDeleted();
    }

    private void sendSizeTableSaved() {
        if (listener!=null)
            listener.onSizeTableSaved();
    }

    private void sendSizeTableLoaded() {
        if (listener!=null)
            listener.onSizeTableLoaded(currentSizeTable);
    }
}
