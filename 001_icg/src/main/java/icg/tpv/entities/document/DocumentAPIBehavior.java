package icg.tpv.entities.document;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentAPIBehavior {
	/** What to do with a document API answer naming a product the POS does not have: drop the whole answer, or only that line. */
	public enum ProductNotExistsAction {
		DiscardAll(0), DiscardProduct(1);

		private final int value;

		ProductNotExistsAction(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** Unknown values keep the default, DiscardAll. */
		public static ProductNotExistsAction fromValue(int value) {
			for (ProductNotExistsAction action : values())
				if (action.value == value)
					return action;
			return DiscardAll;
		}
	}
}
