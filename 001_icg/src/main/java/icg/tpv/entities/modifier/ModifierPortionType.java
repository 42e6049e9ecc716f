package icg.tpv.entities.modifier;

/** Portion of a modifier: 0 whole, 1 first half, 2 second half, 3..6 quarters. */
public class ModifierPortionType {

	public static String getPortionName(int portionId) {
		switch (portionId) {
		case 1:
		case 2:
			return "1/2";
		case 3:
		case 4:
		case 5:
		case 6:
			return "1/4";
		default:
			return "";
		}
	}
}
