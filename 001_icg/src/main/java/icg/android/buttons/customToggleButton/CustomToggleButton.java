package icg.android.buttons.customToggleButton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/** A toggle button with one label; checked, it shows a blue background and white text, else grey with dark text. */
public class CustomToggleButton extends ToggleButton {
    private final GradientDrawable background = new GradientDrawable();

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setAllCaps(false);
        paint();
    }

    /** The label, the same whether checked or not. */
    public void setLabel(String label) {
        setTextOn(label);
        setTextOff(label);
        setText(label);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        paint();
    }

    private void paint() {
        if (background == null) return;
        background.setColor(isChecked() ? Color.parseColor("#2980B9") : Color.parseColor("#E0E0E0"));
        setTextColor(isChecked() ? Color.WHITE : Color.DKGRAY);
    }
}
