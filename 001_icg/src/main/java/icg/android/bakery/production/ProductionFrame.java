/*
 * Lays out and wires a production-management screen: a filterable list of productions on the left,
 * and a command toolbar, a report and a grid of components on the right, with popups and a numeric
 * keyboard stacked above them. The frame registers itself as the listener of most child controls.
 * It turns grid clicks, keyboard results, option choices and toolbar commands into calls on one
 * IProductionFrameListener. That listener is used without a null check, so setListener must run
 * before any user event. configureLayout must run before showProductionFinishPopup, which centres
 * the popup using the bounds stored there.
 */
package icg.android.bakery.production;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.inputToolbar.InputToobarListener;
import icg.android.bakery.controls.verticalSeparator.VerticalSeparator;
import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.production.batchSelectorPopup.BatchSelectorPopup;
import icg.android.bakery.production.componentsGrid.ComponentsGrid;
import icg.android.bakery.production.model.IProductionFrame;
import icg.android.bakery.production.model.IProductionFrameListener;
import icg.android.bakery.production.model.ProductionFilter;
import icg.android.bakery.production.printLabelPopup.PrintLabelPopup;
import icg.android.bakery.production.productionFinishPopup.ProductionFinishPopup;
import icg.android.bakery.production.productionGrid.ProductionGrid;
import icg.android.bakery.production.productionReport.ProductionReport;
import icg.android.bakery.production.productionTeamPopup.ProductionTeamPopup;
import icg.android.bakery.production.productionToolbar.ProductionListToolbar;
import icg.android.bakery.production.productionToolbar.ProductionToolbar2;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.distribution.command.CommandListener;
import icg.android.erp.utils.Utils;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;
import icg.tpv.entities.utilities.DateUtils;

import java.util.List;

/**
 * Implements every child-listener interface itself, so each control reports to this one object,
 * which filters or translates the event before passing it on.
 */
public class ProductionFrame extends RelativeLayout implements IProductionFrame, OnSoftKeyClickedListener, GridViewerListener, OnKeyboardPopupEventListener, CommandListener, OnOptionsPopupListener, InputToobarListener {
	private IProductionFrameListener listener;	
	public ProductionGrid productionGrid;
	public final ProductionToolbar2 productionToolbar;
	public final ProductionReport productionReport;
	public ComponentsGrid componentsGrid;
	public BatchSelectorPopup batchSelectorPopup;
	public PrintLabelPopup printLabelPopup;
	public final ProductionFinishPopup productionFinishPopup;
	public ProductionTeamPopup productionTeamPopup;
	private final NumericKeyboard keyboard;
	public final KeyboardPopup keyboardPopup;
	private final ModalBackground modalBackground; 
	public final ProductionListToolbar productionListToolbar;
	private final VerticalSeparator separator;
	/**
	 * Rectangle last passed to configureLayout; it stays null until then and is read again when
	 * the finish popup is centred.
	 */
	private Rect bounds;
			
	public ProductionFrame(Context context) {
		super(context);

		productionGrid = new ProductionGrid(context);
		productionGrid.setListener(this);
		addView(productionGrid);
		
		productionListToolbar = new ProductionListToolbar(context);
		productionListToolbar.setListener(this);
		addView(productionListToolbar);
		
		separator = new VerticalSeparator(context);
		addView(separator);
		
		productionToolbar = new ProductionToolbar2(context);
		productionToolbar.setListener(this);
		addView(productionToolbar);
		
		productionReport = new ProductionReport(context);		
		addView(productionReport);
		
		componentsGrid = new ComponentsGrid(context);
		componentsGrid.setListener(this);
		addView(componentsGrid);
		
		batchSelectorPopup = new BatchSelectorPopup(context);
		addView(batchSelectorPopup);
				
		printLabelPopup = new PrintLabelPopup(context);
		printLabelPopup.setListener(this);
		addView(printLabelPopup);
		
		// Sized to the whole screen and added after the grids and the print popup, so when shown
		// it covers them but stays under the finish popup, keyboard and other popups added after
		// it.
		modalBackground = new ModalBackground(context, null);
		modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		modalBackground.setVisibility(INVISIBLE);
		addView(modalBackground);
		
		productionFinishPopup = new ProductionFinishPopup(context);
		productionFinishPopup.setListener(this);
		addView(productionFinishPopup);
		
		// A single keyboard serves both the keyboard popup and the finish popup; onSoftKeyClicked
		// decides which of them receives each key.
		keyboard = new NumericKeyboard(context, null);
		keyboard.setId(Utils.generateViewId());
		addView(keyboard);
		
		keyboardPopup = new KeyboardPopup(context, null);
		keyboardPopup.setId(Utils.generateViewId());
		// With auto-hide off, the popup stays on screen after a result until hideKeyboard is
		// called from onKeyboardPopupResult.
		keyboardPopup.setAutoHideOnResult(false);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		addView(keyboardPopup);
		
		productionTeamPopup = new ProductionTeamPopup(context);
		productionTeamPopup.setOnOptionsPopupListener(this);
		addView(productionTeamPopup);
	}
	
