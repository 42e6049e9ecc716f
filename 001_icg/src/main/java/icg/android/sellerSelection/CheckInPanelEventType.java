/*
 * Kinds of passcode panel event: a passcode typed, or a state change.
 */
package icg.android.sellerSelection;

public enum CheckInPanelEventType {
	PasswordAvailable,
	StateChanged
}
