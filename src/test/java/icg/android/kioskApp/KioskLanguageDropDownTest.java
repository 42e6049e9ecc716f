/*
 * Checks the order of the language flags and what each tap on them reports. It seeds a
 * kiosk-licence POS, loads its configuration and starts the messages in English before building
 * the drop-down from three language ids. It then taps the middle of each row from top to bottom
 * and records the language id each tap reports. The first pass checks the starting order, the
 * second checks the order after reorderFlags, and a hidden drop-down must report nothing.
 */
package icg.android.kioskApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.android.controls.ScreenHelper;
import icg.android.start.SeededPos;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.localization.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The kiosk's flags: the current language on top, a chosen one moved up, a tap gives the flag's language. */
@RunWith(RobolectricTestRunner.class)
public class KioskLanguageDropDownTest {

    /**
     * Exposes a tap as a touch down followed by a touch up at the same point; x is fixed at 1, so
     * only y decides which flag row is hit.
     */
    static class TappedDropDown extends KioskLanguageDropDown {
        void tap(int y) {
            touchDown(1, y);
            touchUp(1, y);
        }
    }

    @Test
    public void currentLanguageFirstAndChosenOneMovesUp() throws Exception {
        SeededPos.seed(LicenseType.KIOSK);
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        configuration.load();
        MsgCloud.initialize(Language.ENGLISH.getId());
        List<Integer> tapped = new ArrayList<>();
        TappedDropDown dropDown = new TappedDropDown();
        dropDown.setOnItemSelectedListener((sender, languageId, item) -> tapped.add(languageId));
        dropDown.initialize(Arrays.asList(Language.SPANISH.getId(), Language.ENGLISH.getId(), Language.FRENCH.getId()), configuration);
        // One row per language: three rows of the scaled 60-unit slot give the drop-down's height.
        int slot = ScreenHelper.getScaled(60);
        assertEquals(3 * slot, dropDown.getHeight());

        // Each tap lands in the middle of row i; with a slot of 60 the taps fall at y = 30, 90 and
        // 150.
        for (int i = 0; i < 3; i++)
            dropDown.tap(i * slot + slot / 2);
        assertEquals(Arrays.asList(2, 1, 4), tapped);

        tapped.clear();
        dropDown.reorderFlags(Language.FRENCH.getId());
        for (int i = 0; i < 3; i++)
            dropDown.tap(i * slot + slot / 2);
        assertEquals(Arrays.asList(4, 2, 1), tapped);

        tapped.clear();
        // A hidden drop-down must ignore the tap on its first row, so the listener gets no id.
        dropDown.setVisible(false);
        dropDown.tap(slot / 2);
        assertTrue(tapped.isEmpty());
    }
}
