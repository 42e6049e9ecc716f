package icg.android.erp.dashboards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;

/**
 * An ERP dashboard (extras idDashboard, sellerCode, idAttributes / attributeValues /
 * attributeTypes, startDate, endDate): titled, with the dashboard, its attributes and its dates.
 */
public class Dashboards extends FileActivity {

	/** Opens the dashboard the intent names for a result with requestCode. */
	public static void ShowDashboards(Intent intent, Activity activity, int requestCode) {
		intent.setClass(activity, Dashboards.class);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Opens a dashboard with the values of its attributes (names, values and types in the same order). */
	public static void openDashboard(Activity activity, int dashboardId, icg.tpv.business.models.configuration.IConfiguration configuration, boolean forResult,
			java.util.ArrayList<String> names, java.util.ArrayList<String> values, java.util.ArrayList<String> types) {
		Intent intent = new Intent(activity, Dashboards.class).putExtra("idDashboard", dashboardId)
				.putStringArrayListExtra("idAttributes", names).putStringArrayListExtra("attributeValues", values).putStringArrayListExtra("attributeTypes", types);
		if (forResult)
			activity.startActivityForResult(intent, 0);
		else
			activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		header.setTitle(MsgCloud.getMessage("Dashboard") + " " + intent.getIntExtra("idDashboard", 0));
		header.setSubTitle(intent.getStringExtra("startDate") + " - " + intent.getStringExtra("endDate"), "");
		java.util.ArrayList<String> ids = intent.getStringArrayListExtra("idAttributes");
		java.util.ArrayList<String> values = intent.getStringArrayListExtra("attributeValues");
		if (ids != null && values != null)
			for (int i = 0; i < ids.size() && i < values.size(); i++)
				form.addLabel(100 + i, ScreenHelper.getScaled(40), ScreenHelper.getScaled(50) * i, ids.get(i) + ": " + values.get(i), ScreenHelper.getScaled(700), Gravity.LEFT);
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
