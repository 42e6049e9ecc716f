/*
 * Holds a merchant's contact, identity and tax strings together with four nested entities
 * (address, bankcard, electronic checking and stored value data), and maps them to and from a JSON
 * object with capitalized keys. parseJSON assigns only fields whose keys are present, so fields
 * missing from the input keep their earlier values. Each nested entity is rebuilt as a new
 * instance whenever its key appears. MerchantProfile embeds this object under its
 * MerchantProfileMerchantData key.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.rest.json.MJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantProfileMerchantData extends JSONSerializableEntity
{

	public AddressInfo address;
	public BankcardMerchantData bankcardMerchantData;
	public String customerServiceInternet;
	public String customerServicePhone;
	public ElectronicCheckingMerchantData electronicCheckingMerchantData;
	public String language;
	public String merchantId;
	public String name;
	public String phone;
	public StoredValueMerchantData storedValueMerchantData;
	public String taxId;
	
	public MerchantProfileMerchantData()
	{
		
	}
	
	/**
	 * Only non-null fields are written. Nested entities go in as the JSON object their serialize()
	 * returns. On a JSONException the result is "", never partial JSON.
	 */
	public String serialize()
	{
		String result = "";
		
		try
		{
			MJSONObject jObject = new MJSONObject();
			
			if (address != null)
				jObject.put("Address",new JSONObject(address.serialize()));
			
			if (bankcardMerchantData != null)
				jObject.put("BankcardMerchantData",new JSONObject(bankcardMerchantData.serialize()));
			
			if (customerServiceInternet != null)
				jObject.put("CustomerServiceInternet",customerServiceInternet);
			
			if (customerServicePhone != null)
				jObject.put("CustomerServicePhone",customerServicePhone);
			
			if (electronicCheckingMerchantData != null)
				jObject.put("ElectronicCheckingMerchantData",new JSONObject(electronicCheckingMerchantData.serialize()));
			
			if (language != null)
				jObject.put("Language",language);
			
			if (merchantId != null)
				jObject.put("MerchantId",merchantId);
			
			if (name != null)
				jObject.put("Name",name);
			
			if (phone != null)
				jObject.put("Phone",phone);
			
			if (storedValueMerchantData != null)
				jObject.put("StoredValueMerchantData",new JSONObject(storedValueMerchantData.serialize()));
			
			if (taxId != null)
				jObject.put("TaxId",taxId);
			
			result = jObject.toString();
		}
		catch (JSONException e)
		{

		}
		
		return result;
	}
	
	public JSONSerializableEntity parseJSON(MJSONObject jObject)
	{		
		try
		{				
			if (jObject.has("Address"))
			{
				address = new AddressInfo();
				// The nested object is turned back into text and parsed again through the child's
				// String overload. Its return value is ignored, so a failed child parse leaves
				// address as a partly filled instance, not null.
				address.parseJSON(jObject.getJSONObject("Address").toString());
			}
			
			if (jObject.has("BankcardMerchantData"))
			{
				bankcardMerchantData = new BankcardMerchantData();
				bankcardMerchantData.parseJSON(jObject.getJSONObject("BankcardMerchantData").toString());
			}
			
			if (jObject.has("CustomerServiceInternet"))
				customerServiceInternet = jObject.getString("CustomerServiceInternet");
			
			if (jObject.has("CustomerServicePhone"))
				customerServicePhone = jObject.getString("CustomerServicePhone");
			
			if (jObject.has("ElectronicCheckingMerchantData"))
			{
				electronicCheckingMerchantData = new ElectronicCheckingMerchantData();
				electronicCheckingMerchantData.parseJSON(jObject.getJSONObject("ElectronicCheckingMerchantData").toString());
			}
			
			if (jObject.has("Language"))
				language = jObject.getString("Language");
			
			if (jObject.has("MerchantId"))
				merchantId = jObject.getString("MerchantId");
			
			if (jObject.has("Name"))
				name = jObject.getString("Name");
			
			if (jObject.has("Phone"))
				phone = jObject.getString("Phone");
			
			if (jObject.has("StoredValueMerchantData"))
			{
				storedValueMerchantData = new StoredValueMerchantData();
				storedValueMerchantData.parseJSON(jObject.getJSONObject("StoredValueMerchantData").toString());
			}
			
			if (jObject.has("TaxId"))
				taxId = jObject.getString("TaxId");
		}
		catch (JSONException e)
		{
			// Keys are read from Address down to TaxId. Fields assigned before the failing key
			// stay changed on this instance even though null is returned.
			return null;
		}
		
		return this;
	}
}
