package ralsavio.devices.gateway.webservice.nabvelocity.entities;

// Capture state of a transaction, sent and read by its constant name.
public enum CaptureState {
    NotSet, Captured, CaptureDeclined, CapturedUndoPermitted, CapturePending, CaptureError,
    CaptureUnknown, BatchSent, BatchSentUndoPermitted, ReadyForCapture
}
