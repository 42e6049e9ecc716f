/*
 * Vertical column of language flag images that reports taps to an outside listener with the tapped
 * flag's language id. initialize stacks one 60-scaled flag per language, with the current MsgCloud
 * language first. The flag-to-id map drives both tap reporting and reorderFlags, which moves a
 * chosen flag to the top.
 */
package icg.android.kioskApp;

import android.graphics.Bitmap;

import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.kiosk.languageActivity.KioskLanguageHelper;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;

import java.util.HashMap;
import java.util.List;

public class KioskLanguageDropDown extends SceneItemsControl {
    /**
     * Maps each flag image to its language id, and only addFlag fills it.
     */
    private HashMap<SceneImage, Integer> languageFlags;
    private OnItemSelectedListener itemSelectedListener;

    public KioskLanguageDropDown() {
        languageFlags = new HashMap<SceneImage, Integer>();
    }

    public void initialize(List<Integer> languages, IConfiguration configuration) {
        //add the selected language
        int nextTop = 0;
        // The first pass adds only the current language so it lands at top 0, and the break stops
        // it after one match.
        for (Integer languageId : languages) {
            if (languageId == MsgCloud.getLanguageId()) {
                nextTop = addFlag(languageId, configuration.getShop().getCountryIsoCode(), nextTop);
                break;
            }
        }
        //add the rest of the languages
        for (Integer languageId : languages) {
            if (languageId != MsgCloud.getLanguageId()) {
                nextTop = addFlag(languageId, configuration.getShop().getCountryIsoCode(), nextTop);
            }
        }
        // The height is 60 scaled per added flag, so three languages give 180 scaled.
        setSize(ScreenHelper.getScaled(60), nextTop);
    }

    /**
     * Adds one 60-scaled-wide flag at nextTop and returns the top for the next flag.
     */
    private int addFlag(int languageId, String countryIsoCode, int nextTop) {
        Bitmap flagIcon = KioskLanguageHelper.getLanguageBitmap(languageId, countryIsoCode);
        SceneImage flag = addImage(flagIcon, 0, nextTop);
        flag.setImageWidth(ScreenHelper.getScaled(60));
        nextTop += ScreenHelper.getScaled(60);
        languageFlags.put(flag, languageId);

        return nextTop;
    }

    public void reorderFlags(int selectedLanguageId) {
        //the selected language goes to top
        int yAmount = 0;
        for (SceneImage flag : languageFlags.keySet()) {
            if (languageFlags.get(flag) == selectedLanguageId) {
                yAmount = flag.getTop();
                flag.setTop(0);
                break;
            }
        }
        // Only flags above the selected one's old position shift down one slot. For example, tops
        // 0, 60 and 120 with the flag at 120 selected become 60, 120 and 0.
        for (SceneImage flag : languageFlags.keySet()) {
            if (languageFlags.get(flag) != selectedLanguageId && flag.getTop() < yAmount)
                flag.moveTop(ScreenHelper.getScaled(60));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * Taps are ignored while hidden; otherwise the listener gets the flag image and its language
     * id.
     */
    @Override
    public void onImageSelected(SceneImage sceneImage) {
        //propagation to external listener
        if (itemSelectedListener != null && isVisible())
            itemSelectedListener.onItemSelected(sceneImage, languageFlags.get(sceneImage), null);
    }
}
