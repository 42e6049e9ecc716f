/*
 * Shows a terms-of-service page in a WebView under a centred logo. show picks the page source:
 * with a setup controller it asks the controller to load the terms, and the result comes back
 * later through loadUserTerms. Otherwise a background thread posts a JSON request to the cloud
 * licensing service and loads the returned URL. The request language is Spanish or Catalan when
 * the app uses one of them, otherwise English. Network errors are retried when WebserviceUtils
 * allows it; other errors are shown in the message box on the UI thread.
 */
package icg.android.setup.frames;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import icg.android.cloudlicense.CloudLicenseRequest;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.messageBox.MessageBox;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.setup.SetupController;
import icg.android.setup.SetupMainActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.GuiceActivity;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;

import org.json.JSONObject;

public class FrameUserTerms extends RelativeLayoutForm implements ISetupFrame {

	private IConfiguration configuration;
	private GuiceActivity activity;
    private SetupController controller;
	private MessageBox messageBox;

    private WebView wbTerms;

    private String isoCode;

	
	private final static int LOGO = 1;
	private final static int TERMS = 2;

    public FrameUserTerms(final Context context, AttributeSet attrs) {
        super(context, attrs);
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

        //icono logo
        ImageLibrary imageLibrary = ImageLibrary.INSTANCE;
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) addImage(LOGO, 0, 43, imageLibrary.getImage(getContext(), R.drawable.logo_hiopos_cloud)).getLayoutParams();
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        wbTerms = new WebView(context);
        wbTerms.setWebChromeClient(new WebChromeClient());
        wbTerms.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load instead of going on past the certificate
                // error.
                handler.cancel(); // Refuse pages with invalid SSL certificates
            }
        });
        wbTerms.getSettings().setJavaScriptEnabled(true);
        wbTerms.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Centres a 650-wide view, e.g. a 1280 screen at a scale of 1 gives a left margin of 640 -
        // 325 = 315.
        layoutParams.setMargins(ScreenHelper.screenWidth / 2 - ScreenHelper.getScaled(325), ScreenHelper.getScaled(123), 0, 0);
        layoutParams.width = ScreenHelper.getScaled(650);
        wbTerms.setLayoutParams(layoutParams);
        wbTerms.setId(TERMS);
        addView(wbTerms, layoutParams);

        // Only Spanish and Catalan keep the app language; any other language falls back to
        // English.
        if (MsgCloud.getLanguageId() == Language.SPANISH.getId() || MsgCloud.getLanguageId() == Language.CATALAN.getId()) {
            isoCode = LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId());
        } else {
            isoCode = LanguageUtils.getLanguageIsoCode(Language.ENGLISH.getId());
        }
	}
	
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void updateLayout() {
		this.getLayoutParams().height = ScreenHelper.screenHeight;
		this.getLayoutParams().width = ScreenHelper.screenWidth;

	}

    @Override
    public void show() {
        super.show();

        if (controller != null) {
            activity.showProgressDialog();
            controller.loadUserTerms();
        } else {
            // The request runs off the UI thread, so configuration and messageBox must be set
            // before show is called on this path.
            new Thread(this::getUserTerms).start();
        }
    }

    public void setActivity(GuiceActivity activity) {
        this.activity = activity;
        if (activity instanceof SetupMainActivity) {
            // A controller exists only for SetupMainActivity; with any other activity, show uses
            // the direct request.
            this.controller = ((SetupMainActivity) activity).getController();
        }
    }

	public void setMessageBox(MessageBox messageBox) {
		this.messageBox = messageBox;
	}

    public void loadUserTerms(String htmlUrl) {
        // An empty URL leaves the page that is already shown.
        if (!htmlUrl.isEmpty()) {
            wbTerms.loadUrl(htmlUrl);
        }
    }

    private void getUserTerms(){
        // The body is built by concatenation with the customer id from local configuration and the
        // chosen language code.
        String inputJson = "{\"idCustomer\":" + configuration.getLocalConfiguration().customerId + ",\"language\":\"" + isoCode + "\",\"appType\":\"3\"}";

        try {
            JSONObject response = CloudLicenseRequest.sendJsonPost("https://" + WebserviceUtils.getCurrentCloudlicense() + "/ICGCloudServerAgentJSON/services/hioposcloudweb/getTermsOfService", inputJson);
            if (response.has("response")) {
                JSONObject jsonResponse = response.getJSONObject("response");
                if (jsonResponse.has("htmlUrl")) {
                    String url = jsonResponse.getString("htmlUrl");
                    // The load is posted to the WebView, because the view must be used from the UI
                    // thread and this method runs on a worker thread.
                    wbTerms.post(() -> wbTerms.loadUrl(url));
                }
            }
        } catch (Exception ex) {
            if (WebserviceUtils.retyRequest(ex, "licensing.example")) {
                // Retries by calling itself, so the retry count depends on when retyRequest stops
                // returning true.
                getUserTerms();
            } else {
                activity.runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage()));
            }
        }
    }
}
