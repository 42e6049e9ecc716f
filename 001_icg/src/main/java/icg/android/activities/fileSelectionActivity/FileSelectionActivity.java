/*
 * Provides a full-screen selection screen whose list and summary content come from subclasses.
 * onCreate inflates the file selection layout, asks createListViewer for the list and adds it to
 * the root layout. It then wires this activity as listener for menu, summary and item events and
 * lets LayoutHelperFileSelection size the views, using the overridable getPageViewerWidth and
 * isImageVisible. Summary and item events are forwarded unchanged to the abstract
 * handleSummaryEvent and handleItemSelectedEvent. Menu item 1 closes the screen with
 * RESULT_CANCELED.
 */
package icg.android.activities.fileSelectionActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.controls.ListViewer;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.summary.OnSummaryEventListener;
import icg.android.controls.summary.SummaryEventType;
import icg.android.start.R;
import icg.guice.GuiceActivity;

public abstract class FileSelectionActivity extends GuiceActivity 
	implements OnMenuSelectedListener, OnSummaryEventListener, OnItemSelectedListener {
	
	protected RelativeLayout layout;
	protected MainMenuFileSelection mainMenu;
	protected FileSelectionSummary summary;
	protected ListViewer listViewer;
	protected Pager pager;

	private ImageView backgroundImage;	
	protected LayoutHelperFileSelection layoutHelper;
	
	/**
	 * Stays false during createListViewer and initializeSummary, because onCreate reads the intent
	 * extras only after both have run.
	 */
	protected boolean isConfiguration = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Passing zero for both animations makes the screen appear without a transition; onResume
        // repeats this.
        overridePendingTransition(0, 0);
        setContentView(R.layout.fileselection);
        ScreenHelper.Initialize(this);

        layout = (RelativeLayout) findViewById(R.id.layout);
        mainMenu = (MainMenuFileSelection)findViewById(R.id.mainMenu);
        summary = (FileSelectionSummary) findViewById(R.id.summary);
        pager = (Pager) findViewById(R.id.pager);
        backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
        
        // The subclass list is created and added to the layout before listeners and sizing are
        // applied to it below, so createListViewer must not return null.
        listViewer = createListViewer();
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	listViewer.setId(57777);
    	layout.addView(listViewer, listParams);
    	
    	mainMenu.setOnMenuSelectedListener(this);    
        summary.setOnSummaryEventListener(this);
        listViewer.setOnItemSelectedListener(this);
        
        layoutHelper = new LayoutHelperFileSelection(this);
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setSummary(summary);
        layoutHelper.setListViewer(listViewer);
        layoutHelper.setPager(pager, getPageViewerWidth());
        layoutHelper.setBackgroundImage(backgroundImage, isImageVisible());

        initializeSummary(summary);
        
        //isConfiguration: true if the intent carries the "isConfiguration" extra
        Bundle b = getIntent().getExtras();
		// Only the key's presence counts and its value is never read, so any value, even false,
		// turns isConfiguration on.
		if (b != null)
            if (b.containsKey("isConfiguration")){
            	isConfiguration = true;
            }
	}
	
	/**
	 * Default width handed to setPager; subclasses override it to change the pager width.
	 */
	protected int getPageViewerWidth(){
		return 390;
	}
	
	/**
	 * Default for whether the background image is shown; subclasses may override it.
	 */
	protected boolean isImageVisible(){
		return true;
	}
	
	public abstract ListViewer createListViewer();
	public abstract void initializeSummary(FileSelectionSummary summary);

	@Override
	public void onResume(){
		super.onResume();
	    // Reapplied on resume so coming back to this screen also shows no transition animation.
	    overridePendingTransition(0, 0);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		switch (menuItemId){
			case 1:
				Intent returnIntent = new Intent();
				// The intent carries no extras.
				setResult(RESULT_CANCELED, returnIntent);
				finish();
				break;
		}
	}
	
	@Override
	public void onSumaryEvent(SummaryEventType eventType, int id, String data) {
		handleSummaryEvent(eventType, id, data);
	}
	
	public abstract void handleSummaryEvent(SummaryEventType eventType, int id, String data);	
	public abstract void handleItemSelectedEvent(Object sender, int id, Object data);
	
	@Override
	public void onItemSelected(Object sender, int id, Object data){
		handleItemSelectedEvent(sender, id, data);
	}
}
