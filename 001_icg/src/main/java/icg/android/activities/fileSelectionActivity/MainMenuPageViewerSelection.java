package icg.android.activities.fileSelectionActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.ConnectionStatus;

/**
 * The page viewer selection's menu: Close (1) on the right; Accept (2) for a multiple selection,
 * Read barcode (15) and Filters (17, swapping the filter panel and the grid) when the screen adds
 * them.
 */
public class MainMenuPageViewerSelection extends MainMenuBase {

	public static final int CLOSE = 1, ACCEPT = 2, READ_BARCODE = 15, FILTERS = 17;

	private Button filters;

	public MainMenuPageViewerSelection(Context context, AttributeSet attrs) {
		super(context, attrs);
		closeItem = addItemRight(CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_return));
	}

	public void refreshConnectionDisplay() {
		setConnectionActive(ConnectionStatus.INSTANCE.isCloudServerOnLine());
	}

	public void addAcceptButton() {
		addItem(ACCEPT, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_finish));
		enableAccept(false);
	}

	public void enableAccept(boolean enabled) {
		setItemEnabled(ACCEPT, enabled);
	}

	public void setReadBarcodeMode() {
		addItem(READ_BARCODE, MsgCloud.getMessage("ReadBarcode"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_refresh));
	}

	public void addFiltersMenuOption() {
		filters = addItem(FILTERS, MsgCloud.getMessage("Products"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
	}

	/** The filter panel shows: the option leads to the grid. */
	public void setFilterMode() {
		if (filters != null)
			filters.setText(MsgCloud.getMessage("Products"));
	}

	/** The grid shows: the option leads back to the filters. */
	public void setGridMode() {
		if (filters != null)
			filters.setText(MsgCloud.getMessage("Filters"));
	}
}
