/*
 * A popup that lists the rooms RoomLoader returns, one button each, followed by Cancel. load
 * rebuilds the list each time it is called, and show only makes the popup visible and brings it to
 * the front. A touch hides the popup first and then reports to the listener either the chosen room
 * or cancelled with null.
 */
package icg.android.roomSelector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.roomEditor.RoomLoader;
import icg.tpv.entities.room.Room;

import javax.inject.Inject;

/** A popup with the POS's rooms: the one touched, or the cancel, goes to the OnRoomSelectorListener. */
@AndroidEntryPoint(RelativeLayout.class)
public class RoomSelector extends Hilt_RoomSelector {

    /**
     * Field injection that the AndroidEntryPoint annotation enables; load reads the room list
     * through it.
     */
    @Inject
    RoomLoader roomLoader;

    private final LinearLayout box;
    private OnRoomSelectorListener listener;

    public RoomSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        // Keeps the box at least 400 scaled units wide even when the room names are short.
        box.setMinimumWidth(ScreenHelper.getScaled(400));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRoomSelectorListener(OnRoomSelectorListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Removes the earlier title and buttons, so repeated loads do not stack duplicates.
        box.removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(MsgCloud.getMessage("Rooms"));
        box.addView(title);
        try {
            for (Room room : roomLoader.getRoomList()) {
                Button button = new Button(getContext());
                button.setText(room.getName());
                button.setOnClickListener(v -> select(false, room));
                box.addView(button);
            }
        } catch (Exception e) {
            // On a loading error the title shows the message, the rooms added before the error
            // stay, and Cancel is still added below them.
            title.setText(e.getMessage());
        }
        Button cancel = new Button(getContext());
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> select(true, null));
        box.addView(cancel);
    }

    private void select(boolean cancelled, Room room) {
        // Hides before calling back, so a listener that shows the popup again is not undone.
        hide();
        if (listener != null)
            listener.onRoomSelected(cancelled, room);
    }

    public void centerInScreen() {
        // Relies on the box having RelativeLayout params, which the constructor gives it.
        LayoutParams params = (LayoutParams) box.getLayoutParams();
        params.addRule(CENTER_IN_PARENT);
        box.setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
