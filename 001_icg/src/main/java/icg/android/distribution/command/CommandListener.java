/*
 * Receives a command as its numeric id plus an accompanying object.
 */
package icg.android.distribution.command;

public interface CommandListener {
    void onCommand(int commandId, Object data);
}
