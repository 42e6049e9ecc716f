/*
 * Fetches pages of charge and discount records that match a filter and passes each page, with its
 * paging counts, to one optional listener. It has its own ChargeDiscountsService. The
 * single-record load, save and delete callbacks from that service are left empty here; only page
 * results and errors are forwarded.
 */
package icg.tpv.business.models.chargeDiscount;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.entities.document.ChargeDiscount;
import icg.tpv.entities.chargeDiscount.ChargeDiscountFilter;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.cloud.central.ChargeDiscountsService;
import icg.tpv.services.cloud.central.events.OnChargeDiscountsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

public class ChargeDiscountLoader implements OnChargeDiscountsServiceListener {

    private final ChargeDiscountsService service;

    private OnChargeDiscountLoaderListener listener;

    @Inject
    public ChargeDiscountLoader(IConfiguration configuration) {
        LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
        service = new ChargeDiscountsService(localConfiguration);
        service.setOnChargeDiscountsServiceListener(this);
    }

    public void setOnChargeDiscountLoaderListener(OnChargeDiscountLoaderListener listener) {
        this.listener = listener;
    }

    public void loadChargeDiscountsPage(ChargeDiscountFilter filter, int page, int pageSize) {
        // The argument order differs between the two calls: the service takes page, pageSize and
        // then the filter.
        service.loadChargeDiscounts(page, pageSize, filter);
    }

    @Override
    public void onChargeDiscountsLoaded(List<ChargeDiscount> chargeDiscounts, int page, int pageCount, int totalCount) {
        // The page is forwarded unchanged; when no listener is set the result is dropped.
        if (listener != null) {
            listener.onChargeDiscountsPageLoaded(chargeDiscounts, page, pageCount, totalCount);
        }
    }

    @Override
    public void onError(String errorClass, StackTraceElement[] stackTraceElements,
                        ServiceErrorType errorType, String message) {

        // Error handling matches the editor: the connection helper reacts first, then the listener
        // receives an exception whose message is the error class name.
        CloudConnectionStatusHelper.doConnectionControl(errorType, message);

        if (null != listener) {
            listener.onException(new Exception(errorClass));
        }
    }

    @Override
    public void onChargeDiscountLoaded(ChargeDiscount chargeDiscount) {

    }

    @Override
    public void onChargeDiscountSaved(int chargeDiscountId) {

    }

    @Override
    public void onChargeDiscountDeleted() {

    }
}
