/*
 * A white vertical panel, hidden at first, with a Close button above a list of services. It is set
 * up in steps: setSize stores the dimensions, initialize builds the button and list, and setParent
 * creates the adapter. setParams then applies the size centred in a RelativeLayout parent and
 * attaches the adapter, so it needs the other three first. show makes the panel visible and raises
 * it above its siblings, while Close and hide take it out of the layout.
 */
package icg.android.schedule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import icg.android.controls.hioschedule.PopupServiceAdapter;
import icg.cloud.messages.MsgCloud;

/** Lists every service of one hour of the schedule, when the hour holds more than the schedule shows. */
public class ScheduleExtraLayoutPopup extends LinearLayout {

	private ListView listView;
	private PopupServiceAdapter adapter;
	/**
	 * Both stay 0 until setSize is called, and setParams uses them as they are.
	 */
	private int width, height;

	public ScheduleExtraLayoutPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		setVisibility(GONE);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void initialize() {
		Button close = new Button(getContext());
		close.setText(MsgCloud.getMessage("Close"));
		close.setOnClickListener(v -> hide());
		addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView = new ListView(getContext());
		// Zero height with weight 1 lets the list take all the height left under the button.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setParent(Activity activity) {
		adapter = new PopupServiceAdapter(activity);
	}

	public ListView getListView() {
		return listView;
	}

	public PopupServiceAdapter getAdapter() {
		return adapter;
	}

	/** Sizes and centres the popup and hands the list the services given to the adapter. */
	public void setParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		listView.setAdapter(adapter);
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	public void show() {
		setVisibility(VISIBLE);
		// Raising it keeps it drawn over views added to the parent after it.
		bringToFront();
	}

	public void hide() {
		setVisibility(GONE);
	}
}
