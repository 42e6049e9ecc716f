/*
 * Renders one document as a vertical stack of part views inside a scroll view, with a ribbon, a
 * tooltip and a touch icon drawn over it. setDocument copies the document, runs the data
 * provider's extraction on a new thread, then posts back to the UI thread to fill and size each
 * part and add the parts in the order of the design's parts. Part views are built lazily by
 * private getters, start at height 0, and take their height from their own getTotalHeight once
 * filled. The design and countryIsoCode must be set before parts are first built, because each
 * part reads them only when it is created. The isDrawPending flag keeps overlapping renders and
 * the state setters from clearing or relayouting the stack while a render is under way.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import icg.guice.Dependencies;
import icg.android.bakery.controls.custom.ISetLayoutView;
import icg.android.controls.ScreenHelper;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;
import icg.tpv.services.ServiceType.ServiceTypeManager;
import icg.android.erp.utils.Utils;
import icg.android.print.ImageProvider;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPart;
import icg.tpv.entities.shop.Shop;

import java.util.Objects;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Hilt generates Hilt_DocumentViewer on top of RelativeLayout, and that base class calls inject()
 * from its constructor. This is why the overridden inject below decides where the three injected
 * fields come from before the constructor body runs.
 */
@AndroidEntryPoint(RelativeLayout.class)
public class DocumentViewer extends Hilt_DocumentViewer implements OnDocumentViewerListener, ISetLayoutView {

    /**
     * These fields are filled during the super constructor's injection, which is why the
     * constructor body can already use dataProvider.
     */
    @Inject
    IConfiguration configuration;
    @Inject
    DocumentDataProvider dataProvider;
    @Inject
    ServiceTypeManager serviceTypeManager;

    /**
     * Copy of the last non-null document passed to setDocument. getDocument, refresh and
     * refreshPaymentMeans use this copy, while the posted rendering block reads the argument it
     * was given.
     */
    private Document document;
    private DocumentDesign design;
    /**
     * Never null: it starts as an implementation that overrides nothing, and both listener setters
     * replace a null argument with another such instance.
     */
    private OnDocumentViewerListener listener = new OnDocumentViewerListener() {
    };
    /**
     * Handed to the subtotal and customer parts only when they are first created, so it must be
     * assigned before the first render, and a later change does not reach parts already built.
     * isPortugal calls equals on it, so it must be non-null whenever that check runs.
     */
    public String countryIsoCode;
    /**
     * Written on the extraction thread and read in the block posted afterwards. It is set to null
     * when the data provider has no room and table, so a previous table does not carry over.
     */
    private String roomNTable;
    /**
     * This flag and the ribbon flag below only take effect on the next render, because visibility
     * is applied near the end of the posted block.
     */
    private boolean isTouchIconVisible = false;
    private boolean isRibbonVisible = true;
    /**
     * When true, line costs are hidden, and subtotal, payment means, gateway, offers and
     * promotions are not refilled. It is read at render time, so set it before calling
     * setDocument.
     */
    private boolean isHideCostMode = false;
    /**
     * True from the moment setDocument starts a render until its posted block finishes. While it
     * is true, clearing the stack and the redraws requested by the other setters are skipped.
     */
    private boolean isDrawPending = false;

    /**
     * Vertical container inside the scroll view that holds the part views in design order.
     */
    private final LinearLayout layout;
    /**
     * The part views below are created lazily by their getters and reused across renders; between
     * renders they are only removed from and re-added to the stack.
     */
    private DocumentViewerShopHeader shopHeader;
    private DocumentViewerDocHeader docHeader;
    private DocumentViewerDocReceipt docHeaderReceipt;
    private DocumentViewerVoucher docVoucher;
    private DocumentViewerDocLines docLines;
    private DocumentViewerDocReceipt docReceipt;
    private DocumentViewerSubTotal subTotal;
    private DocumentViewerPaymentMeans paymentMeans;
    private DocumentViewerGatewayLines gatewayLines;
    private DocumentViewerAdvancePayment advancePayment;
    private DocumentViewerCustomer customer;
    private DocumentViewerDelivery delivery;
    private DocumentViewerProvider provider;
    private DocumentViewerOffers offers;
    private DocumentViewerPromotions promotions;
    private DocumentViewerMixMatch mixMatch;
    private DocumentViewerFooter footer;
    private DocumentViewerServiceNumber serviceNumberView;
    private DocumentViewerAccumulatedPoints accumulatedPointsView;
    private DocumentViewerButtonBar paymentButtonView;
    private DocumentViewerObservations observationsView;
    private DocumentViewerCarriers docCarriers;
    private DocumentViewerFiscalXml fiscalXmlView;
    /**
     * The overlays are added directly to this RelativeLayout after the scroll view, so they draw
     * on top of the document; all three start invisible.
     */
    private final DocumentViewerRibbon ribbon;
    private final DocumentViewerToolTip toolTip;
    private final DocumentViewerTouchIcon touchIcon;

    /**
     * Builds the fixed structure once: first the scroll view holding the part stack, then the
     * three overlays. The parts themselves are created later, on demand.
     */
    public DocumentViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPadding(0, 1, 0, 0);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(Utils.generateViewId());
        scrollView.setFocusable(false);
        scrollView.setBackgroundResource(R.drawable.whiteframe);
        scrollView.setPadding(ScreenHelper.getScaled(15), ScreenHelper.getScaled(20), ScreenHelper.getScaled(-1), ScreenHelper.getScaled(20));

        // The scroll view is added first, so the ribbon, tooltip and touch icon added afterwards
        // sit above it in drawing order.
        addView(scrollView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        layout = new LinearLayout(context);
        layout.setId(Utils.generateViewId());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The inner layout wraps its content, so its height is the sum of the parts' explicit
        // heights, and that sum is what the scroll view scrolls over.
        scrollView.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The ribbon occupies a fixed 200 by 200 scaled square at the top left corner of this
        // view.
        RelativeLayout.LayoutParams ribbonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ribbonLayoutParams.setMargins(0, 0, 0, 0);
        ribbonLayoutParams.width = ScreenHelper.getScaled(200);
        ribbonLayoutParams.height = ScreenHelper.getScaled(200);

        ribbon = new DocumentViewerRibbon(context);
        ribbon.setId(Utils.generateViewId());
        addView(ribbon, ribbonLayoutParams);
        ribbon.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams tooltipLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tooltipLayoutParams.setMargins(0, 0, 0, 0);
        // The tooltip is twice as large in portrait: 200 by 40 scaled in landscape and 400 by 80
        // otherwise. setSize later overrides its width and moves it to the bottom.
        int toolTipWidth = 200;
        if (!ScreenHelper.isHorizontal) {
            toolTipWidth = 400;
        }

        tooltipLayoutParams.width = ScreenHelper.getScaled(toolTipWidth);
        int toolTipHeight = 40;
        if (!ScreenHelper.isHorizontal) {
            toolTipHeight = 80;
        }
        tooltipLayoutParams.height = ScreenHelper.getScaled(toolTipHeight);

        toolTip = new DocumentViewerToolTip(context);
        toolTip.setId(Utils.generateViewId());
        addView(toolTip, tooltipLayoutParams);
        toolTip.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams touchIconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The touch icon starts 400 scaled from the left in landscape. In portrait it starts 150
        // scaled short of the screen width; for example, with a screen width of 800 and a scale of
        // 1 that gives 650. setSize later repositions it relative to the viewer width.
        int leftMargin;
        if (ScreenHelper.isHorizontal) {
            leftMargin = ScreenHelper.getScaled(400);
        } else {
            leftMargin = ScreenHelper.screenWidth - ScreenHelper.getScaled(150);
        }

        touchIconLayoutParams.setMargins(leftMargin, ScreenHelper.getScaled(5), 0, 0);
        touchIconLayoutParams.width = ScreenHelper.getScaled(70);
        touchIconLayoutParams.height = ScreenHelper.getScaled(70);

        touchIcon = new DocumentViewerTouchIcon(context);
        touchIcon.setId(Utils.generateViewId());
        addView(touchIcon, touchIconLayoutParams);
        touchIcon.setVisibility(INVISIBLE);

        //this gives the extractor a way to get image data
        dataProvider.setIDataProviderImageProvider(new ImageProvider());
    }

