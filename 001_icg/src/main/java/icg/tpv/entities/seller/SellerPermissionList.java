package icg.tpv.entities.seller;

import java.util.ArrayList;

/**
 * One permission per id from 1 to MAX_PERMISSION_ID. A profile's options string holds one character
 * per id, in id order: '1' grants the permission.
 */
public class SellerPermissionList extends ArrayList<SellerPermission> {

	private static final long serialVersionUID = 1L;
	private static final int MAX_PERMISSION_ID = 200;

	/** Builds the permission list and marks it from values. */
	public void initialize(String values, boolean a1, boolean a2, boolean a3, boolean a4, boolean a5) {
		clear();
		for (int id = 1; id <= MAX_PERMISSION_ID; id++)
			add(new SellerPermission(id));
		setValuesFromString(values);
	}

	public void setValuesFromString(String values) {
		for (SellerPermission permission : this) {
			int i = permission.getId() - 1;
			permission.setChecked(values != null && i < values.length() && values.charAt(i) == '1');
		}
	}

	public void clearValues() {
		markAllValues(false);
	}

	public void markAllValues(boolean checked) {
		for (SellerPermission permission : this)
			permission.setChecked(checked);
	}
}
