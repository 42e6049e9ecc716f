/*
 * Builds the configuration screen's top menu, choosing its items from user permissions, config
 * mode and demo state.
 */
package icg.android.surfaceConfig;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.user.User;

public class MainMenuConfiguration extends MainMenuBase {

	/**
	 * Ids returned to the menu listener; the Close item uses id 1, which matches none of these.
	 */
	public final static int RESET = 1001;
	public final static int LANGUAGE = 1002;
	public final static int CONTRACT = 1003;
	
	public MainMenuConfiguration(Context context, AttributeSet attrs) {
		super(context, attrs);
		isConnectionIconVisible = true;
	}

	public void initialize(User user, boolean isConfigMode, boolean isDemo) {
		
		// Clearing first lets initialize be called again without duplicating items.
		clear();
		
		addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_return));

		// Permission 23 shows Reset; permission 24 shows Language, and only outside config mode.
		if (user.hasPermission(23))
			addItem(RESET, MsgCloud.getMessage("Reset"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_modules));
		
		if (user.hasPermission(24) && !isConfigMode)
			addItem(LANGUAGE, MsgCloud.getMessage("Language"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_language));

        // Contract appears only in demo mode.
        if (isDemo)
            addItem(CONTRACT, MsgCloud.getMessage("SignOn"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_contract));
	}
}
