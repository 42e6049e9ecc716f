/*
 * Builds the two-pane bakery production screen and routes its events. The left pane lists
 * production orders in a grid under a filter toolbar, and the right pane shows the selected
 * order's details, its component lines and a start/finish button. Child views, popups and the
 * numeric keyboard report clicks back to this frame, which forwards most of them to the
 * IProductionFrameListener set by setListener, while the listener pushes data back in through the
 * IProductionFrame methods. setLayout must run before any popup is shown, because it is what sizes
 * the views and assigns the screen bounds the popups are placed in. One numeric keyboard is shared
 * by the finish popup and the keyboard popup.
 */
package icg.android.bakery.production;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.custom.CustomBackground;
import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.template.StartButtonTemplate;
import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.production.componentsGrid.ComponentsGrid;
import icg.android.bakery.production.componentsGrid.ComponentsGridHeader;
import icg.android.bakery.production.componentsToolbar.ComponentsToolbar;
import icg.android.bakery.production.model.IProductionFrame;
import icg.android.bakery.production.model.IProductionFrameListener;
import icg.android.bakery.production.model.ProductionFilter;
import icg.android.bakery.production.printLabelPopup.PrintLabelPopup;
import icg.android.bakery.production.productionFinishPopup.ProductionFinishPopup;
import icg.android.bakery.production.productionGrid.ProductionGrid;
import icg.android.bakery.production.productionMenu.ProductionMenu;
import icg.android.bakery.production.productionMenu.ProductionMenuListener;
import icg.android.bakery.production.productionTeamPopup.ProductionTeamPopup;
import icg.android.bakery.production.productionToolbar.ProductionToolbar;
import icg.android.bakery.production.productionToolbar.ProductionToolbarListener;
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
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;
import icg.tpv.entities.utilities.DateUtils;

import java.util.List;

public class ProductionFrame2 extends RelativeLayout implements IProductionFrame, ProductionMenuListener, GridViewerListener, CommandListener, OnOptionsPopupListener, ProductionToolbarListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener {

    /**
     * Appended after the stock figure in the detail pane; it stays empty until setWarehouseName is
     * called, so the label then ends in a bare separator.
     */
    public String warehouseName = "";

    /**
     * Held both here and by the start button, so later colour changes on this template restyle the
     * button as its state moves from start to finish.
     */
    final StartButtonTemplate startButtonTemplate = new StartButtonTemplate();


    //background views
    CustomBackground leftBackground;
    CustomBackground rightBackground;

    //controls
    ProductionMenu productionMenu;
    ProductionToolbar productionToolbar;
    ProductionGrid productionGrid;

    ComponentsToolbar componentsToolbar;
    CustomLabelView componentNameLabel, unitsAndDocumentLabel, startProductionDateLabel, stockAndWarehouseLabel, employeeLabel;
    ComponentsGridHeader componentsGridHeader;
    ComponentsGrid componentsGrid;
    CustomButton startProductionButton;

    /**
     * Covers the whole screen behind the finish popup. It is added after the grids and before the
     * popups, so it dims the grids while the popups still draw above it.
     */
    private final ModalBackground modalBackground;
    public final ProductionFinishPopup productionFinishPopup;
    public ProductionTeamPopup productionTeamPopup;
    public PrintLabelPopup printLabelPopup;
    /**
     * Full-screen rectangle assigned only in setLayout; showProductionFinishPopup reads its size,
     * so that method depends on setLayout having run first.
     */
    private Rect bounds;

    /**
     * Shared soft keyboard whose keys are routed by onSoftKeyClicked to whichever input is active.
     */
    private final NumericKeyboard keyboard;
    public final KeyboardPopup keyboardPopup;


    /**
     * Receiver for commands, selections and entered values. Only onCommand and onDateSelection
     * check it for null before forwarding.
     */
    IProductionFrameListener listener;

