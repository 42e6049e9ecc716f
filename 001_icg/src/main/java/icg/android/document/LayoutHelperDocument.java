/*
 * Works out where each view of the document screen goes and how big it is: the product selector,
 * the receipt viewer and grid, the toolbars, the scale display and many popups. It starts from
 * ScreenHelper's orientation, resolution class, pixel screen size and scale, and from the
 * inherited mainMenu, keyboardWidth and keyboardHeight. Sizes are written in design units and
 * passed through ScreenHelper.getScaled, then subtracted from the pixel screen sizes. Some setters
 * keep their view in a field so that later calls can move, toggle or hide it again.
 * isReceiptViewerExpanded is the state those calls share. setLayout, setNumericKeyboard and
 * setReceiptViewer must run before the expand and collapse methods, because those use layout,
 * keyboard and receiptViewer without a null check.
 */
package icg.android.document;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.BaseDialog;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.modalBackground.ModalBackground;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.document.customImageFrame.CustomImageFrame;
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.customerObservationsPopup.CustomerObservationsPopup;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.documentObservationsPopup.DocumentObservationsPopup;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.labelsPrinterPopup.ProductLabelsPrintingPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.sale.controls.productInfoPopup.ProductInfoPopup;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.referenceSelector.ReferenceSelector;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.servicesPopup.ServicesPopup;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.document.shrinkage.ShrinkageReasonsPopup;
import icg.android.document.sizeAndColorGrid.SizeAndColorGridFrame;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.document.timeLineViewer.TimeLineViewer;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productEditor.AllergensSelectorPopup;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.tpv.entities.contact.Customer;

/**
 * Geometry rules for the document screen, built on the keyboard and menu measurements of
 * LayoutHelper. It also holds the expand flag of the receipt viewer and the popups registered for
 * repositioning and hiding.
 */
public class LayoutHelperDocument extends LayoutHelper {
    /**
     * These popup sizes are fixed when the instance is created, from ScreenHelper.isHorizontal at
     * that moment, so the orientation must be known before construction. Landscape uses a 340 by
     * 675 box set beside the keyboard column. Portrait uses a taller box that is centred on
     * screen.
     */
    private final int LINEPOPUP_WIDTH = ScreenHelper.isHorizontal ? 340 : 470;
    private final int LINEPOPUP_HEIGHT = ScreenHelper.isHorizontal ? 675 : 1210;

    private final int HEADERPOPUP_WIDTH = ScreenHelper.isHorizontal ? 340 : 510;
    private final int HEADERPOPUP_HEIGHT = ScreenHelper.isHorizontal ? 675 : 1210;

    /**
     * Toolbar height in design units. setReceiptGrid and setInfoPopup also subtract it, so their
     * views stay clear of the total toolbar.
     */
    private final int TOTALTOOLBAR_HEIGHT = 130;

    /**
     * Parent layout whose requestLayout is called after LayoutParams are changed directly. It is
     * null until setLayout runs.
     */
    private RelativeLayout layout;

    /**
     * The setters store these references so that expand, collapse, keyboard-driven repositioning
     * and hidePopups can reach the views later. Each one stays null until its setter is called.
     */
    private HeaderPopup headerPopup;
    private LinesPopup linesPopup;
    private NumericKeyboard keyboard;
    private ReceiptViewer receiptViewer;
    private DiscountReasonsPopup discountReasonsPopup;
    private ServicesPopup servicesPopup;
    private ReturnReasonsPopup returnReasonsPopup;
    private ShopWarehousesPopup shopWarehousesPopup;
    private CustomImageFrame customImageFrame;

    /**
     * Compared with DocumentActivity.MODULE_SALE and with the literal 6 when choosing a product
     * selector variant and in minimizedOrCollapsedReceiptViewer. It is public, so callers set it
     * before those calls.
     */
    public int documentMode;
    /**
     * Set to true by expandReceiptViewer, flipped by expandOrCollapseReceiptViewer, reset by
     * setReceiptViewer, and read by hideKeyboardIfNeeded.
     */
    public boolean isReceiptViewerExpanded;
    private OptionsPopup loyaltyCardTypesPopup;
    private OptionsPopup loyaltyCardsPopup;
    private ShrinkageReasonsPopup shrinkageReasonsPopup;
    private PriceListSelector priceListSelectorPopup;
    private ProductInfoPopup productInfoPopup;
    /**
     * When true, hideKeyboardIfNeeded leaves the keyboard visible even with the receipt viewer
     * expanded.
     */
    public boolean isModeGrid;


