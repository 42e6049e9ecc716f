package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.seller.Seller;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnSellersServiceListener extends OnServiceErrorListener {
    void onSellerLoaded(Seller seller);
}
