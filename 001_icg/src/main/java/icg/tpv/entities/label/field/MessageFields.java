package icg.tpv.entities.label.field;

import java.util.ArrayList;
import java.util.List;

/** Texts of a message box, in order. */
public class MessageFields extends ArrayList<MessageField> {

	private static final long serialVersionUID = 1L;

	public MessageFields() {
	}

	/** Each text becomes a left-aligned field. */
	public MessageFields(List<String> texts) {
		for (String text : texts)
			add(new MessageField(text, icg.tpv.entities.font.TextAlignment.LEFT));
	}
}
