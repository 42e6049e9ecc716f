package icg.android.controls.messageDialog;

/** A button of a MessageDialog: the id given back when it is pressed, its caption and colours; the main one is in bold. */
public class MessageDialogButton {
    public final int id;
    public final String caption;
    public final int backgroundColor, textColor;
    public final boolean isMain;

    public MessageDialogButton(int id, String caption, int backgroundColor, int textColor, boolean isMain) {
        this.id = id;
        this.caption = caption;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.isMain = isMain;
    }
}
