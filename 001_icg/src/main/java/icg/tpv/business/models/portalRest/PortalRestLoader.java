/*
 * Builds the sign-in URL for a web portal in two steps. validateSession asks a cloud mobile
 * service for a session token using the configured user and the shop's language code, and the
 * service answers asynchronously through onSessionTokenLoaded or onError. On a token, the loader
 * derives a SHA-256 auth token from the session token, user and stored password and hands the home
 * or booking URL to the listener. setBookingUrl must be called before the token arrives, and no
 * URL is built while no listener is set.
 */
package icg.tpv.business.models.portalRest;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.other.CloudMobileService;
import icg.tpv.services.cloud.other.events.OnCloudMobileServiceListener;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PortalRestLoader implements OnCloudMobileServiceListener {

    /**
     * The home form appends session token, auth token and shop id as path segments; the booking
     * form uses key=value segments instead.
     */
    private final static String portalRestURL = "https://reservations.example/#!logme/home/";
    private final static String portalRestBookingURL = "https://reservations.example/#!logme2/pageRequest=bookingday/";
    private OnPortalRestLoaderListener listener;
    private CloudMobileService cloudMobileService;
    private IConfiguration configuration;
    private boolean isBookingUrl = false;

    @Inject
    public PortalRestLoader(IConfiguration configuration) {
        this.configuration = configuration;
        // The loader creates its own service and registers itself as its listener, so service
        // callbacks land in onError and onSessionTokenLoaded below.
        cloudMobileService = new CloudMobileService(Configuration.getCloudMobileServiceAccessParams());
        cloudMobileService.setOnCloudMobileServiceListener(this);
    }


    public void setBookingUrl(boolean isBooking){
        this.isBookingUrl = isBooking;
    }


    public void setOnPortalRestLoaderListener(OnPortalRestLoaderListener listener){
        this.listener = listener;
    }


    public void validateSession(){
        String employee = configuration.getLocalConfiguration().getUser();
        String langCode = LanguageUtils.getLanguageIsoCode(configuration.getShop().languageId);
        cloudMobileService.loadSessionToken(employee, langCode);
    }


    private String sha256(String base) {
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Each byte becomes two lowercase hex digits, so the 32-byte digest gives 64
            // characters; any failure yields an empty string instead of an exception.
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();

            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255, giving ff;
                // single-digit results such as a are padded to 0a.
                String hex = Integer.toHexString(0xff & hash[i]);
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }

            return hexString.toString();
        } catch(Exception ex){
            return "";
        }
    }


    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String transactionID) {
        if (listener != null){
            listener.onException(errorMessage);
        }
    }


    @Override
    public void onSessionTokenLoaded(String sessionToken) {

        if (listener != null){

            String employee = configuration.getLocalConfiguration().getUser();
            String password = configuration.getLocalConfiguration().getERestPassword();

            // The session token brackets the lower-cased user and the password, so the hash
            // changes with every new token.
            String authToken = sessionToken + employee.toLowerCase() + password + sessionToken;
            authToken = sha256(authToken);

            String portalRestLoadUrl = portalRestURL + sessionToken + "/" + authToken + "/" + configuration.getShop().shopId;

            if(isBookingUrl) {
                // Replaces the home URL entirely; the day is the device's current date, formatted
                // as day-month-year.
                portalRestLoadUrl = portalRestBookingURL + "ch=" + sessionToken + "/authToken=" + authToken + "/" +
                        "day=" + new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()) + "/" +
                        "shopIdCustomer=" + configuration.getShop().shopId + "/scale=1";
            }

            listener.onSessionUrlGenerated(portalRestLoadUrl);
        }
    }

}
