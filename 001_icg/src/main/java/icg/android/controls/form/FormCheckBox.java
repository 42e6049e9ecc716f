/*
 * Wraps one CompoundButton inside a RelativeLayout and forwards its checked changes to an
 * OnCheckChangedListener. The button is a check box by default, and setRadioButtonStyle can swap
 * in a radio button. The initializing flag is set only around initializeValue, so values set by
 * code do not come back as user events.
 */
package icg.android.controls.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

/** A check box (or radio button) with a caption; a change made by the user goes to the listener. */
public class FormCheckBox extends RelativeLayout {
    private CompoundButton check;
    private OnCheckChangedListener listener;
    private boolean initializing;

    public FormCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheck(new android.widget.CheckBox(context));
    }

    private void setCheck(CompoundButton button) {
        if (check != null) {
            button.setText(check.getText());
            // The caption and checked state are copied before the new button gets its listener
            // below, so this copy fires no event.
            button.setChecked(check.isChecked());
            removeView(check);
        }
        check = button;
        check.setOnCheckedChangeListener((b, isChecked) -> {
            // Both the mute flag and the listener are read when the event happens, so a listener
            // set after construction still hears every later change.
            if (!initializing && listener != null)
                listener.onCheckChanged(this, isChecked);
        });
        addView(check);
    }

    public void setRadioButtonStyle() {
        setCheck(new RadioButton(getContext()));
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the value without telling the listener. */
    public void initializeValue(boolean value) {
        // setChecked calls the change listener synchronously, so the flag only has to cover this
        // one call. It must be reset afterwards or every later user change would be swallowed.
        initializing = true;
        check.setChecked(value);
        initializing = false;
    }

    public boolean isChecked() {
        return check.isChecked();
    }

    public void setCaption(String caption) {
        check.setText(caption);
    }

    public void setFontSize(int size) {
        check.setTextSize(size);
    }

    public void setSize(int width, int height) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has a parent, new RelativeLayout params are created. Otherwise the
        // existing params are resized in place.
        if (params == null)
            params = new LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
