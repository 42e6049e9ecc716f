/*
 * Lists modules as a vertical stack of Old_ModuleView rows inside a framed scroll view.
 * setItemsSource adds one row per module through addModule, and each row starts checked and is
 * kept in views in insertion order. Rows are only ever appended, so calling setItemsSource twice
 * shows both lists.
 */
package icg.android.setup.frames.old;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.start.R;

import java.util.ArrayList;
import java.util.List;

public class Old_ModuleViewer extends RelativeLayout 
{
	protected ScrollView scrollView;
	protected LinearLayout layout;
	/**
	 * Pre-incremented in addModule, so the first row gets id 2, the next 3, and so on.
	 */
	private int idCounter = 1;
	private List<Old_ModuleView> views;

	public Old_ModuleViewer(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setPadding(0, 1, 0, 0);

		views=new ArrayList<Old_ModuleView>();
		
		scrollView=new ScrollView(context);
		scrollView.setBackgroundDrawable((NinePatchDrawable)getContext().getResources().getDrawable(R.drawable.whiteframe));
		scrollView.setPadding(15, 20, -1, 20);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
	}
	
	public void setSize(int width, int height)
	{
		// Resizing takes effect only once the viewer has layout params from its parent; before
		// that the call is ignored.
		LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
		
		if (layoutParams!=null)
		{
			layoutParams.width=width;
			layoutParams.height=height;
			this.requestLayout();
		}
	}
	
	public void setItemsSource(List<icg.tpv.entities.configuration.Module> modules)
	{
		// An empty list adds nothing; a null list throws on iteration.
		for (icg.tpv.entities.configuration.Module module: modules)
		    addModule(module);
	}
	
	public void addModule(icg.tpv.entities.configuration.Module module)
	{
		Old_ModuleView view=new Old_ModuleView(this.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The fixed height replaces the WRAP_CONTENT passed above, so every row is 80 px tall.
        params.height=80;
        view.setId(++idCounter);
        view.setDataContext(module);
        view.setChecked(true);
        layout.addView(view, params);

        views.add(view);		
	}
}