	@Override
	public void setListener(IProductionFrameListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		this.setVisibility(View.GONE);
	}

	@Override
	public void configureLayout(Rect bounds) {
		this.bounds = bounds;
		
		// Layout params are null while the frame has no parent; the children are still laid out,
		// but the frame's own size and margins are left as they are.
		RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) getLayoutParams();
		if (frameParams != null) {
			frameParams.setMargins(bounds.left, bounds.top, 0, 0);
			frameParams.width = bounds.width();
			frameParams.height = bounds.height();
		}
		
		// With a scale factor of 1 and bounds of 1280x800, the production grid starts at y =
		// 10+55+10 = 75 and its height is 800-55-20 = 725.
		int toolbarHeight = ScreenHelper.scale(55);
		int spacing = ScreenHelper.scale(10);
		int listGridWidth = ScreenHelper.scale(625);
		int listToolbarWidth = ScreenHelper.scale(900);
		int productionGridHeight = bounds.height() - toolbarHeight;
		
		
		productionListToolbar.setLayout(spacing, spacing, listToolbarWidth, toolbarHeight);
		productionListToolbar.initialize();
		productionGrid.setLayout(spacing, spacing + toolbarHeight + spacing, listGridWidth, productionGridHeight - spacing * 2);
				
		
		int separatorWidth = ScreenHelper.scale(25);
		separator.setLayout(spacing + listGridWidth, toolbarHeight + spacing * 3, separatorWidth, bounds.height() - spacing * 3);		

		// The right toolbar starts past the list toolbar, which is wider than the grid below it:
		// 900+20 = 920, giving a width of 1280-920-30 = 330 on a 1280-wide frame.
		int toolbarLeft = listToolbarWidth + spacing * 2;
		int toolbarWidth = bounds.width() - toolbarLeft - spacing * 3;
		
		productionToolbar.setLayout(toolbarLeft, spacing, toolbarWidth, toolbarHeight);		
		productionToolbar.initialize();
		
		int reportHeight = ScreenHelper.scale(200);
		// For 1280x800 at scale 1, the report sits at x = 625+25+20 = 670, with width 1280-670-10
		// = 600 and top 75. The components grid then starts at y 275, with height 800-55-200-20 =
		// 525.
		int reportLeft = listGridWidth + separatorWidth + spacing * 2;
		int reportWidth = bounds.width() - reportLeft - spacing;
		int reportTop = spacing + toolbarHeight + spacing;
		
		productionReport.setLayout(reportLeft, reportTop, reportWidth, reportHeight);		
		
		componentsGrid.setLayout(reportLeft, reportTop + reportHeight, reportWidth, bounds.height() - toolbarHeight - reportHeight - spacing * 2);
		
		batchSelectorPopup.setLayoutAligned(bounds, ScreenHelper.scale(490), ScreenHelper.scale(520), Alignment.CENTER, VAlignment.CENTER);		
		
		printLabelPopup.setLayoutAligned(bounds, ScreenHelper.scale(650), ScreenHelper.scale(535), Alignment.CENTER, VAlignment.CENTER);		

		productionFinishPopup.setLayoutAligned(bounds, ProductionFinishPopup.WINDOW_WIDTH, ProductionFinishPopup.WINDOW_HEIGHT, Alignment.CENTER, VAlignment.CENTER);
		
		// The keyboard is laid out here but kept invisible until a units, label or finish input
		// shows it.
		keyboard.setDefaultLayout();
		keyboard.setVisibility(View.INVISIBLE);		
		keyboard.setOnSoftKeyClickedListener(this);
		
