/*
 * Builds a kiosk checkout's final screen on a white form, with a cropped top banner and two
 * content layouts that are swapped only by toggling control visibility. The print layout shows a
 * success message, an email button and an optional print button; the thanks layout shows a centred
 * image, thanks text, an amount label and a remove-products hint. A centred yes/no window over a
 * translucent full-screen shape serves both the print-error and the invalid-email prompts, since
 * they share the same controls. The constructor creates every control and ends in the print
 * layout; configuration changes to printing only show up on the next setPrintLayout call.
 */
package icg.android.kioskApp.frame_kioskCheckoutFinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCenteredText;
import icg.android.controls.form.FormImageCaptionButton;
import icg.android.controls.form.FormImageView;
import icg.android.controls.form.FormShape;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.common.utilities.StringUtils;

import java.util.Timer;

public class KioskCheckoutFinalFrame extends RelativeLayoutForm {
    // IDs de los controles
    protected final int BUTTON_EMAIL = 1003;
    protected final int BUTTON_PRINT = 1004;
    private final int IMAGE_OK = 1005;
    private final int LABEL_PAYMENT_SUCCES = 1006;
    private final int LINE_SEPARATOR = 1007;

    private final int IMAGE_THANKS = 2000;
    private final int LABEL_THANKS = 2001;
    protected final int LABEL_AMOUNT = 2002;
    private final int LABEL_REMOVE_PRODUCTS = 2003;

    private final int SHAPE_BACKGROUMD = 200;
    private final int LABEL_WINDOW_TEXT = 201;
    protected final int BUTTON_YES = 202;
    protected final int BUTTON_NO = 203;

    // Lista de controles
    private final ImageView banner;
    final FormImageView imageOk;
    final TextView labelPaymentSuccess;
    final FormImageCaptionButton emailButton;
    final FormImageCaptionButton printButton;
    private final FormShape backgroundShape, backgroundWindow;
    private final FormCenteredText windowText;
    final FormImageCaptionButton buttonYES;
    final FormImageCaptionButton buttonNO;

    protected KioskAppActivity activity;
    protected final Timer timer = new Timer();
    /**
     * Milliseconds. It starts at 7000, and setConfiguration replaces it with the configured
     * seconds, never below 5000.
     */
    protected int waitTime = 7000;
    /**
     * Read only by setPrintLayout to decide whether the print button appears.
     */
    private boolean printTicket = true;
    /**
     * Set true only by showPrintErrorMessage and cleared only by setPrintLayout. The invalid-email
     * window leaves it unchanged, so it shows which prompt was opened since the last print layout.
     */
    protected boolean hasPrintError = false;

    private final LayoutManagerKioskCheckoutFinalFrame layoutManager;

