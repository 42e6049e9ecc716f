/*
 * Runs the Z close as a chain of CashCountEditor callbacks. close creates the cash count;
 * onCashCountCreated starts its calculation with empty declaration and cash control lists;
 * onCashCountCalculated turns the result into reports through ReportCashCount. The totals and
 * settlements are then shown, the Z is printed on the default printer, and RESULT_OK is set. Any
 * failed step writes its message to the message label and ends the chain.
 */
package icg.android.cashcount;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.cashcount.cashCountViewer.CCViewerSellerSettlements;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.PrinterGenerator;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.cashCount.CashCountEditor;
import icg.tpv.business.models.cashCount.CashCountPrinting;
import icg.tpv.business.models.cashCount.ReportCashCount;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.DeclarationList;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.cashCount.ZCurrencySummary;
import icg.tpv.entities.cashCount.ZCurrencySummaryList;
import icg.tpv.entities.cashCount.ZReport;
import icg.tpv.entities.utilities.DecimalUtils;

import javax.inject.Inject;

/**
 * Closes the day: Close makes the Z cash count of this POS (CashCountEditor saves it as it
 * calculates), shows its totals by payment mean and the sellers' settlements, prints it on the
 * default printer and sets RESULT_OK.
 */
public class CashCountZActivity extends GuiceActivity implements CashCountEditor.CashCountEditorListener {

    @Inject
    CashCountEditor editor;
    @Inject
    ReportCashCount report;

    private TextView totalsView;
    private TextView messageView;
    private CCViewerSellerSettlements settlementsView;
    private Button closeButton;
    /**
     * Set by onCashCountCalculated after printing and read by the posted UI update and
     * getPrintResult; it is null before that.
     */
    private PrintResult printResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isKilledByOS()) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(MsgCloud.getMessage("CashCountZ"));
        layout.addView(title);
        totalsView = new TextView(this);
        layout.addView(totalsView);
        settlementsView = new CCViewerSellerSettlements(this);
        // Height 0 with weight 1 lets the settlements view take all the vertical space the other
        // rows leave.
        layout.addView(settlementsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        messageView = new TextView(this);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(this);
        closeButton = new Button(this);
        closeButton.setText(MsgCloud.getMessage("Close"));
        closeButton.setOnClickListener(v -> close());
        buttons.addView(closeButton);
        Button cancel = new Button(this);
        cancel.setText(MsgCloud.getMessage("Exit"));
        // Exit closes without calling setResult, so the caller gets Android's default
        // RESULT_CANCELED.
        cancel.setOnClickListener(v -> finish());
        buttons.addView(cancel);
        layout.addView(buttons);
        setContentView(layout);
        // The listener must be set before Close is first pressed, since every step after
        // newCashCount arrives through it.
        editor.setListener(this);
    }

    /** Makes, saves and prints the Z. */
    public void close() {
        // Disabled before the cash count starts, so a second press cannot start another one.
        closeButton.setEnabled(false);
        editor.newCashCount(6, false);
    }

    @Override
    public void onCashCountCreated(boolean success, CashCount cashCount, String errorMessage) {
        if (success)
            editor.calculateCashCount(new DeclarationList(), new ZCashControlList(), new ZCashControlList());
        else
            showMessage(errorMessage);
    }

    @Override
    public void onCashCountCalculated(boolean success, CashCount cashCount, String errorMessage) {
        if (!success) {
            showMessage(errorMessage);
            return;
        }
        try {
            // A failure building the reports stops here with its message, before anything is shown
            // or printed.
            report.calculateReports(cashCount);
        } catch (Exception e) {
            showMessage(e.getMessage());
            return;
        }
        StringBuilder totals = new StringBuilder();
        // Produces one line per payment mean in each currency: its name, a colon and the
        // calculated amount formatted with that currency's decimal count.
        for (ZCurrencySummaryList byCurrency : report.getCurrencySummaryLists())
            for (ZCurrencySummary line : byCurrency)
                totals.append(line.getPaymentMeanName()).append(": ")
                        .append(DecimalUtils.getAmountAsString(line.getCalculatedAmount(), byCurrency.getCurrency().decimalCount)).append('\n');
        runOnUiThread(() -> {
            totalsView.setText(totals.toString());
            settlementsView.setData(editor.getCurrency(), report.getSellerSummaryList(), true);
        });
        // The print result is stored in the field before the next posted update reads it.
        printResult = print();
        runOnUiThread(() -> {
            if (!printResult.isPrintJobOK())
                messageView.setText(printResult.getErrorMessage());
            // RESULT_OK is set even when printing failed; the failure shows only in the message
            // label.
            setResult(Activity.RESULT_OK);
        });
    }

    @Override
    public void onEmptyCashCountChecked(boolean empty) {
    }

    public PrintResult getPrintResult() {
        return printResult;
    }

    private PrintResult print() {
        ZReport zReport = new ZReport();
        zReport.setInformation(report.getCashCountInformation());
        zReport.setSalesSummary(report.getSalesSummary());
        zReport.setCurrencySummaryLists(report.getCurrencySummaryLists());
        zReport.setOverPaymentsSummaryLists(report.getOverPaymentsCurrencySummaryLists());
        zReport.setSellerSummaryList(report.getSellerSummaryList());
        zReport.setSellerReturnsList(report.getSellerReturnsList());
        zReport.setSerieSummaryList(report.getSerieSummaryList());
        zReport.setTaxesSummaryList(report.getTaxesSummaryList());
        zReport.setFamilySales(report.getFamilySales());
        // The cash control list is copied only when the report has one.
        if (report.getCashControlList() != null)
            zReport.setCashControlList(report.getCashControlList());
        zReport.setShopInfo(configuration.getShop());
        zReport.mainCurrency = editor.getCurrency();
        // Without a default printer, no printer is built and a CONNECTION_FAILED result carrying
        // the PrinterNotConfigured message is returned, which onCashCountCalculated then shows.
        if (configuration.getDefaultPrinter() == null) {
            return new PrintResult(PrintStatus.CONNECTION_FAILED, MsgCloud.getMessage("PrinterNotConfigured"));
        }
        // The printer is created for the shop's country ISO code, converted through
        // Locale.getISOCodeFromString.
        PrinterManager printer = PrinterGenerator.generatePrinter(this, configuration.getDefaultPrinter(),
                Locale.getISOCodeFromString(configuration.getShop().getCountryIsoCode()));
        return new CashCountPrinting(configuration).printSync(zReport, printer);
    }

    private void showMessage(String message) {
        runOnUiThread(() -> messageView.setText(message));
    }
}
