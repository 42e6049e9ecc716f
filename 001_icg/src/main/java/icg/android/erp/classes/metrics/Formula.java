package icg.android.erp.classes.metrics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A formula of the dashboard loaded last; each one read is kept in formulas. */
public class Formula {
	public static final List<Formula> formulas = new ArrayList<>();

	private int id;
	private String expression;

	public static Formula createFromJson(JSONObject j) {
		Formula formula = new Formula();
		formula.id = j.optInt("id");
		formula.expression = j.optString("expression");
		formulas.add(formula);
		return formula;
	}
}
