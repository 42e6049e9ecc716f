package icg.android.activities.fileSelectionActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.EditText;

import icg.android.controls.form.FormImageButton;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.form.attributes.TextBoxAttributes;

/**
 * The filter panel beside a product page viewer: labels, text boxes and buttons placed by the
 * screen; a pressed button's id goes to the listener.
 */
public class ProductFilterLayout extends RelativeLayoutForm {

	public interface OnProductFilterLayoutListener {
		void onButtonClick(int buttonId);
	}

	private OnProductFilterLayoutListener listener;

	public ProductFilterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The panel takes the focus a box leaves, so leaving a box (Enter) applies its filter.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setListener(OnProductFilterLayoutListener listener) {
		this.listener = listener;
	}

	@Override
	protected void buttonClick(int id) {
		if (listener != null)
			listener.onButtonClick(id);
	}

	/** A text box (unscaled units) whose view id is the control id; height is its text size. */
	public EditText addTextBox(int id, int x, int y, int width, int height, boolean isNumeric) {
		EditText box = addTextBox(id, x, y, width, new TextBoxAttributes().setFontSize(height).setNumeric(isNumeric));
		box.setId(id);
		return box;
	}

	/** An image button at a position and size given in pixels. */
	public FormImageButton addImageButtonScaled(int id, int x, int y, int width, int height, Bitmap image) {
		FormImageButton button = new FormImageButton(getContext(), image);
		button.setOnPressedListener(sender -> buttonClick(id));
		addCustomViewScaled(id, x, y, width, height, button);
		return button;
	}

	/** A wide captioned button (unscaled units). */
	public void addImageCaptionButton(int id, int x, int y, int width, String caption, int style) {
		addFlatButton(id, x, y, width, 45, caption);
	}

	public String getTextBoxValue(int id) {
		return getViewById(id) instanceof EditText ? ((EditText) getViewById(id)).getText().toString() : null;
	}
}
