package icg.android.whatsapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import icg.tpv.entities.country.ImageCountry;

import java.util.List;

/** Sends a text to a phone through WhatsApp, when it is installed. */
public class WhatsappUtils {

    private static final String PACKAGE = "com.whatsapp";

    public static boolean isWhatsAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens WhatsApp's chat with the phone (its digits, with the country prefix it is given) and the message typed. */
    public static void sendWhatsapp(Context context, String countryIsoCode, String phone, String message, List<ImageCountry> countries) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + phone.replaceAll("[^0-9]", "") + "&text=" + Uri.encode(message)));
        intent.setPackage(PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
