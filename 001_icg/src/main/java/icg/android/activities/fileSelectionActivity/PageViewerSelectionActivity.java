/*
 * Builds a full-screen selection screen in onCreate, then relays events. Menu Close ends it as
 * cancelled. The viewer's page changes and the pager's page picks keep each other in step. Load
 * requests, touched items and panel events go to the abstract handlers. The subclass supplies the
 * viewer before layout and fills the panel last, when every view and listener is in place.
 */
package icg.android.activities.fileSelectionActivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.controls.summary.OnSummaryEventListener;
import icg.android.controls.summary.SummaryEventType;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.lite.LiteMessageBox;
import icg.guice.GuiceActivity;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

/**
 * Base selection screen over a page viewer: the menu on top, the viewer (made by the subclass)
 * with its pager on the left, the filter panel (filled by the subclass) on the right; in portrait
 * the panel and the viewer take the whole width, one at a time. A size selector and the message
 * boxes lie on top. Menu item 1 cancels; the viewer's page requests and touched items, the panel's
 * events and the chosen sizes go to the subclass.
 */
public abstract class PageViewerSelectionActivity extends GuiceActivity implements OnMenuSelectedListener, OnSummaryEventListener,
		OnPageViewerEventListener, OnPageSelectedListener, OnSizeSelectorListener, ProductFilterLayout.OnProductFilterLayoutListener {

	/**
	 * Unscaled layout units: the top band left for the menu, and the filter panel's width in
	 * landscape.
	 */
	private static final int TOP = 70, SUMMARY_WIDTH = 310;

	protected RelativeLayout layout;
	protected MainMenuPageViewerSelection mainMenu;
	protected ProductFilterLayout summary;
	protected PageViewer pageViewer;
	protected Pager pager;
	protected MessageBox messageBox;
	protected LiteMessageBox liteMessageBox;
	protected icg.android.document.sizeSelector.SizeSelector sizeSelector;

	/**
	 * Copied from ScreenHelper just after it is initialized, so it holds the orientation at
	 * creation.
	 */
	protected boolean isHorizontal;
	/** True when the intent carries the extra "isConfiguration" (its value aside). */
	protected boolean isConfiguration;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes ahead of the
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		overridePendingTransition(0, 0);
		ScreenHelper.Initialize(this);
		isHorizontal = ScreenHelper.isHorizontal;
		isConfiguration = getIntent().getExtras() != null && getIntent().getExtras().containsKey("isConfiguration");

		layout = new RelativeLayout(this);
		layout.setBackgroundColor(0xFF262626);
		setContentView(layout);

		mainMenu = new MainMenuPageViewerSelection(this, null);
		layout.addView(mainMenu);
		mainMenu.setDefaultLayout();

		// At a scale of one on a 1280 by 800 landscape screen, the panel is 310 wide and the
		// viewer is 1280 − 310 − 20 = 950 wide and 800 − 70 − 70 = 660 high. In portrait the panel
		// spans the screen width and the viewer spans it less 20.
		int top = ScreenHelper.getScaled(TOP);
		int summaryWidth = isHorizontal ? ScreenHelper.getScaled(SUMMARY_WIDTH) : ScreenHelper.screenWidth;
		int viewerWidth = isHorizontal ? ScreenHelper.screenWidth - summaryWidth - ScreenHelper.getScaled(20) : ScreenHelper.screenWidth - ScreenHelper.getScaled(20);
		int viewerHeight = ScreenHelper.screenHeight - top - ScreenHelper.getScaled(70);

		pageViewer = createPageViewer();
		pageViewer.setId(57778);
		layout.addView(pageViewer, params(ScreenHelper.getScaled(10), top, viewerWidth, viewerHeight));
		pager = new Pager(this, null);
		// The pager starts 10 below the viewer and is 50 high, so it ends 10 above the screen's
		// bottom edge.
		layout.addView(pager, params(ScreenHelper.getScaled(10), top + viewerHeight + ScreenHelper.getScaled(10), viewerWidth, ScreenHelper.getScaled(50)));

		summary = new ProductFilterLayout(this, null);
		summary.setId(57779);
		summary.setBackgroundColor(isImageVisible() ? 0xFF3A3A3A : 0xFF303030);
		// In landscape the panel is flush with the right edge; in portrait it starts at 0 and
		// covers the viewer's area. It runs down to the bottom of the screen.
		layout.addView(summary, params(isHorizontal ? ScreenHelper.screenWidth - summaryWidth : 0, top, summaryWidth, ScreenHelper.screenHeight - top));

		// Added after the viewer and panel, so the selector and both message boxes draw above
		// them; the selector starts hidden, centred, 500 scaled units square.
		sizeSelector = new icg.android.document.sizeSelector.SizeSelector(this, null);
		sizeSelector.setVisibility(View.GONE);
		RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(500), ScreenHelper.getScaled(500));
		sizeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(sizeSelector, sizeParams);

		messageBox = new MessageBox(this, null);
		layout.addView(messageBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		liteMessageBox = new LiteMessageBox(this, null);
		layout.addView(liteMessageBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// Listeners are attached once every view exists.
		mainMenu.setOnMenuSelectedListener(this);
		pageViewer.setOnPageViewerEventListener(this);
		pager.setOnPageSelectedListener(this);
		sizeSelector.setOnSizeSelectorListener(this);

		// Called last, so the subclass finds the panel already placed and coloured and can reach
		// the menu, viewer and pager.
		initializeSummary(summary);
	}

	/**
	 * Absolute placement inside the RelativeLayout through the left and top margins.
	 */
	private static RelativeLayout.LayoutParams params(int x, int y, int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = x;
		params.topMargin = y;
		return params;
	}

	/** Whether the filter panel is drawn as a lit panel. */
	protected boolean isImageVisible() {
		return true;
	}

	public abstract PageViewer createPageViewer();

	public abstract void initializeSummary(ProductFilterLayout summary);

	public abstract void handleSummaryEvent(SummaryEventType eventType, int controlId, String strData);

	/** A page (from 0) the viewer has no items for yet. */
	public abstract void handlePageLoadRequested(int nextPageIndex);

	/** A touched item, with the hot area it was touched in (0 for none). */
	public abstract void handleItemSelectedEvent(Object sender, Object item, int actionCode);

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Only Close is handled here; any other item id is ignored.
		if (menuItemId == MainMenuPageViewerSelection.CLOSE) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onSumaryEvent(SummaryEventType eventType, int id, String data) {
		handleSummaryEvent(eventType, id, data);
	}

	@Override
	public void onButtonClick(int buttonId) {
	}

	@Override
	public void onPageLoadRequested(PageViewer viewer, int pageIndex) {
		handlePageLoadRequested(pageIndex);
	}

	@Override
	public void onPageChanged(PageViewer viewer, int pageIndex) {
		// The viewer counts pages from 0 and the pager from 1: viewer page 0 shows as 1, and
		// picking pager page 3 moves the viewer to index 2.
		pager.setCurrentPage(pageIndex + 1);
	}

	@Override
	public void onPageSelected(Object sender, int page) {
		// Converts the pager's 1-based page back to the viewer's index.
		pageViewer.moveToPageIndex(page - 1);
	}

	@Override
	public void onItemSelected(PageViewer viewer, Object item, int area) {
		handleItemSelectedEvent(viewer, item, area);
	}

	@Override
	public void onItemDeselected(PageViewer viewer, Object item, int area) {
	}

	@Override
	public void onSizeSelected(boolean sizeSelected, int productId, ProductSize productSize, double productQuantity) {
		// The selector is hidden whether or not a size was chosen.
		sizeSelector.hide();
	}

	@Override
	public void onCombinableSelectionRequired(ProductSize productSize) {
	}

	@Override
	public void onCombinableSizeSelected(Product product, ProductSize productSize, ModifierProduct modifierSet) {
	}
}
