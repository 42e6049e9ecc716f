/*
 * Ordered list of string key-value pairs; addParam wraps each pair and appends it, keeping
 * duplicates.
 */
package icg.tpv.business.models.saleOnHold.hubService;

import icg.tpv.entities.KeyValuePair;

import java.util.ArrayList;

public class PostParams extends ArrayList<KeyValuePair<String>>
{
	public void addParam(String key,String value)
	{
		KeyValuePair<String> pair=new KeyValuePair<String>(key, value);
		this.add(pair);
	}
}
