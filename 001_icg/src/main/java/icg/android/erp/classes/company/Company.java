package icg.android.erp.classes.company;

import org.json.JSONObject;

/** The company the ERP session works for; current once the first dashboard has loaded. */
public class Company {
	public static Company current;

	private int id;
	private String name;

	public static Company createFromJson(JSONObject j) {
		Company company = new Company();
		company.id = j.optInt("id");
		company.name = j.optString("name");
		return company;
	}
}
