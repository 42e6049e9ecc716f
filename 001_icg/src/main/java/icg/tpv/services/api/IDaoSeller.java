/*
 * Declares lookups of sellers by id, fingerprint index or password. It also offers checks on which
 * sign-in means a seller has, the seller profile, and the administrator. Every method may throw
 * ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;

import java.util.List;

public interface IDaoSeller extends IDaoBase {

    /**
     * Returns only the int id, while getSellerByFingerprintId takes the same index and returns a
     * Seller.
     */
    int getSellerIdByFingerprintId(int fingerprintIndex) throws ConnectionException;    

    boolean isSellerWithPassword(int sellerId) throws ConnectionException;

    boolean isSellerWithFingerprint(int sellerId) throws ConnectionException;

    Seller getSellerById(int sellerId) throws ConnectionException;

    Seller getSellerByFingerprintId(int fingerprintIndex) throws ConnectionException;    

    SellerProfile getSellerProfileById(int sellerId) throws ConnectionException;

    /**
     * The password lookups take a plain String: this one and getSellerByRegisterPassword return a
     * Seller, while getSellerIdByLoginPassword returns only an int id.
     */
    Seller getSellerByPassword(String password) throws ConnectionException;

    Seller getSellerByRegisterPassword(String password) throws ConnectionException;

    Seller getAdministrator() throws ConnectionException;

    int getSellerIdByLoginPassword(String password) throws ConnectionException;

    String getSellerName(int sellerId) throws ConnectionException;
    
    List<Seller> getSellers() throws ConnectionException;
    
}
