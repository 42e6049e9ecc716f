package icg.android.roomEditor;

import icg.android.activities.titledActivity.TitledActivity;
import icg.cloud.messages.MsgCloud;

/** The room editor (extras: roomId, -1 for a new room, roomName, isInitialization). Close returns to the caller. */
public class RoomEditorActivity extends TitledActivity {

    @Override
    protected String getScreenTitle() {
        return MsgCloud.getMessage("Room") + " " + getIntent().getStringExtra("roomName");
    }
}
