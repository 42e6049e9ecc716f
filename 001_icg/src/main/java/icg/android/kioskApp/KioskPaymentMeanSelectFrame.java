/*
 * Shows the kiosk payment choice screen: a "Total" caption, an amount label and a matrix list box
 * whose items are integer payment-mean ids drawn by a KioskPaymentMeanTemplate. updatePaymentMeans
 * rebuilds both the id list and the id-to-PaymentMean map, and the template reads that map after
 * configure. setPaymentGatewayUtils must therefore run before updatePaymentMeans, and initialize
 * must run before setAmount, because it supplies the currency. A click disables the list box and
 * passes the chosen id to the registered OnAreaClickListener, and the owner calls enableControls
 * to allow the next choice.
 */
package icg.android.kioskApp;

import android.graphics.Color;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.kioskApp.templates.KioskPaymentMeanTemplate;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.listBox.OnListBoxEventListener;
import icg.android.surfaceControls.matrixListBox.SceneMatrixListBox;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KioskPaymentMeanSelectFrame extends SceneItemsControl implements OnListBoxEventListener{

    private int listBoxWidth = ScreenHelper.getScaled(760);
    private int listBoxHeight = ScreenHelper.getScaled(600);
    /**
     * Only the starting left; updatePaymentMeans moves the list box to 20 or 100 scaled pixels
     * depending on how many options it counts.
     */
    private int listBoxLeft = ScreenHelper.getScaled(100);
    private int listBoxTop = ScreenHelper.getScaled(330);

    private SceneTextFont captionFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(31), 0xFF666666, Layout.Alignment.ALIGN_OPPOSITE, false);
    private SceneTextFont amountFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(48), 0xFF555555, Layout.Alignment.ALIGN_OPPOSITE, true);

    /**
     * Final because the template holds this same instance from configure, so it is always cleared
     * and refilled in place, never replaced; it only ever holds gateway-linked payment means.
     */
    private final Map<Integer, PaymentMean> paymentMeanMap = new HashMap<>();
    /**
     * Keeps every PaymentMean passed to setTQuioskConfiguredPaymentMeans; updatePaymentMeans reads
     * its isCredit flags to filter T-Quiosk ids.
     */
    private List<PaymentMean> tQuioskConfigurablePaymentMeans;

    private SceneLabel totalLabel;
    private SceneLabel amountLabel;
    private KioskPaymentMeanTemplate template;

    private SceneMatrixListBox listBox;
    /**
     * Ids in display order; the same list instance serves as the list box data source.
     */
    private List<Integer> paymentMeans;
    private Currency currency;

    private PaymentGatewayUtils paymentGatewayUtils;

    private OnAreaClickListener listener; //to pass the click event to the upper classes

    public KioskPaymentMeanSelectFrame() {

        tQuioskConfigurablePaymentMeans = new ArrayList<>();
        totalLabel = addLabel(MsgCloud.getMessage("Total"), ScreenHelper.getScaled(110), ScreenHelper.getScaled(260), ScreenHelper.getScaled(200), ScreenHelper.getScaled(40), captionFont);
        amountLabel = addLabel("", ScreenHelper.getScaled(320), ScreenHelper.getScaled(242), ScreenHelper.getScaled(260), ScreenHelper.getScaled(60), amountFont);

        template = new KioskPaymentMeanTemplate();
        listBox = new SceneMatrixListBox();
        listBox.setItemTemplate(template);
        listBox.setBackgroundColor(Color.WHITE);
        listBox.drawEmptyCells(false);
        listBox.setSize(listBoxWidth, listBoxHeight);
        listBox.setOnListBoxEventListener(this);

        addItem(listBoxLeft, listBoxTop, listBox);

        paymentMeans = new ArrayList<>();
        listBox.setDataSource(paymentMeans);
    }

    public void setPaymentGatewayUtils(PaymentGatewayUtils paymentGatewayUtils) {

        this.paymentGatewayUtils = paymentGatewayUtils;
        // Passes the map by reference, so entries added later by updatePaymentMeans are visible to
        // the template without calling configure again.
        this.template.configure(this.paymentGatewayUtils, this.paymentMeanMap);
    }

    public void setTQuioskConfiguredPaymentMeans(List<PaymentMean> configuredPaymentMeans) {
        // addAll appends, so means from earlier calls stay in the local list, while the template
        // only receives the list passed in this call.
        this.tQuioskConfigurablePaymentMeans.addAll(configuredPaymentMeans);

        this.template.setTQuioskConfiguredPaymentMeanList(configuredPaymentMeans);
    }

    public void setLoyaltyCardInfo(String cardNumber, byte[] innerDbName) {

        // Same template object the constructor installed; invalidate redraws so the card info
        // shows at once.
        KioskPaymentMeanTemplate template = (KioskPaymentMeanTemplate) listBox.getItemTemplate();
        template.setLoyaltyCardInfo(cardNumber, innerDbName);
        invalidate(this);
    }

    /**
     * Rebuilds the options in a fixed order: withCashDro, withLoyaltyCard, gateway-linked means (embedded
     * before external), then T-Quiosk means.
     */
    public void updatePaymentMeans(boolean withLoyaltyCard, boolean withCashDro, boolean availableGateways, List<Integer> tPaymentMeans, boolean removeList) {
        // Dereferences paymentGatewayUtils, so setPaymentGatewayUtils must have been called first;
        // the count only affects layout and items when availableGateways is true.
        int totalPaymentMeans = paymentGatewayUtils.getUsablePaymentMeanCount();
        // Counts the expected buttons to pick the cell size. For example, withLoyaltyCard on, withCashDro
        // off, gateways available with 2 usable means and 1 T-Quiosk id gives 1 + 2 + 1 = 4, so
        // 250-pixel cells are used, starting at left 20.
        int totalOptions = withLoyaltyCard ? 1 : 0;
        totalOptions += withCashDro ? 1 : 0;
        if (availableGateways) {
            totalOptions += totalPaymentMeans;
        }
        if(tPaymentMeans.size() > 0)
            totalOptions += tPaymentMeans.size();

        // Three or more options switch to smaller 250-pixel cells starting further left; one or
        // two options use 300-pixel cells at left 100.
        if (totalOptions>2){
            listBox.setLeft(ScreenHelper.getScaled(20));
            KioskPaymentMeanTemplate template = (KioskPaymentMeanTemplate) listBox.getItemTemplate();
            template.setItemSize(ScreenHelper.getScaled(250), ScreenHelper.getScaled(250));
        }
        else{
            listBox.setLeft(ScreenHelper.getScaled(100));
            KioskPaymentMeanTemplate template = (KioskPaymentMeanTemplate) listBox.getItemTemplate();
            template.setItemSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(300));
        }

        // Clearing first keeps ids and map entries from a previous call from carrying over into
        // the rebuilt list.
        paymentMeans.clear();
        paymentMeanMap.clear();

        // The fixed id 1000000 stands for the withCashDro option, and the listener receives that
        // id when it is clicked.
        if (withCashDro)
            this.paymentMeans.add(1000000);

        if (withLoyaltyCard)
            this.paymentMeans.add(LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN);

        if (availableGateways) {
            // With a single usable mean, the first name of whichever gateway kind has a count of
            // exactly one is used without the association check; if neither count is one, no
            // gateway option is added.
            if (totalPaymentMeans == 1){
                if (paymentGatewayUtils.getEmbeddedPaymentGatewayCount() == 1){
                    List<String> embeddedPaymentGatewayNames = paymentGatewayUtils.getAllEmbeddedPaymentGatewayNames();
                    String gatewayName = embeddedPaymentGatewayNames.get(0);
                    PaymentMean paymentMean = paymentGatewayUtils.getPaymentMeanAssociatedToPaymentGateway(gatewayName);
                    paymentMeans.add(paymentMean.paymentMeanId);
                    paymentMeanMap.put(paymentMean.paymentMeanId, paymentMean);
                }else if(paymentGatewayUtils.getExternalPaymentGatewayCount() == 1){
                    List<String> externalPaymentGatewayNames = paymentGatewayUtils.getAllExternalPaymentGatewayNames();
                    String gatewayName = externalPaymentGatewayNames.get(0);
                    PaymentMean paymentMean = paymentGatewayUtils.getPaymentMeanAssociatedToPaymentGateway(gatewayName);
                    paymentMeans.add(paymentMean.paymentMeanId);
                    paymentMeanMap.put(paymentMean.paymentMeanId, paymentMean);
                }
            }else {
                // Add embedded payment gateways first
                for (String gatewayName : paymentGatewayUtils.getAllEmbeddedPaymentGatewayNames()){
                    if (paymentGatewayUtils.isPaymentGatewayAssociatedToPaymentMean(gatewayName)){
                        PaymentMean paymentMean = paymentGatewayUtils.getPaymentMeanAssociatedToPaymentGateway(gatewayName);
                        paymentMeans.add(paymentMean.paymentMeanId);
                        paymentMeanMap.put(paymentMean.paymentMeanId, paymentMean);
                    }
                }

                // Add external payment gateways
                for (String gatewayName : paymentGatewayUtils.getAllExternalPaymentGatewayNames()){
                    if (paymentGatewayUtils.isPaymentGatewayAssociatedToPaymentMean(gatewayName)){
                        PaymentMean paymentMean = paymentGatewayUtils.getPaymentMeanAssociatedToPaymentGateway(gatewayName);
                        paymentMeans.add(paymentMean.paymentMeanId);
                        paymentMeanMap.put(paymentMean.paymentMeanId, paymentMean);
                    }
                }
            }
        } else{
            if (paymentMeans.contains(1)){
                paymentMeans.remove(1); //we remove previous PaymentGateway button if present
            }
        }

        //T-Quiosk specific payment means
        if(!tPaymentMeans.isEmpty()){
            //Check if we have to remove credit payment means from paymentMeans
            List<Integer> tCreditPaymentMeans = new ArrayList<>();
            // Drops credit means from the T-Quiosk ids and edits the caller's list in place. For
            // example, with configured means 5 (credit) and 6 (not credit) and tPaymentMeans [5,
            // 6], only 6 is appended; an id missing from the configured list is always kept.
            if(removeList){
                for(PaymentMean item: this.tQuioskConfigurablePaymentMeans){
                    for(int id: tPaymentMeans){
                        if(item.paymentMeanId == id){
                            if(item.isCredit){
                                tCreditPaymentMeans.add(id);
                            }
                        }
                    }
                }
                if(!tCreditPaymentMeans.isEmpty()){
                    tPaymentMeans.removeAll(tCreditPaymentMeans);
                }
            }
            paymentMeans.addAll(tPaymentMeans);
        }

        // Setting the data source again makes the list box take up the rebuilt contents.
        listBox.setDataSource(paymentMeans);
    }

    public void disableControls(){
        listBox.setEnabled(false);
    }

    public void enableControls(){
        listBox.setEnabled(true);
    }

    public void refreshLanguage(){
        totalLabel.setText(MsgCloud.getMessage("Total"));
    }

    public void setAmount(BigDecimal amount) {
        // Needs currency from initialize, which provides the decimal count, the initials and
        // whether the initials go before the number.
        String strAmount = DecimalUtils.getAmountAsString(amount,
                currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        amountLabel.setText(strAmount);
    }

    @Override
    public void onListBoxItemClick(Object sender, Object item, int index) {
        // Ignores clicks while disabled, so a second tap cannot trigger another selection before
        // the owner calls enableControls.
        if (!listBox.isEnabled())
            return;

        Integer paymentMeanApp = (Integer)item;
        // With no listener set, the click is dropped and the list box stays enabled.
        if (listener != null){
            disableControls(); //controls stay disabled until enableControls is called
            listener.onAreaClick(this, paymentMeanApp);
        }
    }

    public void setOnAreaClickListener (OnAreaClickListener listener){
        this.listener = listener;
    }

    public void initialize(Currency currency) {
        this.currency = currency;
    }
}
