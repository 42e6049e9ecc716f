/*
 * Builds and drives the main self-checkout kiosk screen: a banner, a coloured action strip with
 * the instruction for the customer, the loyalty card view, the receipt, the discount and total
 * labels, the buttons, a dimmed overlay with a message box, the loyalty reminder panel, a language
 * selector and an options popup. Nearly all screen changes come through changeState, called with
 * integer state codes, while button clicks and receipt callbacks are passed to the activity and
 * its selfCheckoutController. setActivity and setConfiguration have to be called before the other
 * methods, because most of them dereference activity or configuration. Each state change can also
 * play a language-specific sound on a background thread, and soundLock makes those threads run one
 * after another.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCenteredText;
import icg.android.controls.form.FormImageCaptionButton;
import icg.android.controls.form.FormImageCaptionButton.ButtonStyle;
import icg.android.controls.form.FormShape;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.controls.OnLanguageSelectorListener;
import icg.android.kioskApp.controls.VideoFrameLanguagesSelector;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.assistancePopup.AssitancePopup;
import icg.android.selfCheckout.entities.SelfCheckoutProductInfo;
import icg.android.selfCheckout.loyaltyCardView.LoyaltyCardView;
import icg.android.selfCheckout.receipt.SelfCheckoutReceipt;
import icg.android.selfCheckout.receipt.SelfCheckoutReceiptListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DataProviderOffer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for three things: deletions and price taps on receipt lines, the language picked in the
 * selector, and options chosen in the popup.
 */
public class SelfCheckoutFrame  extends RelativeLayoutForm implements SelfCheckoutReceiptListener, OnLanguageSelectorListener, AssitancePopup.AssistancePopupListener {
	
	/**
	 * Integer ids passed to the RelativeLayoutForm helpers (setControlVisibility, setLabelValue,
	 * setCenteredTextValue...) to find a control. SHAPE_BACKGROUMD is given to both the dimming
	 * shape and the white message box, so the code shows and hides those two through their fields,
	 * not through the id.
	 */
	private final int LABEL_PRODUCT_ACTION = 105;
	private final int SHAPE_PRODUCT_ACTION = 106;
	
	private final int LABEL_TOTAL = 107;
	
	private final int IMAGE_PRODUCT = 120;
	private final int LABEL_PRODUCT_NAME = 130;
	private final int LABEL_PRODUCT_PRICE = 140;
	private final int LABEL_TOTAL_AMOUNT = 150;
	private final int RECEIPT = 160;
	
	private final int BUTTON_LANGUAGE = 165;
	private final int BUTTON_ASSISTENT = 166;
	private final int BUTTON_PAYMENT = 167;
	private final int LABEL_DISCOUNT_CAPTION = 168;
	private final int LABEL_DISCOUNT_AMOUNT = 169;

	private final int OPTIONS_POPUP = 190;
	
	private final int SHAPE_BACKGROUMD = 200;
	private final int LABEL_WINDOW_TEXT = 201;
	private final int BUTTON_ASSISTENT2 = 202;
	private final int BUTTON_ACCEPT = 203;
	private final int BUTTON_CANCEL= 204;
	private final int BUTTON_ASSISTENT2_DUP = 205;
	private final int BUTTON_BACK = 206; //back to barcode reading mode when press pay mode is activated
	
	private final int IMAGE_CONNECTION = 300;
	
	private final int PANEL_ASSISTANCE = 320;
	private final int PANEL_LOYALTY_REMAINDER = 321;
	private final int BUTTON_EXIT_SUPERVISOR_MODE = 400;

	private final int BUTTON_MENU_SUPERVISOR = 401;
	
	//assistance options
	private final int ASSISTANCE_KEYBOARD_INPUT = 1000;
	/**
	 * Option ids given to optionsPopup.addOption and handed back in onOptionSelected. That method
	 * also handles -5, which closes the popup.
	 */
	private final int ASSISTANCE_CANCEL_SALE = 1002;
	private final int ASSISTANCE_TARE = 1003;
	
	private final VideoFrameLanguagesSelector languageSelector;
	
	private final ImageView banner;
	private final FormShape actionShape;
	private final FormCenteredText actionText; //the big label with messages for the customer to read (scan product, put product to scale, etc)
	private final LoyaltyCardView loyaltyCardView;
	private final SelfCheckoutReceipt receipt;
	private final FormImageCaptionButton assistanceButton;
	private final FormImageCaptionButton languageButton;
	private final FormImageCaptionButton backButton;
	private final FormImageCaptionButton paymentButton;
	
	private final SelfCheckoutAssistancePanel assistancePanel; //initially hidden, it is shown when we are in assistance mode
	
	private final FormShape backgroundShape; //the background that is shown when the window is visible
	private final SelfCheckoutLoyaltyRemainder loyaltyRemainderPanel; //shown before paying when loyalty can be applied and no card is assigned
	private final FormShape backgroundWindow; //the whitebox used to display messages
	private final FormCenteredText windowText; //the text in the message window
	private final FormImageCaptionButton assistanceButton2; //the button shown in the message window to ask for assistance, or to cancel the wait for it
	private final FormImageCaptionButton assistanceButton2Dup; //delete product button, only shown when the customer must return products to the plate
	private final FormImageCaptionButton buttonCancel; //cancels the sale when the query window is shown
	private final FormImageCaptionButton buttonAccept; //continues the sale when the query window is shown

	/**
	 * Set by setActivity. changeState returns early while this is null, but most other methods
	 * dereference it without checking.
	 */
	private KioskAppActivity activity;
	/**
	 * Set by setConfiguration. playSound, playRawResourceSound, refreshReceipt,
	 * onSelfCheckoutReceiptLineDeleted and getRightFormattedAmount all read it.
	 */
	private IConfiguration configuration;
	
	private final AssitancePopup optionsPopup;
	private int currentLanguageId = -1; //we store here the customer language code while we are in assistant mode to restore it afterward
	
	/**
	 * The "0.00" pattern always gives two decimals, e.g. 3.5 becomes "3.50". DecimalFormat built
	 * from a pattern uses the default locale's symbols, so the separator can be a comma.
	 */
	private final DecimalFormat priceFormatter = new DecimalFormat("0.00");
	
	/**
	 * The last state that changeState accepted, 0 until the first call. refreshLanguage replays
	 * it, buttonClick uses it to choose branches for payment and the two help buttons, and
	 * changeState compares it with the new state to decide whether to play a sound.
	 */
	private int currentState;
	/**
	 * Shown after the total and price amounts. initialize replaces this default with the current
	 * document's currency initials.
	 */
	private String currencyInitials = "\u20ac";
	private boolean isShowingQuery; //while a query window is shown, state changes are ignored
	
	/**
	 * Read only when entering state 99. When false, the overlay is shown without its cancel
	 * button, so the customer has to wait.
	 */
	public boolean canCancelAssitance = true;

	/**
	 * Accessed only inside synchronized (soundLock) on the sound threads. Each call replaces the
	 * player left by the previous one.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * The sound threads synchronise on this lock.
	 */
	private final Object soundLock = new Object();
	/**
	 * True only while a thread is playing R.raw.beep. That thread holds soundLock until the beep
	 * ends, so any later sound waits for it.
	 */
	private volatile boolean isPlayingBeep = false;

