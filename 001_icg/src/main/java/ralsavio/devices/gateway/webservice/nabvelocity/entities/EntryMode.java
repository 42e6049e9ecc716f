package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Pick the constant that matches how the card data was read, e.g. ChipUnreliable when a chip is
 * present but cannot be read reliably. NotSet must not be sent in a request.
 */
public enum EntryMode {
	/// <summary>There is a barcode on the card.</summary>
	Barcode,
	/// <summary>Integrated circuit chip capable of being read reliably.</summary>
	ChipReliable,
	/// <summary>Contactless environment with unreliable chip but full track data from RFID tag.</summary>
	ChipTrackDataFromRFID,
	/// <summary>Integrated circuit chip present but cannot be read reliably.</summary>
	ChipUnreliable,
	/// <summary>Contactless environment with an off-line capable MChip or smart card.</summary>
	ContactlessMChipOrSmartCard,
	/// <summary>Contactless environment with a non-MChip tag.</summary>
	ContactlessStripe,
	/// <summary>Keyed entry.</summary>
	Keyed,
	/// <summary>Bad mag read.</summary>
	KeyedBadMagRead,
	/// <summary>Magnetic stripe track data present. Contactless environment with valid MSD or VSDC (VUSB) data.</summary>
	MSRTrackDataFromRFID,
	/// <summary>NFC capable.</summary>
	NFCCapable,
	/// <summary>Entry mode not set. Do not send in request.</summary>
	NotSet,
	/// <summary>OCR reader.</summary>
	OCRReader,
	/// <summary>The terminal or device is not used.</summary>
	TerminalNotUsed,
	/// <summary>Track 2 data from magnetic stripe reader.</summary>
	Track2DataFromMSR,
	/// <summary>Track data read from MSR.</summary>
	TrackDataFromMSR,
	/// <summary>VSC capable.</summary>
	VSCCapable 
}
