package icg.tpv.business.models.saleOnHold;

import com.google.inject.Inject;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.services.sale.DaoSale;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The sale on hold of this POS's own database, loaded as the hub proxy would hand it over: state
 * 140 with the sale as its only split, or 200 with the error's message when it can't be read.
 */
public class LocalProxy {

    private final DaoSale daoSale;
    private HubProxyListener listener;

    @Inject
    public LocalProxy(DaoSale daoSale) {
        this.daoSale = daoSale;
    }

    public void setListener(HubProxyListener listener) {
        this.listener = listener;
    }

    public void getSaleOnHold(UUID saleId, UUID splitId) {
        new Thread(() -> {
            try {
                Document sale = daoSale.getSale(saleId);
                List<Document> splits = new ArrayList<>();
                if (sale != null)
                    splits.add(sale);
                if (listener != null)
                    listener.onSaleOnHoldLoaded(new SaleOnHoldState(sale != null ? 140 : 145), null, splits, "");
            } catch (Exception e) {
                if (listener != null)
                    listener.onSaleOnHoldLoaded(new SaleOnHoldState(200), null, new ArrayList<>(), e.getMessage());
            }
        }).start();
    }
}
