/*
 * Builds the screen that edits one product's sizes: the product name, a price-list combo, a grid
 * header plus grid of ProductSize rows, and New, Order and Delete buttons along the bottom. Grid,
 * header, combo and button events are forwarded to the ProductBrowserActivity passed to
 * setActivity, so setActivity must be called before any of them fire. The Delete button is shown
 * only while at least one row is selected, and setProduct hides it again.
 */
package icg.android.productBrowser;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.productBrowser.productSizeGrid.OnProductSizeGridListener;
import icg.android.productBrowser.productSizeGrid.ProductSizeGrid;
import icg.android.productBrowser.productSizeGrid.ProductSizeGridColumn;
import icg.android.productBrowser.productSizeGrid.ProductSizeGridHeader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

public class ProductSizesFrame extends RelativeLayoutForm implements OnProductSizeGridListener {

	/**
	 * Control ids used by the base form to find labels, combos and buttons and to route comboClick
	 * and buttonClick.
	 */
	private final int LABEL_PRODUCT_NAME = 100;
	private final int GRID_HEADER = 101;
	private final int GRID = 102;
	private final int BUTTON_NEW = 103;
	private final int BUTTON_DELETE = 104;
	private final int LABEL_PRICELIST = 105;
	private final int COMBO_PRICELIST = 106;
	private final int BUTTON_ORDER = 107;
	
	private ProductBrowserActivity activity;
	private ProductSizeGridHeader gridHeader;
	private ProductSizeGrid grid;
	private FlatButton newButton;
	private String productName = "";
	
	public ProductSizesFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		int py = 15;
		// title
		addLabel(LABEL_PRODUCT_NAME, 30, 35, "", 600, FontType.BEBAS, 34, 0xff70a965);

		addLabel(LABEL_PRICELIST, 700, py, MsgCloud.getMessage("PriceList"), 250, FontType.DROID, 21, Color.GRAY);		
		addComboBox(COMBO_PRICELIST, 700, py + 25, 250);

		gridHeader = new ProductSizeGridHeader(context, attrs);
		gridHeader.setOnProductSizeGridListener(this);
		addCustomView(GRID_HEADER, 10, 105, gridHeader);
		gridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.getScaled(35));
		
		// line 		
		int px2Line = (int)((ScreenHelper.screenWidth - ScreenHelper.getScaled(30)) / ScreenHelper.getScale());
		addLine(0, 30, 140, px2Line, 140, 0xff999999);	
		
		// grid
		int gridHeight = 0;
		// SIZE_NAME_WIDTH is static, so this sets it for every ProductSizeGridColumn, and it is
		// set before the grid is built. Any resolution other than these two leaves gridHeight at
		// 0.
		switch (ScreenHelper.screenResolution) {
		case RES4_3:
			gridHeight = ScreenHelper.getScaled(425); 
			ProductSizeGridColumn.SIZE_NAME_WIDTH = ScreenHelper.getScaled(190);
			break;
		case RES16_9:
			gridHeight = ScreenHelper.getScaled(465);
			ProductSizeGridColumn.SIZE_NAME_WIDTH = ScreenHelper.getScaled(300);
			break;
		}

		grid = new ProductSizeGrid(context, attrs);
		grid.setOnProductSizeGridListener(this);
		addCustomView(GRID, 10, 151, grid);
		grid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), gridHeight);
		
		// line 	
		int pyLine = (int)((ScreenHelper.screenHeight - ScreenHelper.getScaled(130)) / ScreenHelper.getScale());
		addLine(0, 30, pyLine, px2Line, pyLine, 0xff999999);	
		
		int pyButton = (int)((ScreenHelper.screenHeight - ScreenHelper.getScaled(120)) / ScreenHelper.getScale());		
		newButton = addFlatButton(BUTTON_NEW, 30, pyButton, 160, 45, MsgCloud.getMessage("NewSize"));
		
		addFlatButton(BUTTON_ORDER, 200, pyButton, 160, 45, MsgCloud.getMessage("Order"));
		
		FlatButton b = addFlatButton(BUTTON_DELETE, 370, pyButton, 160, 45, MsgCloud.getMessage("Delete"));
		b.setRedStyle();
				
		setControlVisibility(BUTTON_DELETE, false);
	}
	
	public void setActivity(ProductBrowserActivity activity){
		this.activity = activity;
	}

	public void setProduct(Product product) {
		// A null product is ignored and leaves the previous name, rows and header state in place.
		if(product != null){
			productName = product.getName();
			setLabelValue(LABEL_PRODUCT_NAME, productName);
			grid.setProductSizes(product.getSizes());
			gridHeader.clear();
			setControlVisibility(BUTTON_DELETE, false);
		}
	}
	
	
	public void setPriceListName(String name) {
		setComboBoxValue(COMBO_PRICELIST, name);
	}
	
	/**
	 * sizeName must not be null. The caption changes only when the name equals the "Format"
	 * message and is never set back here.
	 */
	public void setSizeName(String sizeName){
		gridHeader.setSizeName(sizeName);
		if(sizeName.equals(MsgCloud.getMessage("Format")))
			newButton.setCaption(MsgCloud.getMessage("NewFormat"));
	}
	
	public void refreshGrid(){
		grid.refresh();
	}

	@Override
	public void onAllRowSelect(boolean isSelected) {
		activity.hidePopups();
		grid.setAllRowSelection(isSelected);
		setControlVisibility(BUTTON_DELETE, isSelected);
	}

	@Override
	public void onProductSizeGridCellSelected(ProductSize selectedProductSize, int selectedColumn) {
		activity.checkCurrentEdition();
		List<ProductSize> selectedRows = grid.getSelectedSizes();		
		
		switch (selectedColumn){
		case 1002: // price
			activity.showPriceInput(selectedProductSize, selectedRows);
			break;
		case 1200: // cost
			activity.showCostInput(selectedProductSize, selectedRows);			
			break;
		case 1201: // margin
			activity.showMarginInput(selectedProductSize, selectedRows);			
			break;
		case 1202: // margin percentage
			activity.showMarginPercentageInput(selectedProductSize, selectedRows);			
			break;			
		case 1103: // bar codes
			activity.showBarCodesFrame(selectedProductSize, productName);
			break;
		}
	}

	@Override
	public void onProductSizeGridRowSelectionChanged(ProductSize selectedProductSize, boolean isSelected) {
		activity.hidePopups();
		grid.unSelectEditions();
		if (grid.areAllRowsSelected())
			gridHeader.setRowSelectionChecked();
		else if(grid.areNoneRowsSelected())
			gridHeader.setRowSelectionUnchecked();
		else
			gridHeader.setRowSelectionUnknown();
		
		setControlVisibility(BUTTON_DELETE, !grid.areNoneRowsSelected());
	}

	@Override
	protected void comboClick(int id, int index) {
		switch (id) {
		case COMBO_PRICELIST:
			activity.saveAndShowPriceListPopup();
			break;
		}
	}
	
	@Override
	protected void buttonClick(int id) {
		switch (id) {
		case BUTTON_NEW:
			activity.showKeyboardForNewSize();	
			break;
		case BUTTON_DELETE:
			// Delete acts on the rows selected when it is pressed.
			activity.deleteSizes(grid.getSelectedSizes());			
			break;
		case BUTTON_ORDER:
			activity.orderSizes();			
			break;			
		}
	}
}
