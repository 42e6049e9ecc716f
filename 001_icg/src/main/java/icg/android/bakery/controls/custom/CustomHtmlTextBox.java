package icg.android.bakery.controls.custom;

import android.content.Context;
import android.text.Html;

/** A text box whose text is HTML: it shows the text the markup renders to. */
public class CustomHtmlTextBox extends CustomTextBox {

    public CustomHtmlTextBox(Context context) {
        super(context);
    }

    @Override
    public CustomTextBox setText(String html) {
        return super.setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim());
    }
}
