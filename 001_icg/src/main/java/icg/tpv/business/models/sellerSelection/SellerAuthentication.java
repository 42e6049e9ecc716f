/*
 * Wraps DaoSeller's password lookups and turns a ConnectionException into a negative answer: false
 * from both checks and null from the seller lookup. Callers therefore cannot tell a missing seller
 * from a database that cannot be read. Exceptions of any other type are not caught and reach the
 * caller.
 */
package icg.tpv.business.models.sellerSelection;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.seller.Seller;
import icg.tpv.services.DaoSeller;

/** Finds sellers by their passwords; a database that cannot be read finds none. */
public class SellerAuthentication {

    private final DaoSeller daoSeller;

    @Inject
    public SellerAuthentication(DaoSeller daoSeller) {
        this.daoSeller = daoSeller;
    }

    public boolean existsSellerWithPassword() {
        try {
            return daoSeller.existsSellerWithPassword();
        } catch (ConnectionException e) {
            return false;
        }
    }

    public boolean isSellerWithPassword(int sellerId) {
        try {
            return daoSeller.isSellerWithPassword(sellerId);
        } catch (ConnectionException e) {
            return false;
        }
    }

    public Seller getSellerbyPassword(String password) {
        try {
            return daoSeller.getSellerByPassword(password);
        } catch (ConnectionException e) {
            return null;
        }
    }
}
