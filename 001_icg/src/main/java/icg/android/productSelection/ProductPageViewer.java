/*
 * Extends the page viewer with drawn product cards, corner hot areas and a list of the selected
 * products. Each setter that affects the corners rebuilds the hot areas through setHotAreas,
 * because their positions depend on the item size and on which corners are enabled. drawItem
 * paints the corners from the same flags, so what is drawn matches what can be touched.
 * sendItemSelected keeps selectedProducts in step with every selection change before passing it
 * on, and clearDataSource empties the list together with the pages.
 */
package icg.android.productSelection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The products found, a page at a time: each card shows the name, the reference and the price in
 * the price list searched. A touch on the card's Stock corner (hot area 100, when stock is shown)
 * or its Card corner (101, with the permission to edit products and the central server reachable)
 * goes with the selected product.
 */
public class ProductPageViewer extends PageViewer {

	public static final int STOCK_AREA = 100, CARD_AREA = 101;

	private final Paint card = new Paint(Paint.ANTI_ALIAS_FLAG), text = new Paint(Paint.ANTI_ALIAS_FLAG), corner = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Product> selectedProducts = new ArrayList<>();
	private boolean isStockButtonVisible, hasEditProductsPermission, isUnavailableVisible, hasInternet, isConfigMode;

	public ProductPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemWidth = ScreenHelper.getScaled(220);
		itemHeight = ScreenHelper.getScaled(110);
		text.setColor(0xFFFFFFFF);
		text.setTextSize(ScreenHelper.getScaled(18));
		corner.setColor(0xFF4F81BD);
	}

	public void setSmallMode() {
		itemHeight = ScreenHelper.getScaled(80);
		// The corner size is a third of the item height, so the hot areas are rebuilt after the
		// height changes. At scale 1 the corner goes from 110 / 3 = 36 to 80 / 3 = 26.
		layoutPage();
		setHotAreas();
	}

	public void setStockButtonVisible(boolean visible) {
		isStockButtonVisible = visible;
		setHotAreas();
	}

	public void setHasEditProductsPermission(boolean hasPermission) {
		hasEditProductsPermission = hasPermission;
		setHotAreas();
	}

	public void setUnavailableVisible(boolean visible) {
		// Only the card color depends on this flag, so a redraw is enough.
		isUnavailableVisible = visible;
		invalidate();
	}

	public void setHasInternet(boolean hasInternet) {
		this.hasInternet = hasInternet;
		setHotAreas();
	}

	public void setConfigMode(boolean isConfigMode) {
		this.isConfigMode = isConfigMode;
		setHotAreas();
	}

	private int cornerSize() {
		return getItemHeight() / 3;
	}

	private boolean isCardVisible() {
		return hasEditProductsPermission && hasInternet && !isConfigMode;
	}

	private void setHotAreas() {
		// The hot areas are rebuilt from scratch. Rectangles are relative to the item: Stock at
		// its top right and Card at its top left, both squares of cornerSize.
		getHotAreas().clear();
		int size = cornerSize(), width = getItemWidth();
		if (isStockButtonVisible)
			addHotArea(STOCK_AREA, new Rect(width - size, 0, width, size));
		if (isCardVisible())
			addHotArea(CARD_AREA, new Rect(0, 0, size, size));
		// With neither corner enabled, hot areas are turned off.
		setHotAreasEnabled(!getHotAreas().isEmpty());
		invalidate();
	}

	/** The products chosen in a multiple selection. */
	public List<Product> getProductList() {
		return selectedProducts;
	}

	@Override
	protected void sendItemSelected(Object item, int area, boolean selected) {
		// The product is removed first, so it appears in the list at most once, whether it is
		// selected again or deselected.
		selectedProducts.remove(item);
		if (selected)
			selectedProducts.add((Product) item);
		super.sendItemSelected(item, area, selected);
	}

	@Override
	public void clearDataSource() {
		selectedProducts.clear();
		super.clearDataSource();
	}

	@Override
	protected int getMargin() {
		return ScreenHelper.getScaled(8);
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		if (!item.hasDataContex())
			return;
		Product product = (Product) item.getDataContext();
		Rect bounds = item.getBounds();
		// Selection takes precedence. The unavailable color shows only when the product is
		// unavailable and that color is also switched on.
		card.setColor(item.isSelected ? 0xFF1D7AA3 : product.isUnavailable && isUnavailableVisible ? 0xFF804040 : 0xFF4F4F4F);
		canvas.drawRect(bounds, card);
		int line = ScreenHelper.getScaled(24), left = bounds.left + ScreenHelper.getScaled(8);
		canvas.drawText(String.valueOf(product.getName()), left, bounds.top + line, text);
		if (product.productReference != null)
			canvas.drawText(product.productReference, left, bounds.top + 2 * line, text);
		if (product.getPriceAmount() != null)
			canvas.drawText(product.getPriceAmount().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(), left, bounds.bottom - ScreenHelper.getScaled(8), text);
		int size = cornerSize();
		if (isStockButtonVisible) {
			canvas.drawRect(bounds.right - size, bounds.top, bounds.right, bounds.top + size, corner);
			canvas.drawText(MsgCloud.getMessage("Stock").substring(0, 1), bounds.right - size + 4, bounds.top + size - 4, text);
		}
		if (isCardVisible())
			canvas.drawRect(bounds.left, bounds.top, bounds.left + size, bounds.top + size, corner);
	}
}
