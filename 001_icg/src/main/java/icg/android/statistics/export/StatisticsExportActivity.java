/*
 * Full-screen activity that lets the user choose the report file type and destination email, then
 * returns both to its caller. It links StatisticsExportFrame to itself, so the frame's controls
 * call back editEmail, setOutputFileType and doExportation. The email starts as the shop's
 * configured address and the type as 3, which the frame shows as PDF. The caller decides through
 * the showFileTypeSelection extra whether the type choice is visible.
 */
package icg.android.statistics.export;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.inject.Inject;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.configuration.IConfiguration;

public class StatisticsExportActivity extends GuiceActivity implements OnMenuSelectedListener {

	private MainMenuStatisticsExport mainMenu;
	private MessageBox messageBox;
	private StatisticsExportFrame frame;
	private LayoutHelperStatisticsExport layoutHelper;

	@Inject private IConfiguration configuration;

	public final static int ACT_KEYBOARD_EDIT_EMAIL = 100;

	private String email;
	private int fileType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		overridePendingTransition(0, 0);

		ScreenHelper.Initialize(this);
		setContentView(R.layout.statistics_export);

		this.mainMenu = (MainMenuStatisticsExport) this.findViewById(R.id.mainMenu);
		this.mainMenu.setOnMenuSelectedListener(this);

		this.messageBox = (MessageBox) this.findViewById(R.id.messageBox);

		// The frame's click handlers call the activity directly, so it is attached right after the
		// frame is found.
		this.frame = (StatisticsExportFrame) this.findViewById(R.id.frame);
		this.frame.setActivity(this);

		this.layoutHelper = new LayoutHelperStatisticsExport(this);
		// configureLayout runs only after mainMenu, messageBox and frame are found, because the
		// layout helper sizes those views.
		this.configureLayout();

		email = configuration.getShop().getEmail();
		// 3 is the code the frame maps to PDF; 2 is CSV.
		fileType = 3;

		boolean showFileTypeSelection = false;

		Bundle b = getIntent().getExtras();
		if (b != null) {
			showFileTypeSelection = b.getBoolean("showFileTypeSelection", false);
		}

		// Without a true extra the frame hides the file-type radios, yet fileType stays 3 and is
		// still returned.
		frame.initialize(email, fileType, showFileTypeSelection);
	}

	private void configureLayout() {
		ScreenHelper.Initialize(this);

		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setFrame(frame);
	}

	@Override
	public void onMenuSelected(Object sender, int id) {
		switch (id) {
		case 1:
			this.close(RESULT_CANCELED);
			break;
		}
	}

	public void setOutputFileType(int fileType) {
		this.fileType = fileType;
	}

	public void editEmail() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
	    intent.putExtra("caption", MsgCloud.getMessage("Email"));
	    intent.putExtra("defaultValue", this.email);
	    // The keyboard activity's reply arrives in onActivityResult under this request code.
	    startActivityForResult(intent, ACT_KEYBOARD_EDIT_EMAIL);
	}

	public void doExportation() {
		this.close(RESULT_OK);
	}

	/**
	 * Cancel and send both return the current email and file type; only the result code tells them
	 * apart.
	 */
	void close(int resultCode) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("email", this.email);
		returnIntent.putExtra("fileType", this.fileType);

		setResult(resultCode, returnIntent);
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Cancelled or unrecognised results leave the email unchanged.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {

			case ACT_KEYBOARD_EDIT_EMAIL:
				String newMail = data.getStringExtra("value");

				// An empty reply keeps the previous address, so the keyboard can never clear the
				// email.
				if ((newMail != null) && !newMail.isEmpty()) {
					this.email = newMail;
					this.frame.setEmail(newMail);
				}

				break;
			}
		}
	}

}
