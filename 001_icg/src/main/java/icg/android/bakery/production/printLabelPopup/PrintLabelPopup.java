/*
 * Builds the print-labels popup: a header with the product line, a grid of label designs, a
 * preview of the chosen design, a copies counter, and Print and Cancel buttons. It reports to its
 * CommandListener with command 70 when a design row is clicked, 72 with a LabelPrintJob on Print,
 * 73 after closing, and 71 for other counter input. The owner feeds it data through setProduct,
 * setLabelsDatasource, setLabelProductData to preselect a design, and setLabelDesign and
 * setLabelDataProvider to fill the preview. The on-screen LabelDesignView and the LabelDrawer,
 * which is not added to the layout, receive the same design, data provider and barcode facade, so
 * both render from the same inputs.
 */
package icg.android.bakery.production.printLabelPopup;

import static icg.android.controls.ScreenHelper.scale;

import android.content.Context;
import android.graphics.Bitmap;

import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;
import icg.android.bakery.labelDesign.LabelDataProvider;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.labelDesignView.LabelDesignView;
import icg.android.bakery.labelDesign.labelDesignView.LabelDrawer;
import icg.android.bakery.labelDesign.labelListPanel.LabelListGrid;
import icg.android.bakery.production.model.LabelPrintJob;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.plugin.PluginProvider;
import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;

import java.text.DecimalFormat;
import java.util.List;

public class PrintLabelPopup extends FormLayout implements CommandListener, GridViewerListener {
    /**
     * These are control ids within this form layout; the unnamed ids 1, 3, 7, 8 and 9 used below
     * are also taken, so any new id must avoid all of them.
     */
    private final int BUTTON_CLOSE = 100;
    private final int PRODUCTNAME = 101;
    private final int BUTTON_PRINT = 103;
    private final int BUTTON_CANCEL = 104;
    private final int LABEL_DESIGN_VIEW = 105;
    private final int EDIT_LABEL_COUNT = 106;

    private final LabelListGrid labelListGrid;
    private LabelDesignView labelDesignView;
    private LabelDrawer labelDrawer;

    private List<LabelDesign> labelDesignList;


    private CommandListener listener;

    /**
     * Formats units with at most four decimals and no trailing zeros: 2.5 prints as 2.5, 3.0 as 3,
     * and 1.23456 as 1.2346.
     */
    private final DecimalFormat df = new DecimalFormat("#.####");
    /**
     * Number of labels to print; every path that changes it keeps it at 1 or more.
     */
    private int copies = 1;

