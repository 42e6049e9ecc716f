/*
 * Shows a modal dialog with an embedded web map so the user can confirm an address and drag its
 * marker, then reports the outcome through a listener. The constructor builds every view once and
 * leaves the dialog hidden. show(address) stores the address, fills the address line and loads the
 * map page into the WebView. When the page finishes loading, the JS interface places the marker.
 * "Yes" asks the page for the marker position, and the reply arrives later in
 * onLatitudeLongitudeReceived, which writes the coordinates into the stored address. "No" and
 * JavaScript console errors hide the dialog and notify the listener at once.
 */
package icg.android.googleMaps.controls.validateAddress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.BaseDialog;
import icg.android.googleMaps.GoogleMapsAddress;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.genericEvents.OnExceptionListener;

public class AddressValidatorDialog extends BaseDialog {
	
    /**
     * May stay null; every callback site checks it before use.
     */
    private OnAddressValidatorDialogListener listener;
    
    /**
     * Created with this dialog, registered on the WebView and used to call into the page, so page
     * callbacks come back to this instance.
     */
    private final AddressValidatorDialogJSInterface jsInterface;
    
    private WebView mapsView;
    private Button cancelButton;
    private Button acceptButton;
	
    private Bitmap closeButtonBitmap;
    private Bitmap cancelButtonBitmap;
    private Bitmap acceptButtonBitmap;
    
    /**
     * The address from the latest show call. The page-load handler and both buttons read it, and
     * onLatitudeLongitudeReceived changes it in place. It is null until show is first called.
     */
    private GoogleMapsAddress googleMapsAddress;
    
    /**
     * Ids used by the RelativeLayout rules to place views relative to each other, and by show to
     * find the address text. They must not repeat within dialogLayout.
     */
    private final int TITLE_ID = 100; 
    private final int ADDRESS_ID = 101; 
    private final int BUTTONS_LAYOUT = 102; 
    private final int MAPS_VIEW = 103;
    
	public AddressValidatorDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		jsInterface = new AddressValidatorDialogJSInterface(this);
		
