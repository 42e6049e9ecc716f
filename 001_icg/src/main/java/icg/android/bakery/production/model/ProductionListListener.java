package icg.android.bakery.production.model;

import java.util.List;

import icg.tpv.entities.production.Production;

/** Told by the production list model when a list is loaded, when loading starts or ends, and of errors. */
public interface ProductionListListener {
    void onProductionListLoaded(ProductionFilter filter, List<Production> productions);

    void onProgress(boolean inProgress);

    void onException(Exception ex);
}
