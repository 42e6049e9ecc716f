package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * valueOf accepts only these exact spellings, for example UCAFWithData.
 */
public enum TokenIndicator
{
	/** Attempted card not supported */
	AttemptedCardUnsupported,
	/** Attempted service unavailable */
	AttemptedServiceUnavailable,
	/** The value is not set */
	NotSet,
	/** Cardholder authentication verification value (CAVV) included in payment authorization. */
	UCAFWithData,
	/** CAVV not supported related. */
	UCAFWithoutData,
	/** Cardholder authentication successful. */
	VPAS;
}
