/*
 * Reasons given for an undo, such as timeouts, cancellation or malfunction, plus NotApplicable and
 * NotSet.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

public enum PINDebitUndoReason 
{
	CADFailure,
	CustomerCancellation,
	LateResponse,
	NoResponse,
	NotApplicable,
	NotSet,
	OriginalAmountIncorrect,
	PartiallyCompleted,
	ResponseIncomplete,
	ResponseTimeout,
	SuspectMalfunction,
	UnableToDeliverResponse,
	UnableToDeliverToPOS
}