    /**
     * Inside a Hilt screen the fields come from Hilt; inside a screen of the Guice generation
     * (its context has no Hilt component) they come from Guice, as GuiceActivity's do.
     */
    @Override
    protected void inject() {
        // Walks down the ContextWrapper chain and stops at a context holding a Hilt component, at
        // a context that is not a wrapper, or at a wrapper whose base is itself, which guards
        // against an endless loop. A view inside a Hilt activity reaches that activity and uses
        // Hilt; otherwise the walk ends without a holder and Guice fills the fields.
        Context context = getContext();
        while (!(context instanceof GeneratedComponentManagerHolder) && context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() != context)
            context = ((ContextWrapper) context).getBaseContext();
        if (context instanceof GeneratedComponentManagerHolder)
            super.inject();
        else
            Dependencies.injectDependencies(this);
    }

    /**
     * The field is set first, so a button bar created by the getter in this call is built with the
     * new listener. The argument itself, even when null, is then passed to the button bar, while
     * clicks and drags on this viewer go through the stored field.
     */
    public void setOnDocumentViewerListener(OnDocumentViewerListener onDocumentViewerListener) {
        listener = Objects.requireNonNullElse(onDocumentViewerListener, new OnDocumentViewerListener() {
        });
        getPaymentButtonView().setOnDocumentViewerListener(onDocumentViewerListener);
    }

    /**
     * This shares the listener field with setOnDocumentViewerListener, so whichever of the two is
     * called last decides where this viewer's own clicks and drags are sent.
     */
    public void setDocumentViewerFiscalXmlListener(OnDocumentViewerListener onDocumentViewerListener) {
        listener = Objects.requireNonNullElse(onDocumentViewerListener, new OnDocumentViewerListener() {
        });
        getFiscalXmlView().setOnDocumentViewerListener(onDocumentViewerListener);
    }

    /**
     * Must be called before setDocument, which iterates design.getParts(), and before any part is
     * first created, since parts receive the design only once, at creation.
     */
    public void setDocumentDesign(DocumentDesign documentDesign) {
        design = documentDesign;
    }

    public void setShopInfo(Shop shop) {
        getShopHeader().setShopInfo(shop);
    }

    /**
     * Only stores the flag. The icon's visibility changes on the next setDocument render; the
     * invalidate here just redraws the icon in its current state.
     */
    public void setTouchIconVisible(boolean touchIconVisible) {
        isTouchIconVisible = touchIconVisible;
        touchIcon.invalidate();
    }

    /**
     * Same pattern as the touch icon: the ribbon shows or hides only when the next render reaches
     * its visibility step.
     */
    public void setRibbonVisible(boolean ribbonVisible) {
        isRibbonVisible = ribbonVisible;
        ribbon.invalidate();
    }

