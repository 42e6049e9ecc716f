package ralsavio.devices.gateway.webservice.nabvelocity.entities;

// State of a transaction, sent and read by its constant name.
public enum TransactionState {
    NotSet, Declined, Verified, Authorized, Adjusted, Captured, CaptureDeclined, PartiallyCaptured,
    Undone, ReturnRequested, PartialReturnRequested, ReturnUndone, Returned, PartiallyReturned,
    InProcess, ErrorValidation, ErrorUnknown, ErrorConnecting
}
