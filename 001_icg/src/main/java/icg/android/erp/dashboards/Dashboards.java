package icg.android.erp.dashboards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.erp.dialogs.GraphicTypePopup;
import icg.android.erp.draw.ErpDropDown;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.LocalConfiguration;

import java.util.ArrayList;
import java.util.UUID;

/**
 * An ERP dashboard (extras idDashboard, sellerCode, idAttributes / attributeValues /
 * attributeTypes, startDate, endDate, showFilter, listIds): logs in on the ERP cloud (the central
 * server's address in the local configuration), loads the dashboard's blocks and draws them one
 * under another. Closing returns RESULT_OK with the extra reload when a record was added.
 */
public class Dashboards extends FileActivity {
	private static final int MENU_DELETE = 2, MENU_SAVE = 3;

	private final String elementId = UUID.randomUUID().toString();
	private final DashboardsController controller = new DashboardsController();
	private int idDashboard;
	private boolean reloadOnClose;
	private boolean printAllowed;
	private LinearLayout baseLayout;
	private TextView errorLabel;
	private ErpDropDown dropDown;

	public int sellerCode;
	public ArrayList<Integer> navBarValues = new ArrayList<>();
	public FloatingFilter floatingFilter;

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
		idDashboard = intent.getIntExtra("idDashboard", 0);
		sellerCode = intent.getIntExtra("sellerCode", 0);
		header.setTitle(MsgCloud.getMessage("Dashboard") + " " + idDashboard);
		if (intent.hasExtra("startDate"))
			header.setSubTitle(intent.getStringExtra("startDate") + " - " + intent.getStringExtra("endDate"), "");

		errorLabel = form.addLabel(100, ScreenHelper.getScaled(40), 0, "", ScreenHelper.getScaled(900), Gravity.LEFT);
		errorLabel.setTextColor(Color.RED);
		floatingFilter = new FloatingFilter();
		ScrollView scroll = new ScrollView(this);
		baseLayout = new LinearLayout(this);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.addView(floatingFilter.view);
		scroll.addView(baseLayout);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		params.topMargin = ScreenHelper.getScaled(50);
		form.addView(scroll, params);
		dropDown = new ErpDropDown(this);
		form.addView(dropDown);

		LocalConfiguration local = configuration.getLocalConfiguration();
		Utils.URL = (local.useSSL() ? "https://" : "http://") + local.getIPAddress() + ":" + local.getPort();
		Utils.DASHBOARD = idDashboard;
		controller.setActivity(this);
		showProgressDialog();
		controller.initSession();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (sender instanceof GraphicTypePopup)
			controller.changeGraphicType(((GraphicTypePopup) sender).getGraphicId(), ((GraphicTypePopup) sender).getChartType(menuItemId));
		else if (menuItemId == MENU_DELETE)
			controller.deleteAndClose();
		else if (menuItemId == MENU_SAVE) {
			String message = controller.checkRequiredFields();
			if (message.isEmpty()) {
				setResult(RESULT_OK);
				finish();
			} else
				showError(message, null);
		} else
			super.onMenuSelected(sender, menuItemId);
	}

	/** The dashboard loaded (the controller's load ends here): the header takes its name; a maintenance sets its own title. */
	@Override
	public void hideProgressDialog() {
		super.hideProgressDialog();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!controller.getName().isEmpty() && !controller.isMaintenance)
					header.setTitle(controller.getName());
			}
		});
	}

	/** The date selection a chart or the global filter opened (request 1): its range goes to the block being edited. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null)
			controller.updateFilter(data.getLongExtra("startDate", 0), data.getLongExtra("endDate", 0), true, "", false);
	}

	@Override
	public void finish() {
		if (reloadOnClose)
			setResult(RESULT_OK, new Intent().putExtra("reload", true));
		super.finish();
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}

	/** The list of choices drawn over the dashboard (a chart's axis or type). */
	public ErpDropDown getDropDown() {
		return dropDown;
	}

	public void reloadGraphic(int id) {
		controller.reloadGraphic(id);
	}

	public DashboardsController getController() {
		return controller;
	}

	public String getElementId() {
		return elementId;
	}

	public int getIdDashboard() {
		return idDashboard;
	}

	public void setIdDashboard(int idDashboard) {
		this.idDashboard = idDashboard;
	}

	public void addToBaseLayout(final LinearLayout layout) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				baseLayout.addView(layout);
			}
		});
	}

	/** The seller's profile may print this dashboard. */
	public void allowPrint() {
		printAllowed = true;
	}

	/** A record opened new from a link can be deleted (Delete). */
	public void configureEntityMenu() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainMenu.addItemRight(MENU_DELETE, MsgCloud.getMessage("Delete"), null);
			}
		});
	}

	/** A maintenance closes by Save, once its required fields hold values. */
	public void setMaintenanceDashboard() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainMenu.addItemRight(MENU_SAVE, MsgCloud.getMessage("Save"), null);
			}
		});
	}

	public void setMaintenanceTitle(final String title) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				header.setTitle(title);
			}
		});
	}

	public void reloadOnClose() {
		reloadOnClose = true;
	}

	public void setLoadingTab(final boolean loading) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading)
					showProgressDialog();
				else
					hideProgressDialog();
			}
		});
	}

	public void showError(final String message, Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				errorLabel.setText(message);
			}
		});
	}

	/** The values a linked dashboard was opened with, shown over its blocks. */
	public class FloatingFilter {
		private final LinearLayout view = new LinearLayout(Dashboards.this);

		FloatingFilter() {
			view.setVisibility(android.view.View.GONE);
		}

		public void addFilter(String value, int count) {
			TextView label = new TextView(Dashboards.this);
			label.setText(value);
			view.addView(label);
		}

		public void show() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(android.view.View.VISIBLE);
				}
			});
		}
	}
}
