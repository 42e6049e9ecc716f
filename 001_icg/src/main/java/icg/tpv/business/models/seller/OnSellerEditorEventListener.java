/*
 * Callbacks through which SellerEditor reports profile lists, the loaded, changed, saved or
 * deleted seller, its modified state and errors.
 */
package icg.tpv.business.models.seller;

import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;

import java.util.List;

public interface OnSellerEditorEventListener {
   void onSellerProfileListLoaded(List<SellerProfile> profileList);
   void onSellerLoaded(Seller seller);
   void onSellerSaved();
   void onSellerDeleted();
   void onSellerChanged(Seller seller);
   /**
    * Carries SellerEditor.isModified(), true while the current seller is new or has unsaved edits.
    */
   void onSellerModifiedChanged(boolean modified);
   void onException(Exception ex);
   /** The whole list of sellers was loaded (SellerEditor.loadSellers). */
   default void onAllSellersLoaded() {}
}
