package icg.android.activities.fileSelectionActivity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ListViewer;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;

/**
 * Places a selection screen's parts below the menu: the list on the left, the pager under it, the
 * summary on the right and the background image behind the summary.
 */
public class LayoutHelperFileSelection extends LayoutHelper {

	private static final int TOP = 70;
	private int listWidth = 390;

	public LayoutHelperFileSelection(Activity activity) {
		super(activity);
	}

	private static RelativeLayout.LayoutParams params(View view) {
		return (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	public void setListViewer(ListViewer listViewer) {
		params(listViewer).setMargins(ScreenHelper.getScaled(10), ScreenHelper.getScaled(TOP), 0, 0);
		listViewer.setSize(ScreenHelper.getScaled(listWidth), ScreenHelper.screenHeight - ScreenHelper.getScaled(TOP + 80));
	}

	/** The pager sits under the list, as wide as it (width in unscaled pixels). */
	public void setPager(Pager pager, int width) {
		listWidth = width;
		RelativeLayout.LayoutParams lp = params(pager);
		lp.setMargins(ScreenHelper.getScaled(10), ScreenHelper.screenHeight - ScreenHelper.getScaled(70), 0, 0);
		lp.width = ScreenHelper.getScaled(width);
		lp.height = ScreenHelper.getScaled(50);
	}

	public void setSummary(FileSelectionSummary summary) {
		RelativeLayout.LayoutParams lp = params(summary);
		lp.setMargins(ScreenHelper.getScaled(listWidth + 30), ScreenHelper.getScaled(TOP), 0, 0);
		lp.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(listWidth + 40);
		lp.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(TOP + 10);
	}

	public void setBackgroundImage(ImageView backgroundImage, boolean isVisible) {
		backgroundImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		params(backgroundImage).setMargins(ScreenHelper.getScaled(listWidth + 30), ScreenHelper.getScaled(TOP), 0, 0);
	}
}