    public KioskCheckoutFinalFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.WHITE);
        layoutManager = new LayoutManagerKioskCheckoutFinalFrame();

        // banner
        banner = new ImageView(context);
        banner.setId(Utils.generateViewId());
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(banner);

        // Read after addView, which gives the banner default params of the parent's layout type;
        // the cast relies on that.
        RelativeLayout.LayoutParams bannerLayoutParam = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        bannerLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bannerLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A 200-unit band, so the banner ends above the content that begins at y = 300.
        bannerLayoutParam.height = ScreenHelper.getScaled(200);

        // payment success message
        int y = ScreenHelper.getScaled(300);
        int x = ScreenHelper.getScaled(100);

        int imageSize = ScreenHelper.getScaled(60);

        Bitmap imgOk = ImageLibrary.INSTANCE.getImage(R.drawable.self_ok);
        imageOk = addImageViewFit(IMAGE_OK, x, y, imageSize, imageSize, imgOk);

        // The label sits 85 units right of the 60-unit icon, leaving a 25-unit gap, and 8 units
        // lower to line up with it vertically.
        labelPaymentSuccess = addLabelScaled(LABEL_PAYMENT_SUCCES, x + ScreenHelper.getScaled(85), y + ScreenHelper.getScaled(8),
                MsgCloud.getMessage("PaymentSuccess"), ScreenHelper.getScaled(650), FontType.MONSERRAT_BOLD, ScreenHelper.getScaled(34), 0xFF3FB152);

        y += ScreenHelper.getScaled(110);
        // The separator runs from the left margin to 100 units before the right edge, at y = 410,
        // giving symmetric margins.
        addLineScaled(LINE_SEPARATOR, x, y, ScreenHelper.screenWidth - ScreenHelper.getScaled(100), y, Color.GRAY);

        // buttons
        y = ScreenHelper.getScaled(460);
        emailButton = addSelfCheckoutButton(BUTTON_EMAIL, x, y, ScreenHelper.getScaled(600), ScreenHelper.getScaled(100), MsgCloud.getMessage("SendEMailZReport"),
                ImageLibrary.INSTANCE.getImage(R.drawable.self_email), FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_PRINT);

        y += ScreenHelper.getScaled(140);
        printButton = addSelfCheckoutButton(BUTTON_PRINT, x, y, ScreenHelper.getScaled(600), ScreenHelper.getScaled(100), MsgCloud.getMessage("PrintTicket"),
                ImageLibrary.INSTANCE.getImage(R.drawable.self_print), FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_PRINT);

        int size = ScreenHelper.getScaled(200);
        y = ScreenHelper.getScaled(450);
        // Centred horizontally: with a 1080-wide screen and a scaled size of 200, posX = (1080 -
        // 200) / 2 = 440.
        int posX = (ScreenHelper.screenWidth - size) / 2;
        addImageViewFit(IMAGE_THANKS, posX, y, size, size, ImageLibrary.INSTANCE.getImage(R.drawable.self_thanks));

        // texts
        y += ScreenHelper.getScaled(220);
        addCenteredTextScaled(LABEL_THANKS, MsgCloud.getMessage("ThanksForYourPurchase"),
                0, y, ScreenHelper.screenWidth, ScreenHelper.getScaled(120), FontType.MONSERRAT_BOLD, ScreenHelper.getScaled(40), Color.BLACK);

        // Created with empty text and placed 60 units under the thanks text. Nothing in this class
        // fills it; LABEL_AMOUNT is protected, so a subclass can address it.
        addCenteredTextScaled(LABEL_AMOUNT, "",
                0, y + ScreenHelper.getScaled(60), ScreenHelper.screenWidth, ScreenHelper.getScaled(120), FontType.MONSERRAT_BOLD, ScreenHelper.getScaled(26), 0xFFAAAAAA);

        // Anchored 100 units above the bottom edge, so it follows the screen height rather than
        // the content above.
        y = ScreenHelper.screenHeight - ScreenHelper.getScaled(100);
        addCenteredTextScaled(LABEL_REMOVE_PRODUCTS, MsgCloud.getMessage("RemoveProductsFromPlate"),
                0, y, ScreenHelper.screenWidth, ScreenHelper.getScaled(70), FontType.MONSERRAT_BOLD, ScreenHelper.getScaled(24), 0xFFAAAAAA);

        // message window
        x = ScreenHelper.screenWidth;
        int offsetX = ScreenHelper.getScaled(200);
        x -= offsetX;
        y = ScreenHelper.getScaled(300);

        // Added after the page controls so it is drawn over them. It dims the whole screen behind
        // the window and stays hidden until a prompt opens.
        backgroundShape = addShapeScaled(SHAPE_BACKGROUMD, 0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight,
                0x99000000, 0x80000000, 1);

        backgroundShape.setVisibility(View.INVISIBLE);

        posX = (ScreenHelper.screenWidth - x) / 2;
        int posY = (ScreenHelper.screenHeight - y) / 2;

        backgroundWindow = addShapeScaled(SHAPE_BACKGROUMD, posX, posY, x, y,
                ImageLibrary.INSTANCE.getNinePatch(R.drawable.whiteframe));
        backgroundWindow.setVisibility(View.INVISIBLE);

        // text on window
        windowText = addCenteredTextScaled(LABEL_WINDOW_TEXT, "", posX + ScreenHelper.getScaled(25), posY + ScreenHelper.getScaled(80), x - ScreenHelper.getScaled(50),
                ScreenHelper.getScaled(180), FontType.SEGOE, ScreenHelper.getScaled(28), Color.BLACK);
        windowText.setVisibility(View.INVISIBLE);

        // y now holds the window's bottom edge (300 + 810 = 1110 in the example), and both buttons
        // sit 90 units above it.
        y += posY;
        // buttons on window

        int width = ScreenHelper.getScaled(170);
        int height = ScreenHelper.getScaled(60);

        // YES starts 120 units into the window and NO 200 units further right. With 170-unit
        // widths, that leaves a 30-unit gap, e.g. x = 220 and x = 420.
        posX += ScreenHelper.getScaled(120);
        buttonYES = addSelfCheckoutButton(BUTTON_YES, posX, y - ScreenHelper.getScaled(90), width, height, MsgCloud.getMessage("Yes").toUpperCase(),
                null, FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
        buttonYES.setButtonColor(0xFFEFEFEF, 0xFF3FB152);
        buttonYES.setTextColor(Color.BLACK);
        buttonYES.setVisibility(View.INVISIBLE);

        posX += ScreenHelper.getScaled(200);
        buttonNO = addSelfCheckoutButton(BUTTON_NO, posX, y - ScreenHelper.getScaled(90), width, height, MsgCloud.getMessage("No").toUpperCase(),
                null, FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
        buttonNO.setButtonColor(0xFFEFEFEF, 0xFF3FB152);
        buttonNO.setTextColor(Color.BLACK);
        buttonNO.setVisibility(View.INVISIBLE);

        // Runs while printTicket still has its default of true, so the print button starts
        // visible.
        setPrintLayout();
    }

    public void setActivity(KioskAppActivity activity) {
        this.activity = activity;
    }


    public void setConfiguration(IConfiguration configuration) {
        byte[] image = configuration.getPosConfiguration().bannerImage;
        // The banner is only replaced when bytes are configured. decodeByteArray returns null for
        // undecodable data, which leaves the banner with no image.
        if (image != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            banner.setImageBitmap(bitmap);
        }

        // Converts seconds to milliseconds with a floor: 3 becomes 3000, which is raised to 5000,
        // while 10 becomes 10000.
        waitTime = configuration.getPosConfiguration().kioskEndLiteralTime * 1000;
        if (waitTime < 5000)
            waitTime = 5000;

        // Takes effect only when setPrintLayout runs again; the layout already applied is not
        // refreshed here.
        printTicket = configuration.getPosConfiguration().selfCheckoutPrintTicket;
    }

    public void setCustomerEmail(String email) {
        // The button keeps its main caption and shows the masked address as a second line.
        emailButton.setSecondCaption(StringUtils.getMaskedEmail(email));
    }

    public void refreshLanguage() {
        // Reapplies every localized text fixed at construction, then lets the layout manager
        // adjust. The window text is not included because it is rebuilt each time a prompt opens.
        setLabelValue(LABEL_PAYMENT_SUCCES, MsgCloud.getMessage("PaymentSuccess"));
        emailButton.setCaption(MsgCloud.getMessage("SendEMailZReport"));
        printButton.setCaption(MsgCloud.getMessage("PrintTicket"));
        buttonYES.setCaption(MsgCloud.getMessage("Yes").toUpperCase());
        buttonNO.setCaption(MsgCloud.getMessage("No").toUpperCase());
        setCenteredTextValue(LABEL_THANKS, MsgCloud.getMessage("ThanksForYourPurchase"));
        setCenteredTextValue(LABEL_REMOVE_PRODUCTS, MsgCloud.getMessage("RemoveProductsFromPlate"));
        layoutManager.refreshLanguage(this);
    }

    public void setPrintLayout() {
        // Entering the print layout clears any earlier print-error state. The print button follows
        // printTicket, while the thanks controls are all hidden.
        hasPrintError = false;
        setControlVisibility(IMAGE_OK, true);
        setControlVisibility(LABEL_PAYMENT_SUCCES, true);
        setControlVisibility(LINE_SEPARATOR, true);
        setControlVisibility(BUTTON_EMAIL, true);
        setControlVisibility(BUTTON_PRINT, printTicket);

        setControlVisibility(IMAGE_THANKS, false);
        setControlVisibility(LABEL_THANKS, false);
        setControlVisibility(LABEL_AMOUNT, false);
        setControlVisibility(LABEL_REMOVE_PRODUCTS, false);
    }

    public void setThanksLayout() {
        // The exact inverse of setPrintLayout, except that hasPrintError is left as it is.
        setControlVisibility(IMAGE_OK, false);
        setControlVisibility(LABEL_PAYMENT_SUCCES, false);
        setControlVisibility(LINE_SEPARATOR, false);
        setControlVisibility(BUTTON_EMAIL, false);
        setControlVisibility(BUTTON_PRINT, false);

        setControlVisibility(IMAGE_THANKS, true);
        setControlVisibility(LABEL_THANKS, true);
        setControlVisibility(LABEL_AMOUNT, true);
        setControlVisibility(LABEL_REMOVE_PRODUCTS, true);
    }

    public void showPrintErrorMessage() {
        // Marks this prompt as the print-error one, because YES and NO are the same buttons used
        // by the invalid-email prompt.
        hasPrintError = true;
        backgroundWindow.setVisibility(View.VISIBLE);
        backgroundWindow.setVisibility(View.VISIBLE);
        backgroundShape.setVisibility(View.VISIBLE);
        windowText.setText(MsgCloud.getMessage("ErrorPrintinbTiquet") + "\n" + MsgCloud.getMessage("WantToSendByEmail"));
        windowText.setVisibility(View.VISIBLE);
        buttonYES.setVisibility(View.VISIBLE);
        buttonNO.setVisibility(View.VISIBLE);
    }

    public void showEmailInvalidErrorMessage(String emailInput) {
        backgroundWindow.setVisibility(View.VISIBLE);
        backgroundWindow.setVisibility(View.VISIBLE);
        backgroundShape.setVisibility(View.VISIBLE);
        // The rejected input is shown on its own line between the error and the retry question.
        windowText.setText(MsgCloud.getMessage("AdressNotValid") + "\n" + emailInput + "\n"
                + MsgCloud.getMessage("WantToInputAgain"));
        windowText.setVisibility(View.VISIBLE);
        buttonYES.setVisibility(View.VISIBLE);
        buttonNO.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the shared window for either prompt but does not reset hasPrintError; only
     * setPrintLayout does that.
     */
    protected void hidePrintErrorMessage() {
        backgroundWindow.setVisibility(View.INVISIBLE);
        backgroundWindow.setVisibility(View.INVISIBLE);
        backgroundShape.setVisibility(View.INVISIBLE);
        windowText.setVisibility(View.INVISIBLE);
        buttonYES.setVisibility(View.INVISIBLE);
        buttonNO.setVisibility(View.INVISIBLE);
    }

    /**
     * Ignores every click here. The button IDs are protected, so a subclass overriding this can
     * tell them apart.
     */
    @Override
    protected void buttonClick(int buttonId) {

    }
}
