/*
 * Prints bakery production and order lists on the configured default printer. Each public print
 * method reads the default printer and the shop's country locale, wraps its data in a PrintProcess
 * subclass, and hands it to executePrintProcess. That method runs the process on the calling
 * thread between the shared locker's acquire and finish calls, then returns the stored result. If
 * no default printer is configured, a CONNECTION_FAILED result is returned and nothing runs.
 */
package icg.android.bakery.print;

import android.content.Context;

import icg.android.bakery.production.model.ProductionFilter;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.print.PrintLocker;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.production.Production;

import java.util.Date;
import java.util.List;

public class BakeryPrintManagement {

    /**
     * One static locker shared by every print call made through this class, so all jobs go through
     * the same acquire and finish sequence.
     */
    private final static PrintLocker printLocker = new PrintLocker();

    public static PrintResult printProductionList(IConfiguration configuration, Context context, List<Production> selectedProductionList, ProductionFilter filter) {
        PrinterDevice defaultPrinter = configuration.getDefaultPrinter();
        if (defaultPrinter != null) {
            // The shop's country ISO code becomes the printer Locale. configuration.getShop() must
            // not be null here.
            Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
            ProductionListPrintProcess productionListPrintProcess = new ProductionListPrintProcess(defaultPrinter, context, locale, selectedProductionList, filter);
            return executePrintProcess(productionListPrintProcess);
        } else {
            // A missing printer is reported as a result value, not as an exception, so callers
            // only need to check the returned status.
            return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("PrinterNotConfigured"));
        }
    }

    public static PrintResult printProduction(IConfiguration configuration, Context context,  Production production, Date date) {
        PrinterDevice defaultPrinter = configuration.getDefaultPrinter();
        if (defaultPrinter != null) {
            Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
            ProductionPrintProcess printProcess = new ProductionPrintProcess(defaultPrinter, context, locale, production, date);
            return executePrintProcess(printProcess);
        } else {
            return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("PrinterNotConfigured"));
        }
    }

    public static PrintResult printCustomerList(IConfiguration configuration, Context context, List<OrderToServe> customerList, Date filterDate) {
        PrinterDevice defaultPrinter = configuration.getDefaultPrinter();
        if (defaultPrinter != null) {
            Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
            CustomerListPrintProcess customerListPrintProcess = new CustomerListPrintProcess(defaultPrinter, context, locale, customerList, filterDate);
            return executePrintProcess(customerListPrintProcess);
        } else {
            return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("PrinterNotConfigured"));
        }
    }

    public static PrintResult printDeliveryList(IConfiguration configuration, Context context, List<OrderToServeLine> orderToServeLines, Date deliveryDate) {
        PrinterDevice defaultPrinter = configuration.getDefaultPrinter();
        if (defaultPrinter != null) {
            Locale locale = Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode());
            DeliveryListPrintProcess deliveryListPrintProcess = new DeliveryListPrintProcess(defaultPrinter, context, locale, orderToServeLines, deliveryDate);
            return executePrintProcess(deliveryListPrintProcess);
        } else {
            return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("PrinterNotConfigured"));
        }
    }

    /**
     * Calls run() directly, so printing blocks the caller's thread. The returned value is whatever
     * run stored through setResult.
     */
    public static PrintResult executePrintProcess(PrintProcess process) {
        PrintResult printResult;
        try {
            // Because this call is inside the try, the finally block calls notifyPrintTaskFinished
            // whether acquiring or running throws. Any exception still reaches the caller, and no
            // result is returned in that case.
            printLocker.acquirePrinterControl();
            process.run();
            printResult = process.getResult();
        }
        finally {
            printLocker.notifyPrintTaskFinished();
        }
        return printResult;
    }

    /**
     * Subclasses supply only executeProcess. run() saves its return value so executePrintProcess
     * can read it through getResult once run returns.
     */
    public static abstract class PrintProcess implements Runnable {

        private PrintResult printResult;

        protected void setResult(PrintResult result) {
            printResult = result;
        }

        protected PrintResult getResult() {
            return printResult;
        }

        /**
         * Whatever this returns, including null, becomes the return value of executePrintProcess.
         */
        abstract public PrintResult executeProcess();

        @Override
        public void run() {
            PrintResult result =  executeProcess();
            setResult(result);
        }
    }
}
