package icg.tpv.entities.label.field;

import icg.tpv.entities.font.TextAlignment;

/** One text of a message box, with its alignment. */
public class MessageField {

	public String text = "";
	public TextAlignment alignment = TextAlignment.LEFT;

	public MessageField() {
	}

	public MessageField(String text, TextAlignment alignment) {
		this.text = text;
		this.alignment = alignment;
	}
}
