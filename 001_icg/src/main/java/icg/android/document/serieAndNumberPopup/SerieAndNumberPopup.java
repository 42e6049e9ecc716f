/*
 * Keeps the serie and number as text, shows each on its own button, and turns the number into an
 * int only when OK is tapped. The typed values come back through the host activity's result
 * handling, so the field buttons do nothing until setActivity is called. OK does nothing until
 * setListener is called.
 */
package icg.android.document.serieAndNumberPopup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;

/**
 * Asks for a document's serie and number. Each field is typed on the keyboard screen, started for
 * request 100 (serie) or 101 (number) from the host activity, which hands the typed value back
 * with setSerie / setNumber. OK gives both to the listener; a number that is not one is an
 * exception for it.
 */
public class SerieAndNumberPopup extends RelativeLayout {
    /**
     * Request codes the host activity must match in its result handler to know whether the typed
     * text goes to setSerie or setNumber.
     */
    public static final int SERIE_INPUT = 100, NUMBER_INPUT = 101;

    private final TextView title;
    private final Button serie, number;
    private Activity activity;
    private OnSerieAndNumberPopupListener listener;
    /**
     * Empty rather than null so refresh and trim never meet null; the setters map null to empty as
     * well.
     */
    private String serieValue = "", numberValue = "";

    public SerieAndNumberPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFF333333);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        box.addView(title);
        serie = new Button(context);
        serie.setOnClickListener(v -> input(SERIE_INPUT, MsgCloud.getMessage("Serie")));
        box.addView(serie);
        number = new Button(context);
        number.setOnClickListener(v -> input(NUMBER_INPUT, MsgCloud.getMessage("Number")));
        box.addView(number);
        Button ok = new Button(context);
        ok.setText(MsgCloud.getMessage("Accept"));
        ok.setOnClickListener(v -> accept());
        box.addView(ok);
        addView(box, new LayoutParams(ScreenHelper.getScaled(450), LayoutParams.WRAP_CONTENT));
        // Gives both buttons their captions before any value is set.
        refresh();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnSerieAndNumberPopupListener listener) {
        this.listener = listener;
    }

    public void setSerie(String value) {
        serieValue = value == null ? "" : value;
        refresh();
    }

    public void setNumber(String value) {
        numberValue = value == null ? "" : value;
        refresh();
    }

    private void refresh() {
        serie.setText(MsgCloud.getMessage("Serie") + ": " + serieValue);
        number.setText(MsgCloud.getMessage("Number") + ": " + numberValue);
    }

    private void input(int requestCode, String caption) {
        // Without an activity the tap does nothing; the keyboard screen gets the field's caption
        // under the extra "caption".
        if (activity != null)
            activity.startActivityForResult(new Intent(activity, keyboardInputActivity.class).putExtra("caption", caption), requestCode);
    }

    private void accept() {
        // With no listener, OK neither parses nor hides, so the popup stays open.
        if (listener == null)
            return;
        try {
            // The number is trimmed before parsing, so " 42 " reads as 42; an empty or non-numeric
            // number, or one beyond int range, throws and the popup stays open. The serie is
            // passed as typed, untrimmed.
            listener.onSerieAndNumberReaded(serieValue, Integer.parseInt(numberValue.trim()));
            // Reached only when parsing succeeded and the listener returned.
            hide();
        } catch (NumberFormatException e) {
            // The message names the field and the text as typed, for example "Number: 12a".
            listener.onSerieAndNumberException(new Exception(MsgCloud.getMessage("Number") + ": " + numberValue));
        }
    }

    public void centerInScreen() {
        // Replaces the layout params with a scaled 450-unit width, centred horizontally and 150
        // scaled units from the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(450), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = ScreenHelper.getScaled(150);
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
