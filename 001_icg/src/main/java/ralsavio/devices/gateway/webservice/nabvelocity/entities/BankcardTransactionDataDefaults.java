/*
 * Holds five default transaction strings and converts them to and from JSON through MJSONObject.
 * serialize writes only the non-null fields, and parseJSON copies only the keys present into this
 * instance and returns it.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

public class BankcardTransactionDataDefaults extends JSONSerializableEntity {
    public String currencyCode;
    public String customerPresent;
    public String entryMode;
    public String requestACI;
    public String requestAdvice;

    @Override
    public String serialize() {
        MJSONObject objectsList;

        // Starts as the empty string, so a JSONException yields "" here, whereas
        // BankcardMerchantData.serialize yields null; callers handling both must allow for each.
        String result = "";

        try {
            objectsList = new MJSONObject();
            if (this.currencyCode != null) objectsList.put("CurrencyCode", this.currencyCode);
            if (this.customerPresent != null) objectsList.put("CustomerPresent", this.customerPresent);
            if (this.entryMode != null) objectsList.put("EntryMode", this.entryMode);
            if (this.requestACI != null) objectsList.put("RequestACI", this.requestACI);
            if (this.requestAdvice != null) objectsList.put("RequestAdvice", this.requestAdvice);
            result = objectsList.toString();
        } catch (JSONException ex) {
        }
        return result;
    }

    @Override
    public JSONSerializableEntity parseJSON(MJSONObject data) {
        // Stays null on a JSONException; fields read before the failing key keep their new values,
        // and absent keys keep their old ones.
        BankcardTransactionDataDefaults result = null;
        try {
            if (data.has("CurrencyCode")) {
                this.currencyCode = data.getString("CurrencyCode");
            }
            if (data.has("CustomerPresent")) {
                this.customerPresent = data.getString("CustomerPresent");
            }
            if (data.has("EntryMode"))
                this.entryMode = data.getString("EntryMode");

            if (data.has("RequestACI"))
                this.requestACI = data.getString("RequestACI");

            if (data.has("RequestAdvice"))
                this.requestAdvice = data.getString("RequestAdvice");

            // The same instance is returned, not a new object.
            result = this;
        } catch (JSONException parseException) {
        }
        return result;
    }
}
