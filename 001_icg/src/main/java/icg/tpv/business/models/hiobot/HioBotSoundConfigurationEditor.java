/*
 * Tracks which sound and which of its recordings are being edited, and applies a newly chosen
 * audio file to that recording. It flags both the recording and its sound as changed.
 */
package icg.tpv.business.models.hiobot;

import com.google.inject.Inject;

import icg.tpv.entities.hiobot.HioBotSound;
import icg.tpv.entities.hiobot.HioBotSoundRecord;

import java.io.File;

public class HioBotSoundConfigurationEditor {
    private HioBotSound currentSound;
    private HioBotSoundRecord currentSoundRecord;

    @Inject
    public HioBotSoundConfigurationEditor() {

    }

    public HioBotSound getCurrentSound() {
        return  this.currentSound;
    }

    public void setCurrentSound(HioBotSound currentSound) {
        this.currentSound = currentSound;
    }

    public HioBotSoundRecord getCurrentSoundRecord() {
        return  this.currentSoundRecord;
    }

    public void setCurrentSoundRecord(HioBotSoundRecord currentSoundRecord) {
        this.currentSoundRecord = currentSoundRecord;
    }

    public void setSound(File resource) {
        // Does nothing unless both a sound and a recording are selected. A null file clears the
        // resource and name but still counts as a change. HioBotConfigurationEditor resets the
        // record flag after a successful save.
        if (currentSound != null && currentSoundRecord != null) {
            currentSoundRecord.setResource(resource);
            currentSoundRecord.setName(resource != null ? resource.getName() : null);
            currentSoundRecord.isChanged = true;
            currentSound.setModified(true);
        }
    }
}
