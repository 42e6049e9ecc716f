/*
 * Turns one CashDro operation response into payment summaries for one currency. The operation type
 * decides whether the total in or the total out becomes the amount and whether the total out is
 * kept as change. The result is then dropped when amount plus change is zero, otherwise both
 * values are rounded to two decimals, so the list holds zero or one summary.
 */
package icg.tpv.business.models.cashdro;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CashdroHelper
{  
    //given a response to an operation on the cashdro and a currency, get the payment means corresponding to that answer
    public static List<CashdroPaymentSummary> getPaymentMeans(CashdroOperationResponse response, BigDecimal amount, Currency currency) throws ConnectionException
    {
        // Holds a single entry keyed by currency id; the list built from its values allows removal
        // through the iterator.
        HashMap<Integer, CashdroPaymentSummary> paymentsSummaryMap = new HashMap<>();
        
        CashdroPaymentSummary summary = new CashdroPaymentSummary();
        summary.currencyId = currency.currencyId;
        summary.setExchangeRate(currency.getExchangeRate());

        // Types 1 and 16 take the total in with no change; types 2, 3, 10, 11, 33 and 34 take the
        // total out with no change; types 4 and 17 take the total in as amount and the total out
        // as change.
        switch (response.type)
        {
            case 1:
                summary.setAmount(response.getTotalIn());
                summary.setChange(BigDecimal.ZERO);
                break;
            case 2:
            case 3:
                summary.setAmount(response.getTotalOut());
                summary.setChange(BigDecimal.ZERO);
                break;
            case 4:
                
                summary.setAmount(response.getTotalIn());
                summary.setChange(response.getTotalOut());             
                break;
            case 16:
                
                summary.setAmount(response.getTotalIn());
                summary.setChange(BigDecimal.ZERO);             
                break;
            case 10:
            case 11:
                
                summary.setAmount(response.getTotalOut());
                summary.setChange(BigDecimal.ZERO);
                break;
            case 17:
                
                summary.setAmount(response.getTotalIn());
                summary.setChange(response.getTotalOut());
                break;
            case 33:
            case 34:
                
                summary.setAmount(response.getTotalOut());
                summary.setChange(BigDecimal.ZERO);                
                break;
            default:
                //we don't know which type of operation it could be, so try to deduce it, according to the total in and total out
                if (response.getTotalIn().compareTo(BigDecimal.ZERO) > 0)
                {
                    //notes or coins coming in
                    summary.setAmount(response.getTotalIn());                    
                }
                else if (response.getTotalOut().compareTo(BigDecimal.ZERO) < 0)
                {
                    //notes or coins going out
                    summary.setAmount(response.getTotalOut());
                }
                summary.setChange(BigDecimal.ZERO);
                
                break;
        } //switch
        
        paymentsSummaryMap.put(currency.currencyId, summary);
        
        List<CashdroPaymentSummary> paymentSummaries = new ArrayList<>(paymentsSummaryMap.values());
        
        Iterator<CashdroPaymentSummary> iterator = paymentSummaries.iterator();
        while (iterator.hasNext())
        {
            // iterate over all entries
            CashdroPaymentSummary paymentSummary = iterator.next();

            //remove zero entries and round the rest
            if (paymentSummary.getAmount().add(paymentSummary.getChange()).compareTo(BigDecimal.ZERO) == 0)
                iterator.remove();
            else
            {
                paymentSummary.setAmount(paymentSummary.getAmount().setScale(2, RoundingMode.HALF_UP));
                paymentSummary.setChange(paymentSummary.getChange().setScale(2, RoundingMode.HALF_UP));                
            }
        }
        
        return paymentSummaries;
    }   
}
