/*
 * Fills the shared User instance from the configured shop, that shop's group and seller profiles.
 * loadCurrentUser and loadSuperUser reset the interventor and set the seller, shop scope and
 * seller permissions. loadInterventionUser can then layer an interventor on top. Any exception
 * goes to the listener if one is set and is otherwise dropped; steps applied before the failure
 * stay on the user.
 */
package icg.tpv.business.models.user;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.shop.DaoShop;

public class UserLoader {

    private final DaoSeller daoSeller;
    private final IConfiguration configuration;
    private final DaoShop daoShop;
    private final User user;
    private OnExceptionListener listener;

    @Inject
    public UserLoader(DaoSeller daoSeller, IConfiguration configuration, DaoShop daoShop, User user) {
        this.daoSeller = daoSeller;
        this.configuration = configuration;
        this.daoShop = daoShop;
        this.user = user;
    }

    public void setOnExceptionListener(OnExceptionListener listener){
        this.listener = listener;
    }

    public User getUser() {
        return user;
    }

    public void loadCurrentUser(int sellerId, String sellerName, int profileId) {

        try {
            user.setSellerId(sellerId);
            user.setSellerName(sellerName);

            user.initializeInterventor();

            // The group id is looked up from the shop, so getShopLevelAccess can lower group scope
            // when this returns 0 or less.
            int shopId = configuration.getShop().shopId;
            user.setShopId(shopId);
            user.setShopGroupId(daoShop.getShopGroupId(shopId));

            // A profile id of 0 or below means no profile: shop-only scope and cleared seller
            // permissions.
            if (profileId > 0) {
                SellerProfile sellerProfile = daoSeller.getSellerProfileById(profileId);
                user.setShopLevelAccess(sellerProfile.securityLevel);
                user.getSellerPermissions().setValuesFromString(sellerProfile.getOptions());
            } else {
                user.setShopLevelAccess(0);
                user.getSellerPermissions().clearValues();
            }

            user.getInterventorPermissions().clearValues();
        }
        catch (Exception ex){
            if (listener != null){
                listener.onException(ex);
            }
        }
    }

    /**
     * A userId above zero makes the user's hasPermission switch to the interventor permissions
     * loaded here.
     */
    public void loadInterventionUser(int userId, String userName, int profileId) {

        try {
            user.setInterventorId(userId);
            user.setInterventorName(userName);

            if (profileId > 0) {
                SellerProfile sellerProfile = daoSeller.getSellerProfileById(profileId);
                user.getInterventorPermissions().setValuesFromString(sellerProfile.getOptions());
            } else {
                user.getInterventorPermissions().clearValues();
            }
        }
        catch (Exception ex){
            if (listener != null){
                listener.onException(ex);
            }
        }
    }

    public void loadSuperUser() {

        try {
            user.setSellerId(-1);
            user.setSellerName("");
            user.initializeInterventor();

            int shopId = configuration.getShop().shopId;
            user.setShopId(shopId);
            user.setShopGroupId(daoShop.getShopGroupId(shopId));

            // Scope 2 makes getShopLevelId return 0, and every seller permission is marked true.
            user.setShopLevelAccess(2);
            user.getSellerPermissions().markAllValues(true);
        }
        catch (Exception ex){
            if (listener != null){
                listener.onException(ex);
            }
        }
    }
}
