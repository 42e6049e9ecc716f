/*
 * Finds the flag bitmap for a kiosk language by looking up drawable resources by name at run time.
 * The language id is mapped to its ISO code through the Language enum, a country-specific drawable
 * is tried first, and the plain language drawable is the fallback. Null is returned when the id or
 * both names are unknown.
 */
package icg.android.kiosk.languageActivity;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;

import icg.android.imageLibrary.ImageLibrary;
import icg.tpv.entities.localization.Language;

/**
 * Flags of the kiosk's languages: the drawable flag_<language iso code>, or flag_<language>_<country>
 * where the shop's country has its own flag for that language.
 */
public class KioskLanguageHelper {

    public static Bitmap getLanguageBitmap(int languageId, String countryIsoCode) {
        String languageIso = null;
        // Every Language value is scanned, so if several shared the id the last one would win. An
        // id that matches none returns null before any resource lookup.
        for (Language language : Language.values())
            if (language.getId() == languageId)
                languageIso = language.getIsoCode();
        if (languageIso == null)
            return null;
        Context context = ActivityThread.currentApplication();
        int resId = 0;
        // getIdentifier returns 0 when no drawable has that name. For example, language es with
        // country MX tries flag_es_mx, and on 0 tries flag_es. A null or empty country goes
        // straight to the plain name.
        if (countryIsoCode != null && !countryIsoCode.isEmpty())
            resId = context.getResources().getIdentifier("flag_" + languageIso + "_" + countryIsoCode.toLowerCase(), "drawable", context.getPackageName());
        if (resId == 0)
            resId = context.getResources().getIdentifier("flag_" + languageIso, "drawable", context.getPackageName());
        return resId == 0 ? null : ImageLibrary.INSTANCE.getImage(context, resId);
    }
}
