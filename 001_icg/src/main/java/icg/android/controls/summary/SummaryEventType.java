/*
 * Kinds of summary event; the one defined is a text box button click.
 */
package icg.android.controls.summary;

public enum SummaryEventType { textBoxButtonClick }
