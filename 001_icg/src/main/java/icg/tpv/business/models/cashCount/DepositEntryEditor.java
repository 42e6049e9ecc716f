package icg.tpv.business.models.cashCount;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.cashCount.DaoCashCountCalculator;
import icg.tpv.services.cashCount.DaoCashType;

/** Tells whether the Z now open on this pos has its opening deposit (a cash-in of type 1). */
public class DepositEntryEditor {

    public interface DepositEntryEditorListener {
        void onDepositChecked(boolean depositFound, String paymentId);
    }

    private final IConfiguration configuration;
    private final DaoCashType daoCashType;
    private final DaoCashCountCalculator daoCashCountCalculator;
    private DepositEntryEditorListener listener;

    @Inject
    public DepositEntryEditor(IConfiguration configuration, DaoCashType daoCashType, DaoCashCountCalculator daoCashCountCalculator) {
        this.configuration = configuration;
        this.daoCashType = daoCashType;
        this.daoCashCountCalculator = daoCashCountCalculator;
    }

    public void setListener(DepositEntryEditorListener listener) {
        this.listener = listener;
    }

    /** Answers through onDepositChecked; a counter that cannot be read counts as no deposit. */
    public void checkCashCountHasDeposit() {
        new Thread(() -> {
            boolean found;
            try {
                int z = daoCashType.getNextNumber(6, configuration.getPos().posId);
                found = daoCashCountCalculator.getCashInsByZ(z);
            } catch (Exception e) {
                found = false;
            }
            if (listener != null)
                listener.onDepositChecked(found, null);
        }).start();
    }

    /** The deposit is checked where it is mandatory, as at log-in: in Sweden, when the shop says so. */
    public boolean getMustCheckDeposit() {
        return configuration.isSweden() && configuration.getShop().isDepositMandatory();
    }
}
