/*
 * Holds one piece of text together with its format and font strings. Each getter returns an empty
 * string when its field is unset or has been set to null, so callers can use the values without
 * null checks.
 */
package icg.tpv.entities.epayment.servired;

public class Texto {

    private String format;
    private String font;
    private String text;

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format == null ? "" : format;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getFont() {
        return font == null ? "" : font;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text == null ? "" : text;
    }

}