		keyboardPopup.setLayout(bounds);
		keyboardPopup.setDefaultPopupType(KeyboardPopupType.UNITS);
		keyboardPopup.setVisibility(INVISIBLE);
		
		productionTeamPopup.centerInScreen();
	}

	@Override
	public void setProductionList(List<Production> list) {
		productionGrid.setDatasource(list);
		
		// A non-empty list selects its first row. An empty one has no row to select, so the report
		// and components grid are cleared by hand to avoid showing a stale production.
		if (!list.isEmpty())
			productionGrid.selectFirstRow();
		else {
			productionReport.clear();
			componentsGrid.clear();
		}
	}

	@Override
	public void setCurrentProductionView(Production production) {
		productionGrid.invalidate();
		productionReport.setDataContext(production);
		// The finished check comes first, so a production with both isStarted and isFinished set
		// gets the finished commands.
		componentsGrid.setDatasource(production.productionLines);
		
		if (production.isFinished)
			productionToolbar.setFinishedCommands();
		else if (production.isStarted)
			productionToolbar.setRunningCommands();
		else
			productionToolbar.setStartCommands();
	}
	
	@Override
	public void refreshCurrentFilterView(ProductionFilter filter) {
		// The filter date is formatted as text before it is written into the list toolbar, and the
		// three state flags set the matching toggle filters.
		String productionDate = DateUtils.getDateAsString(filter.date);
		productionListToolbar.setEditionText(40, productionDate);
		productionListToolbar.setEditionText(43, filter.productionTeam);		
		productionListToolbar.setPendingFilter(filter.showPending);
		productionListToolbar.setRunningFilter(filter.showRunning);
		productionListToolbar.setFinishedFilter(filter.showFinished);
	}
	
	@Override
	public void refreshComponentsGrid(ProductionLine productionLine) {
		// The line argument is not used; the grid is only redrawn, so the changed values must
		// already be stored in the objects it displays.
		componentsGrid.invalidate();
	}

	@Override
	public void onSoftKeyClicked(String key) {
		// While the finish popup is visible it takes every key; otherwise keys go to the keyboard
		// popup, whether or not that popup is showing.
		if (productionFinishPopup.getVisibility() == VISIBLE)
			productionFinishPopup.handleSoftKey(key);
		else
			keyboardPopup.handleSoftKey(key);
	}
	
	
	
	/**
	 * The popup is opened only if it is hidden, so a repeated call keeps the popup open and only
	 * resets the keyboard layout and the default value.
	 */
	private void showKeyboardForUnits(double defaultValue) {
		if (!keyboardPopup.isVisible())
			keyboardPopup.show(KeyboardPopupType.UNITS);
		
		keyboard.setDefaultLayout();
		keyboard.show();
		
		keyboardPopup.setDefaultValue(defaultValue);		
	}
	
	@Override
	public void showKeyboardForLabelCopies() {
		if (!keyboardPopup.isVisible())
			keyboardPopup.show(KeyboardPopupType.LABELS);
		
		keyboard.show();
	}

	@Override
	public void hideKeyboard() { 
		keyboard.hide();
		keyboardPopup.hide();
		
		// Both grids return to column 0, so no editable cell stays selected once input ends.
		productionGrid.setSelectedColumn(0);
		componentsGrid.setSelectedColumn(0);
	}

	@Override
	public void onCellClick(Object source, int column, Object rowData) {
		// Events are told apart by comparing the source with the two grids; clicks from any other
		// source are ignored.
		if (source.equals(productionGrid)) {
			if (rowData instanceof Production) { // user change the selected production
				Production currentProduction = (Production) rowData;
				
				// Column 2 opens the units keyboard only for a production that is not started, or
				// is finished. For a running production nothing changes, so an open keyboard stays
				// open. Any other column closes the keyboard. In every case the listener is then
				// told of the selection.
				if (column == 2) {
					if (!currentProduction.isStarted || currentProduction.isFinished)
						showKeyboardForUnits(currentProduction.units);
				}
				else
					hideKeyboard();

				listener.onProductionSelected(currentProduction);
			}
		}
		else if (source.equals(componentsGrid)){
			if (rowData instanceof ProductionLine) {
				ProductionLine productionLine = (ProductionLine) rowData;
				
				// The listener learns the selected line first, so when a batch column is clicked
				// on a line that uses batches, the batch request that follows applies to that
				// line.
				listener.onProductionLineSelected(productionLine);
				
				if (column == ComponentsGrid.COLUMN_BATCH && productionLine.useBatch) {
					listener.onCurrentLineBatchInputRequested();
				}				
			}			
		}		
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType inputType, KeyboardPopupResultType result, KeyboardPopupResult resultA, KeyboardPopupResult resultB, boolean hasMoreValues) {
		// Cancel closes the keyboard without telling the listener. Units pass a double to the
		// listener, label counts pass an int copy number to the print popup, and keyboard results
		// ask for batch input. Any other result type does nothing and leaves the keyboard visible.
		if (result == KeyboardPopupResultType.CANCELED)
			hideKeyboard();
		else {
			switch (result) {
			case UNITS:
				double units = resultA.doubleValue;
				listener.onCurrentProductionUnitsFixed(units);
				productionGrid.invalidate(); //show the new value
				hideKeyboard();
				break;
			case LABELS:
				int copies = resultA.intValue;
				printLabelPopup.setLabelCopies(copies);
				hideKeyboard();
				break;
			case KEYBOARD:
				listener.onCurrentLineBatchInputRequested();
				hideKeyboard();
			}
		}
	}

	@Override
	public void showProductionTeamPopup() {
		productionTeamPopup.show();
	}

	@Override
	public void showPrintLabelPopup(Production production, LabelDesignList list, LabelProductData currentProductData) {
		printLabelPopup.setProduct(production);
		printLabelPopup.setLabelsDatasource(list);
		printLabelPopup.setLabelProductData(currentProductData);
		printLabelPopup.show();
	}

	@Override
	public void showProductionFinishPopup(Production production) {
		modalBackground.show();
		
		// The popup and keyboard are centred together as one block: left = (bounds width - popup
		// width - keyboard width) / 2. The keyboard then sits 10 scaled pixels to the right of the
		// popup at the same top.
		int width = NumericKeyboard.DEFAULT_WIDTH + ProductionFinishPopup.WINDOW_WIDTH;
		int left = (bounds.width() - width) / 2;
		int top = (bounds.height() - ProductionFinishPopup.WINDOW_HEIGHT) / 2;
		
		productionFinishPopup.setMargins(left, top);		
		productionFinishPopup.setProduct(production);
		productionFinishPopup.show();

		keyboard.setMargins(left + ProductionFinishPopup.WINDOW_WIDTH + ScreenHelper.scale(10), top);		
		keyboard.setVisibility(VISIBLE);
	}

	@Override
	public void hideProductionFinishPopup() {
		// Removes the modal background and the keyboard that showProductionFinishPopup displayed.
		modalBackground.hide();
		keyboard.setVisibility(INVISIBLE);
	}

	@Override
	public void setLabelDesign(LabelDesign labelDesign) {
		printLabelPopup.setLabelDesign(labelDesign);
	}

	@Override
	public void setLabelDataProvider(LabelDataProvider labelDataProvider) {
		printLabelPopup.setLabelDataProvider(labelDataProvider);
	}

	@Override
	public void setProductionTeamDatasource(List<ProductionTeam> dataSoruce) {
		productionTeamPopup.setDatasource(dataSoruce);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int pos, String response, Object tag) {
		// Only ProductionTeam tags are forwarded; selections carrying any other tag are dropped.
		if (tag instanceof ProductionTeam) {
			ProductionTeam productionTeam = (ProductionTeam) tag;
			listener.onProductionTeamSelected(productionTeam);
		}
	}

	@Override
	public void setLayout(int width, int height) {
		
	}

	@Override
	public void onCommand(int command, Object data) {
		// Any other command, or command 40 whose data is not an Integer, is passed to the listener
		// unchanged.
		if (command == 40 && data instanceof Integer){
			// date offset commands are ignored here
		}
		else
			listener.onCommand(command, data);
	}

	@Override
	public void onTextChanged(int id, String text) {
		// The field id is ignored, so a text change in any edition field is sent on as the
		// product-name filter.
		listener.onProductNameFilterChanged(text);
	}

	@Override
	public void onTextEnterDone(int id) {
		// On enter, focus is cleared only from the field whose id was reported.
		productionListToolbar.clearEditionFocus(id);
	}

	@Override
	public void setWarehouseName(String warehouseName) {
		//not used in this frame
	}

	@Override
	public void setConnectionStatus(boolean isConnected) {
		//not used in this frame
	}
}
