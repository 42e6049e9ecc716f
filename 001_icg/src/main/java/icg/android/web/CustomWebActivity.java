package icg.android.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import icg.guice.GuiceActivity;

/**
 * A web page inside the program (extra url; videoViewer when it is a video tutorial): the page
 * fills the screen; back closes it.
 */
public class CustomWebActivity extends GuiceActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setMediaPlaybackRequiresUserGesture(!getIntent().getBooleanExtra("videoViewer", false));
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		if (url != null)
			webView.loadUrl(url);
	}

	public String getUrl() {
		return getIntent().getStringExtra("url");
	}
}