    /**
     * Starts with the receipt viewer collapsed and grid mode off. Views and the parent layout
     * arrive later through the setters.
     */
    public LayoutHelperDocument(Activity activity) {
        isReceiptViewerExpanded = false;
        isModeGrid = false;
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    /**
     * Only the height is changed, and only in portrait; landscape and null LayoutParams return
     * with nothing changed. In the sale module with the double menu, keyboardHeight + 230 units
     * are reserved below the view. In every other portrait case 150 (double menu) or 60 units are
     * taken. For example, if getScaled(60) gives 90 on a 1920-pixel screen, the height becomes
     * 1830.
     */
    public void setWebViewSize(WebView webView, int documentMode) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        if (layoutParams == null) return;

        if (!ScreenHelper.isHorizontal) {
            if (documentMode == DocumentActivity.MODULE_SALE) {
                layoutParams.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? keyboardHeight+230 : 60);
                return;
            }

            layoutParams.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 150 : 60);
        }
    }

    /**
     * Places the view directly with View.layout and does not touch LayoutParams, so a later layout
     * pass of the parent can move it back. The top is the menu band height. The bottom coordinate
     * is the screen height minus 200 units when expanded and 150 when not, in double-menu mode; in
     * single-menu mode both cases subtract 60.
     */
    public void setWebViewHeightForSlide(WebView webView, boolean expanded) {
        int bottomMargin;

        if (expanded)
            bottomMargin = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 200 : 60);
        else
            bottomMargin = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 150 : 60);

        webView.layout(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60), webView.getWidth(), bottomMargin);
    }

    /**
     * Adds scaled insets to the current margins and shrinks the width and height by the same
     * totals, so the view stays inside its former box. For example, with scale 1, a 1000-pixel
     * width and left = right = 100, each side margin grows by 100 and the width becomes 800. It
     * expects explicit pixel sizes in the LayoutParams, such as the ones setViewSale writes. Null
     * LayoutParams leave the view unchanged.
     */
    public void setExtraMargin(View view, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.setMargins(
                    layoutParams.leftMargin + ScreenHelper.getScaled(left),
                    layoutParams.topMargin + ScreenHelper.getScaled(top),
                    layoutParams.rightMargin + ScreenHelper.getScaled(right),
                    layoutParams.bottomMargin + ScreenHelper.getScaled(bottom));

            layoutParams.width -= ScreenHelper.getScaled(left + right);
            layoutParams.height -= ScreenHelper.getScaled(top + bottom);
        }
    }

    /**
     * The order matters: setViewSale writes the base margins and size first, and setExtraMargin
     * then insets 100, 50, 100 and 150 units from exactly those values.
     */
    public void setImageView(View view) {
        setViewSale(view);
        setExtraMargin(view, 100, 50, 100, 150);
    }

    /**
     * In landscape the view fills the area left of the keyboard column, starting 65 units down and
     * 200 units shorter than the screen. In portrait it spans the full width under the menu band,
     * with 140 (double menu) or 60 units removed from the height.
     */
    public void setViewSale(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        if (layoutParams != null) {
            if (ScreenHelper.isHorizontal) {
                layoutParams.setMargins(0, ScreenHelper.getScaled(65), 0, 0);

                layoutParams.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth);
                layoutParams.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(200);

            } else {
                layoutParams.setMargins(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60), 0, 0);

                layoutParams.width = ScreenHelper.screenWidth;
                layoutParams.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 140 : 60);
            }
        }
    }

    /**
     * Places a strip 100 units tall near the bottom. Its top sits 240 units above the bottom of
     * the screen in landscape and 200 in portrait. The final setExtraMargin adds 50 units on both
     * sides, so the width shrinks by 100 units from the value set here.
     */
    public void setTextView(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        if (layoutParams != null) {
            if (ScreenHelper.isHorizontal) {
                layoutParams.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(240), 0, 0);

                layoutParams.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth);
                layoutParams.height = ScreenHelper.getScaled(100);
            } else {
                layoutParams.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(200), 0, 0);

                layoutParams.width = ScreenHelper.screenWidth;
                layoutParams.height = ScreenHelper.getScaled(100);
            }

            setExtraMargin(view, 50, 0, 50, 0);
        }
    }

    /**
     * setNumericKeyboard must have run, because the width subtracts keyboard.getKeyboardWidth().
     * That value is used as given, with no extra scaling, together with 4 scaled units. The
     * display is 120 units tall and its top sits 125 units above the bottom of the screen.
     */
    public void setScaleDisplay(ScaleDisplay scaleDisplay) {
        scaleDisplay.setDisplayScale(ScreenHelper.getScale());
        scaleDisplay.setMargins(ScreenHelper.getScaled(2), ScreenHelper.screenHeight - ScreenHelper.getScaled(125));
        scaleDisplay.setSize(ScreenHelper.screenWidth - keyboard.getKeyboardWidth() - ScreenHelper.getScaled(4), ScreenHelper.getScaled(120));
    }

    /**
     * Same as the three-argument form, with the most-purchased layout turned off.
     */
    public void setProductSelector(ProductSelector productSelector, IConfiguration configuration) {
        setProductSelector(productSelector, configuration, false);
    }

    /**
     * Landscape sets item sizes per resolution class, then chooses one of several families and
     * customer-button variants, then places the whole selector once. Portrait collects its values
     * in locals, because the height of a family row comes from the product item height, which the
     * fitting loop below may reduce. Where shown, the productDimension switches give dim3x3 nine
     * records per page, dim3x4 twelve, and any other value twenty in landscape. In portrait dim3x3
     * gives six records and any other value twelve.
     */
    public void setProductSelector(ProductSelector productSelector, IConfiguration configuration, boolean showMostPurchased) {
        if (ScreenHelper.isHorizontal) {

            // Only RES4_3 and RES16_9 have cases here. Any other resolution value still gets the
            // visibility, margins and size set after this switch, but none of the inner item
            // sizes.
            switch (ScreenHelper.screenResolution) {
                case RES4_3 -> {
                    productSelector.setFamiliesItemSize(120, 52, 9);
                    productSelector.setFamiliesFontSize(17);
                    productSelector.setProductsMargins(135, 16);

                    switch (configuration.getShopConfiguration().productDimension) {
                        case dim3x3 -> {
                            productSelector.setProductsItemSize(177, 151);
                            productSelector.setProductRecordsPerPage(9);
                        }
                        case dim3x4 -> {
                            productSelector.setProductsItemSize(132, 151);
                            productSelector.setProductRecordsPerPage(12);
                        }
                        default -> {
                            productSelector.setProductsItemSize(106, 113);
                            productSelector.setProductRecordsPerPage(20);
                        }
                    }

                    productSelector.setProductsSize(580, 555);
                    productSelector.setProductsFontSize(17);
                    productSelector.setProductPagerMargins(684, 10);

                    // A families top margin of 54 and eight family rows instead of nine free the
                    // top slot of the column for the customer button. It gets the same 120-unit
                    // width and a 48-unit height.
                    if (configuration.usePremiumHairDresserFeatures() && documentMode == DocumentActivity.MODULE_SALE) {
                        productSelector.setFamiliesMargins(0, 54);
                        productSelector.setFamiliesItemSize(120, 52, 8);
                        productSelector.setCustomerButtonLayout(120, 48, 17);
                        productSelector.showHistoryControls();

                    } else if (configuration.isRestaurantLicense() && documentMode == 6) {
                        productSelector.setFamiliesMargins(0, 54);
                        productSelector.setFamiliesItemSize(120, 52, 8);
                        productSelector.setCustomerButtonLayout(120, 48, 17);
                        productSelector.setMostPurchasedFrameMargins(130, 10);
                        productSelector.showMostPurchasedProductsFrame();

                    } else {
                        // Default variant: families start at the top and customer controls are
                        // hidden. When showMostPurchased is set, the shifted geometry is applied
                        // without calling showMostPurchasedProductsFrame.
                        productSelector.setFamiliesMargins(0, 0);
                        productSelector.hideCustomerControls(false);
                        if (showMostPurchased) {
                            productSelector.setFamiliesMargins(0, 54);
                            productSelector.setFamiliesItemSize(120, 52, 8);
                            productSelector.setCustomerButtonLayout(120, 48, 17);
                            productSelector.setMostPurchasedFrameMargins(130, 10);
                        }
                    }
                }
                case RES16_9 -> {
                    productSelector.setFamiliesFontSize(21);

                    switch (configuration.getShopConfiguration().productDimension) {
                        case dim3x3 -> {
                            productSelector.setProductsItemSize(217, 180);
                            productSelector.setProductRecordsPerPage(9);
                        }
                        case dim3x4 -> {
                            productSelector.setProductsItemSize(162, 180);
                            productSelector.setProductRecordsPerPage(12);
                        }
                        default -> {
                            productSelector.setProductsItemSize(130, 135);
                            productSelector.setProductRecordsPerPage(20);
                        }
                    }

                    productSelector.setProductsFontSize(21);
                    productSelector.setProductsSize(680, 570);

                    // Extra-panoramic screens get a 290-unit families column, with products from
                    // 310 and the pager at 995. Other 16:9 screens use a 180-unit column, with
                    // products from 200 and the pager at 885.
                    if (ScreenHelper.isExtraPanoramic) {
                        productSelector.setProductsMargins(310, 10);
                        productSelector.setProductPagerMargins(995, 10);

                        if (configuration.usePremiumHairDresserFeatures() && documentMode == DocumentActivity.MODULE_SALE) {
                            productSelector.setFamiliesMargins(0, 50);
                            productSelector.setFamiliesItemSize(290, 54, 9);
                            productSelector.setCustomerButtonLayout(290, 48, 21);
                            productSelector.showHistoryControls();

                        } else if (configuration.isRestaurantLicense() && documentMode == 6) {
                            productSelector.setFamiliesMargins(0, 50);
                            productSelector.setFamiliesItemSize(290, 54, 9);
                            productSelector.setCustomerButtonLayout(290, 48, 21);
                            productSelector.setMostPurchasedFrameMargins(300, 10);
                            productSelector.showMostPurchasedProductsFrame();

                        } else if (showMostPurchased) {
                            productSelector.setCustomerButtonLayout(290, 48, 21);
                            productSelector.setFamiliesMargins(0, 50);
                            productSelector.setFamiliesItemSize(290, 54, 9);
                            productSelector.setMostPurchasedFrameMargins(300, 10);

                        } else {
                            // With no customer button slot the column holds ten family rows
                            // instead of nine.
                            productSelector.setFamiliesMargins(0, 0);
                            productSelector.setFamiliesItemSize(290, 54, 10);
                            productSelector.hideCustomerControls(false);
                        }
                    } else {
                        if (configuration.usePremiumHairDresserFeatures() && documentMode == DocumentActivity.MODULE_SALE) {
                            productSelector.setFamiliesMargins(0, 50);
                            productSelector.setFamiliesItemSize(180, 54, 9);
                            productSelector.setCustomerButtonLayout(180, 48, 21);
                            productSelector.showHistoryControls();

                        } else if (configuration.isRestaurantLicense() && documentMode == 6) {
                            productSelector.setFamiliesMargins(0, 50);
                            productSelector.setFamiliesItemSize(180, 54, 9);
                            productSelector.setCustomerButtonLayout(180, 48, 21);
                            productSelector.setMostPurchasedFrameMargins(200, 10);
                            productSelector.showMostPurchasedProductsFrame();

                        } else if (showMostPurchased) {
                            productSelector.setFamiliesMargins(0, 50);
                            productSelector.setFamiliesItemSize(180, 54, 9);
                            productSelector.setCustomerButtonLayout(180, 48, 21);
                            productSelector.setMostPurchasedFrameMargins(200, 10);

                        } else {
                            productSelector.setFamiliesMargins(0, 0);
                            productSelector.setFamiliesItemSize(180, 54, 10);
                            productSelector.hideCustomerControls(false);
                        }

                        productSelector.setProductsMargins(200, 10);
                        productSelector.setProductPagerMargins(885, 10);
                    }
                }
            }
            // Every landscape variant ends with the selector below the menu band (100 or 60
            // units). Its width excludes the keyboard column and its height loses 220 (double
            // menu) or 60 units.
            productSelector.setVisibility(View.VISIBLE);
            productSelector.setMargins(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 100 : 60));
            productSelector.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth),
                    ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 220 : 60));
        } else {
            // Defaults for portrait: family rows are half the product item height (divisor 2),
            // items are 180 wide, and the column shows nine family rows. The cases below may
            // override any of these.
            int familyHeightDivisor = 2;
            int productItemWidth = 180;
            int familyRowsPerPage = 9;
            int productItemHeight;
            int productWidth;
            int productHeight;
            int productPagerLeft;

            switch (ScreenHelper.screenResolution) {
                // dim3x3 makes family rows a third of the 140-unit item height; other dimensions
                // keep the half and drop to eight family rows. For the pager: on a 1440-pixel-wide
                // screen at scale 2 the width is 720 units, below 760, so the pager moves to 680
                // instead of 720.
                case RES4_3 -> {
                    switch (configuration.getShopConfiguration().productDimension) {
                        case dim3x3 -> {
                            productSelector.setProductRecordsPerPage(6);
                            productItemWidth = 165;
                            productItemHeight = 140;
                            familyHeightDivisor = 3;
                        }
                        default -> {
                            productSelector.setProductRecordsPerPage(12);
                            productItemWidth = 110;
                            productItemHeight = 105;
                            familyRowsPerPage = 8;
                        }
                    }

                    // keep the pager inside narrow screens
                    productPagerLeft = 760.0 > ScreenHelper.screenWidth / ScreenHelper.getScale()
                            ? (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 40.0) : 720;
                    productWidth = 620;
                    productHeight = 450;
                }
                // Larger resolutions: dim3x3 uses 270 by 240 items; other dimensions keep the
                // default width of 180 with items 180 tall and eight family rows.
                default -> {
                    switch (configuration.getShopConfiguration().productDimension) {
                        case dim3x3 -> {
                            productSelector.setProductRecordsPerPage(6);
                            productItemWidth = 270;
                            productItemHeight = 240;
                            familyHeightDivisor = 3;
                        }
                        default -> {
                            productSelector.setProductRecordsPerPage(12);
                            familyRowsPerPage = 8;
                            productItemHeight = 180;
                        }
                    }

                    productWidth = 590;
                    productHeight = 810;
                    productPagerLeft = 730;
                }
            }

            // One family row is given up for the customer button or the most-purchased frame. The
            // same two flags later decide the families offset.
            if (productSelector.isCustomerButtonVisible() || showMostPurchased){
                familyRowsPerPage -= 1;
            }

            // In double-menu mode the families column must also clear keyboardHeight + 260 units.
            // Otherwise only the 60-unit menu band is excluded.
            int availableHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? keyboardHeight + 260 : 60);

            // shrink the product items until the families column fits the available height
            int familyItemBaseHeight;
            int familyItemHeight;
            // Worked case: divisor 2, item height 180, eight rows. Family rows are 90 + 2 = 92
            // units. If eight scaled rows of 92 exceed availableHeight, items drop to 170 and rows
            // to 87, and so on. No lower bound is applied, so the loop keeps shrinking items until
            // the column fits.
            while (true) {
                familyItemBaseHeight = productItemHeight / familyHeightDivisor;
                familyItemHeight = familyItemBaseHeight + 2;
                if (familyRowsPerPage * ScreenHelper.getScaled(familyItemHeight) <= availableHeight) {
                    break;
                }
                productItemHeight -= 10;
            }

            // Default families margin; the license and most-purchased branches below replace it,
            // so they have to run after this call.
            productSelector.setFamiliesMargins(0, 10);

            productSelector.setFamiliesItemSize(160, familyItemHeight, familyRowsPerPage);
            productSelector.setFamiliesFontSize(26);

            productSelector.setProductsMargins(170, 10);
            productSelector.setProductsItemSize(productItemWidth, productItemHeight);
            productSelector.setProductsFontSize(30);
            productSelector.setExtraPriceTextSize(8);
            productSelector.setProductsSize(productWidth, productHeight);
            productSelector.setProductPagerMargins(productPagerLeft, 10);
            productSelector.setVisibility(View.VISIBLE);
            productSelector.setMargins(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 100 : 60));
            productSelector.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 220 : 60));

            // In portrait this variant depends on isHioScheduleLicense. Families move down by one
            // base row plus 8 units, and the customer button takes the freed slot at the full
            // family-row height.
            if (configuration.isHioScheduleLicense() && documentMode == DocumentActivity.MODULE_SALE) {
                productSelector.setFamiliesMargins(0, familyItemBaseHeight + 8);
                productSelector.setCustomerButtonLayout(160, familyItemHeight, 26);
                productSelector.showHistoryControls();

            }else if( configuration.isRestaurantLicense() && documentMode == 6){

                productSelector.setFamiliesMargins(0, familyItemBaseHeight + 8);
                productSelector.setCustomerButtonLayout(160, familyItemHeight, 26);
                productSelector.setMostPurchasedFrameMargins(170, 10);
                productSelector.showMostPurchasedProductsFrame();

            }else if (showMostPurchased || productSelector.isCustomerButtonVisible()) {
                productSelector.setFamiliesMargins(0, familyItemBaseHeight + 12);
                productSelector.setCustomerButtonLayout(160, familyItemHeight, 26);
                productSelector.setMostPurchasedFrameMargins(170, 10);
                if (showMostPurchased)
                    productSelector.showMostPurchasedProductsFrame();
            }
        }
    }

    /**
     * Portrait only; in landscape the method returns with nothing changed. Compared with
     * setProductSelector, it shows more records (8 or 18) in a taller product area and fits 11 or
     * 12 family rows. It uses a fixed top margin of 70 and a height 190 units short of the screen,
     * whatever the menu mode.
     */
    public void setProductSelectorExpanded(ProductSelector productSelector, IConfiguration configuration) {
        if (ScreenHelper.isHorizontal) return;

        // Starts at a third. Only the non-dim3x3 cases switch to half, which matches how
        // setProductSelector maps dimensions to divisors.
        int familyHeightDivisor = 3;
        int productWidth;
        int productHeight;
        int productItemWidth;
        int productItemHeight;
        int productPagerLeft;

        switch (ScreenHelper.screenResolution) {
            case RES4_3 -> {
                switch (configuration.getShopConfiguration().productDimension) {
                    case dim3x3 -> {
                        productSelector.setProductRecordsPerPage(8);
                        productItemWidth = 165;
                        productItemHeight = 140;
                        productHeight = 590;
                    }
                    default -> {
                        productSelector.setProductRecordsPerPage(18);
                        productHeight = 660;
                        productItemWidth = 110;
                        productItemHeight = 105;
                        familyHeightDivisor = 2;
                    }
                }

                // keep the pager inside narrow screens
                productPagerLeft = 760.0 > ScreenHelper.screenWidth / ScreenHelper.getScale()
                        ? (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 40.0) : 720;
                productWidth = 620;
            }
            default -> {
                switch (configuration.getShopConfiguration().productDimension) {
                    case dim3x3 -> {
                        productSelector.setProductRecordsPerPage(8);
                        productHeight = 1140;
                        productItemWidth = 270;
                        productItemHeight = 240;
                    }
                    default -> {
                        productSelector.setProductRecordsPerPage(18);
                        productItemHeight = 180;
                        productHeight = 1260;
                        familyHeightDivisor = 2;
                        productItemWidth = 180;
                    }
                }

                productWidth = 590;
                productPagerLeft = 730;
            }
        }

        // One row is kept back for the customer button when it is visible. The same check sets the
        // families offset further down.
        int familyRowsPerPage;
        if (productSelector.isCustomerButtonVisible()) {
            familyRowsPerPage = 11;
        }else {
            familyRowsPerPage = 12;
        }

        // Only the menu band is excluded. Unlike the collapsed layout, no keyboard height is
        // reserved here.
        int avaibleHeigth = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 100 : 60);

        // shrink the product items until the families column fits the available height
        int familyItemBaseHeight;
        int familyItemHeight;
        // Worked case at 4:3 with the default dimension: 105 / 2 = 52, so rows are 54 units.
        // Twelve scaled rows of 54 must fit, or items shrink by 10 units per pass.
        while (true) {
            familyItemBaseHeight = productItemHeight / familyHeightDivisor;
            familyItemHeight = familyItemBaseHeight + 2;
            if (ScreenHelper.getScaled(familyItemHeight) * familyRowsPerPage <= avaibleHeigth) {
                break;
            }
            productItemHeight -= 10;
        }

        // With the customer button, families start one base row plus 12 units down. Without it
        // they start 10 units down.
        if (productSelector.isCustomerButtonVisible()){
            productSelector.setFamiliesMargins(0, familyItemBaseHeight + 12);
        }else {
            productSelector.setFamiliesMargins(0, 10);
        }
        productSelector.setFamiliesItemSize(160, familyItemHeight, familyRowsPerPage);

        productSelector.setFamiliesFontSize(26);

        productSelector.setProductsMargins(170, 10);

        productSelector.setProductsItemSize(productItemWidth, productItemHeight);
        productSelector.setProductsFontSize(30);
        productSelector.setExtraPriceTextSize(8);

        productSelector.setProductsSize(productWidth, productHeight);

        productSelector.setProductPagerMargins(productPagerLeft, 10);
        productSelector.setVisibility(View.VISIBLE);
        productSelector.setMargins(0, ScreenHelper.getScaled(70));
        productSelector.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.screenHeight - ScreenHelper.getScaled(190));
    }

    /**
     * The width leaves a 340-unit column on the right, the same width
     * setTotalToolbarForDocumentGrid gives the toolbar. The height excludes the menu band and
     * TOTALTOOLBAR_HEIGHT.
     */
    public void setReceiptGrid(ReceiptGrid receiptGrid) {
        receiptGrid.setMargins(3, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 93 : 60));
        receiptGrid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(340), ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60) - ScreenHelper.getScaled(TOTALTOOLBAR_HEIGHT));
    }

    /**
     * Landscape puts the viewer in the keyboard column, 63 units down, ending above the keyboard.
     * In portrait it sits at the bottom left, keyboardHeight + 105 units tall, and its top margin
     * equals the screen height minus that same height, so it ends at the bottom of the screen. The
     * expand flag is reset here so the next toggle starts from collapsed. configuration must not
     * be null.
     */
    public void setReceiptViewer(ReceiptViewer receiptViewer, IConfiguration configuration) {
        this.receiptViewer = receiptViewer;
        if (ScreenHelper.isHorizontal) {
            receiptViewer.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth), ScreenHelper.getScaled(63));
            receiptViewer.setSize(ScreenHelper.getScaled(keyboardWidth - 5), ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 66));
        } else {
            receiptViewer.setMargins(ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 105));
            receiptViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + 20), ScreenHelper.getScaled(keyboardHeight + 105));
            receiptViewer.setArrowInverted(true);
        }

        isReceiptViewerExpanded = false;
        this.receiptViewer.setAndroidHioScreenConfigured(configuration.isAndroidHioScreenConfigured());
    }

    /**
     * Same column as the landscape receipt viewer, reaching down to the menu-dependent band at the
     * bottom.
     */
    public void setTimeLineViewer(TimeLineViewer timeLineViewer) {
        timeLineViewer.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 93 : 60));
        timeLineViewer.setSize(ScreenHelper.getScaled(keyboardWidth - 5), ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 96 : 60));
    }

    /**
     * Landscape keeps the top margin set by setReceiptViewer, lets the viewer take the full column
     * height and hides the keyboard; keyboard must be set. Portrait fills the screen under the
     * menu band, with the margin written straight into the LayoutParams. requestLayout applies the
     * margin, and bringToFront raises the viewer.
     */
    public void expandReceiptViewer() {
        if (ScreenHelper.isHorizontal) {
            receiptViewer
                    .setSize(ScreenHelper.getScaled(keyboardWidth)-ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(60) - ScreenHelper.getScaled(10));
            keyboard.hide();
        } else {
            receiptViewer
                    .setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 100 : 60));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) receiptViewer.getLayoutParams();
            layoutParams.setMargins(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 100 : 60), 0, 0);
        }
        layout.requestLayout();
        isReceiptViewerExpanded = true;
        receiptViewer.setExpanded(isReceiptViewerExpanded);
        receiptViewer.bringToFront();
    }

    /**
     * The flag is read to decide the direction and is then flipped, so it must match the real
     * on-screen state. setReceiptViewer and expandReceiptViewer are the other writers. Collapsing
     * in landscape leaves room for the keyboard and shows it; collapsing in portrait restores the
     * geometry of setReceiptViewer.
     */
    public void expandOrCollapseReceiptViewer() {
        if (ScreenHelper.isHorizontal) {
            if (isReceiptViewerExpanded) {
                // Collapsed height: the screen minus 60, keyboardHeight and 6 units, each scaled
                // on its own, so the viewer ends just above the shown keyboard.
                receiptViewer.setSize(ScreenHelper.getScaled(keyboardWidth) - ScreenHelper.getScaled(5), ScreenHelper.screenHeight -
                        ScreenHelper.getScaled(60) - ScreenHelper.getScaled(keyboardHeight) - ScreenHelper.getScaled(6));
                keyboard.show();
                layout.requestLayout();
                isReceiptViewerExpanded = false;
                receiptViewer.setExpanded(isReceiptViewerExpanded);
            } else {
                receiptViewer.setSize(ScreenHelper.getScaled(keyboardWidth)-ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ?90 : 60) - ScreenHelper.getScaled(10));
                keyboard.hide();
                layout.requestLayout();
                isReceiptViewerExpanded = true;
                receiptViewer.setExpanded(isReceiptViewerExpanded);
            }
        } else {
            if (isReceiptViewerExpanded) {
                receiptViewer
                        .setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + 20), ScreenHelper.getScaled(keyboardHeight + 105));
                receiptViewer.setMargins(ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 105));
                layout.requestLayout();
                isReceiptViewerExpanded = false;
                receiptViewer.setExpanded(isReceiptViewerExpanded);
                // Only this portrait collapse checks keyboard for null; both landscape branches
                // call it directly.
                if (keyboard != null)
                    keyboard.show();
            } else {
                receiptViewer
                        .setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 100 : 60));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) receiptViewer.getLayoutParams();
                layoutParams.setMargins(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 100 : 60), 0, 0);
                layout.requestLayout();
                // The flag is set before hideKeyboardIfNeeded runs, because that method hides the
                // keyboard only while the flag is true.
                isReceiptViewerExpanded = true;
                receiptViewer.setExpanded(isReceiptViewerExpanded);
                receiptViewer.bringToFront();
                hideKeyboardIfNeeded();
            }
        }
    }

    /**
     * Acts only in portrait, for a retail license in the sale module. on = true shrinks the viewer
     * to a 130-unit strip whose top is 100 units above the bottom. on = false restores the
     * collapsed geometry of setReceiptViewer and shows the keyboard. Neither path changes
     * isReceiptViewerExpanded, so a later toggle still reads the value it had before.
     */
    public void minimizedOrCollapsedReceiptViewer(IConfiguration configuration, boolean on) {
        if (!ScreenHelper.isHorizontal) {
            if (configuration.isRetailLicense() && documentMode == DocumentActivity.MODULE_SALE) {
                if (on) {
                    receiptViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(130));
                    receiptViewer.setMargins(ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(100));
                    receiptViewer.setExpanded(false);
                    layout.requestLayout();
                    return;
                }
                receiptViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + 20), ScreenHelper.getScaled(keyboardHeight + 105));
                receiptViewer.setMargins(ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 105));
                receiptViewer.setExpanded(false);
                layout.requestLayout();
                if (keyboard != null)
                    keyboard.show();
            }
        }
    }

    /**
     * Keeps its own reference for hide, show and width queries here, and also hands the keyboard
     * to the parent class.
     */
    @Override
    public void setNumericKeyboard(NumericKeyboard keyboard) {
        this.keyboard = keyboard;
        super.setNumericKeyboard(keyboard);
    }

    /**
     * Hides the keyboard only when one is set, the viewer is expanded, and grid mode is off.
     */
    public void hideKeyboardIfNeeded() {
        if (keyboard != null && isReceiptViewerExpanded && !isModeGrid)
            keyboard.hide();
    }

    /**
     * Passes four scaled values: the left edge of the keyboard column, a top of 105 units (double
     * menu) or 73, the column width less 5 units, and 80 units.
     */
    public void setTotalAmountPanel(TotalAmountPanel totalAmountPanel) {
        totalAmountPanel.setDimensions(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 105 : 73), ScreenHelper.getScaled(keyboardWidth - 5), ScreenHelper.getScaled(80));
    }

    /**
     * In landscape the right edge of the popup touches the left edge of the keyboard column. For
     * example, with scale 1, a 1280-pixel screen and keyboardWidth 400, the left margin is 1280 −
     * 740 = 540. Rows leave 40 units of padding. In portrait the popup is centred on both axes,
     * with taller 90-unit rows and no arrow. The LayoutParams are cast without a null check, so
     * the popup must already be attached to a RelativeLayout.
     */
    public void setHeaderPopup(HeaderPopup headerPopup) {
        this.headerPopup = headerPopup;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerPopup.getLayoutParams();

        if (ScreenHelper.isHorizontal) {
            layoutParams.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + HEADERPOPUP_WIDTH), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);
            headerPopup.setSize(ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.getScaled(HEADERPOPUP_HEIGHT));
            headerPopup.setItemSize(ScreenHelper.getScaled(HEADERPOPUP_WIDTH - 40), ScreenHelper.getScaled(50));
        } else {

            layoutParams.setMargins((ScreenHelper.screenWidth - ScreenHelper.getScaled(HEADERPOPUP_WIDTH)) / 2, (ScreenHelper.screenHeight - ScreenHelper.getScaled(HEADERPOPUP_HEIGHT)) / 2, 0, 0);
            headerPopup.setSize(ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.getScaled(HEADERPOPUP_HEIGHT));
            headerPopup.setItemSize(ScreenHelper.getScaled(HEADERPOPUP_WIDTH - 60), ScreenHelper.getScaled(90));
            headerPopup.setDirection(MenuPopup.Direction.none);
            headerPopup.bringToFront();
        }
    }

    /**
     * Landscape only. With the keyboard shown, the popup stays left of the keyboard column with a
     * rightTop arrow. With it hidden, the popup moves flush to the right edge of the screen with
     * no arrow. requestLayout applies the new margins.
     */
    public void updateHeaderPopupLayout(boolean keyboardHidden) {
        if (headerPopup == null || !ScreenHelper.isHorizontal) return;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerPopup.getLayoutParams();

        if (keyboardHidden == false) {
            layoutParams.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + HEADERPOPUP_WIDTH), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60) + ScreenHelper.getScaled(10), 0, 0);
            headerPopup.setDirection(MenuPopup.Direction.rightTop);
        } else {
            layoutParams.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60) + ScreenHelper.getScaled(10), 0, 0);
            headerPopup.setDirection(MenuPopup.Direction.none);
        }

        layout.requestLayout();
    }

    /**
     * Landscape uses fixed left offsets per resolution class, and other classes leave the margins
     * unchanged. Portrait centres the popup, subtracting AllergensSelectorPopup.WINDOW_WIDTH and
     * WINDOW_HEIGHT as given from the pixel screen size.
     */
    public void setAllergensPopup(AllergensSelectorPopup popup) {
        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {
                case RES4_3 -> popup.setMargins(ScreenHelper.getScaled(670), ScreenHelper.getScaled(75));
                case RES16_9 -> popup.setMargins(ScreenHelper.getScaled(920), ScreenHelper.getScaled(75));
            }
        } else {
            popup.setMargins((ScreenHelper.screenWidth - AllergensSelectorPopup.WINDOW_WIDTH) / 2, (ScreenHelper.screenHeight - AllergensSelectorPopup.WINDOW_HEIGHT) / 2);
        }
    }

    /**
     * Same placement as setHeaderPopup, using the LINEPOPUP sizes: 340 wide beside the keyboard in
     * landscape, 470 wide and centred in portrait.
     */
    public void setLinesPopup(LinesPopup linesPopup) {
        this.linesPopup = linesPopup;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linesPopup.getLayoutParams();

        if (ScreenHelper.isHorizontal) {
            layoutParams.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + LINEPOPUP_WIDTH), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);
            linesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(LINEPOPUP_HEIGHT));
            linesPopup.setItemSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH - 40), ScreenHelper.getScaled(50));

        } else {
            layoutParams.setMargins((ScreenHelper.screenWidth - ScreenHelper.getScaled(LINEPOPUP_WIDTH)) / 2, (ScreenHelper.screenHeight - ScreenHelper.getScaled(LINEPOPUP_HEIGHT)) / 2, 0, 0);
            linesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(LINEPOPUP_HEIGHT));
            linesPopup.setItemSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH - 60), ScreenHelper.getScaled(90));
            linesPopup.setDirection(MenuPopup.Direction.none);
            linesPopup.bringToFront();
        }
    }

    /**
     * This runs only in landscape, where both popup widths are 340, so the two margin calls in the
     * keyboard-hidden branch give the same position. That branch also sets the header popup's
     * direction, so setHeaderPopup must have run before this is called with keyboardHidden true.
     */
    public void updateLinesPopupLayout(boolean keyboardHidden) {
        if (linesPopup == null || !ScreenHelper.isHorizontal) return;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linesPopup.getLayoutParams();

        if (keyboardHidden == false) {
            layoutParams.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + LINEPOPUP_WIDTH), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);
            linesPopup.setDirection(MenuPopup.Direction.rightTop);
        } else {
            layoutParams.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);
            linesPopup.setDirection(MenuPopup.Direction.none);
            layoutParams.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);
            headerPopup.setDirection(MenuPopup.Direction.none);
        }

        layout.requestLayout();
    }

    /**
     * Anchors a 400 by 400 unit popup to the total toolbar. Its right edge sits 70 units inside
     * the toolbar's right edge, and its bottom reaches 45 units below the toolbar's top. With
     * scale 1, toolbar leftMargin 0, width 900 and topMargin 670, this gives x = 430 and y = 315.
     * The toolbar's LayoutParams must already hold these margins and width.
     */
    public void setCustomerInfoPopup(CustomerInfoPopup customerInfoPopup, TotalToolbar totalToolbar) {
        int popupWidth;
        int popupHeight;
        int x, y;
        RelativeLayout.LayoutParams customerTotalLayout = (RelativeLayout.LayoutParams) totalToolbar.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams;

        popupWidth = ScreenHelper.getScaled(400);
        popupHeight = ScreenHelper.getScaled(400);

        x = customerTotalLayout.leftMargin + customerTotalLayout.width - popupWidth - ScreenHelper.getScaled(70);
        y = customerTotalLayout.topMargin - popupHeight + ScreenHelper.getScaled(45);

        layoutParams = (RelativeLayout.LayoutParams) customerInfoPopup.getLayoutParams();

        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        customerInfoPopup.setSize(popupWidth, popupHeight);
        customerInfoPopup.setLayoutParams(layoutParams);
    }

    /**
     * A null customer leaves the popup unchanged. In landscape, observations shorter than 300
     * characters keep the standard 400-unit box; longer ones get a 500-unit box with the same
     * anchoring. Portrait centres the popup at 470 by 590 units with no arrow.
     */
    public void adaptCustomerInfoPopupSize(CustomerInfoPopup customerInfoPopup, TotalToolbar totalToolbar, Customer customer) {
        int popupWidth;
        int popupHeight;
        int x, y;
        RelativeLayout.LayoutParams customerTotalLayout;

        if (customer == null) {
            return;
        }

        if (ScreenHelper.isHorizontal) {
            if (customer.getObservations().length() < 300) {
                setCustomerInfoPopup(customerInfoPopup, totalToolbar);
            } else {
                customerTotalLayout = (RelativeLayout.LayoutParams) totalToolbar.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams;

                popupWidth = ScreenHelper.getScaled(500);
                popupHeight = ScreenHelper.getScaled(500);

                x = customerTotalLayout.leftMargin + customerTotalLayout.width - popupWidth - ScreenHelper.getScaled(70);
                y = customerTotalLayout.topMargin - popupHeight + ScreenHelper.getScaled(45);

                layoutParams = (RelativeLayout.LayoutParams) customerInfoPopup.getLayoutParams();

                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;

                customerInfoPopup.setSize(popupWidth, popupHeight);
                customerInfoPopup.setLayoutParams(layoutParams);
            }
        } else {
            customerInfoPopup.centerInScreen();
            customerInfoPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(590));
            customerInfoPopup.setDirection(MenuPopup.Direction.none);
            customerInfoPopup.bringToFront();
        }
    }

    /**
     * In landscape the popup's left edge sits 60 units left of the keyboard column, 100 units
     * down, with a leftTop arrow. Its 340-unit width therefore reaches into the column. Portrait
     * centres it at 470 by 590 units.
     */
    public void setServicesPopup(ServicesPopup servicesPopup) {
        this.servicesPopup = servicesPopup;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) servicesPopup.getLayoutParams();

        if (ScreenHelper.isHorizontal) {
            servicesPopup.setDirection(MenuPopup.Direction.leftTop);
            layoutParams.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth) - ScreenHelper.getScaled(60), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(40), 0, 0);
            servicesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(350));
        } else {
            servicesPopup.centerInScreen();
            servicesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(590));
            servicesPopup.setDirection(MenuPopup.Direction.none);
            servicesPopup.bringToFront();
        }
    }

    /**
     * The null checks let this run before any setter has been called; popups that were never
     * registered are skipped.
     */
    public void hidePopups() {
        if (linesPopup != null) {
            linesPopup.hide();
        }
        if (headerPopup != null) {
            headerPopup.hide();
        }
        if (servicesPopup != null) {
            servicesPopup.hide();
        }
        if (discountReasonsPopup != null) {
            discountReasonsPopup.hide();
        }
        if (shopWarehousesPopup != null) {
            shopWarehousesPopup.hide();
        }
        if (returnReasonsPopup != null) {
            returnReasonsPopup.hide();
        }

        if (priceListSelectorPopup != null) {
            priceListSelectorPopup.hide();
        }

        if (productInfoPopup != null) {
            productInfoPopup.hide();
        }
        if (loyaltyCardTypesPopup != null) {
            loyaltyCardTypesPopup.hide();
        }
        if (loyaltyCardsPopup != null) {
            loyaltyCardsPopup.hide();
        }
        if (customImageFrame != null) {
            customImageFrame.hide();
        }
    }

    /**
     * Landscape puts the toolbar along the bottom, left of the keyboard column and 10 units
     * narrower than that area. In portrait its top sits keyboardHeight + 160 units above the
     * bottom, and it is 230 units tall for a retail license or 208 otherwise.
     */
    public void setTotalToolbar(TotalToolbar totalToolbar, IConfiguration configuration) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) totalToolbar.getLayoutParams();

        if (ScreenHelper.isHorizontal) {
            layoutParams.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(TOTALTOOLBAR_HEIGHT), 0, 0);
            totalToolbar.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + 10), ScreenHelper.getScaled(TOTALTOOLBAR_HEIGHT));

        } else {
            if(configuration.isRetailLicense()){
                layoutParams.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 160), 0, 0);
                totalToolbar.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(230));
                return;
            }
            layoutParams.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 160), 0, 0);
            totalToolbar.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(208));
        }
    }

    /**
     * Places the toolbar in a 340-unit column on the right, below the menu band, next to the grid
     * placed by setReceiptGrid. The height subtracts keyboardHeight as given.
     */
    public void setTotalToolbarForDocumentGrid(TotalToolbar totalToolbar) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) totalToolbar.getLayoutParams();
        int toolbarWidth = ScreenHelper.getScaled(340);
        layoutParams.setMargins(ScreenHelper.screenWidth - toolbarWidth, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60), 0, 0);
        totalToolbar.setSize(toolbarWidth, ScreenHelper.screenHeight - keyboardHeight);
    }

    /**
     * Returns true whatever the state of this helper.
     */
    public boolean isInRetailGridMode() {
        return  true;
    }

    /**
     * The x position comes from the caller. The popup's top sits 65 (landscape) or 50 units above
     * the toolbar band at the bottom. It starts INVISIBLE, so callers must show it themselves.
     */
    public void setInfoPopup(InfoPopup infoPopup, int startingX) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoPopup.getLayoutParams();

        if (ScreenHelper.isHorizontal) {
            layoutParams.setMargins(startingX, ScreenHelper.screenHeight - ScreenHelper.getScaled(TOTALTOOLBAR_HEIGHT) - ScreenHelper.getScaled(65), 0, 0);
            infoPopup.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(81));
            infoPopup.setTextSize(ScreenHelper.getScaled(18));

        } else {
            layoutParams.setMargins(startingX, ScreenHelper.screenHeight - ScreenHelper.getScaled(TOTALTOOLBAR_HEIGHT) - ScreenHelper.getScaled(50), 0, 0);
            infoPopup.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(101));
            infoPopup.setTextSize(ScreenHelper.getScaled(28));
        }

        infoPopup.setVisibility(View.INVISIBLE);
    }

    /**
     * Centring is done by the selector from the pixel screen size.
     */
    public void setReferenceSelector(ReferenceSelector referenceSelector) {
        referenceSelector.CenterInScreen(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }

    /**
     * Covers the full screen so it can sit behind modal popups.
     */
    public void setModalBackground(ModalBackground modalBackground) {
        modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }

    /**
     * The top margin is 60 units in both orientations. In landscape each resolution class places
     * the pager near the right edge of the selector. At 4:3 a 40-unit pager starts at 685 inside a
     * 730-unit selector and ends at 725. The viewer width in portrait is the screen width in
     * design units minus 60.
     */
    public void setSizeSelector(SizeSelector sizeSelector, IConfiguration configuration) {
        sizeSelector.setMargins(0, ScreenHelper.getScaled(60));

        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {
                case RES4_3 -> {
                    sizeSelector.setItemSize(122, 80);
                    sizeSelector.setFontSize(19);
                    sizeSelector.setViewerSizeScaled(650, 500);
                    sizeSelector.setSize(ScreenHelper.getScaled(730), ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
                    sizeSelector.pager.setSize(ScreenHelper.getScaled(40), ScreenHelper.getScaled(520));
                    sizeSelector.pager.setMargins(ScreenHelper.getScaled(685), ScreenHelper.getScaled(76));
                }
                case RES16_9 -> {
                    sizeSelector.setItemSize(160, 110);
                    sizeSelector.setFontSize(22);
                    sizeSelector.setViewerSizeScaled(840, 500);
                    sizeSelector.setSize(ScreenHelper.getScaled(920), ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
                    sizeSelector.pager.setSize(ScreenHelper.getScaled(40), ScreenHelper.getScaled(530));
                    sizeSelector.pager.setMargins(ScreenHelper.getScaled(875), ScreenHelper.getScaled(76));
                }
            }
            sizeSelector.setRecordsPerPage(20);

        } else {
            sizeSelector.setItemSize(ScreenHelper.isExtraPanoramic ? 225 : 235, 153);
            sizeSelector.setCombinableItemSize(ScreenHelper.isExtraPanoramic ? 165 : 175, 180);
            sizeSelector.setFontSize(35);
            sizeSelector.setPriceTextSize(35);
            sizeSelector.setViewerSizeScaled((int) ((ScreenHelper.screenWidth / ScreenHelper.getScale()) - 60), 670);
            sizeSelector.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
            sizeSelector.setRecordsPerPage(12);
        }
    }

    /**
     * Landscape sets sizes only for RES16_9. Portrait starts 90 units down and subtracts the
     * receipt viewer's current pixel height. That height is 0 until the viewer has been measured,
     * so this should run after layout.
     */
    public void setSizeAndColorGrid(SizeAndColorGridFrame sizeAndColorGridFrame, DocumentActivity documentActivity) {
        sizeAndColorGridFrame.setMargins(0, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 90));

        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {
                case RES16_9 -> {
                    sizeAndColorGridFrame.updateButtonMargins(920, 500);
                    sizeAndColorGridFrame.setSize(ScreenHelper.getScaled(1050), ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
                }
            }
        } else {
            sizeAndColorGridFrame.updateButtonMargins(ScreenHelper.screenWidth, sizeAndColorGridFrame.bottomStockGrid);
            sizeAndColorGridFrame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(60) - documentActivity.receiptViewer.getHeight() - ScreenHelper.getScaled(20));
        }
    }

    /**
     * These popups compute their own geometry through setLayout and are not stored here.
     */
    public void setKitchenErrorPopup(KitchenErrorPopup kitchenErrorPopup) {
        kitchenErrorPopup.setLayout();
    }

    public void setCustomerObservationsPopup(CustomerObservationsPopup customerObservationsPopup) {
        customerObservationsPopup.setLayout();
    }

    public void setDocumentObservationsPopup(DocumentObservationsPopup documentObservationsPopup) {
        documentObservationsPopup.setLayout();
    }

    public void setLabelPrintingPopup(ProductLabelsPrintingPopup labelsPrintingPopup) {
        labelsPrintingPopup.setLayout();
    }

    /**
     * Kept so that hidePopups can close it, and centred through the popup's own centerInScreen.
     * The setters that follow do the same for their popups.
     */
    public void setDiscountReasonsPopup(DiscountReasonsPopup discountReasonsPopup) {
        this.discountReasonsPopup = discountReasonsPopup;
        discountReasonsPopup.centerInScreen();
    }

    public void setShopWarehousesPopup(ShopWarehousesPopup shopWarehousesPopup) {
        this.shopWarehousesPopup = shopWarehousesPopup;
        shopWarehousesPopup.centerInScreen();
    }

    public void setReturnReasonsPopup(ReturnReasonsPopup returnReasonsPopup) {
        this.returnReasonsPopup = returnReasonsPopup;
        returnReasonsPopup.centerInScreen();
    }

    public void setShrinkageReasonsPopup(ShrinkageReasonsPopup shrinkageReasonsPopup) {
        this.shrinkageReasonsPopup = shrinkageReasonsPopup;
        shrinkageReasonsPopup.centerInScreen();
    }

    public void setPriceListSelector(PriceListSelector priceListSelector) {
        this.priceListSelectorPopup = priceListSelector;
        priceListSelector.centerInScreen();
    }

    public void setProductInfoPopup(ProductInfoPopup productInfoPopup) {
        this.productInfoPopup = productInfoPopup;
        productInfoPopup.centerInScreen();
    }

    public void setLoyaltyCardTypesPopup(OptionsPopup loyaltyCardTypesPopup) {
        this.loyaltyCardTypesPopup = loyaltyCardTypesPopup;
        loyaltyCardTypesPopup.centerInScreen();
    }

    public void setLoyaltyCardsPopup(OptionsPopup loyaltyCardsPopup) {
        this.loyaltyCardsPopup = loyaltyCardsPopup;
        loyaltyCardsPopup.centerInScreen();
    }

    /**
     * Adds the CENTER_IN_PARENT rule, which applies at the next layout pass. The dialog must have
     * RelativeLayout params.
     */
    public void setBaseDialog(BaseDialog baseDialog) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseDialog.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Does nothing until setReceiptViewer has stored a viewer.
     */
    public void setExpandButtonReceiptViewerVisibles(boolean visible) {
        if (receiptViewer != null) {
            receiptViewer.setExpandButtonVisibles(visible);
        }
    }

    /**
     * Stored only so that hidePopups can hide it; this method sets no geometry.
     */
    public void setCustomImageFrame(CustomImageFrame customImageFrame) {
        this.customImageFrame = customImageFrame;
    }

}