	/**
	 * Places every child at fixed positions scaled by ScreenHelper, mostly measured from the
	 * screen edges. RelativeLayout draws children in the order they are added, so the dimming
	 * shape, the message box and its buttons, the language selector and the popup are added last
	 * to appear on top of the receipt and the main buttons.
	 */
	public SelfCheckoutFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setBackgroundColor(Color.WHITE);
		
		this.banner = new ImageView(context);
		this.banner.setScaleType(ScaleType.CENTER_CROP);	
		addView(banner);	
		
		// The code assumes addView gave the banner RelativeLayout.LayoutParams. The banner spans
		// the full width, is 200 scaled pixels tall and is centre-cropped, so images with a
		// different ratio are cut rather than stretched.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)banner.getLayoutParams();
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		p.height = ScreenHelper.getScaled(200);
		
		//connection image
		addImageScaled(IMAGE_CONNECTION, ScreenHelper.screenWidth - ScreenHelper.getScaled(70), ScreenHelper.getScaled(20), ImageLibrary.INSTANCE.getImage(R.drawable.connection_off));
		// Hidden at start. showDisconnectionImage toggles it.
		setControlVisibility(IMAGE_CONNECTION, false);
		
		int menuY = ScreenHelper.getScaled(220);
		// The strip starts red. changeState, showMessage and setAssistanceEditMode recolour it for
		// each state.
		actionShape = addShapeScaled(SHAPE_PRODUCT_ACTION, ScreenHelper.getScaled(20), menuY, ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.getScaled(95), 0xFFD73141, 0xFFD73141, 1);
		actionText = addCenteredTextScaled(LABEL_PRODUCT_ACTION, "", ScreenHelper.getScaled(10), menuY + ScreenHelper.getScaled(22), ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.getScaled(80), FontType.SEGOE, ScreenHelper.getScaled(34), Color.BLACK);
				
		//supervisor mode button (special customers)
		addCustomButton(BUTTON_MENU_SUPERVISOR, ScreenHelper.getScaled(40), menuY + ScreenHelper.getScaled(25), 
				ScreenHelper.getScaled(42), ScreenHelper.getScaled(42), "", 
				ImageLibrary.INSTANCE.getImage(R.drawable.self_menu), null, new ImageButtonTemplate());
		
		
		setControlVisibility(BUTTON_MENU_SUPERVISOR, false);
		
		//supervisor mode button (special customers)
		addCustomButton(BUTTON_EXIT_SUPERVISOR_MODE, ScreenHelper.screenWidth - ScreenHelper.getScaled(85), menuY + ScreenHelper.getScaled(25), 
				ScreenHelper.getScaled(40), ScreenHelper.getScaled(40), "", 
				ImageLibrary.INSTANCE.getImage(R.drawable.self_close), null, new ImageButtonTemplate());
		
		setControlVisibility(BUTTON_EXIT_SUPERVISOR_MODE, false);

		// The loyalty view sits 100 scaled pixels below the strip top, at 320 scaled from the top,
		// and is 150 tall.
		int loyaltyY = menuY + ScreenHelper.getScaled(100);
	    
