package icg.android.fileimport;

import icg.android.activities.titledActivity.TitledActivity;
import icg.cloud.messages.MsgCloud;

/** Imports the catalogue from a file (extra: KIND_OF_IMPORT, 1 products). Close returns to the caller. */
public class FileImportActivity extends TitledActivity {

    @Override
    protected String getScreenTitle() {
        return MsgCloud.getMessage("ImportFile") + " " + getIntent().getIntExtra("KIND_OF_IMPORT", 0);
    }
}
