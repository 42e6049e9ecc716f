/*
 * Scales a product kit's components to a chosen number of units. The constructor lays out a table
 * with a product button, a numeric units box, a grid header and a grid. setProductInfo stores the
 * product, and each units step from the numeric box changes the count; both then refill the grid
 * from getComponents. Every other command, including the product button's select-product command,
 * is passed on to the listener set with setListener.
 */
package icg.android.bakery.formulaCalculator;

import static icg.android.controls.ScreenHelper.scale;

import android.content.Context;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CustomTextButton;
import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.formulaCalculator.kitsGrid.KitsGridHeader;
import icg.android.bakery.formulaCalculator.kitsGrid.KitsGridTemplate;
import icg.android.bakery.formulaCalculator.model.FormulaCommand;
import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.ProductComponent;
import icg.tpv.entities.product.ProductInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The formula calculator: the product chosen (a tap asks for another), the units to make (- and +)
 * and the kit's components for those units: each component's units for the product's default
 * units, times units to make / default units.
 */
public class FormulaCalculatorFrame extends FormLayout implements CommandListener {

    /**
     * These are item ids within the form layout. UNITS is also the numeric box's command id, and
     * onCommand tests for it.
     */
    private static final int PRODUCT_NAME = 1;
    private static final int UNITS = 2;
    private static final int HEADER = 3;
    private static final int GRID = 4;

    private final CustomTextButton productButton;
    private FormulaCalculatorFrameListener listener;
    private ProductInfo productInfo;
    /**
     * This is the count of units to make. It starts at 1 to match the box's initial text, and
     * onCommand keeps it at 1 or more.
     */
    private double units = 1;

    public FormulaCalculatorFrame(Context context) {
        super(context);
        setBackground(0xfff0f0f0, 0xff999999, scale(5));

        FormTable table = addTable().setMargin(scale(20), scale(20)).setDefaultCellPadding(5)
                .setColumns(scale(450), scale(220))
                .setRows(scale(55), scale(40), scale(450));

        productButton = addTextButton(PRODUCT_NAME);
        productButton.setText(MsgCloud.getMessage("SelectProduct")).setBackColor(0xff6b853d)
                .setPressedBackColor(0xff35522a).setTextColor(0xffffffff).setCommandId(FormulaCommand.CMD_SELECT_PRODUCT)
                .setListener(this).setTablePosition(table, 0, 0);
        addNumericTextBox(UNITS).setCommandId(UNITS).setListener(this).setTablePosition(table, 1, 0);
        getNumericTextBox(UNITS).setText("1");

        addGridHeaderViewer(HEADER, new KitsGridHeader(context));
        // The header takes row 1, the row just before the grid's row 2.
        table.getItem(HEADER).row = 1;
        addGridViewer(GRID).setTablePosition(table, 0, 2).setTemplate(new KitsGridTemplate(context));
    }

    public void setListener(FormulaCalculatorFrameListener listener) {
        this.listener = listener;
    }

    public void configureLayout(Rect bounds) {
        setLayout(bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        if (productInfo != null && productInfo.product != null)
            productButton.setText(productInfo.product.getName());
        // The grid is refreshed after every call. A null product clears it, because getComponents
        // then returns an empty list.
        refreshComponents();
    }

    /** The kit's components for the units to make (none before a product is chosen). */
    public List<ProductComponent> getComponents() {
        List<ProductComponent> result = new ArrayList<>();
        if (productInfo == null)
            return result;
        // factor = units / defaultUnits, kept to 10 decimals. A default of zero or less counts as
        // 1. Example: defaultUnits 12 and units 30 give a factor of 2.5.
        BigDecimal factor = BigDecimal.valueOf(units).divide(BigDecimal.valueOf(productInfo.defaultUnits > 0 ? productInfo.defaultUnits : 1), 10, RoundingMode.HALF_UP);
        for (ProductComponent component : productInfo.components) {
            // Each component is copied rather than changed, so productInfo keeps the amounts for
            // the default units. Repeated unit changes therefore never compound the scaling.
            ProductComponent scaled = new ProductComponent();
            scaled.name = component.name;
            scaled.measuringUnit = component.measuringUnit;
            // Amounts are rounded to 3 decimals. Example: 0.4 × 2.5 gives 1.000.
            scaled.units = component.units.multiply(factor).setScale(3, RoundingMode.HALF_UP);
            result.add(scaled);
        }
        return result;
    }

    private void refreshComponents() {
        getGridViewer(GRID).setDatasource(getComponents());
    }

    @Override
    public void onCommand(int commandId, Object data) {
        if (commandId == UNITS && data instanceof Integer) {
            // - never goes below one unit; a tap on the value keeps it
            units = Math.max(1, units + (Integer) data);
            // The "#.###" pattern drops trailing zeros, so 3.0 shows as "3".
            getNumericTextBox(UNITS).setText(new java.text.DecimalFormat("#.###").format(units));
            refreshComponents();
        } else if (listener != null)
            listener.onCommand(commandId, data);
    }
}
