/*
 * Builds a vertical strip of image buttons: one main button that shows or hides every option
 * button, and option buttons stacked above it. Each click, on the main button or an option, sends
 * that button's id through the one listener, so OnOptionSelected also receives the main button's
 * id. isOpen is shared by both kinds of button: the main button flips it, and a newly added option
 * starts visible only while the menu is open.
 */
package icg.android.controls.floatingButtonMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import icg.android.imageLibrary.ImageLibrary;

import java.util.ArrayList;
import java.util.List;

/** A round main button that opens or closes its option buttons above it; each touched button's id goes to the listener. */
public class FloatingButtonMenu extends LinearLayout {

    public interface OnFloatingButtonMenuSelected {
        void OnOptionSelected(int optionId);
    }

    private final List<ImageButton> options = new ArrayList<>();
    private boolean isOpen = false;
    private OnFloatingButtonMenuSelected listener;

    public FloatingButtonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnFloatingButtonMenuSelected(OnFloatingButtonMenuSelected listener) {
        this.listener = listener;
    }

    public void addMainButton(int id, int iconResource, int backgroundResource) {
        ImageButton button = button(id, backgroundResource);
        button.setImageDrawable(ImageLibrary.INSTANCE.getDrawable(iconResource));
        button.setOnClickListener(v -> {
            // The flag flips before the loop so that the options, and any added later through
            // addOptionButton, follow the new state.
            isOpen = !isOpen;
            for (ImageButton option : options)
                option.setVisibility(isOpen ? VISIBLE : GONE);
            // The listener hears the main button's id on every toggle, whether the menu has just
            // opened or closed.
            notify(id);
        });
        addView(button);
    }

    public void addOptionButton(int id, int resource, int selectedResource) {
        ImageButton button = button(id, resource);
        button.setOnClickListener(v -> notify(id));
        // An option added while the menu is closed starts GONE and takes no space until the main
        // button is touched.
        button.setVisibility(isOpen ? VISIBLE : GONE);
        options.add(button);
        // Inserting at options.size() - 1 keeps the options in the order they were added and the
        // main button last, whichever is added first. With the main button first: [main], then
        // [o1, main], then [o1, o2, main].
        addView(button, options.size() - 1);
    }

    private ImageButton button(int id, int backgroundResource) {
        ImageButton button = new ImageButton(getContext());
        button.setId(id);
        button.setBackground(ImageLibrary.INSTANCE.getDrawable(backgroundResource));
        return button;
    }

    private void notify(int id) {
        if (listener != null)
            listener.OnOptionSelected(id);
    }
}
