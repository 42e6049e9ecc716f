/*
 * Draws one row of a POS module list: an id icon followed by the localized name of the module. The
 * row draws only after setPos supplies a Pos, and it also needs setModule, because the name is
 * looked up from the module id at draw time.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerResources;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.Module;
import icg.tpv.entities.shop.Pos;

public class PosModuleItem extends ViewerPart{

	public final int LEFT = ScreenHelper.getScaled(30);
	public final int RIGHT = ScreenHelper.getScaled(600);
	
	private Module module;
	private Pos pos;

    public PosModuleItem(Context context) {
        super(context);
    }

	public void setModule(Module module) {
		this.module = module;
	}

	public void setPos(Pos pos) {
		this.pos = pos;
	}

	private String getModuleDescription() {
		String description;
		
		// Ids 1 to 4, 6 and 7 map to names; 5 and any other id fall to UnknownModule.
		switch (module.getModuleId()) {
			case 1: description = MsgCloud.getMessage("TimeClock"); break;
			case 2: description = MsgCloud.getMessage("PurchaseAndStock"); break;
			case 3: description = MsgCloud.getMessage("KitchenPrint"); break;
			case 4: description = MsgCloud.getMessage("Receivable"); break;
			case 6: description = MsgCloud.getMessage("Statistics"); break;
			case 7: description = MsgCloud.getMessage("ElectronicPayment"); break;
			default: description = MsgCloud.getMessage("UnknownModule");
		}
		
		return description;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	int px, py;
    	
    	if (pos != null) {

            Bitmap idBitmap = resources.getBitmap(ViewerResources.BitmapType.id);

            px = LEFT + ScreenHelper.getScaled(30);
            py = ScreenHelper.getScaled(20);

            // The icon top sits 18 scaled pixels above the text baseline py, so the icon lines up
            // with the label drawn at the same py.
            DrawBitmapHelper.drawBitmap(canvas, idBitmap, px, py - ScreenHelper.getScaled(18), null);

            px = LEFT + ScreenHelper.getScaled(60);

            drawLabel(canvas, px, py, getModuleDescription());
            
		}
    }
    
}
