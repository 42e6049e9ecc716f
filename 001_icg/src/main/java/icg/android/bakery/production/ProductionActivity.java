/*
 * Opens the full-screen production screen. onCreate inflates the layout, registers the activity as
 * the single connection-status listener, creates the controller and then the frame, and shows the
 * sale warehouse name. It then wires the frame to the controller and finally loads the production
 * list for the team saved in preferences. Connection changes are forwarded to the frame until
 * onDestroy unregisters the activity.
 */
package icg.android.bakery.production;

import icg.guice.GuiceActivity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.bakery.production.model.IProductionFrame;
import icg.android.bakery.production.model.ProductionTeamPrefs;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.ConnectionStatusListener;
import icg.tpv.services.shopWarehouse.DaoShopWarehouse;
import icg.android.start.R;

import javax.inject.Inject;

/**
 * Hilt generates Hilt_ProductionActivity as the base class that performs injection, with
 * GuiceActivity as its declared superclass.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class ProductionActivity extends Hilt_ProductionActivity implements ConnectionStatusListener {

	public IProductionFrame frame;
	public ProductionController controller;
	public RelativeLayout layout;
	public MessageBox messageBox;

	@Inject
	public DaoShopWarehouse daoShopWarehouse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection happens inside this call, so daoShopWarehouse and configuration are usable
		// only after it returns.
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ScreenHelper.Initialize(this);
		setContentView(R.layout.production);

		layout = (RelativeLayout) findViewById(R.id.layout);
		messageBox = (MessageBox) findViewById(R.id.messageBox);

		// The shared ConnectionStatus keeps one listener, so opening this screen replaces any
		// listener set before.
		ConnectionStatus.INSTANCE.setListener(this);

		// The controller is created before the frame because it is passed to frame.setListener and
		// its datasource is loaded below.
		controller = new ProductionController(this);

		frame = new ProductionFrame2(this);
		layout.addView((RelativeLayout) frame);

		// The configuration field is inherited from the base activity and injected by
		// ProductionActivity_MembersInjector.
		String shopWarehouseName = daoShopWarehouse.getShopWarehouseName(configuration.getSaleWarehouseId());
		frame.setWarehouseName(shopWarehouseName);
		frame.setLayout(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		frame.setListener(controller);

		int teamId = ProductionTeamPrefs.getInstance(this).getProductionTeamId();
		String name = ProductionTeamPrefs.getInstance(this).getProductionTeamName();

		// Runs last, after the frame has its layout and listener.
		controller.productionListDatasource.load(teamId, name);
	}

	@Override
	public void onConnectionStatusChanged(boolean newStatus, boolean oldStatus) {
		System.out.println("HIOPOS > ConnectionStatus : " + newStatus);
		frame.setConnectionStatus(newStatus);
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so status changes no longer reach this activity's frame
		// once it is torn down.
		ConnectionStatus.INSTANCE.setListener(null);
		super.onDestroy();
	}

}
