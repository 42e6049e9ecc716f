/*
 * Reads the shop's HioScreen table in two ways: a row count, which also decides whether an Android
 * screen is configured, and the rows themselves mapped to KitchenScreenDevice objects.
 */
package icg.tpv.services.kitchenScreen;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.services.DaoBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The Android HioScreens of the shop (HioScreen table). Read failures count as no screens.
 */
public class DaoHioScreen extends DaoBase {

	@Inject
	public DaoHioScreen(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	/** On the program's transaction manager (the kitchen screen's ring builds it itself). */
	public DaoHioScreen() {
		this(icg.guice.Dependencies.getInstance(ITransactionManager.class));
	}

	public int getHioScreenDevicesCount() {
		try {
			return getConnection().getNumber("SELECT COUNT(*) FROM HioScreen", 0).go().intValue();
		} catch (ConnectionException | RuntimeException e) {
			return 0;
		}
	}

	/**
	 * A count of 0 makes this false, whether the table is empty or the count could not be read.
	 */
	public boolean isAndroidHioScreenConfigured() {
		return getHioScreenDevicesCount() > 0;
	}

	public List<KitchenScreenDevice> getKitchenScreens() {
		try {
			// Rows come in screenId order. The Name column fills both the display name and the
			// device name, and IP and Port give the address.
			return getConnection().query("SELECT Name, IP, Port FROM HioScreen ORDER BY screenId", rs -> {
				KitchenScreenDevice screen = new KitchenScreenDevice();
				screen.setName(rs.getString("Name"));
				screen.setDeviceName(rs.getString("Name"));
				screen.setIpAddress(rs.getString("IP"));
				screen.port = rs.getInt("Port");
				return screen;
			}).go();
		} catch (ConnectionException | RuntimeException e) {
			return new ArrayList<>();
		}
	}
}
