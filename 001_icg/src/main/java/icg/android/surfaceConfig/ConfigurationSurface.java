/*
 * Builds a grid of configuration buttons from the OPTIONS table and passes the option id of a
 * tapped button to the registered listener, then puts a version label under the last row.
 * initialize clears and rebuilds the whole grid, so it can be called again. setVersion only shows
 * text after initialize has created the label. setMargins and setSize change the surface's own
 * layout params and leave the grid as it is.
 */
package icg.android.surfaceConfig;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;

/**
 * The configuration options as a grid of buttons, each reporting its option id (100–128, the ids
 * ConfigurationActivity opens), and the program's version below them.
 */
public class ConfigurationSurface extends RelativeLayout {

	/**
	 * Buttons per row; OPTIONS is laid out row by row, so index i lands in column i % 5 and row i
	 * / 5.
	 */
	private static final int COLUMNS = 5;
	private static final int BUTTON_WIDTH = 200, BUTTON_HEIGHT = 70, MARGIN = 12;

	/** Option id and the message key of its caption, in the order they are shown. */
	private static final Object[][] OPTIONS = {
		{100, "Sellers"}, {117, "SellerProfiles"}, {101, "PaymentMeans"}, {102, "Taxes"}, {103, "Currencies"},
		{104, "ExchangeRates"}, {105, "Products"}, {106, "Sizes"}, {107, "Modifiers"}, {108, "Menu"},
		{109, "Customer"}, {110, "Provider"}, {111, "Rooms"}, {112, "ReceiptDesign"}, {113, "Labels"},
		{114, "DiscountReasons"}, {115, "PriceList"}, {116, "Kiosk"}, {118, "TerminalType"}, {119, "Terminal"},
		{120, "Shop"}, {121, "Hardware"}, {122, "Gateways"}, {123, "KitchenPrint"}, {124, "KitchenScreens"},
		{125, "Export"}, {126, "ProgramLock"}, {127, "CashDroControl"}, {128, "Barcode"}
	};

	private OnConfigurationSurfaceListener listener;
	private TextView versionLabel;

	public ConfigurationSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF0F0F0);
	}

	public void setOnConfigurationSurfaceListener(OnConfigurationSurfaceListener listener) {
		this.listener = listener;
	}

	public void initialize(User user, IConfiguration configuration, boolean isConfigMode) {
		removeAllViews();
		// Pixel sizes come from ScreenHelper.getScaled once per call and are reused for every
		// button and for the label's position.
		int width = ScreenHelper.getScaled(BUTTON_WIDTH), height = ScreenHelper.getScaled(BUTTON_HEIGHT), margin = ScreenHelper.getScaled(MARGIN);
		for (int i = 0; i < OPTIONS.length; i++) {
			final int option = (Integer) OPTIONS[i][0];
			Button button = new Button(getContext());
			button.setId(option);
			button.setText(MsgCloud.getMessage((String) OPTIONS[i][1]));
			button.setTextColor(Color.WHITE);
			button.setBackgroundColor(0xFF4F81BD);
			// The listener field is read when the click happens, so a listener set after
			// initialize still receives clicks; with none set, clicks are ignored.
			button.setOnClickListener(v -> {
				if (listener != null)
					listener.onConfigurationOptionSelected(option);
			});
			LayoutParams params = new LayoutParams(width, height);
			// Example: i = 7 is column 2, row 1, so it sits margin + 2 × (width + margin) from the
			// left and margin + (height + margin) from the top.
			params.leftMargin = margin + (i % COLUMNS) * (width + margin);
			params.topMargin = margin + (i / COLUMNS) * (height + margin);
			addView(button, params);
		}

		versionLabel = new TextView(getContext());
		versionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(18));
		versionLabel.setTextColor(0xFF555555);
		versionLabel.setGravity(Gravity.LEFT);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = margin;
		// Rows are rounded up: 29 options over 5 columns give (29 + 4) / 5 = 6 rows, so the label
		// starts one margin below the sixth row.
		params.topMargin = margin + ((OPTIONS.length + COLUMNS - 1) / COLUMNS) * (height + margin);
		addView(versionLabel, params);
	}

	public void setVersion(String version) {
		// Before initialize the label is null and the call does nothing; the version is not kept
		// for later.
		if (versionLabel != null)
			versionLabel.setText(MsgCloud.getMessage("Versions") + ": " + version);
	}

	public void setMargins(int left, int top) {
		// Keeps the other settings of existing RelativeLayout params; otherwise starts from
		// wrap-content ones.
		LayoutParams params = getLayoutParams() instanceof LayoutParams ? (LayoutParams) getLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}

	public void setSize(int width, int height) {
		LayoutParams params = getLayoutParams() instanceof LayoutParams ? (LayoutParams) getLayoutParams() : new LayoutParams(width, height);
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}
}