    /**
     * Creates every child view and wires it to this frame as listener, leaving sizing to
     * setLayout. Views are added in drawing order: backgrounds first, then menus, grids and
     * labels, then the modal background, the popups and finally the keyboard, so later views draw
     * on top.
     */
    public ProductionFrame2(Context context) {
        super(context);

        setBackgroundColor(0xFFF0F0EE);

        //background views
        leftBackground = new CustomBackground(context);
        leftBackground.setBackColor(android.graphics.Color.WHITE);
        leftBackground.setBorderColor(android.graphics.Color.WHITE);
        addView(leftBackground);

        rightBackground = new CustomBackground(context);
        rightBackground.setBackColor(android.graphics.Color.WHITE);
        rightBackground.setBorderColor(android.graphics.Color.WHITE);
        rightBackground.setBorderRadius(ScreenHelper.scale(10));
        addView(rightBackground);

        productionMenu = new ProductionMenu(context);
        productionMenu.setListener(this);
        addView(productionMenu);

        productionToolbar = new ProductionToolbar(context);
        productionToolbar.setListener(this);
        addView(productionToolbar);

        productionGrid = new ProductionGrid(context);
        productionGrid.setListener(this);
        addView(productionGrid);


        componentsToolbar = new ComponentsToolbar(context);
        componentsToolbar.setListener(this);
        addView(componentsToolbar);

        componentNameLabel = new CustomLabelView(context);
        componentNameLabel.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace()).setTextAlignment(Alignment.LEFT)
                .setTextSize(ScreenHelper.scale(24)).setTextColor(android.graphics.Color.BLACK);
        addView(componentNameLabel);

        unitsAndDocumentLabel = new CustomLabelView(context);
        unitsAndDocumentLabel.setTypeface(CustomTypeFace.getPoppinsLightTypeFace()).setTextAlignment(Alignment.LEFT)
                .setTextSize(ScreenHelper.scale(19)).setBold(true).setTextColor(android.graphics.Color.BLACK);
        addView(unitsAndDocumentLabel);

        startProductionDateLabel = new CustomLabelView(context);
        startProductionDateLabel.setTypeface(CustomTypeFace.getPoppinsLightTypeFace()).setTextAlignment(Alignment.RIGHT)
                .setTextSize(ScreenHelper.scale(18)).setBold(false).setTextColor(android.graphics.Color.BLACK);
        addView(startProductionDateLabel);

        stockAndWarehouseLabel = new CustomLabelView(context);
        stockAndWarehouseLabel.setTypeface(CustomTypeFace.getPoppinsLightTypeFace()).setTextAlignment(Alignment.LEFT)
                .setTextSize(ScreenHelper.scale(19)).setBold(false).setTextColor(android.graphics.Color.BLACK);
        addView(stockAndWarehouseLabel);

        employeeLabel = new CustomLabelView(context);
        employeeLabel.setTypeface(CustomTypeFace.getPoppinsLightTypeFace()).setTextAlignment(Alignment.RIGHT)
                .setTextSize(ScreenHelper.scale(18)).setBold(false).setTextColor(android.graphics.Color.BLACK);
        addView(employeeLabel);

        componentsGridHeader = new ComponentsGridHeader(context);
        addView(componentsGridHeader);

        componentsGrid = new ComponentsGrid(context);
        componentsGrid.setListener(this);
        addView(componentsGrid);

