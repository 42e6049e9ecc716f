/*
 * A menu popup rebuilt for each use in one of two modes. inicialitzar fills a service's options,
 * captioned with its state's description, and elegirEstats fills the states, captioned with a
 * date. Both clear the items first, and mode records which list was last built.
 */
package icg.android.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * The options of a service in the schedule (mode NORMAL): edit (7), replan (1), duration (8),
 * state (4) and delete (5); or the states it can take (mode ESTATS), each by its number.
 */
public class SchedulePopup extends MenuPopup {

	public static final int REPLAN = 1, STATE = 4, DELETE = 5, EDIT = 7, DURATION = 8;

	public String mode = "NORMAL";
	private IConfiguration configuration;
	private View selectedView;

	public SchedulePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientationMode();
		hide();
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setSelectedView(View selectedView) {
		this.selectedView = selectedView;
	}

	/**
	 * EDIT, DURATION and STATE are always added and REPLAN and DELETE only when allowed, so the
	 * menu holds three to five items.
	 */
	public void inicialitzar(int state, boolean canDelete, boolean canReplan) {
		mode = "NORMAL";
		clear();
		setCaption(ServiceState.getStateDescripton(state));
		addItem(EDIT, MsgCloud.getMessage("Edit"), null);
		if (canReplan)
			addItem(REPLAN, MsgCloud.getMessage("Replan"), null);
		addItem(DURATION, MsgCloud.getMessage("Duration"), null);
		addItem(STATE, MsgCloud.getMessage("State"), null);
		if (canDelete)
			addItem(DELETE, MsgCloud.getMessage("Delete"), null);
	}

	public void elegirEstats(Date date) {
		mode = "ESTATS";
		clear();
		setCaption(DateUtils.getDateAsString(date, "dd/MM/yyyy"));
		// Each state number from PENDING to CANCELED, both included, becomes an item whose id is
		// that number.
		for (int state = ServiceState.PENDING; state <= ServiceState.CANCELED; state++)
			addItem(state, ServiceState.getStateDescripton(state), null);
	}

	public void centerInScreen() {
		// Clamped at 0, so a popup larger than the screen starts at its edge: width 500 on an
		// 800-wide screen gives x 150, and width 900 gives 0.
		setPosition(Math.max(0, (ScreenHelper.screenWidth - width) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2));
	}
}
