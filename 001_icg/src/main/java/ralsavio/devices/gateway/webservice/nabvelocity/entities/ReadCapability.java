/*
 * Ways a terminal can read card data, plus NotSet, NotSpecified and Unknown fallbacks.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum ReadCapability 
{
	ARUIVR,
	BarCodeReader,
	Chip,
	ContactlessChip,
	ContactlessMSR,
	ECR,
	EmvICC,
	HasMSR,
	KeyOnly,
	MSREMVICC,
	NFCCapable,
	NoMSR,
	NoTerminal,
	NotSet,
	NotSpecified,
	OCRReader,
	RFIDCapable,
	Unknown,
	VSCCapable
}