        startProductionButton = new CustomButton(context);
        startProductionButton.setTemplate(startButtonTemplate);
        startProductionButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.arrow_right_gray_big));
        startProductionButton.setImageWidth(ScreenHelper.scale(25));
        startProductionButton.setText(MsgCloud.getMessage("StartProduction").toUpperCase());
        // Command 46 starts a production; setCurrentProductionView switches the button between 46
        // and 47 (finish) and onCommand forwards either one unchanged.
        startProductionButton.commandId = 46;
        startProductionButton.setListener(this);
        addView(startProductionButton);

        modalBackground = new ModalBackground(context, null);
        modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        modalBackground.setVisibility(INVISIBLE);
        addView(modalBackground);

        productionTeamPopup = new ProductionTeamPopup(context);
        productionTeamPopup.setOnOptionsPopupListener(this);
        addView(productionTeamPopup);

        printLabelPopup = new PrintLabelPopup(context);
        printLabelPopup.setListener(this);
        addView(printLabelPopup);

        productionFinishPopup = new ProductionFinishPopup(context);
        productionFinishPopup.setListener(this);
        addView(productionFinishPopup);


        //numeric keyboard
        keyboard = new NumericKeyboard(context, null);
        keyboard.setId(Utils.generateViewId());
        keyboard.setOnSoftKeyClickedListener(this);
        addView(keyboard);

        keyboardPopup = new KeyboardPopup(context, null);
        keyboardPopup.setId(Utils.generateViewId());
        // Automatic hiding is off, so onKeyboardPopupResult closes the keyboard itself in each
        // branch it handles.
        keyboardPopup.setAutoHideOnResult(false);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        addView(keyboardPopup);
    }

    @Override
    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    @Override
    public void configureLayout(Rect bounds) {
    }

    @Override
    public void setLayout(int x, int y) {

        int interline = ScreenHelper.scale(15);

        CustomTable productionTable = new CustomTable();

        productionTable.addPercentageColumn(57d, 0, 0);
        productionTable.addColumn(interline, 0, 0);
        productionTable.addFillColumn(0, 0);
        productionTable.addRow(ScreenHelper.scale(70), 0, 0);
        productionTable.addRow(ScreenHelper.scale(60), 0, 0);
        productionTable.addFillRow(0, 0);
        productionTable.calculateLayout(x, y);

        // The menu spans all three columns of the first row, and each background spans the toolbar
        // and grid rows of its own column.
        productionMenu.setLayout(productionTable.getCellBounds(0, 0, 3, 1));
        leftBackground.setLayout(productionTable.getCellBounds(0, 1, 1, 2));
        rightBackground.setLayout(productionTable.getCellBounds(2, 1, 1, 2));
        productionToolbar.setLayout(productionTable.getCellBounds(0, 1, 1, 1));
        productionGrid.setLayout(productionTable.getCellBounds(0, 2, 1, 1));
        componentsToolbar.setLayout(productionTable.getCellBounds(2, 1, 1, 1));

        Rect componentsBounds = productionTable.getCellBounds(2, 2, 1, 1);

        // Two columns, 60 percent and fill, with rows for the name, two detail lines, the grid
        // header, the fill row holding the component grid and the 62-unit button row.
        CustomTable componentsTable = new CustomTable();
        componentsTable.addPercentageColumn(60d, ScreenHelper.scale(10), 0);
        componentsTable.addFillColumn(0, ScreenHelper.scale(10));
        componentsTable.addRow(ScreenHelper.scale(40), 0, 0);
        componentsTable.addRow(ScreenHelper.scale(30), 0, 0);
        componentsTable.addRow(ScreenHelper.scale(30), 0, 0);
        componentsTable.addRow(ScreenHelper.scale(55), 0, 0);
        componentsTable.addFillRow(0, 0);
        componentsTable.addRow(ScreenHelper.scale(62), 0, ScreenHelper.scale(7));
        componentsTable.calculateLayout(componentsBounds);

        // The product name and the header, grid and button span both columns, while the left
        // column holds units and stock and the right column holds the start date and employee.
        componentNameLabel.setLayout(componentsTable.getCellBounds(0, 0, 2, 1));
        unitsAndDocumentLabel.setLayout(componentsTable.getCellBounds(0,1,1,1));
        stockAndWarehouseLabel.setLayout(componentsTable.getCellBounds(0,2,1,1));

        startProductionDateLabel.setLayout(componentsTable.getCellBounds(1,1,1,1));
        employeeLabel.setLayout(componentsTable.getCellBounds(1,2,1,1));
        componentsGridHeader.setLayout(componentsTable.getCellBounds(0,3,2,1));
        componentsGrid.setLayout(componentsTable.getCellBounds(0,4,2,1));

        startProductionButton.setLayout(componentsTable.getCellBounds(0,5,2,1));

        // Popups are laid out against the full screen rather than this frame's own position.
        bounds = new Rect(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        productionFinishPopup.setLayoutAligned(bounds, ProductionFinishPopup.WINDOW_WIDTH, ProductionFinishPopup.WINDOW_HEIGHT, Alignment.CENTER, VAlignment.CENTER);
        printLabelPopup.setLayoutAligned(bounds, ScreenHelper.scale(650), ScreenHelper.scale(535), Alignment.CENTER, VAlignment.CENTER);
        productionTeamPopup.centerInScreen();

        //numeric keyboard
        keyboard.setDefaultLayout();
        // The keyboard stays hidden until a popup or a grid click shows it.
        keyboard.setVisibility(View.INVISIBLE);

        keyboardPopup.setLayout(bounds);
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.UNITS);
        keyboardPopup.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setListener(IProductionFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void setConnectionStatus(boolean isConnected) {
        productionMenu.setConnectionStatus(isConnected);
    }

    @Override
    public void showProductionFinishPopup(Production product) {
        modalBackground.show();

        //center popup and keyboard together
        int totalWidth = ProductionFinishPopup.WINDOW_WIDTH + NumericKeyboard.DEFAULT_WIDTH;
        int x = (bounds.width() - totalWidth) / 2;
        int y = (bounds.height() - ProductionFinishPopup.WINDOW_HEIGHT) / 2;
        int displacement = ScreenHelper.scale(10);

        productionFinishPopup.setMargins(x, y);
        productionFinishPopup.setProduct(product);
        productionFinishPopup.show();

        keyboard.setMargins(x + ProductionFinishPopup.WINDOW_WIDTH + displacement, y);
        keyboard.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProductionFinishPopup() {
        modalBackground.hide();
        keyboard.setVisibility(INVISIBLE);
    }

    @Override
    public void setProductionList(List<Production> productionList) {
        productionGrid.setDatasource(productionList);

        if (!productionList.isEmpty())
            productionGrid.selectFirstRow();
        else {
            componentNameLabel.clear();
            unitsAndDocumentLabel.clear();
            stockAndWarehouseLabel.clear();
            startProductionDateLabel.clear();
            employeeLabel.clear();

            componentsToolbar.setEnabled(false);

            componentsGridHeader.setVisibility(INVISIBLE);
            componentsGrid.clear();
            startProductionButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setCurrentProductionView(Production production) {
        if (production != null) {
            productionGrid.invalidate();
            componentNameLabel.setCaption(production.productName);

            unitsAndDocumentLabel.setCaption(production.getUnitsAndDocument());
            // Produces text such as "Stock  12  |  Main" from the localized word, the stock value
            // and warehouseName.
            stockAndWarehouseLabel.setCaption(MsgCloud.getMessage("Stock") + "  " + production.getStock() + "  |  " + warehouseName);

            startProductionDateLabel.setCaption(production.startDate);
            employeeLabel.setCaption(production.sellerName);

            // Started or finished orders switch the header and component grid into production
            // mode.
            boolean isFinishedOrRunning = production.isFinished || production.isStarted;

            componentsToolbar.setState(production);
            componentsGridHeader.setVisibility(VISIBLE);

            componentsGridHeader.setInProductionMode(isFinishedOrRunning);
            componentsGrid.setInProductionMode(isFinishedOrRunning);
            componentsGrid.setDatasource(production.productionLines);


            // Finished orders hide the button, started ones turn it green with command 47 to
            // finish, and pending ones turn it orange with command 46 to start.
            if (production.isFinished) {
                startProductionButton.setVisibility(INVISIBLE);
            } else if (production.isStarted) {
                startProductionButton.setVisibility(VISIBLE);
                startButtonTemplate.setBackgroundColor(0xFF67B639);
                startProductionButton.setCommandId(47);
                startProductionButton.setText(MsgCloud.getMessage("FinishProduction"));
            } else {
                startProductionButton.setVisibility(VISIBLE);
                startButtonTemplate.setBackgroundColor(0xFFEF8521);
                startProductionButton.setCommandId(46);
                startProductionButton.setText(MsgCloud.getMessage("StartProduction"));
            }
        }
    }

    @Override
    public void refreshComponentsGrid(ProductionLine currentProductionLine) {
        componentsGrid.invalidate();
    }

    @Override
    public void refreshCurrentFilterView(ProductionFilter productionFilter) {
        productionMenu.setProductionTeam(productionFilter.productionTeam);
        String dateAsString = DateUtils.getDateAsString(productionFilter.date);
        productionToolbar.setDate(dateAsString);
        productionToolbar.setPendingFilter(productionFilter.showPending, productionFilter.pendingCount);
        productionToolbar.setRunningFilter(productionFilter.showRunning, productionFilter.runningCount);
        productionToolbar.setFinishedFilter(productionFilter.showFinished, productionFilter.finishedCount);
    }

    @Override
    public void showPrintLabelPopup(Production product, LabelDesignList labelsDatasource, LabelProductData labelProductData) {
        printLabelPopup.setProduct(product);
        printLabelPopup.setLabelsDatasource(labelsDatasource);
        printLabelPopup.setLabelProductData(labelProductData);
        printLabelPopup.show();
    }

    @Override
    public void showKeyboardForLabelCopies() {
        if (!keyboardPopup.isVisible()) {
            keyboardPopup.show(KeyboardPopupType.LABELS);
        }

        keyboard.show();
    }

    @Override
    public void hideKeyboard() {
        keyboard.hide();
        keyboardPopup.hide();
        productionGrid.setSelectedColumn(0);
        componentsGrid.setSelectedColumn(0);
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
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    public void onCommand(int commandId, Object parameter) {
        if (listener != null) {
            listener.onCommand(commandId, parameter);
        }
    }

    @Override
    public void onDateSelection(int typeId, boolean isRightButton, boolean isDown) {
        if (listener != null) {
            listener.onDateSelection(typeId, isRightButton, isDown);
        }
    }

    @Override
    public void onCellClick(Object sender, int column, Object objectAtCell) {

        if (sender.equals(productionGrid) && objectAtCell instanceof Production) {
            Production production = (Production) objectAtCell;

            if (column == 2) //units column
            {
                // A running order cannot have its units edited, so the keyboard is closed. Pending
                // and finished orders open it preset to the current units.
                if (production.isStarted && !production.isFinished) {
                    hideKeyboard();
                } else {
                    showKeyboardForUnits(production.units);
                }
            } else {
                hideKeyboard();
            }

            // Reported after the keyboard change, whichever column was clicked.
            listener.onProductionSelected(production);
        } else if (sender.equals(componentsGrid) && objectAtCell instanceof ProductionLine) {
            ProductionLine productionLine = (ProductionLine) objectAtCell;
            listener.onProductionLineSelected(productionLine);

            // The batch column asks for batch input, but only on lines that use batches.
            if (column == ComponentsGrid.COLUMN_BATCH && productionLine.useBatch) {
                listener.onCurrentLineBatchInputRequested();
            }
        }

    }

    /**
     * Opens the popup in units mode unless it is already showing, then sets the default value
     * after showing, so the popup displays the order's current units.
     */
    private void showKeyboardForUnits(double units) {
        if (!keyboardPopup.isVisible()) {
            keyboardPopup.show(KeyboardPopupType.UNITS);
        }

        keyboard.setDefaultLayout();
        keyboard.show();
        keyboardPopup.setDefaultValue(units);
    }

    @Override
    public void showProductionTeamPopup() {
        productionTeamPopup.show();
    }

    @Override
    public void setProductionTeamDatasource(List<ProductionTeam> productionTeams) {
        productionTeamPopup.setDatasource(productionTeams);
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int caption, String subCaption, Object tag) {
        if (tag instanceof ProductionTeam) {
            ProductionTeam productionTeam = (ProductionTeam) tag;
            listener.onProductionTeamSelected(productionTeam);
        }
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result1, KeyboardPopupResult result2, boolean doubleResult) {
        if (resultType == KeyboardPopupResultType.CANCELED) {
            hideKeyboard();
            return;
        }

        if (resultType == KeyboardPopupResultType.UNITS) {
            double units = result1.doubleValue;
            listener.onCurrentProductionUnitsFixed(units);
            productionGrid.invalidate();

            hideKeyboard();
        } else if (resultType == KeyboardPopupResultType.LABELS) {
            int copies = result1.intValue;
            printLabelPopup.setLabelCopies(copies);

            hideKeyboard();
        } else if (resultType == KeyboardPopupResultType.KEYBOARD) {
            listener.onCurrentLineBatchInputRequested();
            hideKeyboard();
        }
    }

    @Override
    public void onSoftKeyClicked(String resultType) {
        if (productionFinishPopup.getVisibility() == View.VISIBLE)
            productionFinishPopup.handleSoftKey(resultType);
        else
            keyboardPopup.handleSoftKey(resultType);
    }
}
