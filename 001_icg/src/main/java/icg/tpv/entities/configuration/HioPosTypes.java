package icg.tpv.entities.configuration;

import icg.tpv.entities.license.LicenseBusinessType;

/** POS type sent to the licence server for a business kind; value is the server's POS type id. */
public enum HioPosTypes {
	HOSPITALITY(1), RETAIL(2), BEAUTY(3);

	private final int value;

	HioPosTypes(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static HioPosTypes fromLicenseBusinessType(LicenseBusinessType type) {
		switch (type) {
		case SHOP:
		case FASHION:
			return RETAIL;
		case BEAUTY:
			return BEAUTY;
		default:
			return HOSPITALITY;
		}
	}
}
