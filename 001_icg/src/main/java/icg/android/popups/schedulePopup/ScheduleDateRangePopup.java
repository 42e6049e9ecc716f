/*
 * Provides a modal popup for entering a time-frame length in minutes. The constructor builds
 * everything: a framed window with an Accept button, a header, a close button and a numeric field.
 * A text watcher colors the field white or red through isValidTime, which accepts whole numbers
 * from 1 to 1440. Accept runs BackgroundWindow.buttonClick, which validates the value, calls the
 * activity's timeRangeChanged only when it differs from franjaSel, and then closes the popup. The
 * public parent field must be assigned before show or closeWindow, because those methods dim or
 * restore the activity's overlay and hide the keyboard through it.
 */
package icg.android.popups.schedulePopup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import icg.android.controls.OnPressedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormImageButton;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.popupWindow.PopupWindow;
import icg.android.schedule.ScheduleActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class ScheduleDateRangePopup extends RelativeLayoutForm {
 
	private final int WINDOW_HEIGHT = ScreenHelper.getScaled(230);
	private int WINDOW_WIDTH = ScreenHelper.getScaled(350);
    /**
     * The form helper calls below get positions against this unscaled width, while the picker
     * margins set directly on LayoutParams use the scaled WINDOW_WIDTH.
     */
    private int NO_SCALED_WIDTH = 350;
    
    /**
     * The activity field that showBackground, closeWindow and Accept use; it is never set here.
     */
    public ScheduleActivity parent;
	
    private BackgroundWindow window;
    private EditText picker;
    
    public ScheduleDateRangePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        
		//Create PopupWindow Background
        window = new BackgroundWindow(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = WINDOW_WIDTH;
        params.height = WINDOW_HEIGHT;
        window.setSize(params.width, params.height);
        window.setLayoutParams(params);
        window.setId(100);

        window.setButtonCaption(MsgCloud.getMessage("Accept"));
        window.setParent(this);
        this.addView(window);
        
        // The base class has fields with the same names, so the sizes are copied there explicitly.
        super.WINDOW_HEIGHT = WINDOW_HEIGHT;
        super.WINDOW_WIDTH = WINDOW_WIDTH;
        //add header
        
        String sTimePortions = MsgCloud.getMessage("Minutes"); 
        // The unit shown in the header is cut to at most three characters; a seven-letter word
        // keeps only its first three letters.
        if (sTimePortions.length() > 3){
        	sTimePortions = sTimePortions.substring(0, 3);
        }
        
        addLabel(-1, 38, 20, MsgCloud.getMessage("TimeFrames")+ " (" + sTimePortions + ")", NO_SCALED_WIDTH - 38, FontType.SEGOE_LIGHT, 26, -1, Gravity.START);
        addLine(-2, 38, 60, NO_SCALED_WIDTH - 38, 62, 0, false, 2);
        // The close button's id -99 is what getViewById uses on the next line to attach its
        // listener.
        addImageButton(-99, NO_SCALED_WIDTH - 60, 22, 30, 30, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_close));
        ((FormImageButton)this.getViewById(-99)).setOnPressedListener(new OnPressedListener() {
			@Override
			public void onPressed(Object button) {				
				closeWindow();
			}
		});

        picker = new EditText(context, attrs);
        picker.setInputType(InputType.TYPE_CLASS_NUMBER);
        picker.setTextSize(30);
        picker.setId(101);
        // Selecting all on focus lets typing replace the old value instead of appending to it.
        picker.setSelectAllOnFocus(true);
        
    	RelativeLayout.LayoutParams pickerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.width = ScreenHelper.getScaled(110);
    	// Centers the field horizontally: at scale 1, (350 - 110) / 2 gives a 120 left margin.
    	pickerParams.setMargins((WINDOW_WIDTH - pickerParams.width) / 2, ScreenHelper.getScaled(80), 0, 0);
    	picker.setLayoutParams(pickerParams);

        picker.setGravity(Gravity.END);
        picker.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if (isValidTime())
					picker.setTextColor(Color.WHITE);
				else
					picker.setTextColor(Color.RED);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
				
		addView(picker);
		        
    }

    /**
     * Empty text is replaced with "0". That re-enters onTextChanged, which then sees digits with
     * value 0, out of range, so the field turns red. Non-digit text and numbers too long for an
     * int also fail; 1440 is 24 × 60.
     */
    private boolean isValidTime(){ 
    	
    	if (picker.getText() == null || picker.getText().toString().equals(""))
    	{
    		picker.setText("0");
    		return false;
    	}

    	if (!TextUtils.isDigitsOnly(picker.getText().toString()))
    		return false;
    	
		int value;
		try {
			value = Integer.valueOf(picker.getText().toString());
		} catch (NumberFormatException e) {
			// too many digits for an int
			return false;
		}
   		if (value >= 1 && value  <= 1440)
   			return true;
   		else
   			return false;
    }
    
    public void setSelectedOption(int option){
    	picker.setText(String.valueOf(option));
    }
    
    /**
     * It parses without checking; buttonClick calls it only after isValidTime has passed.
     */
    public int getSelectedOption(){
    	return Integer.valueOf(picker.getText().toString());
    }
    
    @Override
    public void show(){
    	// The overlay is shown before the popup so the activity behind is disabled first.
    	showBackground(true);
    	super.show();
    }
    
    public void closeWindow(){
    	hide();
    	showBackground(false);
        InputMethodManager imm = (InputMethodManager)parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(picker.getWindowToken(), 0);    	
    }
    
    /**
     * Visibility alone is not enough: the overlay is also sized to fill the parent when shown and
     * shrunk to 0×0 when hidden.
     */
    private void showBackground(boolean isVisible){
    	if (isVisible){
    		parent.layBackgroundDisabled.setVisibility(View.VISIBLE);
    		parent.layBackgroundDisabled.getLayoutParams().width = LayoutParams.MATCH_PARENT;
    		parent.layBackgroundDisabled.getLayoutParams().height = LayoutParams.MATCH_PARENT;
    	}
    	else{
    		parent.layBackgroundDisabled.setVisibility(View.GONE);
    		parent.layBackgroundDisabled.getLayoutParams().width = 0;
    		parent.layBackgroundDisabled.getLayoutParams().height = 0;
    	}    	
    }
    
	/**
	 * Its own parent field holds the popup, while ScheduleDateRangePopup.this.parent reaches the
	 * activity.
	 */
	private class BackgroundWindow extends PopupWindow{

		private ScheduleDateRangePopup parent;

		public BackgroundWindow(Context context) {
			super(context);
		}
		
		public void setParent(ScheduleDateRangePopup parent){
			this.parent = parent;
		}
		
		@Override
		protected void buttonClick() {
			// An invalid value leaves the popup open, colored red, so the user can correct it.
			if (!isValidTime()){
				picker.setTextColor(Color.RED);
			}
			else{
				// The activity is notified only when the value differs from its franjaSel, so
				// accepting an unchanged value just closes.
				if (getSelectedOption() != ScheduleDateRangePopup.this.parent.franjaSel )
					ScheduleDateRangePopup.this.parent.timeRangeChanged(getSelectedOption());	
				parent.closeWindow();
			}
		}
	}
	
}
