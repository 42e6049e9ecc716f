/*
 * Runs the passcode panel's soft keypad without an activity and records each listener event as
 * "type state data". In CheckIn state, the keys 1, 2, 9, DEL, 3, 4, OK give 1234, since DEL
 * removes the 9. The keys 5, CLEAR, OK then give an empty passcode. A successful result tooltip
 * resets the state to NoSpecified and keeps the name as the result text.
 */
package icg.android.sellerSelection;

import static org.junit.Assert.*;

import icg.tpv.business.models.sellerSelection.EAuthenticationTarget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seller screen's passcode panel: what the keypad types reaches the login as one passcode, for the panel's state. */
@RunWith(RobolectricTestRunner.class)
public class CheckInPanelTest {

    @Test
    public void typedPasscodeGoesOutOnOkForThePanelsState() {
        // The panel is built with the application context and no attribute set.
        CheckInPanel panel = new CheckInPanel(RuntimeEnvironment.getApplication(), null);
        List<String> events = new ArrayList<>();
        panel.setOnCheckInPanelEventListener(new OnCheckInPanelEventListener() {
            public void onCheckInPanelEvent(CheckInPanelEventType type, EAuthenticationTarget state, Object data) {
                events.add(type + " " + state + (data == null ? "" : " " + data));
            }
            // The admin password button is not used by this test.
            public void onAdminPasswordClick() {
            }
        });
        panel.setState(EAuthenticationTarget.CheckIn);
        for (String key : new String[] {"1", "2", "9", "DEL", "3", "4", "OK"})
            panel.HandleSoftKey(key);
        panel.HandleSoftKey("5");
        // CLEAR drops the 5 typed before it, so the following OK reports an empty passcode.
        panel.HandleSoftKey("CLEAR");
        panel.HandleSoftKey("OK");
        // The empty passcode is not null, so a space is still added before it, which gives the
        // last event its trailing space.
        assertEquals(List.of("StateChanged CheckIn", "PasswordAvailable CheckIn 1234", "PasswordAvailable CheckIn "), events);
        panel.showResultTooltip(true, 1, "Anna", EAuthenticationTarget.CheckIn);
        assertEquals(EAuthenticationTarget.NoSpecified, panel.getState());
        assertEquals("Anna", panel.getResultText());
    }
}
