package icg.android.familySelector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.entities.product.Family;
import icg.tpv.services.product.DaoFamily;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup listing this POS's families (each top family followed by its sub-families), all or those
 * whose name holds a text; the touched family, or a cancel, goes to the listener.
 */
public class FamilySelectorPopup extends LinearLayout {

    private final LinearLayout rows;
    private OnFamilySelectorListener listener;
    private boolean withSubFamilies;
    private boolean loadAlways = true;

    public FamilySelectorPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFF3A3A3A);
        TextView caption = new TextView(context);
        caption.setTextColor(Color.WHITE);
        caption.setText(MsgCloud.getMessage("Family"));
        addView(caption);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(ScreenHelper.getScaled(400), ScreenHelper.getScaled(400)));
        Button cancel = new Button(context);
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> {
            if (listener != null)
                listener.onFamilySelected(true, null);
        });
        addView(cancel);
    }

    public void setOnFamilySelectorListener(OnFamilySelectorListener listener) {
        this.listener = listener;
    }

    public void centerInScreen() {
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams)
            ((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /** Loads every family; false when there is none (or they can't be read). */
    public boolean load(boolean withSubFamilies) {
        this.withSubFamilies = withSubFamilies;
        return loadWithFilter("");
    }

    /** Loads the families whose name holds the text; false when there is none. */
    public boolean loadWithFilter(String text) {
        rows.removeAllViews();
        List<Family> families;
        try {
            families = Dependencies.getInstance(DaoFamily.class).getAllFamiliesWithSubFamilies(text == null ? "" : text);
        } catch (Exception e) {
            families = new ArrayList<>();
        }
        for (Family family : families) {
            addRow(family, 0);
            if (withSubFamilies)
                for (Family subFamily : family.getSubFamilies())
                    addRow(subFamily, 1);
        }
        return !families.isEmpty();
    }

    private void addRow(Family family, int level) {
        TextView row = new TextView(getContext());
        row.setText(family.getName());
        row.setTextColor(Color.WHITE);
        row.setPadding(ScreenHelper.getScaled(10 + 25 * level), ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8));
        row.setOnClickListener(v -> {
            if (listener != null)
                listener.onFamilySelected(false, family);
        });
        rows.addView(row);
    }

    public void show(boolean bringToFront) {
        setVisibility(VISIBLE);
        if (bringToFront)
            bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Whether show() reads the families again each time, or only while none are listed. */
    public void setLoadAlways(boolean loadAlways) {
        this.loadAlways = loadAlways;
    }

    /** Shows the popup in front, with every family and its sub-families. */
    public void show() {
        if (loadAlways || rows.getChildCount() == 0)
            load(true);
        show(true);
    }
}
