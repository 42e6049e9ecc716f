/*
 * Lays out the bakery menu as a table centred below a top bar: a title row spanning three columns,
 * then nine command buttons in a three-by-three grid. Each button's id is a BakeryCommand value,
 * and presses go to this frame's onCommand. onCommand forwards them to the one listener set by
 * setListener and drops them if none is set. setTitle fills the title label after construction.
 */
package icg.android.bakery;

import android.content.Context;

import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class MenuFrame extends FormLayout implements CommandListener {
    /**
     * This is the id under which the title label is added and later looked up by setTitle.
     */
    private final int TITLE_LABEL = 100;

    private CommandListener listener;

    public MenuFrame(Context context) {
        super(context);

        int barHeight = ScreenHelper.scale(60);
        int btnWidth = ScreenHelper.scale(380);
        int btnHeight = ScreenHelper.scale(180);
        int titleButtonHeight = ScreenHelper.scale(55);
        // The frame height excludes a scaled 60-pixel bar, matching the offset at which
        // BakeryActivity places the frame.
        int frameHeight = ScreenHelper.screenHeight - barHeight;
        // Horizontal margin that centres three button columns. For example, if scale returns its
        // argument and the screen is 1280 wide, the margin is (1280 - 1140) / 2 = 70.
        int px = (ScreenHelper.screenWidth - btnWidth * 3) / 2;
        // Vertical margin that centres the title row and three button rows. For example, with the
        // same scaling and an 800-high screen, the frame height is 740 and the margin is (740 - 55
        // - 540) / 2 = 72 after integer division. A screen shorter than the content gives a
        // negative value.
        int py = (frameHeight - titleButtonHeight - btnHeight * 3) / 2;

        // The table has one title row plus three button rows, each button row 180 scaled pixels
        // high and each of the three columns 380 wide.
        FormTable container = this.addTable().setMargin(px, py).setPadding(ScreenHelper.scale(5))
                .setColumns(new int[]{btnWidth, btnWidth, btnWidth})
                .setRows(titleButtonHeight, btnHeight, btnHeight, btnHeight);

        //Titulo
        this.addLabelView(TITLE_LABEL).
                setTextSize(ScreenHelper.scale(23)).
                setTypeface(CustomTypeFace.getPoppinsMediumTypeFace()).
                setTablePosition(container, 0, 0).
                setColumnSpan(container, 3).
                setPadding(ScreenHelper.scale(10), ScreenHelper.scale(10), ScreenHelper.scale(10), ScreenHelper.scale(10));

        //Botones
        MenuButtonTemplate template = new MenuButtonTemplate();
        // setTablePosition takes column then row: row 0 is the title, and the buttons fill rows 1
        // to 3, left to right.
        this.addCustomButton(BakeryCommand.CMD_PRODUCTION).
                setTemplate(template).setTablePosition(container, 0, 1).
                setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.bak_production)).setText(MsgCloud.getMessage("Production")).
                setComment(MsgCloud.getMessage("StartAndEndProductionProcess")).setListener(this);
        this.addCustomButton(BakeryCommand.CMD_DELIVERY).
                setTemplate(template).setTablePosition(container, 1, 1).
                setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.bak_move)).setText(MsgCloud.getMessage("Shipping")).
                setComment(MsgCloud.getMessage("DispatchOrdersForDelivery")).setListener(this);
        this.addCustomButton(BakeryCommand.CMD_FORMULA_CALCULATOR).
                setTemplate(template).setTablePosition(container, 2, 1).
                setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.bak_calculator)).setText(MsgCloud.getMessage("FormulaCalculator")).
                setComment(MsgCloud.getMessage("RecipeBreakdown")).setListener(this);
        // The second row holds the stock-related documents: purchase orders, purchase delivery
        // notes and inventory.
        this.addCustomButton(BakeryCommand.CMD_PURCHASE_ORDERS).
                setTemplate(template).setTablePosition(container, 0, 2).
                setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.bak_orders)).setText(MsgCloud.getMessage("PurchaseOrders")).
                setComment(MsgCloud.getMessage("GenerateOrdersToSuppliers")).setListener(this);
        this.addCustomButton(BakeryCommand.CMD_PURCHASE).
                setTemplate(template).setTablePosition(container, 1, 2).
                setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.bak_purchase)).setText(MsgCloud.getMessage("PurchaseDeliveryNotes")).
                setComment(MsgCloud.getMessage("EnterPurchaseReceipts")).setListener(this);
        this.addCustomButton(BakeryCommand.CMD_INVENTORY).
                setTemplate(template).setTablePosition(container, 2, 2).
                setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.bak_inventory)).setText(MsgCloud.getMessage("Inventory")).
                setComment(MsgCloud.getMessage("CountStock")).setListener(this);
        // The last row holds labels, waste and internal consumption.
        this.addCustomButton(BakeryCommand.CMD_LABELS).
                setTemplate(template).setTablePosition(container, 0, 3).
                setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.bak_labels)).setText(MsgCloud.getMessage("Labels")).
                setComment(MsgCloud.getMessage("PrintProductLabels")).setListener(this);
        this.addCustomButton(BakeryCommand.CMD_WASTE).
                setTemplate(template).setTablePosition(container, 1, 3).
                setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.bak_waste)).setText(MsgCloud.getMessage("Waste")).
                setComment(MsgCloud.getMessage("RegisterWaste")).setListener(this);
        this.addCustomButton(BakeryCommand.CMD_INTERNAL_CONSUMPTION).
                setTemplate(template).setTablePosition(container, 2, 3).
                setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.bak_consumption)).setText(MsgCloud.getMessage("InternalConsumption")).
                setComment(MsgCloud.getMessage("RegisterEmployeeConsumption")).setListener(this);
    }

    public void setTitle(String shopWarehouseName) {
        // The caption is the localised heading, two spaces, then the warehouse name; a null name
        // appears as the text "null" through string concatenation.
        this.getLabelView(TITLE_LABEL).setCaption(MsgCloud.getMessage("ProductionCenter") + "  " + shopWarehouseName);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCommand(int commandType, Object dataSourceButton) {
        if (listener != null) {
            listener.onCommand(commandType, dataSourceButton);
        }
    }
}
