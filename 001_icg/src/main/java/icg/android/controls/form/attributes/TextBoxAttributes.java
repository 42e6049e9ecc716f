package icg.android.controls.form.attributes;

/** How a form text box looks and behaves; each setter returns the attributes, to chain them. */
public class TextBoxAttributes {
    public int fontSize = 20;
    public boolean isNumeric, isCentered, observeTextChanges;
    /** A drawable shown at the box's right end that can be touched; 0 for none. */
    public int imageResource;

    public TextBoxAttributes setFontSize(int fontSize) { this.fontSize = fontSize; return this; }
    public TextBoxAttributes setNumeric(boolean numeric) { isNumeric = numeric; return this; }
    public TextBoxAttributes setImageResource(int imageResource) { this.imageResource = imageResource; return this; }
    public TextBoxAttributes setCentered(boolean centered) { isCentered = centered; return this; }
    public TextBoxAttributes setObserveTextChanges(boolean observe) { observeTextChanges = observe; return this; }
}
