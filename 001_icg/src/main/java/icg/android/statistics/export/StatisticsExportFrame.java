/*
 * Form for the export options: a title and rule, a PDF/CSV pair of radio-styled check boxes, an
 * email combo box and a green Send button. Control ids tie the widgets to the overridden
 * callbacks, which forward to StatisticsExportActivity. The combo opens email editing, the radios
 * set the file type and Send triggers the export. initialize fills in the values and can hide the
 * file-type section, moving the email controls up.
 */
package icg.android.statistics.export;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

public class StatisticsExportFrame extends RelativeLayoutForm {

	private StatisticsExportActivity activity;

	/**
	 * These ids are passed to the add methods and come back in buttonClick, comboClick and
	 * checkChanged, which is how the callbacks tell the controls apart.
	 */
	private final int RADIOBUTTON_PDF = 1;
	private final int RADIOBUTTON_CSV = 2;
	private final int BUTTON_EXPORT = 3;
	private final int COMBO_EMAIL = 4;

	private final int LABEL_FILETYPE = 5;
	private final int LABEL_SENDTO = 6;

	private int leftMargin;

	public StatisticsExportFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		int px = 30;
		// The left margin narrows to 20 on 4:3 screens; 16:9 and any other resolution keep 30.
		switch (ScreenHelper.screenResolution) {
		case RES16_9:
			px = 30;
			break;
		case RES4_3:
			px = 20;
			break;
		}
		leftMargin = px;
		addLabel(0, leftMargin, 20, MsgCloud.getMessage("SendReport"), 700, FontType.BEBAS, 40, 0xFF70A965);
		addLine(1, leftMargin, 63, ScreenHelper.screenWidth - leftMargin, 63, 0xFF999999);

		int py = 110;

		addLabel(LABEL_FILETYPE, leftMargin, py, MsgCloud.getMessage("FileType"), leftMargin + 400);
		// py steps down the form: the file-type label at 110, PDF at 140, CSV at 185, and after
		// two more steps the email combo at 295.
		py += 30;
		FormCheckBox cbox = addCheckBox(RADIOBUTTON_PDF, leftMargin + 50, py, "PDF", 400);
		cbox.setRadioButtonStyle();
		initializeCheckBoxValue(RADIOBUTTON_PDF, true);
		py += 45;
		addCheckBox(RADIOBUTTON_CSV, leftMargin + 50, py, "CSV", 400).setRadioButtonStyle();
		initializeCheckBoxValue(RADIOBUTTON_CSV, false);
		py += 70;

		addLabel(LABEL_SENDTO, leftMargin, 257, MsgCloud.getMessage("SendTo"), leftMargin + 100);
		py += 40;
		addComboBox(COMBO_EMAIL, leftMargin, py, 300).setImage(null);

		FlatButton saveButton = addFlatButton(BUTTON_EXPORT, 815, 585, 125, 47, MsgCloud.getMessage("Send"));
		saveButton.setGreenStyle();
	}

	public void setActivity(StatisticsExportActivity activity) {
		this.activity = activity;
	}

	public void setEmail(String email) {
		this.setComboBoxValue(COMBO_EMAIL, email);
	}

	public void initialize(String email, int fileType, boolean showFileTypeSelection) {
		setEmail(email);

		// Only 3 checks PDF and only 2 checks CSV; any other value leaves both radios unchecked.
		setCheckBoxValue(RADIOBUTTON_PDF, fileType == 3);
		setCheckBoxValue(RADIOBUTTON_CSV, fileType == 2);

		// With the radios hidden, the send-to label and combo move up to 100 and 140 to close the
		// gap.
		if (!showFileTypeSelection) {
			setControlVisibility(LABEL_FILETYPE, false);
			setControlVisibility(RADIOBUTTON_PDF, false);
			setControlVisibility(RADIOBUTTON_CSV, false);
			setControlMargins(LABEL_SENDTO, leftMargin, 100);
			setControlMargins(COMBO_EMAIL, leftMargin, 140);
		}
	}

	@Override
	protected void buttonClick(int id) {

		switch (id) {

		case BUTTON_EXPORT:
			activity.doExportation();
			break;
		}
	}

	@Override
	protected void comboClick(int id, int hotAreaId) {

		if (activity != null) {
			switch (id) {
			case COMBO_EMAIL:
				activity.editEmail();
				break;
			}
		}
	}

	@Override
	protected void checkChanged(int id, boolean newValue) {
		// Only a box becoming checked is handled. Checking one clears the other and reports 3 for
		// PDF or 2 for CSV to the activity.
		if (newValue) {
			switch (id) {
			case RADIOBUTTON_PDF:
				setCheckBoxValue(RADIOBUTTON_CSV, false);
				activity.setOutputFileType(3);
				break;
			case RADIOBUTTON_CSV:
				setCheckBoxValue(RADIOBUTTON_PDF, false);
				activity.setOutputFileType(2);
				break;
			}

		}
	}

}
