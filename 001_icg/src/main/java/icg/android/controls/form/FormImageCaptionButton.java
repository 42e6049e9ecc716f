package icg.android.controls.form;

import android.content.Context;
import android.util.AttributeSet;

public class FormImageCaptionButton extends android.view.View {
    public FormImageCaptionButton(Context context) { super(context); }
}
