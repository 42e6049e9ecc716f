/*
 * Checks at start-up whether the device clock looks plausible. IsSystemDateOk compares the current
 * date with the date of the last stored sale, and waitWhileSystemDateNotOk waits for the clock to
 * pass the start of a fixed year.
 */
package icg.tpv.business.models.startAppValidation;

import com.google.inject.Inject;

import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.sale.DaoSale;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class StartAppValidation{

    private final DaoSale daoSale;

    @Inject
    public StartAppValidation(DaoSale daoSale) {
        this.daoSale = daoSale;
    }

    public boolean IsSystemDateOk(){

        boolean systemDateOk;

        // Ok when the current date is not before the last sale date; any exception counts as ok.
        try {
            Date currentSystemDate = DateUtils.getCurrentDate();
            Date lastSaleDate = daoSale.getLastSaleDate();

            systemDateOk = !DateUtils.isBeforeDate(currentSystemDate, lastSaleDate);

        } catch (Exception e) {

            systemDateOk = true;

            //if we have any exception, continues normally.
        }

        return systemDateOk;

    }

    /**
     * Polls the clock in a loop with no pause for up to two minutes and returns true as soon as
     * the clock is later than the start of the year set on the calendar; clear() resets every
     * other field first. Returns false on timeout.
     */
    public boolean waitWhileSystemDateNotOk(){

        final int Timeout_Minutes = 2;
        Calendar currentDate = Calendar.getInstance();
        currentDate.clear();
        currentDate.set(Calendar.YEAR, 2018);
        long startTimeInMillis = System.currentTimeMillis();

        while (System.currentTimeMillis() - startTimeInMillis < TimeUnit.MILLISECONDS.convert(Timeout_Minutes, TimeUnit.MINUTES)){
            if (currentDate.before(Calendar.getInstance())){
                return true;
            }
        }

        return false;
    }

}
