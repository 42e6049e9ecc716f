package icg.tpv.business.models.sync;

import android.util.Log;

import icg.tpv.business.models.sync.api.ImportAction;
import icg.tpv.sync.dao.api.EGroupsImport;
import icg.tpv.sync.dao.api.ETablesImport;

/**
 * The log of an import: which table of which group is being imported, how many rows it has taken so
 * far, its end, and the error that stopped it. Written to the Android log under the tag "Sync".
 */
public class SynchLogger {

    private static final String TAG = "Sync";

    private String current = "";
    private int rows;

    public void startAction(ImportAction action, EGroupsImport group, ETablesImport table) {
        current = action + " " + group.name() + "/" + table.name();
        rows = 0;
        Log.i(TAG, current);
    }

    public void sendCurrentTableProgress(int importedRows) {
        rows += importedRows;
    }

    public void sendCurrentTableEnd() {
        Log.i(TAG, current + ": " + rows + " rows");
    }

    public void sendException(String message) {
        Log.e(TAG, current + ": " + message);
    }
}
