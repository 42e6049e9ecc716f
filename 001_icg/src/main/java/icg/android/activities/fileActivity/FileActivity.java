/*
 * Builds a full-screen activity whose body is a form supplied by a subclass through getForm,
 * framed by the menu and header from the file layout. onCreate inflates the layout and adds the
 * form to it. It then registers this activity as listener for menu and form events and hands the
 * three views to LayoutHelperFile for sizing and placement. Menu item 1 closes the activity, and
 * form events are ignored unless a subclass overrides onFormEvent.
 */
package icg.android.activities.fileActivity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.form.FormEventType;
import icg.android.controls.form.OnFormEventListener;
import icg.android.start.R;
import icg.guice.GuiceActivity;

public abstract class FileActivity extends GuiceActivity implements OnMenuSelectedListener, OnFormEventListener {
	protected RelativeLayout layout;
	protected MainMenuFile mainMenu;
	protected FileHeader header;
	protected Form form;
	protected LayoutHelperFile layoutHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // Zero for both animation resources shows this screen without a transition.
	    overridePendingTransition(0, 0);
	    setContentView(R.layout.file);
		ScreenHelper.Initialize(this);

	    layout = (RelativeLayout) findViewById(R.id.layout);
	    mainMenu = (MainMenuFile) findViewById(R.id.mainMenu);
	    header = (FileHeader) findViewById(R.id.header);
	    // The subclass builds its form here, after the layout exists but before any listener is
	    // attached.
	    form = getForm();

	    if (layout != null && form != null){
	    	RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	form.setId(87339);
	    	layout.addView(form, formParams);
	    }

	    mainMenu.setOnMenuSelectedListener(this);
	    form.setOnFormEventListener(this);

	    // LayoutHelperFile edits the header's and form's RelativeLayout params in place, so this
	    // runs only after the form has been added with such params above.
	    layoutHelper = new LayoutHelperFile(this);
	    layoutHelper.setMainMenu(mainMenu);
	    layoutHelper.setHeader(header);
	    layoutHelper.setForm(form);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId){
			case 1: finish(); break;
		}
	}

	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int itemTag, Object data) {
	}

	protected abstract Form getForm();
}