		// Each bitmap is decoded and then rescaled with ScreenHelper.getScaled, so button and icon
		// sizes follow the screen scale.
		closeButtonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_close);
		closeButtonBitmap = Bitmap.createScaledBitmap(closeButtonBitmap, ScreenHelper.getScaled(closeButtonBitmap.getWidth()), ScreenHelper.getScaled(closeButtonBitmap.getHeight()), true);		
		
        cancelButtonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_red);
        cancelButtonBitmap = Bitmap.createScaledBitmap(cancelButtonBitmap, ScreenHelper.getScaled(cancelButtonBitmap.getWidth()), ScreenHelper.getScaled(cancelButtonBitmap.getHeight()), true);
        
        acceptButtonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_green);
        acceptButtonBitmap = Bitmap.createScaledBitmap(acceptButtonBitmap, ScreenHelper.getScaled(acceptButtonBitmap.getWidth()), ScreenHelper.getScaled(acceptButtonBitmap.getHeight()), true);
        
		RelativeLayout dialogLayout = new RelativeLayout(context);
		dialogLayout.setBackgroundResource(R.drawable.messagebox);
		addView(dialogLayout);
		
		// The cast only holds if BaseDialog gives its children RelativeLayout params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The dialog takes 80% of the screen height and 90% of its width; on a 1280x800 screen
		// that is 640 pixels high and 1152 wide.
		params.height = (int) (ScreenHelper.screenHeight * 0.8);
		params.width  = (int) (ScreenHelper.screenWidth * 0.9);

        ImageView closeButton= new ImageView(context);
        closeButton.setImageBitmap(closeButtonBitmap);
        closeButton.setClickable(true);
        // Closing only hides the dialog and calls no listener method, so the caller hears neither
        // validated nor not valid.
        closeButton.setOnClickListener(view -> hide());
        dialogLayout.addView(closeButton);

        params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // Refers to TITLE_ID before the title exists, which works because RelativeLayout resolves
        // rules at layout time.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, TITLE_ID);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = ScreenHelper.getScaled(30);
		
		TextView txtTitle = new TextView(context);
		txtTitle.setId(this.TITLE_ID);
		txtTitle.setText(MsgCloud.getMessage("ValidateAddress"));
		txtTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		txtTitle.getPaint().setTextAlign(Paint.Align.LEFT);
		txtTitle.setTextColor(Color.WHITE); 
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		dialogLayout.addView(txtTitle);

		params = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.topMargin 	= ScreenHelper.getScaled(20);
		params.leftMargin 	= ScreenHelper.getScaled(30);

        TextView txtAddress = new TextView(context);
        txtAddress.setId(this.ADDRESS_ID);
        txtAddress.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        txtAddress.getPaint().setTextAlign(Paint.Align.LEFT);
        txtAddress.setTextColor(0xFFC3C3C3);
        txtAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(19));
        dialogLayout.addView(txtAddress);

        params = (RelativeLayout.LayoutParams) txtAddress.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, TITLE_ID);
        params.addRule(RelativeLayout.ALIGN_LEFT, TITLE_ID);
        params.topMargin 	= ScreenHelper.getScaled(5);

        mapsView = new WebView(context);
		mapsView.setId(MAPS_VIEW);
        // JavaScript must be on for evaluateJavascript, javascript: URLs and the registered
        // interface to work.
        mapsView.getSettings().setJavaScriptEnabled(true);
		mapsView.getSettings().setLoadsImagesAutomatically(true);
		mapsView.getSettings().setDomStorageEnabled(true);
        mapsView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mapsView.setWebViewClient(new WebViewClient() {
			@Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
				// Placing the marker waits for the page to finish loading, so the page's script is
				// in place before showMarkerOnMap is called.
				jsInterface.showAddressMarkerOnMap(view, googleMapsAddress);
			}
		});
		mapsView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                // Any console error from the page counts as fatal: the dialog hides and the
                // message reaches the listener as an exception. Returning true marks every message
                // as handled.
                if (cmsg.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    hide();
                    if (listener != null)
                        listener.onException(new Exception(cmsg.message()));
                }
                return true;
            }
        });
        // Under this name the page script reaches the @JavascriptInterface methods of jsInterface.
        mapsView.addJavascriptInterface(jsInterface, "AddressValidatorDialogInterface");
		dialogLayout.addView(mapsView);

		params = (RelativeLayout.LayoutParams) mapsView.getLayoutParams();		
		params.addRule(RelativeLayout.BELOW, ADDRESS_ID);
		// The map fills the space between the address line and the button row; the BELOW and ABOVE
		// rules bound its MATCH_PARENT height.
		params.addRule(RelativeLayout.ABOVE, BUTTONS_LAYOUT);
		params.topMargin 	= ScreenHelper.getScaled(30);
		params.leftMargin 	= ScreenHelper.getScaled(30);
		params.rightMargin 	= ScreenHelper.getScaled(30);
		params.height		= RelativeLayout.LayoutParams.MATCH_PARENT;
		params.width		= RelativeLayout.LayoutParams.MATCH_PARENT;

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setId(BUTTONS_LAYOUT);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		dialogLayout.addView(buttonLayout);
		
		params = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.topMargin 	= ScreenHelper.getScaled(20);
		params.bottomMargin = ScreenHelper.getScaled(20);
		
		cancelButton = new Button(context);
		cancelButton.setText(MsgCloud.getMessage("No"));
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		cancelButton.setAllCaps(false);
		cancelButton.getPaint().setFakeBoldText(false);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackgroundDrawable(new BitmapDrawable(getResources(), cancelButtonBitmap));
		// "No" hides the dialog and hands back the address unchanged as not valid.
		cancelButton.setOnClickListener(view -> {
			hide();
			if (listener!=null)
				listener.onAddressNotValid(googleMapsAddress);
		});
		buttonLayout.addView(cancelButton);
		
		LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
		buttonParams.height = ScreenHelper.getScaled(50);
		buttonParams.width = ScreenHelper.getScaled(160);
		
		acceptButton = new Button(context);
		acceptButton.setText(MsgCloud.getMessage("Yes"));
		acceptButton.setTextColor(Color.WHITE);
		acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		acceptButton.setAllCaps(false);
		acceptButton.getPaint().setFakeBoldText(false);
		acceptButton.setGravity(Gravity.CENTER);
		acceptButton.setBackgroundDrawable(new BitmapDrawable(getResources(), acceptButtonBitmap));
		// "Yes" does not report success here. It hides the dialog and asks the page for the marker
		// position, and onAddressValidated fires only when the page answers.
		acceptButton.setOnClickListener(view -> {
			hide();
			jsInterface.getMarkerLatitudeLongitude(mapsView);
		});
		buttonLayout.addView(acceptButton);
		
		buttonParams = (LinearLayout.LayoutParams) acceptButton.getLayoutParams();
		buttonParams.height = ScreenHelper.getScaled(50);
		buttonParams.width = ScreenHelper.getScaled(160);
		buttonParams.leftMargin = ScreenHelper.getScaled(50);
		
		// Starts hidden, so the dialog appears only through show(address).
		super.hide();
	}
	
	public void setOnAddressValidatorDialogListener(OnAddressValidatorDialogListener value) {
		this.listener = value;
	}
	
	/**
	 * The address is stored before the page loads, so the page-load handler sees it. Each call
	 * reloads the page. Any exception here, such as a null address or a failure reading the HTML,
	 * hides the dialog and goes to onException.
	 */
	public void show(GoogleMapsAddress googleMapsAddress) {
		this.googleMapsAddress = googleMapsAddress;
		
		try {
			TextView txtAddress = (TextView) findViewById(ADDRESS_ID);
			txtAddress.setText("\u00B7 " + googleMapsAddress.getFormattedAddress());
			String htmlContent = AddressValidatorHTMLGMapsBuilder.buildHTMLGMaps();
			if (htmlContent != null)
                mapsView.loadDataWithBaseURL("", htmlContent, "text/html; charset=utf-8", "UTF-8", null);
			super.show();
		}
		catch (Exception ex) {
			super.hide();
			if (listener != null)
				listener.onException(ex);			
		}
	}

	/**
	 * Called from the JS interface, which the WebView runs on its bridge thread rather than the UI
	 * thread, so the listener is called on that thread too. The coordinates overwrite those of the
	 * object given to show, so the caller's reference sees them.
	 */
	public void onLatitudeLongitudeReceived(final AddressValidatorDialogJSInterface.LatitudeLongitude latitudeLongitude) {
	    googleMapsAddress.latitude = latitudeLongitude.latitude;
	    googleMapsAddress.longitude = latitudeLongitude.longitude;
        if (listener != null)
            listener.onAddressValidated(googleMapsAddress);
	}

    /**
     * The listener gets the address with updated coordinates, the unchanged address when rejected,
     * or an exception through the inherited onException.
     */
    public interface OnAddressValidatorDialogListener extends OnExceptionListener {

        void onAddressValidated(GoogleMapsAddress googleMapsAddress);
        void onAddressNotValid(GoogleMapsAddress googleMapsAddress);
    }
}
