package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * A separate type from EntryMode. Both define Keyed, but the constants are not interchangeable
 * between the two enums.
 */
public enum IdEntryMode {
	/// <summary>Bar code.</summary>
	BarCodeReader,
	/// <summary>Biometric.</summary>
	Biometric,
	/// <summary>Bluetooth.</summary>
	BlueTooth,
	/// <summary>Chip capable device.</summary>
	ChipCapableDevice,
	/// <summary>Contactless device.</summary>
	ContactlessDevice,
	/// <summary>Internet.</summary>
	Internet,
	/// <summary>Keyed input.</summary>
	Keyed,
	/// <summary>Near field communication.</summary>
	NFC,
	/// <summary>Not set.</summary>
	NotSet,
	/// <summary>Provider Issued.</summary>
	ProviderIssued,
	/// <summary>RFID.</summary>
	RFID,
	/// <summary>Track data.</summary>
	TrackData,
	/// <summary>Transponder.</summary>
	Transponder,
	/// <summary>Wireless.</summary>
	Wireless 
}
