/*
 * Sends charge and withdraw requests to a cash device web service and turns its replies into
 * results for one OnCashDroHelperListener. Outgoing BigDecimal amounts become integer hundredths.
 * Replies arrive through the OnCashdroServiceListener callbacks here, where the integer is turned
 * back into a two-decimal BigDecimal and passed on as success or failure. Set the listener before
 * starting an operation, or its result is lost.
 */
package icg.tpv.business.models.total;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashdro.CashdroResponse;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.api.cashdro.ICashdroService;
import icg.tpv.services.api.cashdro.events.OnCashdroServiceListener;
import icg.tpv.services.api.events.ServiceErrorType;
import icg.tpv.services.cloud.cashdro.CashdroService;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CashDroHelper implements OnCashdroServiceListener{

    /**
     * May stay null; each callback checks it and then delivers nothing.
     */
    private OnCashDroHelperListener listener;
    private ICashdroService cashDroService;

    public CashDroHelper(ICloudAccessParams params){
        cashDroService = new CashdroService(params);
        // The helper registers itself as the service's listener, so the service's replies reach
        // the callbacks below.
        cashDroService.setOnCashdroServiceListener(this);
    }

    public void setOnCashDroHelperListener(OnCashDroHelperListener listener){
        this.listener = listener;
    }

    public void collect(BigDecimal amount){
        // Rounds to whole hundredths before sending, e.g. 12.50 becomes 1250; the callbacks divide
        // by 100 on the way back.
        int iAmount = (int) Math.round(amount.doubleValue() * 100d);
        cashDroService.chargeAmount(iAmount);
    }

    public void withdraw(BigDecimal amount){
        // Same conversion as collect, e.g. 7.20 becomes 720.
        int iAmount = (int) Math.round(amount.doubleValue() * 100d);
        cashDroService.withdrawAmount(iAmount);
    }

    /**
     * No amount is sent; how much came out is known only from the reply handled in
     * onAmountWithdrawnWithCassette.
     */
    public void withdrawCassette(){
        cashDroService.withdrawCassette();
    }

    @Override
    public void onError(ICashdroService.CurrentOperation operation, String message, StackTraceElement[] stackTrace,
                        ServiceErrorType errorType) {
        // Sends the failure to the callback of the failed operation, with a null value and the
        // service's message; only these three operations get a callback.
        if (listener != null){
            switch (operation){
                case COLLECT:
                    listener.onCashDroAmountCollectedFinished(false, null, message);
                    break;
                case WITHDRAWN:
                    listener.onCashDroAmountWithdrawnFinished(false, null, message);
                    break;
                case CASSETTE_WITHDRAWN:
                    listener.onCashDroAmountWithdrawnWithCassetteFinished(false, null, message);
                    break;
            }
        }
    }

    @Override
    public void onAmountCharged(CashdroResponse response) {
        // A zero inAmount counts as failure even though the service replied, and is reported with
        // a localized message looked up by key.
        if (response.getInAmount() == 0){
            if (listener != null){
                listener.onCashDroAmountCollectedFinished(false, null, MsgCloud.getMessage("NoAmountCollected"));
            }
        }else{
            int iCollected = response.getInAmount();
            // Back from hundredths: 1250 gives 12.5, and setScale(2, HALF_UP) turns it into 12.50
            // for the listener.
            double dCollected = (double)iCollected / 100d;
            BigDecimal collectedAmount = new BigDecimal(dCollected).setScale(2, RoundingMode.HALF_UP);

            if (listener != null){
                listener.onCashDroAmountCollectedFinished(true, collectedAmount, "");
            }
        }
    }

    @Override
    public void onAmountWithdrawn(CashdroResponse response) {
        // Same rule as onAmountCharged but reads outAmount; zero is reported as failure with the
        // same message key.
        if (response.getOutAmount() == 0){
            if (listener != null){
                listener.onCashDroAmountWithdrawnFinished(false, null, MsgCloud.getMessage("NoAmountCollected"));
            }
        }else{
            int iWithdrawn = response.getOutAmount();
            double dWithdrawn = (double)iWithdrawn / 100d;
            BigDecimal withdrawnAmount = new BigDecimal(dWithdrawn).setScale(2, RoundingMode.HALF_UP);

            if (listener != null){
                listener.onCashDroAmountWithdrawnFinished(true, withdrawnAmount, "");
            }
        }
    }

    @Override
    public void onAmountWithdrawnWithCassette(CashdroResponse response) {
        // Mirrors onAmountWithdrawn but reports to the cassette callback.
        if (response.getOutAmount() == 0){
            if (listener != null){
                listener.onCashDroAmountWithdrawnWithCassetteFinished(false, null, MsgCloud.getMessage("NoAmountCollected"));
            }
        }else{
            int iWithdrawn = response.getOutAmount();
            double dWithdrawn = (double)iWithdrawn / 100d;
            BigDecimal withdrawnAmount = new BigDecimal(dWithdrawn).setScale(2, RoundingMode.HALF_UP);

            if (listener != null){
                listener.onCashDroAmountWithdrawnWithCassetteFinished(true, withdrawnAmount, "");
            }
        }
    }
}
