/*
 * Holds the logged-in seller and an optional interventor, their shop scope and two permission
 * lists. While an interventor is set (id above zero), hasPermission and its lookup read the
 * interventor list instead of the seller list, so the same query answers for whoever is acting.
 * getShopLevelAccess lowers a group scope to shop scope when no group exists. getShopLevelId then
 * maps the effective scope to the id to filter by.
 */
package icg.tpv.business.models.user;

import icg.tpv.entities.seller.SellerPermission;
import icg.tpv.entities.seller.SellerPermissionList;

public class User {

    private int interventorId;
    private String interventorName;
    private int sellerId;
    private String sellerName;
    private int shopGroupId;
    private int shopId;
    private int shopLevelAccess = 0;//0 shop; 1 group; 2 all shops
    /**
     * Public and reassignable, which is why hasPermission checks for null even though the
     * constructor fills both lists.
     */
    public SellerPermissionList sellerPermissions;
    public SellerPermissionList interventorPermissions;

    public User() {
        sellerPermissions = new SellerPermissionList();
        sellerPermissions.initialize("", true, true, true, true, true);

        interventorPermissions = new SellerPermissionList();
        interventorPermissions.initialize("", true, true, true, true, true);
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return (sellerName == null) ? "" : sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setInterventorId(int interventorId) {
        this.interventorId = interventorId;
    }

    public int getInterventorId() {
        return interventorId;
    }

    public String getInterventorName() {
        return (interventorName == null) ? "" : interventorName;
    }

    public void setInterventorName(String interventorName) {
        this.interventorName = interventorName;
    }

    /**
     * An id of -1 makes hasInterventor false, so permission checks fall back to the seller list.
     */
    public void initializeInterventor(){
        setInterventorId(-1);
        setInterventorName("");
        getInterventorPermissions().clearValues();
    }

    public boolean hasInterventor() {
        return (interventorId > 0);
    }

    public int getShopLevelAccess() {
        // Example: access 1 with shopGroupId 0 returns 0, so getShopLevelId yields shopId instead
        // of a group id of 0.
        if (shopLevelAccess == 1 && shopGroupId <= 0)
            return 0; //si no hay grupo, tiene acceso de tienda
        else
            return shopLevelAccess;
    }

    public void setShopLevelAccess(int shopLevelAccess) {
        this.shopLevelAccess = shopLevelAccess;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopGroupId(int shopGroupId) {
        this.shopGroupId = shopGroupId;
    }

    public int getShopGroupId() {
        return shopGroupId;
    }

    /**
     * Returns the id that matches the effective scope; scope 2 or any other value returns 0.
     */
    public int getShopLevelId() {
        switch (getShopLevelAccess()) {
            case 0:
                return shopId;
            case 1:
                return shopGroupId;
            default:
                return 0;
        }
    }

    public SellerPermissionList getSellerPermissions() {
        return sellerPermissions;
    }

    public SellerPermissionList getInterventorPermissions() {
        return interventorPermissions;
    }

    /**
     * An unknown id, or an empty or null active list, gives false.
     */
    public boolean hasPermission(int id) {
        boolean result = false;

        SellerPermissionList permissions;
        if (hasInterventor())
            permissions = interventorPermissions;
        else
            permissions = sellerPermissions;

        if (permissions != null && permissions.size() > 0) {
            // getSellerPermission picks the active list again with the same hasInterventor test,
            // so both steps read the same list.
            SellerPermission permission = getSellerPermission(id);
            if (permission != null) {
                result = permission.isChecked();
            }
        }

        return result;
    }

    private SellerPermission getSellerPermission(int id) {
        SellerPermissionList permissions;
        if (hasInterventor())
            permissions = interventorPermissions;
        else
            permissions = sellerPermissions;

        for (SellerPermission op : permissions) {
            if (op.getId() == id) {
                return op;
            }
        }
        return null;
    }

    /**
     * Changes only the seller list, and every entry with that id; while an interventor is active,
     * hasPermission reads the other list and won't see this change.
     */
    public void forcePermission(int id, boolean value) {
        for (SellerPermission op : sellerPermissions) {
            if (op.getId() == id) {
                op.setChecked(value);
            }
        }

    }
}
