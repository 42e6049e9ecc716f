/*
 * Receives a summary event with its type, an id and text data.
 */
package icg.android.controls.summary;

public interface OnSummaryEventListener {
    void onSumaryEvent(SummaryEventType eventType, int id, String data);
}
