/*
 * Keeps one KitchenPrinterView row per KitchenPrinterItem and writes each check-box change back
 * into that row's item. It then tells its listener, which queries isAllChecked. getResult collects
 * the items' off-line flags keyed by situation number.
 */
package icg.android.document.kitchenPrinterErrorPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;

import java.util.HashMap;
import java.util.Map;

public class KitchenPrintersViewer extends CustomViewer {

	private OnKitchenPrintersViewerListener listener;
	/**
	 * Fixed height of every row added by addPrinter.
	 */
	private final int ROW_HEIGHT = ScreenHelper.getScaled(100);
	
	public KitchenPrintersViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnKitchenPrintersViewerListener(OnKitchenPrintersViewerListener listener){
		this.listener = listener;
	}
	
	public void addPrinter(KitchenPrinterItem printer){
		KitchenPrinterView view = new KitchenPrinterView(getContext());
		addViewerPart(view, ROW_HEIGHT);
		view.setDataContext(printer);
	}
	
	@Override
	protected void onCheckBoxChanged(CustomViewerPart sender, int id, boolean isChecked){
		KitchenPrinterView view = (KitchenPrinterView)sender;
		if (view!=null){
			view.getDataContext().isOffLine = isChecked;
		}
		
		if (listener!=null)
			listener.onCheckChanged();
	}
	
	/**
	 * Keys are situation numbers; if two rows share one, the later row's value wins.
	 */
	public Map<Integer, Boolean> getResult(){
		KitchenPrinterView view;
		Map<Integer, Boolean> result = new HashMap<>();
		
		for (CustomViewerPart baseView : views) {
			view = (KitchenPrinterView)baseView;
			if (view!=null && view.getDataContext()!=null)
				result.put(view.getDataContext().situation, view.getDataContext().isOffLine);
		}
		
		return result;
	}
	
	/**
	 * Returns true when no row holds an item, so an empty viewer counts as all checked.
	 */
	public boolean isAllChecked(){
		KitchenPrinterView view;
		
		for (CustomViewerPart baseView : views) {
			view = (KitchenPrinterView)baseView;
			if (view!=null && view.getDataContext()!=null)
				if (!view.getDataContext().isOffLine)
					return false;
		}
		
		return true;
	}	
	
}
