/*
 * Top menu of the statistics export screen. It is cleared of inherited items and holds only a
 * localized Close entry with id 1, which StatisticsExportActivity handles by closing with a
 * cancelled result.
 */
package icg.android.statistics.export;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class MainMenuStatisticsExport extends MainMenuBase {

	
    public MainMenuStatisticsExport(Context context, AttributeSet attrs){
        super(context, attrs);        
        clear();
        addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_return));  
    }
	
}
