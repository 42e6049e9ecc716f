package icg.tpv.entities.barcode;

/** Barcode symbologies of the label printer; the id is what the label configuration stores. */
public enum BarcodeType {
	EAN_13(1), EAN_8(2), CODE_128(3), CODE_39(4), UPC_A(5), QR(6);

	private final int id;

	BarcodeType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