    public PrintLabelPopup(Context context) {
        super(context);

        setClickable(true);
        setBackground(0xfff0f0f0, 0xff333333, ScreenHelper.scale(10));

        // setTablePosition takes column, then row. The title spans both columns of row 0, the
        // close button shares row 0 in column 1, the product line is row 1, and the separator is
        // row 2.
        FormTable container = addTable().setMargin(scale(20), scale(20))
                .setDefaultCellPadding(0)
                .setColumns(scale(565), scale(45))
                .setRows(scale(45), scale(28), scale(15));

        addLabelView(1).setTextSize(scale(24)).setTextAlignment(Alignment.LEFT)
                .setCaption(MsgCloud.getMessage("PrintLabels"))
                .setTablePosition(container, 0, 0).setColumnSpan(container, 2);

        ImageLibrary library = ImageLibrary.INSTANCE;
        Bitmap image = library.getImage(context, R.drawable.black_cancel);

        addImageButton(BUTTON_CLOSE).setImage(image)
                .setPadding(scale(9))
                .setTablePosition(container, 1, 0).setListener(this);

        addLabelView(PRODUCTNAME).setTextSize(scale(20)).setBold(true).setTextAlignment(Alignment.LEFT)
                .setCaption("").setTablePosition(container, 0, 1).setColumnSpan(container, 2);

        addLine(3).setLineType(CustomLine.LineType.HORIZONTAL).setVAlignment(VAlignment.CENTER).setTablePosition(container, 0, 2).setColumnSpan(container, 2);

        // This second table starts 120 scaled pixels down, below the header. The design grid sits
        // in column 0 of the tall first row, the preview spans columns 1 and 2, and the copies
        // caption and counter sit in row 2.
        container = addTable().setMargin(scale(20), scale(120))
                .setDefaultCellPadding(5)
                .setColumns(scale(265), scale(150), scale(200))
                .setRows(scale(260), scale(7), scale(50), scale(45));

        labelListGrid = new LabelListGrid(context);
        addGridViewer(7, labelListGrid).setSelectionType(GridViewerSelectionType.SINGLE)
                .setTablePosition(container, 0, 0).setListener(this);

        // White rounded background for the preview; it occupies the same spanned cell as the
        // design view added next.
        addCustomBackground(9, 0xffffffff, 0xFF666666, scale(7)).setTablePosition(container, 1, 0).setColumnSpan(container, 2);

        labelDesignView = new LabelDesignView(getContext());
        addCustomView(LABEL_DESIGN_VIEW, labelDesignView);
        // The out color is set to the popup's own background color, 0xfff0f0f0.
        labelDesignView.setDesignMode(false).setOutColor(0xfff0f0f0).setTablePosition(container, 1, 0).setColumnSpan(container, 2);

        // One barcode plugin instance serves both the preview and the print drawer, so both
        // produce barcodes through the same facade.
        IBarcodeFacade barcodeFacade = (IBarcodeFacade) PluginProvider.getPluginInstance(PluginType.BARCODE_GENERATION);
        labelDesignView.setBarcodeFacade(barcodeFacade);

        addLabelView(8).setTextSize(scale(18)).setTextAlignment(Alignment.LEFT).setCaption(MsgCloud.getMessage("LabelCount"))
                .setTablePosition(container, 0, 2);

        addNumericTextBox(EDIT_LABEL_COUNT).setListener(this).setTablePosition(container, 1, 2);

        // The button row is anchored to the bottom: Cancel takes column 1 and Print column 2,
        // leaving column 0 empty.
        container = addTable().setVerticalAlignment(VAlignment.BOTTOM).setMargin(scale(20), 0, 0, scale(20))
                .setDefaultCellPadding(5)
                .setColumns(scale(145), scale(160), scale(160))
                .setRows(scale(55));

        addTextButton(BUTTON_PRINT).setText(MsgCloud.getMessage("Print")).setPressedBackColor(0xff35522a)
                .setBackColor(0xff6b853d).setTextColor(0xffffffff).setListener(this).setTablePosition(container, 2, 0);

        addTextButton(BUTTON_CANCEL).setText(MsgCloud.getMessage("Cancel")).setPressedBackColor(0xff35522a)
                .setBackColor(0xffdddddd).setTextColor(0xff000000).setListener(this).setTablePosition(container, 1, 0);


        // Draws the label into the bitmap that Print sends; it is not placed in the layout.
        labelDrawer = new LabelDrawer(getContext());
        labelDrawer.setBarcodeFacade(barcodeFacade);

        // The popup starts hidden; the close and cancel path hides it again through hide().
        setVisibility(INVISIBLE);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * The caption reads units, measure, three spaces, then the product name, for example "2.5 kg
     * Bread". Each new product also resets the copy count to 1.
     */
    public void setProduct(Production production) {
        final String productLabel = df.format(production.units) + " " + production.getMeasure() + "   " + production.getProductName();
        getLabelView(PRODUCTNAME).setCaption(productLabel);

        copies = 1;
        getNumericTextBox(EDIT_LABEL_COUNT).setText("1");
    }

    /**
     * A null wrapper or null inner list is ignored and the previous datasource is kept; the stored
     * list is the one setLabelProductData searches.
     */
    public void setLabelsDatasource(LabelDesignList labelDesignList) {
        if (labelDesignList != null && labelDesignList.list != null) {
            this.labelDesignList = labelDesignList.list;
            labelListGrid.setDatasource(this.labelDesignList);
        }
    }

    /**
     * Preselects the product's assigned design in the grid. Missing data or a labelDesignId of 0
     * means no assignment and changes nothing, as does an id that is not in the list. This relies
     * on setLabelsDatasource having stored a list first.
     */
    public void setLabelProductData(LabelProductData labelProductData) {
        if (labelProductData == null || labelProductData.product == null || labelProductData.product.labelDesignId == 0) {
            return;
        }

        final LabelDesign labelDesign = getLabelDesignInList(labelProductData.product.labelDesignId);
        if (labelDesign != null) {
            labelListGrid.select(labelDesign);
        }
    }

    /**
     * Values below 1 are ignored, so the counter keeps its current value.
     */
    public void setLabelCopies(int copies) {
        if (copies > 0) {
            this.copies = copies;
            getNumericTextBox(EDIT_LABEL_COUNT).setText(String.valueOf(this.copies));
        }
    }

    /**
     * Linear search by id that returns the first match, or null.
     */
    private LabelDesign getLabelDesignInList(int labelDesignId) {
        for (LabelDesign labelDesign : labelDesignList) {
            if (labelDesign.labelDesignId == labelDesignId) {
                return labelDesign;
            }
        }

        return null;
    }

    /**
     * Redraws the preview, for use after its design or data has changed.
     */
    public void refreshLabel() {
        labelDesignView.invalidate();
    }

    /**
     * Keeps the preview and the print drawer on the same design.
     */
    public void setLabelDesign(LabelDesign labelDesign) {
        labelDesignView.setLabelDesign(labelDesign);
        labelDrawer.setLabelDesign(labelDesign);
    }

    public void setLabelDataProvider(LabelDataProvider labelDataProvider) {
        labelDesignView.setDataProvider(labelDataProvider);
        labelDrawer.setDataProvider(labelDataProvider);
    }

    // ---- LISTENERS

    @Override
    public void onCommand(int commandId, Object commandData) {
        // The counter reports steps of +1 and -1 as Integers; decrementing from 1 gives max(0, 1)
        // = 1, so the count never drops below one. Any other integer is forwarded as command 71
        // with no data, and counter data that is not an Integer is ignored.
        if (commandId == EDIT_LABEL_COUNT) {
            if (commandData instanceof Integer) {
                int increment = (int) commandData;
                switch (increment) {
                    case 1:
                        this.copies += 1;
                        getNumericTextBox(EDIT_LABEL_COUNT).setText(String.valueOf(this.copies));
                        break;

                    case -1:
                        this.copies = Math.max(this.copies - 1, 1);
                        getNumericTextBox(EDIT_LABEL_COUNT).setText(String.valueOf(this.copies));
                        break;

                    default:
                        listener.onCommand(71, null);
                        break;
                }

                return;
            }
        } else if (commandId == BUTTON_PRINT) {
            // The bitmap is taken from the drawer at click time, so it reflects the design and
            // data last set, together with the current copy count.
            LabelPrintJob job = new LabelPrintJob();
            job.labelImage = labelDrawer.getLabelBitmap();
            job.copies = this.copies;

            listener.onCommand(72, job);
            return;
        } else if (commandId == BUTTON_CLOSE || commandId == BUTTON_CANCEL) {
            // Hides the popup before notifying, so the listener sees it already invisible.
            hide();

            listener.onCommand(73, null);
        }
    }

    // ---- grid listener

    @Override
    public void onCellClick(Object originator, int position, Object selectedItem) {
        // Only LabelDesign rows are forwarded, as command 70 with the clicked design; the preview
        // changes only when setLabelDesign is later called.
        if (listener != null) {
            if (selectedItem instanceof LabelDesign) {
                listener.onCommand(70, (LabelDesign) selectedItem);
            }
        }
    }
}
