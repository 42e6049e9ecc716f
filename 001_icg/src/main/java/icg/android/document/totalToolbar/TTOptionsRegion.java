package icg.android.document.totalToolbar;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** A region of the total toolbar holding buttons; subclasses lay them out in setDimensions. */
public class TTOptionsRegion {

	protected final Rect bounds = new Rect();
	protected final List<TTButton> buttons = new ArrayList<>();

	public void addButton(TTButton button) {
		buttons.add(button);
	}

	public void setDimensions(int px, int py, int width, int height) {
		bounds.set(px, py, px + width, py + height);
	}

	public Rect getBounds() {
		return bounds;
	}

	public TTButton getButtonById(int id) {
		for (TTButton button : buttons)
			if (button.getId() == id)
				return button;
		return null;
	}

	/** The button under the point, or null. */
	public TTButton getButtonAt(int x, int y) {
		for (TTButton button : buttons)
			if (button.getBounds().contains(x, y))
				return button;
		return null;
	}

	public void draw(Canvas canvas) {
	}
}