    /**
     * Changes the parameters in place, and only when layout parameters already exist. No relayout
     * is requested here, so the change appears on the next layout pass.
     */
    public void setMargins(int leftMargin, int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
        }
    }

    /**
     * Also repositions the overlays relative to the new size. Example with getScaled returning its
     * argument, width 600 and height 800: the touch icon's left margin becomes 600 - 85 = 515, and
     * the tooltip's top margin becomes 800 - 55 = 745, with a width of 310 in landscape or 450 in
     * portrait.
     */
    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;

            // The overlay parameters were set in the constructor, so these casts do not depend on
            // the null check above them.
            RelativeLayout.LayoutParams touchIconPrms = (RelativeLayout.LayoutParams) touchIcon.getLayoutParams();
            touchIconPrms.setMargins(width - ScreenHelper.getScaled(85), ScreenHelper.getScaled(5), 0, 0);

            RelativeLayout.LayoutParams toolTipParams = (RelativeLayout.LayoutParams) toolTip.getLayoutParams();
            toolTipParams.width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 310 : 450);
            toolTipParams.setMargins(ScreenHelper.getScaled(0), height - ScreenHelper.getScaled(55), 0, 0);
        }
    }

    @Override
    public void setLayout(int marginLeft, int marginTop, int width, int height) {
        // Margins first and then size; both act only when this view already has layout parameters.
        setMargins(marginLeft, marginTop);
        setSize(width, height);
    }

    /**
     * Called from the drawing's posted block as well as directly. A null name is passed on unchanged.
     */
    public void setDocumentName(String documentName) {
        getShopHeader().setDocumentName(documentName);
        getShopHeader().getLayoutParams().height = ScreenHelper.getScaled(170);
    }

    /**
     * The stack is cleared right away unless another render is still pending. In that case the
     * pending render's parts stay until a later posted block clears them.
     */
    public void setDocument(Document document) {
        if (!isDrawPending) {
            layout.removeAllViews();
        }

        // A null document only hides the ribbon and touch icon. The stored copy and the tooltip
        // are left as they were, so getDocument still returns the previous document.
        if (document == null) {
            touchIcon.setVisibility(INVISIBLE);
            ribbon.setVisibility(INVISIBLE);
        } else {
            // Kept as a copy for getDocument and refresh. refreshPaymentMeans later changes this
            // copy, not the caller's object.
            this.document = new Document(document);
            isDrawPending = true;

            // Extraction runs off the UI thread. The data provider is one shared object, so
            // overlapping renders reset and extract into the same provider, and each posted block
            // reads receipt lines from whatever state the provider holds when that block runs.
            new Thread(() -> {

                dataProvider.resetExtractor();
                dataProvider.extractDataFromDocument(configuration, document, true);

                // When getRoomAndTable returns null, the field is reset to null rather than
                // keeping the last table.
                if (dataProvider.getRoomAndTable() != null) {
                    roomNTable = dataProvider.getRoomAndTable().getValue();
                } else
                    roomNTable = null;

                // Everything from here on runs on the UI thread through post, so all view changes
                // are made on the thread that owns the views.
                post(() -> {
                    // The 170 height set inside is replaced by the header's own total height
                    // below.
                    setDocumentName(getDocumentName(document, configuration));

                    // if the document is from Portugal or Angola and is a goods entry...
                    boolean isPortugueseGoodsEntry = (configuration.isPortugal() || configuration.isAngola()) && (document.getHeader().documentTypeId == 5);

                    //use the shop data stored with the document when it is available
                    if (document.getHeader().shop != null && !document.getHeader().shop.getFiscalId().isEmpty() && !isPortugueseGoodsEntry)
                        setShopInfo(document.getHeader().shop);
                    else {
                        // if is a goods entry for provider ...
                        if (isPortugueseGoodsEntry)
                            clearShopInfo();
                        else
                            setShopInfo(configuration.getShop());
                    }

                    // A document counts as delivered when its header says so, when none of its
                    // lines is for this warehouse (which includes a document with no lines), or
                    // when its kind is 10. The same call also sizes the button bar.
                    setDocumentAsDelivered(document.getHeader().isDelivered || !hasLinesToDeliverInThisWarehouse(document) || document.getDocumentKind() == 10);
                    // The shop header is sized only after its name, shop info and delivery state
                    // have all been set.
                    getShopHeader().getLayoutParams().height = getShopHeader().getTotalHeight();

                    // The pattern is the regex \n, so observations are split at newline
                    // characters. String.split drops trailing empty strings, so a final newline
                    // does not add an empty line.
                    if (!document.getHeader().getObservations().isEmpty()) {
                        String breaks = "\\n";
                        List<String> lines = Arrays.asList(document.getHeader().getObservations().split(breaks));

                        getObservationsView().setObservations(lines);
                        // The height follows the observation lines. Empty observations leave the
                        // view at 0, and the part loop does not add it either.
                        getObservationsView().getLayoutParams().height = getObservationsView().getLinesHeight();
                        ((LinearLayout.LayoutParams) getObservationsView().getLayoutParams()).rightMargin = ScreenHelper.getScaled(15);
                        ((LinearLayout.LayoutParams) getObservationsView().getLayoutParams()).bottomMargin = ScreenHelper.getScaled(10);
                    } else
                        getObservationsView().getLayoutParams().height = 0;

                    // The fiscal XML part always gets a fixed height of 40 scaled, and it is added
                    // whenever the design lists it.
                    getFiscalXmlView().getLayoutParams().height = ScreenHelper.getScaled(40);
                    ((LinearLayout.LayoutParams) getFiscalXmlView().getLayoutParams()).rightMargin = ScreenHelper.getScaled(15);
                    ((LinearLayout.LayoutParams) getFiscalXmlView().getLayoutParams()).bottomMargin = ScreenHelper.getScaled(10);

                    // Only with the cloud server online and a kind other than 17 are delivered,
                    // paid and canceled pushed to the button bar. Otherwise the bar keeps its
                    // previous state, and the part loop, under the same condition, does not add
                    // it.
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && document.getHeader().documentKind != 17) {
                        // This repeats the delivered call from above together with the paid and
                        // canceled calls, so the button bar's final height reflects all three
                        // states.
                        setDocumentAsDelivered(document.getHeader().isDelivered || !hasLinesToDeliverInThisWarehouse(document) || document.getDocumentKind() == 10);
                        setDocumentAsPaid(!document.getHeader().isDocumentPending, false);
                        setDocumentAsCanceled(document.getHeader().deliveryStateId == 5);
                    }

                    // roomNTable was set by the extraction thread before this block was posted, so
                    // it belongs to this render unless renders overlap.
                    getDocHeader().setDocumentHeader(configuration, document.getHeader(), roomNTable, serviceTypeManager);
                    getDocHeader().getLayoutParams().height = getDocHeader().getTotalHeight();

                    // The name starts as the return name and switches to the invoice-return name
                    // for type 4. France replaces it with fixed names for every type, and Angola
                    // does so for types 3 and 4 depending on isFullReturn.
                    String returnDocName = configuration.getPosTypeConfiguration().getDocumentNameForReturn();

                    if (document.getHeader().documentTypeId == 3)
                        returnDocName = configuration.getPosTypeConfiguration().getDocumentNameForReturn();
                    else {
                        if (document.getHeader().documentTypeId == 4)
                            returnDocName = configuration.getPosTypeConfiguration().getDocumentNameForInvoiceReturn();
                    }

                    //Return Document name
                    if (configuration.isFrance()) {
                        if (document.getHeader().documentTypeId == 4)
                            returnDocName = "Facture avoir";
                        else
                            returnDocName = "Ticket avoir";
                    } else if (configuration.isAngola())
                        if ((document.getHeader().documentTypeId == 4) || (document.getHeader().documentTypeId == 3))
                            returnDocName = document.isFullReturn ? "Anulação referente a" : "Retificaçao referente a";

                    // An empty result falls back to the ReturnDocName message. For example,
                    // outside France and Angola, a type 4 document with no configured
                    // invoice-return name ends up with that message.
                    getDocHeader().returnDocName = returnDocName.isEmpty() ? MsgCloud.getMessage("ReturnDocName") : returnDocName;

                    getDocVoucher().setDocument(document, configuration);
                    getDocVoucher().getLayoutParams().height = getDocVoucher().getTotalHeight();

                    // Whether costs show in the lines is set before the lines' height is read.
                    getDocLines().setDocument(configuration, document, serviceTypeManager);
                    getDocLines().setShowCostsMode(!isHideCostMode);
                    getDocLines().getLayoutParams().height = getDocLines().getTotalHeight();

                    // Mix-and-match and plain promotions exclude each other: a document with
                    // mix-and-match promotions gets the mix-and-match part, and its promotions
                    // part is set to height 0 and not added.
                    if (document.hasMixAndMatchPromotions()) {
                        getMixMatch().setDocument(document);
                        getMixMatch().getLayoutParams().height = getMixMatch().getTotalHeight();
                    } else
                        getMixMatch().getLayoutParams().height = 0;

                    // In hide-cost mode these five parts are neither refilled nor resized, so they
                    // keep the content and height from the last render that filled them, or 0 if
                    // none did. The part loop still adds subtotal, payment means and gateway in
                    // this mode, but skips offers and promotions.
                    if (!isHideCostMode) {
                        getSubTotal().setDocument(configuration, document);
                        getSubTotal().getLayoutParams().height = getSubTotal().getTotalHeight();

                        getPaymentMeans().setDocumentPaymentMeans(configuration, document, document.getPaymentMeans());
                        getPaymentMeans().getLayoutParams().height = getPaymentMeans().getTotalHeight();

                        getGatewayLines().setDocument(document);
                        getGatewayLines().getLayoutParams().height = getGatewayLines().getTotalHeight();

                        getOffers().setDocument(document);
                        getOffers().getLayoutParams().height = getOffers().getTotalHeight();

                        if (!document.hasMixAndMatchPromotions()) {
                            getPromotions().setDocument(document);
                            getPromotions().getLayoutParams().height = getPromotions().getTotalHeight();
                        } else
                            getPromotions().getLayoutParams().height = 0;
                    }

                    // Advance payment, customer, provider, footer and service number are always
                    // filled and sized from the document, whatever the cost mode.
                    getAdvancePayment().setDocument(document);
                    getAdvancePayment().getLayoutParams().height = getAdvancePayment().getTotalHeight();

                    getCustomer().setDocumentCustomer(document);
                    getCustomer().getLayoutParams().height = getCustomer().getTotalHeight();

                    // Delivery details show in two cases. The first is a delivery or pickup
                    // service where all lines share the service type or one line has service type
                    // 3. The second is document type 11 or 12 with a delivery date. Otherwise the
                    // part's height is 0, although it is still added when the design lists it.
                    if (((serviceTypeManager.isDelivery(document.getHeader().serviceTypeId) || serviceTypeManager.isPickup(document.getHeader().serviceTypeId)) && (serviceTypeManager.haveSameServiceType(document.getLines()) || serviceTypeManager.hasOneLineOfThisServiceType(document.getLines(), 3)))
                            || ((document.getHeader().documentTypeId == 11 || document.getHeader().documentTypeId == 12) && document.getHeader().getDeliveryDate() != null)) {
                        getDelivery().setDocument(document);
                        getDelivery().getLayoutParams().height = getDelivery().getTotalHeight();
                    } else
                        getDelivery().getLayoutParams().height = 0;

                    getDelivery().setServiceTypeManager(serviceTypeManager);

                    getProvider().setDocumentProvider(document.getHeader().provider);
                    getProvider().getLayoutParams().height = getProvider().getTotalHeight();

                    getFooter().setDocument(document);
                    getFooter().getLayoutParams().height = getFooter().getTotalHeight();

                    getServiceNumberView().setServiceNumber(document.getHeader().serviceNumber);
                    getServiceNumberView().getLayoutParams().height = getServiceNumberView().getTotalHeight();

                    //Load the accumulated points
                    DocumentData data = document.getDocumentData(5500001);
                    // Reset to 0 first, so a document without points data, or with a non-positive
                    // or unparsable value, hides what a previous render showed. Example: the value
                    // "120" with receipt design property 41 shows 120 points, while "0" keeps the
                    // height at 0.
                    getAccumulatedPointsView().getLayoutParams().height = 0;
                    if (data != null) {
                        try {
                            // A non-numeric value throws here and is ignored. The view then stays
                            // at height 0.
                            int accumulatedPoints = Integer.parseInt(data.value);
                            if ((accumulatedPoints > 0) && configuration.getShopReceiptDesign().hasProperty(41)) {
                                getAccumulatedPointsView().getLayoutParams().height = getAccumulatedPointsView().getTotalHeight();
                                getAccumulatedPointsView().setAccumulatedPoints(accumulatedPoints);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    // Load document receipt lines
                    if (dataProvider.hasDocumentReceiptLines()) {
                        // Receipt lines come from the shared data provider's extraction, not from
                        // the document object.
                        getDocReceipt().setDocumentReceiptLines(dataProvider.getDocumentReceiptLines());
                        getDocReceipt().getLayoutParams().height = getDocReceipt().getTotalHeight();
                    } else
                        getDocReceipt().getLayoutParams().height = 0;

                    // Load document header receipt lines
                    if (dataProvider.hasDocumentHeaderReceiptLines()) {
                        getDocHeaderReceipt().setDocumentReceiptLines(dataProvider.getDocumentHeaderReceiptLines());
                        getDocHeaderReceipt().getLayoutParams().height = getDocHeaderReceipt().getTotalHeight();
                    } else
                        getDocHeaderReceipt().getLayoutParams().height = 0;

                    // Carriers are sized only for kind 19. Other kinds keep the old height, but
                    // the part loop skips the carriers part for them.
                    if (document.getHeader().documentKind == 19) {
                        getDocCarriers().setCarriers(document.carriers);
                        getDocCarriers().getLayoutParams().height = getDocCarriers().getTotalHeight();
                    }

                    // This sets only the ribbon's color and caption; whether the ribbon is shown
                    // is decided just below.
                    setRibbonVisibility(document);

                    // For a single render, isDrawPending is still true here. With overlapping
                    // renders, a block that ran earlier has already reset the flag, so this clears
                    // that block's parts, and whichever posted block runs last leaves only its own
                    // parts in the stack.
                    if (!isDrawPending)
                        layout.removeAllViews();

                    // The ribbon shows only for kinds 1, 3, 6, 7, 9, 10, 11 and 17, the same kinds
                    // setRibbonVisibility gives a color and caption, and only when the ribbon flag
                    // is on.
                    ribbon.setVisibility(INVISIBLE);
                    if (isRibbonVisible) {
                        switch (document.getDocumentKind()) {
                            case 1:
                            case 3:
                            case 6:
                            case 7:
                            case 9:
                            case 10:
                            case 11:
                            case 17:
                                ribbon.setVisibility(VISIBLE);
                                break;
                        }
                    }

                    // add parts
                    for (DocumentDesignPart part : design.getParts()) {
                        // The order of the design's parts is the vertical order of the stack; part
                        // types not handled here add nothing.
                        switch (part.type) {
                            case SHOP_HEADER:
                                layout.addView(getShopHeader());
                                break;
                            case DOCUMENT_HEADER:
                                layout.addView(getDocHeader());
                                break;
                            case VOUCHER:
                                layout.addView(getDocVoucher());
                                break;
                            case LINES:
                                layout.addView(getDocLines());
                                break;
                            case SUBTOTAL:
                                layout.addView(getSubTotal());
                                break;
                            case ADVANCE_PAYMENT:
                                layout.addView(getAdvancePayment());
                                break;
                            case PAYMENT_MEANS:
                                layout.addView(getPaymentMeans());
                                break;
                            case GATEWAY_RECEIPT:
                                layout.addView(getGatewayLines());
                                break;
                            case CUSTOMER:
                                layout.addView(getCustomer());
                                break;
                            case DELIVERY:
                                layout.addView(getDelivery());
                                break;
                            case PROVIDER:
                                layout.addView(getProvider());
                                break;
                            case FOOTER:
                                layout.addView(getFooter());
                                break;
                            case SERVICE_NUMBER:
                                layout.addView(getServiceNumberView());
                                break;
                            case ACCUMULATED_POINTS:
                                layout.addView(getAccumulatedPointsView());
                                break;
                            case PAYMENT_BUTTON:
                                //only shown while the cloud server is online
                                if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && document.getHeader().documentKind != 17)
                                    layout.addView(getPaymentButtonView());
                                break;
                            case OBSERVATIONS:
                                // Added only when observations are non-empty, which matches the 0
                                // height given to the view above.
                                if (!document.getHeader().getObservations().isEmpty())
                                    layout.addView(getObservationsView());
                                break;
                            case FISCAL_XML:
                                layout.addView(getFiscalXmlView());
                                break;
                            case OFFERS:
                                if (!isHideCostMode)
                                    layout.addView(getOffers());
                                break;
                            case PROMOTIONS:
                                if (!isHideCostMode)
                                    if(!document.hasMixAndMatchPromotions())
                                        layout.addView(getPromotions());
                                break;
                            case MIX_MATCH:
                                if(document.hasMixAndMatchPromotions())
                                    layout.addView(getMixMatch());
                                break;
                            case DOCUMENT_RECEIPT:
                                if (dataProvider.hasDocumentReceiptLines())
                                    layout.addView(getDocReceipt());
                                break;
                            case DOCUMENT_HEADER_RECEIPT:
                                if (dataProvider.hasDocumentHeaderReceiptLines())
                                    layout.addView(getDocHeaderReceipt());
                                break;
                            case CARRIERS:
                                if (document.getHeader().documentKind == 19)
                                    layout.addView(getDocCarriers());
                                break;
                        }
                    }

                    // A header flagged as duplicated shows the tooltip with the
                    // DuplicatedDuringDesconnection message; otherwise the tooltip is hidden.
                    if (document.getHeader().isDuplicated) {
                        toolTip.setCaption(MsgCloud.getMessage("DuplicatedDuringDesconnection"));
                        toolTip.setVisibility(VISIBLE);
                    } else
                        toolTip.setVisibility(INVISIBLE);

                    // Applies the flag last set by setTouchIconVisible.
                    if (isTouchIconVisible)
                        touchIcon.setVisibility(VISIBLE);
                    else
                        touchIcon.setVisibility(INVISIBLE);

                    // Part heights were written directly into layout parameters, so a layout pass
                    // is requested for them to take effect.
                    layout.requestLayout();
                    invalidate();
                    // Clearing the flag last re-enables the clearing and redraw steps that check
                    // it.
                    isDrawPending = false;
                });
            }).start();
        }
    }

    public void setDocumentFiscalized(boolean isFiscalized) {
        getFiscalXmlView().setFiscalized(isFiscalized);
    }

    public void setButtonBarAsReadOnly(boolean readOnly) {
        getPaymentButtonView().setReadOnlyMode(readOnly);
    }

    /**
     * The paid state is stored on the button bar. The bar is 60 scaled high in landscape and 100
     * in portrait unless it reports delivered-and-paid or canceled, in which case it collapses to
     * 0. With refresh true, the redraw runs only when no render is pending, because the pending
     * block lays out the stack itself.
     */
    public void setDocumentAsPaid(boolean paid, boolean refresh) {
        getPaymentButtonView().setDocumentAsPaid(paid);
        if (!getPaymentButtonView().isDeliveredAndPaid() && !getPaymentButtonView().isCanceled()) {
            getPaymentButtonView().getLayoutParams().height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 100);
        } else {
            getPaymentButtonView().getLayoutParams().height = 0;
        }

        if (refresh) {
            if (!isDrawPending) {
                getPaymentButtonView().invalidate();
                layout.requestLayout();
            }
        }
    }

    /**
     * Also marks the shop header. It always redraws both views but never requests a layout,
     * relying on the render that calls it to do so.
     */
    private void setDocumentAsDelivered(boolean isDelivered) {
        getShopHeader().setDocumentAsDelivered(isDelivered);
        getShopHeader().invalidate();

        getPaymentButtonView().setDocumentAsDelivered(isDelivered);
        if (!getPaymentButtonView().isDeliveredAndPaid() && !getPaymentButtonView().isCanceled()) {
            getPaymentButtonView().getLayoutParams().height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 100);
        } else {
            getPaymentButtonView().getLayoutParams().height = 0;
        }
        getPaymentButtonView().invalidate();
    }

    /**
     * Uses the same height rule as setDocumentAsPaid, so a canceled bar collapses to height 0.
     */
    public void setDocumentAsCanceled(boolean isCanceled) {
        getPaymentButtonView().setDocumentAsCanceled(isCanceled);
        if (!getPaymentButtonView().isDeliveredAndPaid() && !getPaymentButtonView().isCanceled()) {
            getPaymentButtonView().getLayoutParams().height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 100);
        } else {
            getPaymentButtonView().getLayoutParams().height = 0;
        }
        getPaymentButtonView().invalidate();
    }

    /**
     * Chooses the ribbon's color and caption from the document kind, type id, amount sign and
     * states. A configured name, upper-cased, wins over the built-in message caption whenever it
     * is non-empty.
     */
    private void setRibbonVisibility(Document document) {
        if (isRibbonVisible) {
            // Every configured name is read and upper-cased here even when the kind does not use
            // it, so each of these getters must return a non-null string.
            String docNameSale = configuration.getPosTypeConfiguration().getDocumentNameForSale().toUpperCase();
            String docNameNoPrinted = configuration.getPosTypeConfiguration().getDocumentNameForNoPrintedDocuments().toUpperCase();
            String docNameInvoice = configuration.getPosTypeConfiguration().getDocumentNameForInvoice().toUpperCase();
            String docNameInvitation = configuration.getPosTypeConfiguration().getDocumentNameForInvitation().toUpperCase();
            String docNameReturn = configuration.getPosTypeConfiguration().getDocumentNameForReturn().toUpperCase();
            String docNameReturnInvoice = configuration.getPosTypeConfiguration().getDocumentNameForInvoiceReturn().toUpperCase();
            String docNamePurchase = configuration.getPosTypeConfiguration().getDocumentNameForPurchases().toUpperCase();
            String docNameGoodsOutDispatchOfDelivery = configuration.getPosTypeConfiguration().getDocumentNameForSaleDeliveryNote().toUpperCase();
            String docNameGoodsOutDispatchOfVoidDelivery = configuration.getPosTypeConfiguration().getDocumentNameForSaleVoidDeliveryNote().toUpperCase();
            String docNameCashIn = configuration.getPosTypeConfiguration().getDocumentNameForCashIn().toUpperCase();
            String docNameCashOut = configuration.getPosTypeConfiguration().getDocumentNameForCashOut().toUpperCase();
            String docNameElectronicInvoice = configuration.getPosTypeConfiguration().getDocumentNameForElectronicInvoice().toUpperCase();
            String docNameContingenceInvoice = configuration.getPosTypeConfiguration().getDocumentNameForContingenceInvoice().toUpperCase();
            String docNameServicesAndGoodsTicket = configuration.getPosTypeConfiguration().getDocumentNameForServicesAndGoodsTicket().toUpperCase();
            String docNameSelfDeliveryTicket = configuration.getPosTypeConfiguration().getDocumentNameForSelfDeliveryTicket().toUpperCase();
            String docNameServicesAndGoodsVoidTicket = configuration.getPosTypeConfiguration().getDocumentNameForServicesAndGoodsVoidTicket().toUpperCase();
            String docNameSelfDeliveryVoidTicket = configuration.getPosTypeConfiguration().getDocumentNameForSelfDeliveryVoidTicket().toUpperCase();

            // When no purchase name is configured, Portugal and Angola use ENTRADA, so kinds 3 and
            // 11 there always take the orange purchase branch.
            if ((configuration.isPortugal() || configuration.isAngola()) && docNamePurchase.isEmpty())
                docNamePurchase = "ENTRADA";

            // For kinds 1 and 9 the checks run in this order: annulled, negative amount, zero
            // amount, type 6, canceled delivery, then the sale types. The first check that matches
            // sets the caption.
            switch (document.getDocumentKind()) {
                case 1:
                case 9: {
                    // internal state 5 means the document has been annulled
                    if (document.getHeader().internalState == 5) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        ribbon.setCaption(MsgCloud.getMessage("annulled").toUpperCase());
                    } else if (document.isNegativeAmount()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        if (!docNameReturn.isEmpty() && document.getHeader().documentTypeId == 3)
                            ribbon.setCaption(docNameReturn);
                        else if (!docNameReturnInvoice.isEmpty() && document.getHeader().documentTypeId == 4)
                            ribbon.setCaption(docNameReturnInvoice);
                        else if (design.isHonduras()) {
                            ribbon.setCaption("N. CREDITO");
                        } else if (document.getHeader().documentTypeId == 51) {
                            if (!docNameServicesAndGoodsVoidTicket.isEmpty())
                                ribbon.setCaption(docNameServicesAndGoodsVoidTicket);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                        } else if (document.getHeader().documentTypeId == 52) {
                            if (!docNameSelfDeliveryVoidTicket.isEmpty())
                                ribbon.setCaption(docNameSelfDeliveryVoidTicket);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                        } else
                            ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                    } else if (document.isZeroAmount() && !isPortugal()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.ORANGE);
                        if (!docNameInvitation.isEmpty())
                            ribbon.setCaption(docNameInvitation);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("Invitation").toUpperCase());
                    } else if (document.getHeader().documentTypeId == 6) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.BROWN);
                        if (!docNameNoPrinted.isEmpty())
                            ribbon.setCaption(docNameNoPrinted);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("NoPrinted").toUpperCase());
                    } else if (document.getHeader().deliveryStateId == 5) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        ribbon.setCaption(MsgCloud.getMessage("Canceled").toUpperCase());
                    } else {
                        // Green sale captions are tried in this order: the Honduras boleta, then
                        // invoice types 2, 27 and 26, then ticket types 49 and 50, and otherwise
                        // the plain sale name.
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.GREEN);

                        if (design.isHonduras() && document.getHeader().getDecodedCalculateOptions().isBoletaHonduras) {
                            if (!docNameSale.isEmpty())
                                ribbon.setCaption(docNameSale);
                            else
                                ribbon.setCaption("BOLETA");
                        } else if (document.getHeader().documentTypeId == 2) {
                            if (!docNameInvoice.isEmpty())
                                ribbon.setCaption(docNameInvoice);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Invoice").toUpperCase());
                        } else if (document.getHeader().documentTypeId == 27) {
                            if (!docNameContingenceInvoice.isEmpty())
                                ribbon.setCaption(docNameContingenceInvoice);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Invoice").toUpperCase());
                        } else if (document.getHeader().documentTypeId == 26) {
                            if (!docNameElectronicInvoice.isEmpty())
                                ribbon.setCaption(docNameElectronicInvoice);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Invoice").toUpperCase());
                        } else if (document.getHeader().documentTypeId == 49) {
                            if (!docNameServicesAndGoodsTicket.isEmpty())
                                ribbon.setCaption(docNameServicesAndGoodsTicket);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Ticket").toUpperCase());
                        } else if (document.getHeader().documentTypeId == 50) {
                            if (!docNameSelfDeliveryTicket.isEmpty())
                                ribbon.setCaption(docNameSelfDeliveryTicket);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Invoice").toUpperCase());
                        } else {
                            if (!docNameSale.isEmpty())
                                ribbon.setCaption(docNameSale);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Ticket").toUpperCase());
                        }
                    }
                }
                break;
                // Cash-in and cash-out differ only in their non-rounding color and caption: green
                // with the cash-in name for kind 6, red with the cash-out name for kind 7.
                case 6: {

                    //orange when the alias is the Cashdro rounding one
                    ribbon.setColor(document.getHeader() != null && document.getHeader().alias != null && document.getHeader().alias.equalsIgnoreCase(MsgCloud.getMessage("CashdroRounding")) ? DocumentViewerRibbon.RibbonColor.ORANGE : DocumentViewerRibbon.RibbonColor.GREEN);

                    if (!docNameCashIn.isEmpty())
                        ribbon.setCaption(docNameCashIn);
                    else
                        ribbon.setCaption(MsgCloud.getMessage("Collected").toUpperCase());
                }
                break;
                case 7: {

                    //orange when the alias is the Cashdro rounding one
                    ribbon.setColor(document.getHeader() != null && document.getHeader().alias != null && document.getHeader().alias.equalsIgnoreCase(MsgCloud.getMessage("CashdroRounding")) ? DocumentViewerRibbon.RibbonColor.ORANGE : DocumentViewerRibbon.RibbonColor.RED);

                    if (!docNameCashOut.isEmpty())
                        ribbon.setCaption(docNameCashOut);
                    else
                        ribbon.setCaption(MsgCloud.getMessage("Paid").toUpperCase());
                }
                break;
                // Delivery notes start blue and turn red when the amount is negative. A room
                // charge uses the RoomCharge caption in place of the delivery note name.
                case 10: {
                    ribbon.setColor(DocumentViewerRibbon.RibbonColor.BLUE);
                    if (document.isNegativeAmount()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        if (!docNameGoodsOutDispatchOfVoidDelivery.isEmpty())
                            ribbon.setCaption(docNameGoodsOutDispatchOfVoidDelivery);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                    } else {
                        if (document.getHeader().isRoomCharge) {
                            ribbon.setCaption(MsgCloud.getMessage("RoomCharge").toUpperCase());
                        } else {
                            if (!docNameGoodsOutDispatchOfDelivery.isEmpty())
                                ribbon.setCaption(docNameGoodsOutDispatchOfDelivery);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("DeliveryNote").toUpperCase());
                        }
                    }
                }
                break;
                // A configured purchase name wins over the amount sign: when one is set, even a
                // negative document shows orange with that name.
                case 11: {
                    if (!docNamePurchase.isEmpty()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.ORANGE);
                        ribbon.setCaption(docNamePurchase);
                    } else {
                        if (document.isNegativeAmount()) {
                            ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                            if (!docNameReturn.isEmpty())
                                ribbon.setCaption(docNameReturn);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                        } else {
                            ribbon.setColor(DocumentViewerRibbon.RibbonColor.ORANGE);
                            ribbon.setCaption(MsgCloud.getMessage("DeliveryNote").toUpperCase());
                        }
                    }
                }
                break;
                // Same precedence as kind 11, except that a positive document with no purchase
                // name is brown with the invoice name.
                case 3: {
                    if (!docNamePurchase.isEmpty()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.ORANGE);
                        ribbon.setCaption(docNamePurchase);
                    } else if (document.isNegativeAmount()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        if (!docNameReturn.isEmpty())
                            ribbon.setCaption(docNameReturn);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                    } else {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.BROWN);
                        if (!docNameInvoice.isEmpty())
                            ribbon.setCaption(docNameInvoice);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("Invoice").toUpperCase());
                    }
                }
                break;
                // Kind 17 shows red Nullification when the amount is negative and pink Ordered
                // otherwise.
                case 17: {
                    if (document.isNegativeAmount()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        ribbon.setCaption(MsgCloud.getMessage("Nullification").toUpperCase());
                    } else {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.PINK);
                        ribbon.setCaption(MsgCloud.getMessage("Ordered").toUpperCase());
                    }
                }
                break;
            }
        }


        // This runs even when the ribbon flag is off and changes only the caption. Example: a
        // French kind 6 document gets ENCAISSEMENT whatever its type id.
        if (configuration.isFrance()) {
            String customRibbonTtitle = getDocumentName(document, configuration);
            if (customRibbonTtitle != null && !customRibbonTtitle.isEmpty())
                ribbon.setCaption(customRibbonTtitle);
        }
    }

    /**
     * Read on the next setDocument. It also makes refreshPaymentMeans do nothing while it is true.
     */
    public void setHideCostMode(boolean hideCosts) {
        isHideCostMode = hideCosts;
    }

    /**
     * Each getter builds its view once, gives it a generated id, sets a listener where one is used
     * and passes the current design where needed. The shop header starts at 140 scaled high and
     * the document header at 110; the other parts start at 0 through initializateLayoutParams.
     */
    private DocumentViewerShopHeader getShopHeader() {
        if (shopHeader == null) {
            shopHeader = new DocumentViewerShopHeader(getContext());
            shopHeader.setId(Utils.generateViewId());
            shopHeader.setOnDocumentViewerListener(this);
            shopHeader.setDocumentDesign(design);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = ScreenHelper.getScaled(140);
            shopHeader.setLayoutParams(layoutParams);
        }
        return shopHeader;
    }

    private DocumentViewerDocHeader getDocHeader() {
        if (docHeader == null) {
            docHeader = new DocumentViewerDocHeader(getContext());
            docHeader.setId(Utils.generateViewId());
            docHeader.setOnDocumentViewerListener(this);
            docHeader.setDocumentDesign(design);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = ScreenHelper.getScaled(110);
            docHeader.setLayoutParams(layoutParams);
        }
        return docHeader;
    }

    private DocumentViewerVoucher getDocVoucher() {
        if (docVoucher == null) {
            docVoucher = new DocumentViewerVoucher(getContext());
            docVoucher.setId(Utils.generateViewId());
            docVoucher.setOnDocumentViewerListener(this);
            docVoucher.setDocumentDesign(design);
            initializateLayoutParams(docVoucher);
        }
        return docVoucher;
    }

    private DocumentViewerDocLines getDocLines() {
        if (docLines == null) {
            docLines = new DocumentViewerDocLines(getContext());
            docLines.setId(Utils.generateViewId());
            docLines.setOnDocumentViewerListener(this);
            initializateLayoutParams(docLines);
        }
        return docLines;
    }

    private DocumentViewerSubTotal getSubTotal() {
        if (subTotal == null) {
            subTotal = new DocumentViewerSubTotal(getContext());
            subTotal.setId(Utils.generateViewId());
            // countryIsoCode is read only here, when the subtotal part is created.
            subTotal.setCountryIsoCode(countryIsoCode);
            subTotal.setOnDocumentViewerListener(this);
            initializateLayoutParams(subTotal);
        }
        return subTotal;
    }

    private DocumentViewerAdvancePayment getAdvancePayment() {
        if (advancePayment == null) {
            advancePayment = new DocumentViewerAdvancePayment(getContext());
            advancePayment.setOnDocumentViewerListener(this);
            initializateLayoutParams(advancePayment);
        }
        return advancePayment;
    }

    private DocumentViewerPaymentMeans getPaymentMeans() {
        if (paymentMeans == null) {
            paymentMeans = new DocumentViewerPaymentMeans(getContext());
            paymentMeans.setId(Utils.generateViewId());
            paymentMeans.setOnDocumentViewerListener(this);
            initializateLayoutParams(paymentMeans);
        }
        return paymentMeans;
    }

    private DocumentViewerGatewayLines getGatewayLines() {
        if (gatewayLines == null) {
            gatewayLines = new DocumentViewerGatewayLines(getContext());
            gatewayLines.setId(Utils.generateViewId());
            gatewayLines.setOnDocumentViewerListener(this);
            initializateLayoutParams(gatewayLines);
        }
        return gatewayLines;
    }

    private DocumentViewerCustomer getCustomer() {
        if (customer == null) {
            // The customer part receives the service type manager in its constructor, so injection
            // must have happened before the first render.
            customer = new DocumentViewerCustomer(getContext(), serviceTypeManager);
            customer.setId(Utils.generateViewId());
            customer.setOnDocumentViewerListener(this);
            customer.setCountryIsoCode(countryIsoCode);
            customer.setDocumentDesign(design);
            initializateLayoutParams(customer);
        }
        return customer;
    }

    private DocumentViewerDelivery getDelivery() {
        if (delivery == null) {
            delivery = new DocumentViewerDelivery(getContext());
            delivery.setId(Utils.generateViewId());
            delivery.setOnDocumentViewerListener(this);
            initializateLayoutParams(delivery);
        }
        return delivery;
    }

    private DocumentViewerProvider getProvider() {
        if (provider == null) {
            provider = new DocumentViewerProvider(getContext());
            provider.setId(Utils.generateViewId());
            provider.setOnDocumentViewerListener(this);
            provider.setDocumentDesign(design);
            initializateLayoutParams(provider);
        }
        return provider;
    }

    private DocumentViewerFooter getFooter() {
        if (footer == null) {
            footer = new DocumentViewerFooter(getContext());
            footer.setId(Utils.generateViewId());
            footer.setOnDocumentViewerListener(this);
            footer.setDocumentDesign(design);
            initializateLayoutParams(footer);
        }
        return footer;
    }

    private DocumentViewerServiceNumber getServiceNumberView() {
        if (serviceNumberView == null) {
            serviceNumberView = new DocumentViewerServiceNumber(getContext());
            serviceNumberView.setId(Utils.generateViewId());
            serviceNumberView.setOnDocumentViewerListener(this);
            initializateLayoutParams(serviceNumberView);
        }
        return serviceNumberView;
    }

    private DocumentViewerAccumulatedPoints getAccumulatedPointsView() {
        if (accumulatedPointsView == null) {
            accumulatedPointsView = new DocumentViewerAccumulatedPoints(getContext());
            accumulatedPointsView.setId(Utils.generateViewId());
            accumulatedPointsView.setOnDocumentViewerListener(this);
            initializateLayoutParams(accumulatedPointsView);
        }
        return accumulatedPointsView;
    }

    private DocumentViewerButtonBar getPaymentButtonView() {
        if (paymentButtonView == null) {
            paymentButtonView = new DocumentViewerButtonBar(getContext());
            paymentButtonView.setId(Utils.generateViewId());
            // Unlike most parts, which get this viewer, the button bar and the fiscal XML part get
            // the outer listener directly, as it stands when they are created.
            paymentButtonView.setOnDocumentViewerListener(listener);
            initializateLayoutParams(paymentButtonView);
        }
        return paymentButtonView;
    }

    /**
     * No listener is set on the observations part here, nor on the offers, promotions or
     * mix-and-match parts below.
     */
    private DocumentViewerObservations getObservationsView() {
        if (observationsView == null) {
            observationsView = new DocumentViewerObservations(getContext());
            observationsView.setId(Utils.generateViewId());
            initializateLayoutParams(observationsView);
        }
        return observationsView;
    }

    private DocumentViewerFiscalXml getFiscalXmlView() {
        if (fiscalXmlView == null) {
            fiscalXmlView = new DocumentViewerFiscalXml(getContext());
            fiscalXmlView.setId(Utils.generateViewId());
            fiscalXmlView.setOnDocumentViewerListener(listener);
            initializateLayoutParams(fiscalXmlView);
        }
        return fiscalXmlView;
    }

    private DocumentViewerOffers getOffers() {
        if (offers == null) {
            offers = new DocumentViewerOffers(getContext());
            offers.setId(Utils.generateViewId());
            initializateLayoutParams(offers);
        }
        return offers;
    }

    private DocumentViewerPromotions getPromotions() {
        if (promotions == null) {
            promotions = new DocumentViewerPromotions(getContext());
            promotions.setId(Utils.generateViewId());
            initializateLayoutParams(promotions);
        }
        return promotions;
    }

    private DocumentViewerMixMatch getMixMatch() {
        if (mixMatch == null) {
            mixMatch = new DocumentViewerMixMatch(getContext());
            mixMatch.setId(Utils.generateViewId());
            initializateLayoutParams(mixMatch);
        }
        return mixMatch;
    }

    private DocumentViewerDocReceipt getDocReceipt() {
        if (docReceipt == null) {
            docReceipt = new DocumentViewerDocReceipt(getContext());
            docReceipt.setId(Utils.generateViewId());
            docReceipt.setOnDocumentViewerListener(this);
            initializateLayoutParams(docReceipt);
        }
        return docReceipt;
    }

    /**
     * Header receipt lines use a second instance of the same receipt part class, so the two sets
     * of receipt lines are sized and placed independently.
     */
    private DocumentViewerDocReceipt getDocHeaderReceipt() {
        if (docHeaderReceipt == null) {
            docHeaderReceipt = new DocumentViewerDocReceipt(getContext());
            docHeaderReceipt.setId(Utils.generateViewId());
            docHeaderReceipt.setOnDocumentViewerListener(this);
            initializateLayoutParams(docHeaderReceipt);
        }
        return docHeaderReceipt;
    }

    private DocumentViewerCarriers getDocCarriers() {
        if (docCarriers == null) {
            docCarriers = new DocumentViewerCarriers(getContext());
            docCarriers.setId(Utils.generateViewId());
            docCarriers.setOnDocumentViewerListener(this);
            initializateLayoutParams(docCarriers);
        }
        return docCarriers;
    }

    /**
     * Height 0 keeps a newly built part collapsed in the stack until a render sets its height from
     * getTotalHeight.
     */
    private void initializateLayoutParams(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = 0;
        view.setLayoutParams(layoutParams);
    }

    public void clearShopInfo() {
        getShopHeader().clearShopInfo();
    }

    public void clear() {
        // The stack is emptied, unless a render is pending, and the overlays are hidden, but the
        // stored document copy stays.
        setDocument(null);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public Document getDocument() {
        return this.document;
    }

    /**
     * Returns the button bar's mode only while the bar is in the stack; otherwise it returns 4.
     */
    public int getMode() {
        if (getPaymentButtonView().getParent() != null)
            return getPaymentButtonView().getMode();
        else
            return 4;
    }

    public void refresh() {
        // Re-renders the stored copy, and setDocument makes a fresh copy of it and reruns
        // extraction. Before any document has been set, the field is null, so this only clears.
        setDocument(document);
    }

    /**
     * Replaces the payment means on the stored copy and resizes that part; it is ignored when
     * there is no document or costs are hidden. During a pending render the redraw is skipped, and
     * that render's block refills payment means from the document it was given, not from this
     * copy.
     */
    public void refreshPaymentMeans(List<DocumentPaymentMean> paymentMeansList) {

        if (document != null && !isHideCostMode) {
            document.setPaymentMeans(new DocumentPaymentMeans(paymentMeansList));

            getPaymentMeans().setDocumentPaymentMeans(configuration, document, document.getPaymentMeans());
            getPaymentMeans().getLayoutParams().height = getPaymentMeans().getTotalHeight();

            if (!isDrawPending) {
                getPaymentMeans().invalidate();
                layout.requestLayout();
                invalidate();
            }
        }
    }

    /**
     * Returns a fixed name only for Honduras, France and Portuguese or Angolan goods entries, and
     * null otherwise; setDocumentName passes that null on unchanged. For France, kinds 6 and 7 are
     * checked before type ids, and any other type falls through to null.
     */
    private String getDocumentName(Document document, IConfiguration configuration){
        if (configuration.isHonduras()) {
            // For Honduras, a negative amount gives the credit note name; otherwise the decoded
            // calculate option picks boleta or invoice.
            if (document.isNegativeAmount()) {
                return "Nota de crédito";
            } else {
                if (document.getHeader().getDecodedCalculateOptions().isBoletaHonduras)
                    return "Boleta de venta";
                else
                    return "Factura";
            }
        } else if (configuration.isFrance()) {

            switch (document.getDocumentKind()) {
                case 6:
                    return "ENCAISSEMENT";
                case 7:
                    return "DÉCAISSEMENT";
            }

            switch (document.getHeader().documentTypeId) {
                case 1:
                    return "TICKET VENTE";
                case 2:
                    return "FACTURE VENTE";
                case 3:
                    return "TICKET AVOIR";
                case 4:
                    return "FACTURE AVOIR";
                case 5:
                    return "BON D'ACHAT";
                case 22:
                    return "NOTE VENTE";
            }

        } else if (configuration.isPortugal() || configuration.isAngola()) {
            if (document.getHeader().documentTypeId == 5)
                return "ENTRADA PRODUCTOS";
        }

        return null;
    }

    /**
     * True as soon as one line has destination warehouse 0 or the configured sale warehouse. An
     * empty line list gives false, so setDocument treats such a document as delivered.
     */
    private boolean hasLinesToDeliverInThisWarehouse(Document document) {
        if (document == null)
            return false;

        for (DocumentLine item : document.getLines()) {
            // a line without destination warehouse is delivered from this one
            if (item.destinationWarehouseId == 0 || item.destinationWarehouseId == configuration.getSaleWarehouseId())
                return true;
        }
        return false;
    }

    private boolean isPortugal() {
        // Depends on the caller having assigned countryIsoCode; a null value throws here.
        return countryIsoCode.equals("PRT");
    }

    /**
     * Clicks and drags from any part reach the outer listener with this viewer as the sender, so
     * the part's own sender is not passed on.
     */
    @Override
    public void onClick(Object sender) {
        listener.onClick(this);
    }

    @Override
    public void onDrag(Object sender) {
        listener.onDrag(this);
    }
}
