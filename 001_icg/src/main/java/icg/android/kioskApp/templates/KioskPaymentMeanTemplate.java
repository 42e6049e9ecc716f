/*
 * Draws each cell of a matrix list box whose items are Integer payment mean ids. The id picks the
 * caption: the cash id gives the cash caption, the loyalty constant gives the loyalty caption with
 * the number from setLoyaltyCardInfo, and any other id is looked up in the map from configure and
 * then in the configured list. Sizes, fonts and lookup data are held here and read on every draw,
 * so setters take effect on the next redraw.
 */
package icg.android.kioskApp.templates;

import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.matrixListBox.SceneMatrixListBox;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A cell of the kiosk's payment means: a rounded box with the mean's name (its gateway's name
 * under it). Items are payment mean ids: 1000000 is the CashDro, 1000001 the loyalty card (with the
 * card's number), others the gateway means of the map or the kiosk's configured means.
 */
public class KioskPaymentMeanTemplate extends SceneTemplate implements SceneMatrixListBox.ItemTemplate {
    /**
     * Both default to 300 scaled; setItemSize replaces them with values used as given, without
     * scaling.
     */
    private int itemWidth = ScreenHelper.getScaled(300), itemHeight = ScreenHelper.getScaled(300);
    private PaymentGatewayUtils paymentGatewayUtils;
    private Map<Integer, PaymentMean> paymentMeanMap;
    private List<PaymentMean> configuredPaymentMeans = new ArrayList<>();
    private String loyaltyCardNumber;
    /**
     * Shared by all cells; draw changes its colour on every call, so each cell sets it before
     * drawing text.
     */
    private final SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(32), 0xFF333333, Layout.Alignment.ALIGN_CENTER, true);
    private final SceneTextFont detailFont = new SceneTextFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(22), 0xFF666666, Layout.Alignment.ALIGN_CENTER, false);

    public void configure(PaymentGatewayUtils paymentGatewayUtils, Map<Integer, PaymentMean> paymentMeanMap) {
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.paymentMeanMap = paymentMeanMap;
    }

    public void setTQuioskConfiguredPaymentMeanList(List<PaymentMean> paymentMeans) {
        configuredPaymentMeans = paymentMeans;
    }

    public void setLoyaltyCardInfo(String cardNumber, byte[] innerDbName) {
        loyaltyCardNumber = cardNumber;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    @Override
    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * The map wins over the configured list for the same id; the result is null when neither holds
     * it, which then draws an empty name.
     */
    private PaymentMean getPaymentMean(int paymentMeanId) {
        if (paymentMeanMap != null && paymentMeanMap.containsKey(paymentMeanId))
            return paymentMeanMap.get(paymentMeanId);
        for (PaymentMean paymentMean : configuredPaymentMeans)
            if (paymentMean.paymentMeanId == paymentMeanId)
                return paymentMean;
        return null;
    }

    @Override
    public void draw(Canvas canvas, int left, int top, Object item, boolean isTouched, boolean isEnabled) {
        int paymentMeanId = (Integer) item;
        int margin = ScreenHelper.getScaled(10);
        // Disabled cells are grey whatever the touch state; a touched enabled cell turns green.
        int fill = !isEnabled ? 0xFFEEEEEE : isTouched ? 0xFF70A965 : 0xFFF5F5F5;
        drawRoundRect(canvas, left + margin, top + margin, left + itemWidth - margin, top + itemHeight - margin, 0xFF999999, fill);

        String name, detail = "";
        PaymentMean paymentMean = getPaymentMean(paymentMeanId);
        if (paymentMeanId == 1000000)
            name = MsgCloud.getMessage("Cash");
        else if (paymentMeanId == LoyaltyPrerequisites.LOYALTY_CARD_PAYMENT_MEAN) {
            name = MsgCloud.getMessage("LoyaltyCard");
            // A missing card number draws an empty second line instead of "null".
            detail = loyaltyCardNumber == null ? "" : loyaltyCardNumber;
        } else {
            name = paymentMean != null ? paymentMean.getName() : "";
            // The gateway name shows only once configure has given a non-null PaymentGatewayUtils
            // and the mean has a gateway name.
            if (paymentMean != null && paymentGatewayUtils != null && paymentMean.getPaymentGatewayName() != null)
                detail = paymentMean.getPaymentGatewayName();
        }
        nameFont.textColor = isTouched ? 0xFFFFFFFF : 0xFF333333;
        // The boxes are placed around the cell's middle: with a 300 high cell at scale 1, the name
        // box spans 120 to 170 and the detail box 175 to 215, both inset by the 10 margin.
        drawText(canvas, name, left + margin, top + itemHeight / 2 - ScreenHelper.getScaled(30), itemWidth - 2 * margin, ScreenHelper.getScaled(50), nameFont);
        drawText(canvas, detail, left + margin, top + itemHeight / 2 + ScreenHelper.getScaled(25), itemWidth - 2 * margin, ScreenHelper.getScaled(40), detailFont);
    }
}
