/*
 * Maps a merchant's bankcard settings to and from JSON through MJSONObject, using capitalised JSON
 * keys for the public fields. serialize builds a fresh object and writes each string only when it
 * is non-null, while the two booleans are written every time. parseJSON works the other way,
 * copying into this instance only the keys that are present. The two methods share nothing but the
 * public fields, so an instance parsed from JSON and then serialized emits every non-null string
 * it holds plus both booleans, even if the source lacked them.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;

public class BankcardMerchantData extends JSONSerializableEntity {
    public String abaNumber;
    public String acquirerBIN;
    public String agentBank;
    public String agentChain;
    /**
     * Primitive, so it is never null: serialize always writes it, and parseJSON leaves it false
     * (or its earlier value) when Aggregator is absent; the same holds for
     * printCustomerServicePhone.
     */
    public boolean aggregator;
    public String clientNumber;
    public String industryType;
    public String location;
    public String merchantType;
    public boolean printCustomerServicePhone;
    public String qualificationCodes;
    public String reimbursementAttribute;
    public String secondaryTerminalId;
    public String settlementAgent;
    public String sharingGroup;
    public String SIC;
    public String storeId;
    public String terminalId;
    public String timeZoneDifferential;

    @Override
    public String serialize() {
        MJSONObject objectsList;

        // Stays null if any put throws JSONException, so callers get null rather than a partial
        // JSON string.
        String result = null;

        try {
            objectsList = new MJSONObject();

            if (this.abaNumber != null)
                objectsList.put("ABANumber", this.abaNumber);
            if (this.acquirerBIN != null)
                objectsList.put("AcquirerBIN", this.acquirerBIN);
            if (this.agentBank != null)
                objectsList.put("AgentBank", this.agentBank);
            if (this.agentChain != null)
                objectsList.put("AgentChain", this.agentChain);

            objectsList.put("Aggregator", this.aggregator);

            if (this.clientNumber != null)
                objectsList.put("ClientNumber", this.clientNumber);
            if (this.industryType != null)
                objectsList.put("IndustryType", this.industryType);
            if (this.location != null)
                objectsList.put("Location", this.location);
            if (this.merchantType != null)
                objectsList.put("MerchantType", this.merchantType);

            objectsList.put("PrintCustomerServicePhone", this.printCustomerServicePhone);

            // Unlike the string fields around it, QualificationCodes is passed to put with no null
            // check, so its output for a null value depends on how MJSONObject.put treats null.
            objectsList.put("QualificationCodes", this.qualificationCodes);

            if (this.reimbursementAttribute != null)
                objectsList.put("ReimbursementAttribute", this.reimbursementAttribute);
            if (this.secondaryTerminalId != null)
                objectsList.put("SecondaryTerminalId", this.secondaryTerminalId);
            if (this.settlementAgent != null)
                objectsList.put("SettlementAgent", this.settlementAgent);
            if (this.sharingGroup != null)
                objectsList.put("SharingGroup", this.sharingGroup);
            if (this.SIC != null)
                objectsList.put("SIC", this.SIC);
            if (this.storeId != null)
                objectsList.put("StoreId", this.storeId);
            if (this.terminalId != null)
                objectsList.put("TerminalId", this.terminalId);
            if (this.timeZoneDifferential != null)
                objectsList.put("TimeZoneDifferential", this.timeZoneDifferential);

            result = objectsList.toString();
        } catch (JSONException ex) {

        }
        return result;
    }

    @Override
    public JSONSerializableEntity parseJSON(MJSONObject data) {
        // Stays null on a JSONException, though fields assigned before the failing key keep their
        // new values, so the instance can be left partly updated.
        BankcardMerchantData result = null;
        try {
            // Each key is copied only if present, so absent keys keep whatever the instance
            // already held; for example, input {"StoreId":"12"} sets storeId to "12" and leaves
            // every other field, aggregator included, untouched.
            if (data.has("ABANumber"))
                this.abaNumber = data.getString("ABANumber");

            if (data.has("AcquirerBIN"))
                this.acquirerBIN = data.getString("AcquirerBIN");

            if (data.has("AgentBank"))
                this.agentBank = data.getString("AgentBank");

            if (data.has("AgentChain"))
                this.agentChain = data.getString("AgentChain");

            if (data.has("Aggregator"))
                this.aggregator = data.getBoolean("Aggregator");

            if (data.has("ClientNumber"))
                this.clientNumber = data.getString("ClientNumber");

            if (data.has("IndustryType"))
                this.industryType = data.getString("IndustryType");

            if (data.has("Location"))
                this.location = data.getString("Location");

            if (data.has("MerchantType"))
                this.merchantType = data.getString("MerchantType");

            if (data.has("PrintCustomerServicePhone"))
                this.printCustomerServicePhone = data.getBoolean("PrintCustomerServicePhone");

            if (data.has("QualificationCodes"))
                this.qualificationCodes = data.getString("QualificationCodes");

            if (data.has("ReimbursementAttribute"))
                this.reimbursementAttribute = data.getString("ReimbursementAttribute");

            if (data.has("SecondaryTerminalId"))
                this.secondaryTerminalId = data.getString("SecondaryTerminalId");

            if (data.has("SettlementAgent"))
                this.settlementAgent = data.getString("SettlementAgent");

            if (data.has("SharingGroup"))
                this.sharingGroup = data.getString("SharingGroup");

            if (data.has("SIC"))
                this.SIC = data.getString("SIC");

            if (data.has("StoreId"))
                this.storeId = data.getString("StoreId");

            if (data.has("TerminalId"))
                this.terminalId = data.getString("TerminalId");

            if (data.has("TimeZoneDifferential"))
                this.timeZoneDifferential = data.getString("TimeZoneDifferential");

            // Returns this same instance, not a copy, so the caller's object and the result are
            // one object.
            result = this;
        } catch (JSONException parseException) {
        }
        return result;
    }
}
