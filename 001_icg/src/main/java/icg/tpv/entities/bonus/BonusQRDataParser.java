package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BonusQRDataParser extends XMLSerializable {

	public static final int BonusData = 1; //TODO value

	public static String buildBonusData(Object a0, Object a1, int a2, Object a3, Object a4) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static boolean isBonusDataRight(String a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static Object parseBonusData(String a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
