package icg.android.lite;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.messageBox.MessageBox;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;

/** Tells a user of the basic licence that a feature is not part of it. */
public class LiteMessageBox extends MessageBox {

	public LiteMessageBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(Activity activity, FeatureURL feature, IConfiguration configuration) {
		show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotAvailableInBasicLicense") + " (" + feature.getPage() + ")");
	}
}
