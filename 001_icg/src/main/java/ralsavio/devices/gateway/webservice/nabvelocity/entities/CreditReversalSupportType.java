package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Captured and ReadyForCapture depend on how capture of the original authorization was requested.
 * Both covers either case, and NotSupported means reversal is not allowed.
 */
public enum CreditReversalSupportType {
	/// <summary>Both.</summary>
	Both,
	/// <summary>The capture has been submitted but has not been authorized. This reversal can only be applied if the request, while specifying that the bankcard is to be captured, has specified that the capture is to be handled by your batch automation tasks.</summary>
	Captured,
	/// <summary>Reversal not supported.</summary>
	NotSupported,
	/// <summary>This reversal can be applied if the transaction has been authorized but will not be captured (and attempts to do so will produce an error). It will also be used if you have specified that the capture is to be done immediately in the authorization request.</summary>
	ReadyForCapture 
}