		loyaltyCardView = new LoyaltyCardView(context);
		addView(loyaltyCardView);	
        loyaltyCardView.setSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(150));
        loyaltyCardView.setMargins(0, loyaltyY);
        
        // This starting size is replaced as soon as initialize or showLoyaltyCard calls one of the
        // setReceiptLayout methods.
        int receiptY = ScreenHelper.getScaled(350);
		receipt = new SelfCheckoutReceipt(context, attrs);
		int width = ScreenHelper.screenWidth;
		int height = ScreenHelper.screenHeight - receiptY - ScreenHelper.getScaled(350);
		receipt.setSize(width, height);
		receipt.setListener(this);
		addCustomViewScaled(RECEIPT, 0, receiptY, width, height, receipt);
		
		//total box
		int lineX1 = ScreenHelper.getScaled(30);
		int lineX2 = ScreenHelper.screenWidth - ScreenHelper.getScaled(30);
		// The grey separator above the totals area, 360 scaled pixels above the bottom edge.
		int lineY = ScreenHelper.screenHeight - ScreenHelper.getScaled(360);  
					
		addLineScaled(0, lineX1, lineY, lineX2, lineY, Color.GRAY);
		// Labels use two columns: captions at screenWidth-480 and amounts further right. Tracing
		// totalLabelY from the separator: the discount caption is at +15, the discount amount at
		// +5 (its box is taller), the TOTAL caption at +60 and the total amount at +45, which
		// lines up the text baselines inside boxes of different heights.
		int totalLabelX = ScreenHelper.screenWidth - ScreenHelper.getScaled(480);
		int totalLabelY = lineY + ScreenHelper.getScaled(15); 
		
		//discount caption
		addLabelFramed(LABEL_DISCOUNT_CAPTION, totalLabelX, totalLabelY, "", ScreenHelper.getScaled(200), ScreenHelper.getScaled(50), FontType.SEGOE, ScreenHelper.getScaled(25), Color.BLACK, Gravity.END);
		// Stays hidden until refreshTotal finds a nonzero header discount.
		setControlVisibility(LABEL_DISCOUNT_CAPTION, false);
		
		//discount amount
		totalLabelX = ScreenHelper.screenWidth - ScreenHelper.getScaled(280);
		totalLabelY -= ScreenHelper.getScaled(10);
		addLabelFramed(LABEL_DISCOUNT_AMOUNT, totalLabelX, totalLabelY, "", ScreenHelper.getScaled(220), ScreenHelper.getScaled(60), FontType.MONSERRAT_BOLD, ScreenHelper.getScaled(30), Color.BLACK, Gravity.END); 
		
		setControlVisibility(LABEL_DISCOUNT_AMOUNT, false);
		
		//TOTAL CAPTION
		totalLabelX = ScreenHelper.screenWidth - ScreenHelper.getScaled(480);
		totalLabelY += ScreenHelper.getScaled(55);
		addLabelFramed(LABEL_TOTAL, totalLabelX, totalLabelY, MsgCloud.getMessage("Total").toUpperCase(), ScreenHelper.getScaled(200), ScreenHelper.getScaled(50), FontType.SEGOE, ScreenHelper.getScaled(30), Color.BLACK, Gravity.END);
		
		//TOTAL AMOUNT
		totalLabelX = ScreenHelper.screenWidth - ScreenHelper.getScaled(310);
		totalLabelY -= ScreenHelper.getScaled(15);
		addLabelFramed(LABEL_TOTAL_AMOUNT, totalLabelX, totalLabelY, "0.00 " + currencyInitials, ScreenHelper.getScaled(270), ScreenHelper.getScaled(60), FontType.MONSERRAT_BOLD, ScreenHelper.getScaled(40), Color.BLACK, Gravity.END | Gravity.CENTER_VERTICAL); 
	             
		// The bottom button row is 130 scaled pixels above the bottom. Help is at screenWidth-190,
		// and Language is 170 to its left.
		int buttonY = ScreenHelper.screenHeight - ScreenHelper.getScaled(130);
		int buttonX = ScreenHelper.screenWidth - ScreenHelper.getScaled(190);
		assistanceButton = addSelfCheckoutButton(BUTTON_ASSISTENT, buttonX, buttonY, ScreenHelper.getScaled(160), ScreenHelper.getScaled(90), MsgCloud.getMessage("Help")
				, ImageLibrary.INSTANCE.getImage(R.drawable.self_help));
		
		buttonX -= ScreenHelper.getScaled(170);
		languageButton = addSelfCheckoutButton(BUTTON_LANGUAGE, buttonX, buttonY, ScreenHelper.getScaled(160), ScreenHelper.getScaled(90), MsgCloud.getMessage("Language"),
				ImageLibrary.INSTANCE.getImage(R.drawable.self_globe));
		
		// Back has the same spot as Language. changeState shows only one of the two: Back in state
		// 4, Language otherwise.
		backButton = addSelfCheckoutButton(BUTTON_BACK, buttonX, buttonY, ScreenHelper.getScaled(160), ScreenHelper.getScaled(90), MsgCloud.getMessage("Back"),
				ImageLibrary.INSTANCE.getImage(R.drawable.round_arrow_back));
		
		// The pay button is 330 wide, so it covers the width of the Language/Back and Help
		// buttons. It sits 105 above them.
		paymentButton = addSelfCheckoutButton(BUTTON_PAYMENT, buttonX, buttonY - ScreenHelper.getScaled(105), ScreenHelper.getScaled(330), ScreenHelper.getScaled(90), 
				MsgCloud.getMessage("FinishAndPay").toUpperCase(), null, FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT_TOTAL);
		
		// Disabled until addDocumentLine adds the first line or changeState allows it.
		setControlEnabled(BUTTON_PAYMENT, false);
		
		int productY = ScreenHelper.screenHeight - ScreenHelper.getScaled(310);
		int productMargin = ScreenHelper.getScaled(30); 
		int productSize = ScreenHelper.getScaled(240);
		int rightSpace = ScreenHelper.getScaled(340); 
		
		// Centres the 240 image in a 340 column that starts at the 30 margin: 30 + (340 - 240) / 2
		// = 80 scaled pixels.
		int productX = productMargin + (rightSpace - productSize) / 2;
		addImageViewFit(IMAGE_PRODUCT, productX, productY, productSize, productSize, null);
		
		addCenteredTextScaled(LABEL_PRODUCT_NAME, "", ScreenHelper.getScaled(30), productY + ScreenHelper.getScaled(190), ScreenHelper.getScaled(340), ScreenHelper.getScaled(120), FontType.SEGOE, ScreenHelper.getScaled(21), Color.BLACK);
		
		assistancePanel = new SelfCheckoutAssistancePanel(context, attrs);
		int assistancePanelWidth = ScreenHelper.getScaled(380);
		addCustomViewScaled(PANEL_ASSISTANCE, ScreenHelper.getScaled(20), ScreenHelper.screenHeight - ScreenHelper.getScaled(340), assistancePanelWidth, ScreenHelper.getScaled(320), assistancePanel);
		// Shown and hidden through PANEL_ASSISTANCE in setAssistanceEditMode.
		assistancePanel.setVisibility(View.INVISIBLE);

		int boxWidth = ScreenHelper.screenWidth - ScreenHelper.getScaled(200);
		int boxHeight = ScreenHelper.getScaled(300);
		
		int grayX = 0;
		int grayY = 0;
		
		// A full-screen translucent dark layer. It is added after the main controls so it covers
		// them when a message window, query or loyalty reminder is shown.
		backgroundShape = addShapeScaled(SHAPE_BACKGROUMD, grayX, grayY, ScreenHelper.screenWidth, ScreenHelper.screenHeight, 0x99000000, 0x80000000, 1);
		backgroundShape.setVisibility(View.INVISIBLE);

		loyaltyRemainderPanel = new SelfCheckoutLoyaltyRemainder(context, attrs);
		// Centred horizontally from the panel's own PANEL_WIDTH constant. It is shown in state 5
		// by changeState or showLoyaltyRemainderPanel.
		addCustomViewScaled(PANEL_LOYALTY_REMAINDER, (ScreenHelper.screenWidth - SelfCheckoutLoyaltyRemainder.PANEL_WIDTH) / 2, ScreenHelper.getScaled(520), SelfCheckoutLoyaltyRemainder.PANEL_WIDTH, SelfCheckoutLoyaltyRemainder.PANEL_HEIGHT, loyaltyRemainderPanel);
		loyaltyRemainderPanel.setVisibility(View.INVISIBLE);

		// The message box is screenWidth-200 by 300 scaled pixels and centred on the screen. All
		// overlay buttons below are placed from boxX and boxY.
		int boxX = (ScreenHelper.screenWidth - boxWidth) / 2;
		int boxY = (ScreenHelper.screenHeight - boxHeight) / 2;

		backgroundWindow = addShapeScaled(SHAPE_BACKGROUMD, boxX, boxY, boxWidth, boxHeight, ImageLibrary.INSTANCE.getNinePatch(R.drawable.whiteframe));
		backgroundWindow.setVisibility(View.INVISIBLE);

		windowText = addCenteredTextScaled(LABEL_WINDOW_TEXT, "", boxX + ScreenHelper.getScaled(25), boxY + ScreenHelper.getScaled(80), boxWidth - ScreenHelper.getScaled(50), ScreenHelper.getScaled(120), FontType.SEGOE, ScreenHelper.getScaled(28), Color.BLACK);
		windowText.setVisibility(View.INVISIBLE);
		
		//message window buttons
		int buttonWidth = ScreenHelper.getScaled(200);
		// Centres the single 200-wide help button and puts every overlay button 90 scaled pixels
		// above the box's bottom edge.
		boxX += (boxWidth - buttonWidth) / 2;
		boxY += boxHeight - ScreenHelper.getScaled(90);

		assistanceButton2 = addSelfCheckoutButton(BUTTON_ASSISTENT2, boxX, boxY, buttonWidth, ScreenHelper.getScaled(60), MsgCloud.getMessage("Help").toUpperCase()
				, null, ButtonStyle.SELF_CHECKOUT_ASSISTANCE2);

		assistanceButton2.setVisibility(View.INVISIBLE);
		
		int buttonMargin = ScreenHelper.getScaled(50);
		boxX = (ScreenHelper.screenWidth - boxWidth) / 2;
		// Places the delete button as the left half of a centred pair: two 200 buttons with a 50
		// gap. For an 880 box the pair starts 215 in. In state 2, changeState moves the help
		// button to the right of it.
		boxX = boxX + (boxWidth - (buttonWidth * 2) - buttonMargin) / 2;
		assistanceButton2Dup = addSelfCheckoutButton(BUTTON_ASSISTENT2_DUP, boxX, boxY, buttonWidth, ScreenHelper.getScaled(60), MsgCloud.getMessage("DeleteProduct")
				, null, ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
		
		assistanceButton2Dup.setVisibility(View.INVISIBLE);

		buttonWidth = ScreenHelper.getScaled(170); //smaller
		// Cancel sits 90 in from the box's left edge, and Accept (below) sits 90 in from the right
		// edge. Both are 170 wide.
		boxX = (ScreenHelper.screenWidth - boxWidth) / 2 + ScreenHelper.getScaled(90);

		buttonCancel = addSelfCheckoutButton(BUTTON_CANCEL, boxX, boxY, buttonWidth, ScreenHelper.getScaled(60), MsgCloud.getMessage("Cancel").toUpperCase()
				, null, ButtonStyle.SELF_CHECKOUT_ASSISTANCE);

		buttonCancel.setButtonColor(0xFFAAAAAA, 0xFF999999);
		buttonCancel.setTextColor(Color.WHITE);
		buttonCancel.setVisibility(View.INVISIBLE);
		
		buttonX = (ScreenHelper.screenWidth - boxWidth) / 2 + boxWidth - buttonWidth - ScreenHelper.getScaled(90);
		buttonAccept = addSelfCheckoutButton(BUTTON_ACCEPT, buttonX, boxY, buttonWidth, ScreenHelper.getScaled(60), MsgCloud.getMessage("Accept").toUpperCase()
				, null, ButtonStyle.SELF_CHECKOUT_ASSISTANCE);

		buttonAccept.setButtonColor(0xFF009622, 0xFF23752B);
		buttonAccept.setTextColor(Color.WHITE);
		buttonAccept.setVisibility(View.INVISIBLE);
		
		this.languageSelector = new VideoFrameLanguagesSelector(context);
		this.languageSelector.setDimensions(130, 7, 110, 80);
		this.languageSelector.setOnLanguageSelectorListener(this);
		addView(languageSelector);
	
		// Centred horizontally with its top 150 scaled pixels above the bottom, over the button
		// row. It stays hidden until the Language button is pressed.
		RelativeLayout.LayoutParams langParams = (RelativeLayout.LayoutParams)languageSelector.getLayoutParams();
		langParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		langParams.topMargin = ScreenHelper.screenHeight - ScreenHelper.getScaled(150);
		langParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		langParams.height = ScreenHelper.getScaled(140);
		langParams.addRule(RelativeLayout.CENTER_HORIZONTAL);	
		
		languageSelector.setVisibility(View.INVISIBLE);

		// Added last, so it draws over everything else. It stays hidden until
		// showAssistanceOptions.
		optionsPopup = new AssitancePopup(context, attrs);
		optionsPopup.setListener(this);
		optionsPopup.hide();
		addCustomView(OPTIONS_POPUP, 0, 0, optionsPopup);
	}
	
	/**
	 * Must run before the frame gets any state or click, because both child panels and most frame
	 * methods use the activity.
	 */
	public void setActivity(KioskAppActivity activity) {
		this.activity = activity;
		
		assistancePanel.setActivity(activity);
		loyaltyRemainderPanel.setActivity(activity);	
	}

	/**
	 * The banner is decoded from the POS configuration bytes. When there are none, the banner
	 * stays empty. A buffer that cannot be decoded gives a null bitmap, which clears the image.
	 */
	public void setConfiguration(IConfiguration configuration){
		this.configuration = configuration;
	
		languageSelector.setConfiguration(configuration);

		byte[] imageBuffer = configuration.getPosConfiguration().bannerImage;
		
		if (imageBuffer != null) {
			Bitmap bmp = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
			banner.setImageBitmap(bmp);
		}
	}

	/**
	 * With zero or one language the Language button is hidden, and the selector gets no data. The
	 * list must not be null.
	 */
	public void setLanguages(List<Integer> languages) {
		if (languages.size() > 1) {
			languageSelector.setData(languages);
			setControlVisibility(BUTTON_LANGUAGE, true);
		}
		else 
			setControlVisibility(BUTTON_LANGUAGE, false);
		
	}
   
	@Override
	public void onLanguageSelected(int languageId) {
		activity.initializeLanguage(languageId);

		languageSelector.setVisibility(View.INVISIBLE);
		setControlVisibility(BUTTON_LANGUAGE, true);
		setControlVisibility(BUTTON_ASSISTENT, true);
		setControlVisibility(BUTTON_PAYMENT, true);
	}
	
	//reloads the captions in the current language
	public void refreshLanguage() {
		setLabelValue(LABEL_TOTAL, MsgCloud.getMessage("Total").toUpperCase());
		languageButton.setCaption(MsgCloud.getMessage("Language"));
		backButton.setCaption(MsgCloud.getMessage("Back"));
		assistanceButton.setCaption(MsgCloud.getMessage("Help"));
		assistanceButton2Dup.setCaption(MsgCloud.getMessage("DeleteProduct"));

		buttonCancel.setCaption(MsgCloud.getMessage("Cancel"));
		buttonAccept.setCaption(MsgCloud.getMessage("Accept"));

		if (currentState == 4) //press to pay
			paymentButton.setCaption(MsgCloud.getMessage("Pay").toUpperCase());
		else {
			if (activity != null && activity.selfCheckoutController != null) {
				refreshPaymentButton(activity.selfCheckoutController.getCurrentDocument());
			}
		}

		changeState(currentState, null);
		loyaltyRemainderPanel.refreshLanguage();
		assistancePanel.refreshLanguage();

		optionsPopup.refreshLanguage();
	}
	
	//hides the selector and shows the other buttons again
	public void hideLanguageSelector() {
		languageSelector.setVisibility(View.INVISIBLE);
		setControlVisibility(BUTTON_LANGUAGE, true);
		setControlVisibility(BUTTON_ASSISTENT, true);
		setControlVisibility(BUTTON_PAYMENT, true);
	}
	
	/**
	 * Resets the screen for a new sale. The currency comes from activity.controller, not
	 * selfCheckoutController, so that controller must already have a current document. The payment
	 * button starts disabled again.
	 */
	public void initialize() {
		currencyInitials = activity.controller.getCurrentDocument().getCurrencyInitials();

		loyaltyCardView.clear();
		receipt.clear();
		setReceiptLayoutWithoutLoyalty();

		setControlVisibility(LABEL_DISCOUNT_CAPTION, false);
		setControlVisibility(LABEL_DISCOUNT_AMOUNT, false);

		setLabelValue(LABEL_DISCOUNT_CAPTION, "");
		setLabelValue(LABEL_DISCOUNT_CAPTION, "");
		setLabelValue(LABEL_TOTAL_AMOUNT, "0.00 " + currencyInitials);

		setControlEnabled(BUTTON_PAYMENT, false);
	}
	
	//states: 0 ready to start, 1 scanning, 2 remove product, 3 unknown product, 4 press to pay,
	//5 loyalty remainder, 99 wait for assistance
	public void changeState(int state, SelfCheckoutProductInfo productInfo) {
		String labelText = "";
		int labelColor = Color.WHITE;

		if (activity == null || activity.selfCheckoutController == null || isShowingQuery)
			return;
		
		if (activity.selfCheckoutController.isInAssistanceMode) {
			//in assistance mode only the payment button is disabled
			setControlEnabled(BUTTON_PAYMENT, false);

			return;
		}

		//play the sound if the state has changed
		if (currentState != state && !activity.selfCheckoutStartFrame.isVisible()) {
			if (state == 0 
					|| state == 2 
					|| state == 1 
					|| state == 3 
					|| state == 99 
					|| state == 4 
					|| state == 5) {
				playSound(state);
			}
		}

		currentState = state;

		// A null document counts as empty, so in state 0 the pay button stays disabled until there
		// is a sale.
		boolean isDocumentEmpty = (activity.selfCheckoutController.getCurrentDocument() == null || 
				activity.selfCheckoutController.getCurrentDocument().isEmpty());

		assistanceButton2.setCaption(MsgCloud.getMessage("Help"));
		assistanceButton2.setButtonStyle(ButtonStyle.SELF_CHECKOUT_ASSISTANCE2);

		// Rebuilds the constructor's box width (screenWidth-200). Every call therefore centres the
		// help button again and hides the delete button, and only state 2 changes that afterwards.
		int buttonWidth = ScreenHelper.getScaled(200);
		int boxWidth = ScreenHelper.screenWidth - buttonWidth;
		int boxX = (ScreenHelper.screenWidth - boxWidth) / 2;

		//center the help button and hide the delete product button
		assistanceButton2.setX(boxX + ((boxWidth - buttonWidth) / 2));
		assistanceButton2Dup.setVisibility(View.INVISIBLE);
		
		switch (state) {
			case 0: //ready to start
				labelText = MsgCloud.getMessage("ScanAProduct");

				setBackgroundColor(Color.WHITE);
				actionShape.setShape(0xFF112567, 0xFF112567, 1);
				
				setControlEnabled(BUTTON_PAYMENT, !isDocumentEmpty);
				// The product area is cleared in the ready state even when the caller passed
				// product info.
				productInfo = null;
				break;
			case 1: //scanning
				labelText = MsgCloud.getMessage("PutProductOnPlate");

				setBackgroundColor(0xFFFEFEFE);
				actionShape.setShape(0xFF1E561F, 0xFF1E561F, 1);
				
				setControlEnabled(BUTTON_PAYMENT, false);
				break;
			case 2: //remove product
				labelText = MsgCloud.getMessage("PleaseReturnProductsToPlate");

				setBackgroundColor(0xFFFEFEFE);
				actionShape.setShape(0xFFB54B4B, 0xFFB54B4B, 1);
				
				setControlEnabled(BUTTON_PAYMENT, false);
				
				// The help button is placed 50 scaled pixels to the right of the delete button, so
				// the two form the centred pair laid out in the constructor.
				assistanceButton2Dup.setVisibility(View.VISIBLE);
				assistanceButton2.setX(assistanceButton2Dup.getX() + assistanceButton2Dup.getWidth() + ScreenHelper.getScaled(50));
				break;	
			case 3: //unknown product
				// The same state shows one message when the sale is just starting (the scale has
				// to be emptied first) and another when an unknown item lands on the plate.
				if(this.activity.selfCheckoutController.isStartingSale())
					labelText = MsgCloud.getMessage("EmptyScaleBeforeStart");
				else
					labelText = MsgCloud.getMessage("UnknownProductAdded") + ". " + MsgCloud.getMessage("PleaseRemoveProductFromPlate");

				setBackgroundColor(0xFFFEFEFE);
				actionShape.setShape(0xFFB54B4B, 0xFFB54B4B, 1);				
				setControlEnabled(BUTTON_PAYMENT, false);
				break;	
			case 4: //press to pay
				labelText = MsgCloud.getMessage("PushPayButtonToFinishPurchase");

				actionShape.setShape(0xFF1E561F, 0xFF1E561F, 1);				
				// Enables the pay button directly and relabels it "Pay". Later, buttonClick uses
				// currentState 4 to go straight to payment selection.
				paymentButton.setEnabled(true);
				paymentButton.setCaption(MsgCloud.getMessage("Pay").toUpperCase());
				break;	
			case 99: //wait for assistance
				labelText = MsgCloud.getMessage("WaitForAssistance") + ". " + MsgCloud.getMessage("OnlyWillBeAFewSeconds");
				labelColor = Color.WHITE;

				setBackgroundColor(0xFFFEFEFE);
				actionShape.setShape(0xFFB54B4B, 0xFFB54B4B, 1);

				assistanceButton2.setCaption(MsgCloud.getMessage("Cancel"));
				assistanceButton2.setButtonStyle(ButtonStyle.SELF_CHECKOUT_ASSISTANCE);
				break;
			// Covers state 5 and any other code. The action text is left empty.
			default:
				labelColor = 0xFF005797;
				break;
		}

		setCenteredTextValue(LABEL_PRODUCT_ACTION, labelText);
		setCenteredTextColor(LABEL_PRODUCT_ACTION, labelColor);
		
		// State 3 never shows product details, even when productInfo is given. The price is shown
		// only when it is not null.
		if (productInfo != null && state != 3) {
			setCenteredTextValue(LABEL_PRODUCT_NAME, productInfo.productName);
			
			if (productInfo.price != null)
				setCenteredTextValue(LABEL_PRODUCT_PRICE, priceFormatter.format(productInfo.price) + " " + currencyInitials);
		}
		else {
			setCenteredTextValue(LABEL_PRODUCT_NAME, "");
			setCenteredTextValue(LABEL_PRODUCT_PRICE, "");
		}
		
		// The image is shown only when its byte array is non-empty. Otherwise the image control is
		// cleared.
		if (productInfo != null && productInfo.image != null && 
				productInfo.image.length >0 && state != 3) {
			Bitmap bmp = BitmapFactory.decodeByteArray(productInfo.image, 0, productInfo.image.length);
			setFormImageBitmap(IMAGE_PRODUCT, bmp);
		}
		else
			setFormImageBitmap(IMAGE_PRODUCT, null);

		// The overlay box shows the same text as the strip, so states 2, 3 and 99 display their
		// instruction inside the window.
		windowText.setText(labelText);
		
		//the language button is only enabled in the ready to start state
		languageButton.setEnabled(state == 0);

		//in press to pay mode the back button replaces the language button
		if (state == 4) {
			languageButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		}
		else {
			languageButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
		}

		// States 2, 3 and 99 use the overlay and hide the strip. State 5 only adds the dimming
		// layer and the loyalty panel, leaving other controls as they were. Every other state
		// hides the whole overlay and shows the strip again.
		if(state == 3 || state == 2 || state == 99) {
			backgroundShape.setVisibility(View.VISIBLE);
			backgroundWindow.setVisibility(View.VISIBLE);
			windowText.setVisibility(View.VISIBLE);
			
			if (state == 99) {
				assistanceButton2.setVisibility(canCancelAssitance ? View.VISIBLE : View.INVISIBLE);
			}
			else 
				assistanceButton2.setVisibility(View.VISIBLE);
			
			buttonAccept.setVisibility(View.INVISIBLE);
			buttonCancel.setVisibility(View.INVISIBLE);
			actionShape.setVisibility(View.INVISIBLE);
			actionText.setVisibility(View.INVISIBLE);
			loyaltyRemainderPanel.setVisibility(View.INVISIBLE);
		} else if (state == 5) {
			backgroundShape.setVisibility(View.VISIBLE);
			loyaltyRemainderPanel.setVisibility(View.VISIBLE);
		}
		else {			
			actionShape.setVisibility(View.VISIBLE);
			actionText.setVisibility(View.VISIBLE);

			windowText.setVisibility(View.INVISIBLE);
			backgroundShape.setVisibility(View.INVISIBLE);
			backgroundWindow.setVisibility(View.INVISIBLE);
			assistanceButton2.setVisibility(View.INVISIBLE);
			buttonAccept.setVisibility(View.INVISIBLE);
			buttonCancel.setVisibility(View.INVISIBLE);
			loyaltyRemainderPanel.setVisibility(View.INVISIBLE);
		}

		// showMessage moves the text to 230, so its top is set back to 244 here.
		actionText.setTop(ScreenHelper.getScaled(244));
		actionText.clearAnimation();
		
		// States 1 to 4 make the instruction pulse. In other states the clearAnimation above
		// leaves it steady.
		if (state == 3 || state == 1 ||
				state == 2 || state == 4)
			executeTextAnimation();
	}
	
	/**
	 * Shows a red strip message without changing currentState, so the next changeState overwrites
	 * it.
	 */
	public void showMessage(String text) {
		actionShape.setShape(0xFFB54B4B, 0xFFB54B4B, 1);
		setControlVisibility(SHAPE_PRODUCT_ACTION, true);

		// centered text
		setCenteredTextValue(LABEL_PRODUCT_ACTION, text);
		setCenteredTextColor(LABEL_PRODUCT_ACTION, Color.WHITE);

		actionText.setTop(ScreenHelper.getScaled(230));
		actionText.clearAnimation();

		executeTextAnimation();
	}
	
	/**
	 * Unlike showQueryWindow, this does not set isShowingQuery, so any later changeState can
	 * replace the window.
	 */
	public void showMessageWindow(String text) {
		windowText.setText(text);

		backgroundShape.setVisibility(View.VISIBLE);
		backgroundWindow.setVisibility(View.VISIBLE);
		windowText.setVisibility(View.VISIBLE);
		assistanceButton2.setVisibility(View.VISIBLE);
		buttonAccept.setVisibility(View.INVISIBLE);
		buttonCancel.setVisibility(View.INVISIBLE);
		actionShape.setVisibility(View.INVISIBLE);
		actionText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Blocks every changeState until hideMessageWindow runs. That happens through Accept, Cancel,
	 * showAssistanceOptions or setAssistanceEditMode.
	 */
	public void showQueryWindow(String text) {
		isShowingQuery = true;
		windowText.setText(text);

		backgroundShape.setVisibility(View.VISIBLE);
		backgroundWindow.setVisibility(View.VISIBLE);
		windowText.setVisibility(View.VISIBLE);
		buttonAccept.setVisibility(View.VISIBLE);
		buttonCancel.setVisibility(View.VISIBLE);
		assistanceButton2.setVisibility(View.INVISIBLE);
		assistanceButton2Dup.setVisibility(View.INVISIBLE);
		actionShape.setVisibility(View.INVISIBLE);
		actionText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears the query lock. The strip is not shown again here, so callers that need it visible
	 * (such as the Accept click) do that themselves.
	 */
	private void hideMessageWindow() {
		isShowingQuery = false;

		backgroundShape.setVisibility(View.INVISIBLE);
		backgroundWindow.setVisibility(View.INVISIBLE);
		windowText.setVisibility(View.INVISIBLE);
		assistanceButton2.setVisibility(View.INVISIBLE);
		assistanceButton2Dup.setVisibility(View.INVISIBLE);
		buttonAccept.setVisibility(View.INVISIBLE);
		buttonCancel.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A null card uses the shorter receipt layout. After the layout change the receipt and totals
	 * are redrawn.
	 */
	public void showLoyaltyCard(Document document, LoyaltyCard loyaltyCard) {		
		if (loyaltyCard == null) {
    		setReceiptLayoutWithoutLoyalty();
    	} else {
    		setReceiptLayoutWithLoyalty();
    	}
		
		loyaltyCardView.setLoyaltyCard(loyaltyCard);

		receipt.refresh();
		refreshTotal(document);
	}
	
	/**
	 * Without a card the receipt starts at 330 and is screenHeight-700 scaled tall. With a card it
	 * starts at 470 and is screenHeight-850 tall, e.g. 1220 or 1070 on a 1920 screen at scale 1.
	 * Both keep 380 at the bottom for the totals and buttons.
	 */
	private void setReceiptLayoutWithoutLoyalty() {
    	int receiptY = ScreenHelper.getScaled(330);
        receipt.setTopMargin(receiptY);
		receipt.setHeight(ScreenHelper.screenHeight - ScreenHelper.getScaled(320) - ScreenHelper.getScaled(380));
    	requestLayout();
	}
	
	private void setReceiptLayoutWithLoyalty() {
    	int receiptY = ScreenHelper.getScaled(470);
        receipt.setTopMargin(receiptY);
		receipt.setHeight(ScreenHelper.screenHeight - receiptY - ScreenHelper.getScaled(380));
    	requestLayout();
	}
		
	/**
	 * Returns true at the first line that has a mix-and-match promotion. A document with no lines
	 * returns false.
	 */
	private boolean hasMixAndMatchPromotions(Document document) {
		for (DocumentLine line : document.getLines())
			if (line.hasMixAndMatchPromotion)
				return true;
		return false;
	}
	
	/**
	 * Enables payment on every added line, then updates the caption and totals from the same
	 * document.
	 */
	public void addDocumentLine(Document document, DocumentLine line) {
		setControlEnabled(BUTTON_PAYMENT, true);
		receipt.addDocumentLine(line, document);
		refreshPaymentButton(document);
		refreshTotal(document);
	}
	
	/**
	 * The discount row appears only when the header has a discount with a nonzero amount with
	 * taxes. The caption adds the percentage when there is one, and the amount gets a leading "-".
	 */
	private void refreshTotal(Document document) {
		//discount
		if (document.getHeader().getDiscount() != null && document.getHeader().getDiscount().getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) != 0) {
			setControlVisibility(LABEL_DISCOUNT_CAPTION, true);
			setControlVisibility(LABEL_DISCOUNT_AMOUNT, true);

			if (document.getHeader().getDiscount().discountPercentage != 0)
				setLabelValue(LABEL_DISCOUNT_CAPTION, MsgCloud.getMessage("Discount2").toUpperCase() + " " + DecimalUtils.getDoubleAsString(document.getHeader().getDiscount().discountPercentage, 2, false) + " %");
			else
				setLabelValue(LABEL_DISCOUNT_CAPTION, MsgCloud.getMessage("Discount2").toUpperCase());

			setLabelValue(LABEL_DISCOUNT_AMOUNT, "-" + document.getHeader().getAmountAsString(document.getHeader().getDiscount().getDiscountAmountWithTaxes(), true));
		}
		else {
			setControlVisibility(LABEL_DISCOUNT_CAPTION, false);
			setControlVisibility(LABEL_DISCOUNT_AMOUNT, false);
		}

		// The font shrinks as the formatted total gets longer: under 11 characters uses 40, 11 to
		// 15 uses 30, and 16 or more uses 20. For example, "1234.56 €" has 9 characters and gets
		// 40.
		String totalAmount = document.getHeader().getAmountAsString(document.getHeader().getNetAmount(), true);
		
		if (totalAmount.length() < 11)
			setTextSize(LABEL_TOTAL_AMOUNT, 40);
		else if (totalAmount.length() < 16)
			setTextSize(LABEL_TOTAL_AMOUNT, 30);
		else
			setTextSize(LABEL_TOTAL_AMOUNT, 20);
		
		setLabelValue(LABEL_TOTAL_AMOUNT, totalAmount);
	}

	/**
	 * If any line has a mix-and-match promotion the caption is "Finish", otherwise "FinishAndPay".
	 * A null document gives "FinishAndPay".
	 */
	private void refreshPaymentButton(Document document) {
		if (document != null && hasMixAndMatchPromotions(document))
			paymentButton.setCaption(MsgCloud.getMessage("Finish").toUpperCase());
		else
			paymentButton.setCaption(MsgCloud.getMessage("FinishAndPay").toUpperCase());
	}

	/**
	 * This method only disables the button. Enabling is left to addDocumentLine and changeState.
	 */
	private void refreshEnabledPaymentButton(Document document) {
		//disable the payment button if the last line is deleted
		if (document != null && document.isEmpty())
			setControlEnabled(BUTTON_PAYMENT, false);
	}
	
	/**
	 * Fades alpha from 0.5 to 1 over 700 ms and back again, so each full pulse takes 1.4 s and
	 * repeats until clearAnimation is called.
	 */
	private void executeTextAnimation() {
		actionText.clearAnimation();

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
		alphaAnimation.setDuration(700);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		actionText.startAnimation(alphaAnimation);
	}
	
	//show assitance options for user that are not customers
	//exceptValue -> hides the tare and keyboard input options
	public void showAssistanceOptions(boolean exceptValue) {
		hideMessageWindow();
		optionsPopup.clearOptions();
		optionsPopup.setTitle(MsgCloud.getMessage("Options").toUpperCase());
		
		if (!exceptValue) {
			optionsPopup.addOption(ASSISTANCE_TARE, MsgCloud.getMessage("TareScale"), null);
			optionsPopup.addOption(ASSISTANCE_KEYBOARD_INPUT, MsgCloud.getMessage("KeyboardInput"), null);
		}
		
		optionsPopup.addOption(ASSISTANCE_CANCEL_SALE, MsgCloud.getMessage("CancelSale"), null);
		
		optionsPopup.show();
	}
	
	@Override
	public void onSelfCheckoutReceiptLineDeleted(Object sender, Document document, DocumentLine line) {			
		if (activity.selfCheckoutController.isInAssistanceMode || 
				configuration.getPosConfiguration().selfCheckoutAllowRemoveProducts)
			deleteLine(document, line);
		else {
			activity.selfCheckoutController.askForLineDeletion(line);
		}
	}

	//deletes the document line and refreshes the totals
	public void deleteLine(Document document, DocumentLine line) {		
		activity.selfCheckoutController.deleteLine(line);
		receipt.deleteLine(line);
		refreshTotal(document);
		refreshPaymentButton(document);
		refreshEnabledPaymentButton(document);
	}
	
	@Override
	public void onSelfCheckoutReceiptLinePricePressed(Object sender, Document document, DocumentLine line) {
		activity.selfCheckoutController.setLineToChangePrice(line);
		activity.selfCheckoutEnterPrice();
	}
	
	/**
	 * On enable, saves the customer's language, switches to the shop language, closes the overlays
	 * and shows a pulsing "SupervisorMode" strip. On disable, restores the saved language (still
	 * -1 if enable never ran) and closes the popup. Either way, lines stay deletable and the
	 * supervisor buttons and assistance panel follow the flag.
	 */
	public void setAssistanceEditMode(boolean enable) {
		if (enable) {
			currentLanguageId = MsgCloud.getLanguageId();
			this.activity.initializeLanguage(configuration.getShop().languageId);
			hideMessageWindow();
			hideLoyaltyRemainderPanel();

			setControlEnabled(BUTTON_PAYMENT, false);

			actionShape.setShape(0xFFB54B4B, 0xFFB54B4B, 1);

			setCenteredTextValue(LABEL_PRODUCT_ACTION, MsgCloud.getMessage("SupervisorMode").toUpperCase());
			setCenteredTextColor(LABEL_PRODUCT_ACTION, Color.WHITE);
			
			actionShape.setVisibility(View.VISIBLE);
			actionText.setVisibility(View.VISIBLE);
			
			executeTextAnimation();
		}
		else {//restore the previous language
			this.activity.initializeLanguage(currentLanguageId);			
			optionsPopup.hide();
		}
		
		//we allow users that are not customers to delete a product directly in 
		//assistance mode independently the setting configuration
		
		setControlVisibility(BUTTON_EXIT_SUPERVISOR_MODE, enable);
		setControlVisibility(BUTTON_MENU_SUPERVISOR, enable);

		receipt.setDeleteLineMode(enable);
		receipt.setCanDeleteLine(true);
		
		setControlVisibility(PANEL_ASSISTANCE, enable);
	}
	
	//lines can be deleted again when returning to barcode reading
	public void setBarCodeReadMode() {
		receipt.setCanDeleteLine(true);
	}
	
	public void updateAssistancePanelState(SelfCheckoutController.AssistancePanelState state) {
		assistancePanel.updateState(state);
	}
	
	//rebuilds the receipt lines and the offers summary
	public void refreshReceipt(Document document) {			
		ArrayList<DataProviderOffer> dataProviderOffers = null;
		
		if (document.offers != null && document.offers.size() > 0) {
			BigDecimal totalDiscount = BigDecimal.ZERO;
			BigDecimal lineDiscount = BigDecimal.ZERO;
			int discountCount = 0;
			
			for (DocumentLine line : document.getLines()) {
				if (line.beforeOfferPrice != null && line.getPrice().compareTo(line.beforeOfferPrice) != 0) 
				{
					line.beforeDiscountAmount = line.beforeOfferPrice.multiply(BigDecimal.valueOf(line.getUnits())).setScale(2, RoundingMode.HALF_UP);						
					lineDiscount = line.beforeDiscountAmount.subtract(line.getNetAmount());
				}
				else if (line.discount != 0) {
					line.beforeDiscountAmount = line.getPrice().multiply(BigDecimal.valueOf(line.getUnits())).setScale(2, RoundingMode.HALF_UP);
					lineDiscount = line.beforeDiscountAmount.subtract(line.getNetAmount());
				}
				else {						
					line.beforeDiscountAmount = BigDecimal.ZERO;
					lineDiscount = BigDecimal.ZERO;
				}
				
				if (!line.hasMixAndMatchPromotion) {
					totalDiscount = totalDiscount.add(lineDiscount);

					if (lineDiscount.compareTo(BigDecimal.ZERO) != 0)
						discountCount++;
				}
				
				//clear the mix and match information
				line.hasMixAndMatchPromotion = false;
				line.mixAndMatchPromotionName = "";
			}
			
			// When line discounts add up to nonzero, the summary starts with a row "count x
			// DiscountedPrices" showing the negated total. Each offer then adds its own row.
			dataProviderOffers = new ArrayList<DataProviderOffer>();
			
			if (totalDiscount.compareTo(BigDecimal.ZERO) != 0) {			
				String discountText = getRightFormattedAmount(document.getHeader().getCurrency(), totalDiscount.negate());
				dataProviderOffers.add(new DataProviderOffer(discountCount + " x ", MsgCloud.getMessage("DiscountedPrices"), discountText));
			}
				
			for (DocumentOffer offer : document.offers) {
				String units =  offer.units + " x ";
				String offerName = offer.offerName == null? "" : offer.offerName;
				String discountAmount = getRightFormattedAmount(document.getHeader().getCurrency(), offer.discountedAmount);
				
				dataProviderOffers.add(new DataProviderOffer(units, offerName, discountAmount));
				// Savings are the negated running total. For example, line discounts of 1.50 and
				// one offer with discountedAmount -1.00 give a running total of 2.50, so
				// totalSavings is -2.50.
				totalDiscount = totalDiscount.add(offer.discountedAmount.negate());
			}
			
			document.getHeader().setTotalSavings(totalDiscount.negate());
		}
		
		// The receipt is rebuilt from scratch. Lines can be deleted only when the configuration
		// does not allow customers to remove products. The offers section appears whenever the
		// document has offers, since each offer adds a row.
		receipt.clear();
		receipt.setCanDeleteLine(!configuration.getPosConfiguration().selfCheckoutAllowRemoveProducts);
		
		for (DocumentLine line : document.getLines()) {
			receipt.addDocumentLine(line, document);
		}
		
		if (dataProviderOffers != null && dataProviderOffers.size() > 0) {
			receipt.addOfferTitle();
			
			for (DataProviderOffer offer : dataProviderOffers) {
				receipt.addOffer(offer, document);
			}

			receipt.addOfferTotal(document);			
		}		
		
		refreshTotal(document);
	}
	
	/**
	 * A null amount is formatted as zero, and a null currency falls back to the configured default
	 * currency.
	 */
	private String getRightFormattedAmount(Currency currency, BigDecimal amount) {
		String formattedAmount;
		
		if (amount == null)
			amount = BigDecimal.ZERO;
		
		if (currency == null)
			currency = this.configuration.getDefaultCurrency();
		
		formattedAmount = DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		
		return formattedAmount;
	}
	
	@Override
	protected void buttonClick(int controlId) {
		switch (controlId) {
			case BUTTON_LANGUAGE:
				this.languageSelector.setVisibility(View.VISIBLE);
				setControlVisibility(BUTTON_PAYMENT, false);
				setControlVisibility(BUTTON_ASSISTENT, false);
				setControlVisibility(BUTTON_LANGUAGE, false);
				break;
			case BUTTON_ASSISTENT:
				activity.selfCheckoutController.enterWaitForAssistantMode(true);
				break;
			case BUTTON_PAYMENT:
				if (currentState == 4) //press to pay
					activity.showSelfCheckoutPaymentSelection();
				else {
					if (activity.canApplyLoyalty() && !activity.selfCheckoutController.hasLoyaltyCardAssigned()) {
						showLoyaltyRemainderPanel();
					}
					else if (!activity.selfCheckoutController.applyPromotionsAndApis())
						activity.showSelfCheckoutPaymentSelection();
				}
				break;
			case BUTTON_BACK:
				activity.selfCheckoutController.enterBarCodeReadMode();
				break;
			// The same overlay button cancels a wait in state 99 and asks for help in any other
			// state.
			case BUTTON_ASSISTENT2:
				if (currentState == 99) { //wait for assistance
					activity.selfCheckoutController.exitWaitForAssistanceMode();
				} else {
					activity.selfCheckoutController.enterWaitForAssistantMode(true);
				}
				break;
			// Works only in state 2. It marks that the customer is waiting to delete a product
			// before calling for assistance.
			case BUTTON_ASSISTENT2_DUP:
				if (currentState == 2) { //remove product
					activity.selfCheckoutController.customerIsWaitingToDeleteProduct = true;
					activity.selfCheckoutController.enterWaitForAssistantMode(true);
				}
				break;
			case BUTTON_ACCEPT:
				activity.globalAuditManager.audit("SELF QUIOSK - CONTINUE SALE", "Customer has accepted to pay with credit card");

				// Hiding the window first clears isShowingQuery, so the changeState triggered by
				// refreshCurrentState is not ignored. In assistance mode changeState returns
				// early, so the strip is shown here instead.
				hideMessageWindow();

				activity.selfCheckoutController.isAcceptedToPayWithCreditCard = true;

				activity.selfCheckoutController.refreshCurrentState();

				if (activity.selfCheckoutController.isInAssistanceMode) {
					actionShape.setVisibility(View.VISIBLE);
					actionText.setVisibility(View.VISIBLE);
				}
				break;
			case BUTTON_CANCEL:
				activity.globalAuditManager.audit("SELF QUIOSK - SALE CANCELED", "Customer has canceled sale because Cashdro is down");

				hideMessageWindow();
				activity.selfCheckoutCancelSale();
				break;
			case BUTTON_MENU_SUPERVISOR:
				showAssistanceOptions(false);
				break;
			case BUTTON_EXIT_SUPERVISOR_MODE:
				activity.selfCheckoutController.exitAssistanceEditMode();
				break;
			default:
				break;
		}
	}

	/**
	 * The state goes to 5 through the controller. The dimming layer and the panel are then shown
	 * here directly.
	 */
	public void showLoyaltyRemainderPanel() {
		activity.selfCheckoutController.changeState(5);
		backgroundShape.setVisibility(View.VISIBLE);
		loyaltyRemainderPanel.show();
	}

	/**
	 * Posted to the UI thread, so it can be called from other threads.
	 */
	public void hideLoyaltyRemainderPanel() {
		activity.runOnUiThread(() -> {
			backgroundShape.setVisibility(View.INVISIBLE);
			loyaltyRemainderPanel.hide();
		});
	}

	@Override
	public void onOptionSelected(Object sender, int optionId, String value, Object data) {
			switch (optionId) {
				case ASSISTANCE_KEYBOARD_INPUT:
					activity.showKeyboardInput(4);
					break;			
				case ASSISTANCE_TARE:
					activity.selfCheckoutController.exitAssistanceEditMode();
					activity.selfCheckoutController.tare();
					break;
				case ASSISTANCE_CANCEL_SALE:
					activity.selfCheckoutController.exitAssistanceEditMode();
					activity.selfCheckoutCancelSale();
					break;
				case -5: //close the popup
					optionsPopup.hide();
					break;
			}
	}

	/**
	 * Posted to the UI thread, so it can be called from other threads.
	 */
	public void showDisconnectionImage(boolean visible) {
		activity.runOnUiThread(() ->
				setControlVisibility(IMAGE_CONNECTION, visible));
	}

	//play the sound of a state change in the self checkout
	public void playSound(int state) {
		if (configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation)
			return;

		playRawResourceSound(getSoundResource(state, MsgCloud.getLanguageId()));
	}

	/**
	 * The check is repeated because this method is public and can be called without going through
	 * playSound.
	 */
	public void playRawResourceSound(final int resource) {
		if (configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation)
			return;

		// Each call plays on its own thread, one at a time, so a state sound waits for a playing
		// beep instead of cutting it short.
		new Thread(() -> {
			// A previous player is stopped and released unless the beep flag is set. A resource of
			// -1 skips playback. If MediaPlayer.create returns null, the next call throws and the
			// catch block logs it.
			synchronized (soundLock) {
			try {
				//stop and destroy any playing
				if (!isPlayingBeep) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying())
							mediaPlayer.stop();

						mediaPlayer.release();
						mediaPlayer = null;
					}
				}

				mediaPlayer = new MediaPlayer();

				if (resource != -1) {
					if (resource == R.raw.beep) { //we are playing beep
						isPlayingBeep = true;
					}

					// The empty player made above is released before being replaced by one loaded
					// with the resource.
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(getContext(), resource);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setLooping(false);

					mediaPlayer.start();

					// Only a beep keeps the thread, and soundLock, busy until playback ends. Other
					// sounds return right after start, and the next call stops and releases them.
					while (isPlayingBeep && mediaPlayer.isPlaying()) {
						//wait until the beep finishes
					}

					if (isPlayingBeep)
						isPlayingBeep = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}).start();
	}

	//the sound resource of a state for the given language, -1 if there is none
	private int getSoundResource(int state, int languageId) {
		switch (languageId) {
			case 1:
				switch (state) {
					case 1:
						return R.raw.put_product_1;
					case 99:
						return R.raw.wait_assistance_1;
					case 2:
						return R.raw.return_product_1;
					case 3:
						return R.raw.remove_product_1;
					case 4:
						return R.raw.press_pay_1;
					case 0:
						return R.raw.read_product_1;
					case 6:
						return R.raw.thank_you_1;
				}
				break;
			case 2:
				switch (state) {
					case 1:
						return R.raw.put_product_2;
					case 99:
						return R.raw.wait_assistance_2;
					case 2:
						return R.raw.return_product_2;
					case 3:
						return R.raw.remove_product_2;
					case 4:
						return R.raw.press_pay_2;
					case 0:
						return R.raw.read_product_2;
					case 6:
						return R.raw.thank_you_2;
				}
				break;
		}

		return -1;
	}
}
