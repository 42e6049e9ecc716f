package es.lorlavan.paysys.Operative.Managers;

import android.app.Application;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.pinpad.StandInPinPad;
import standin.tpvpc.StandInTpvpcServer;

/**
 * README example: a card sale through the PIN-pad stand-in and the TPV-PC replacement, its confirmation, the
 * refund of the sale, and the day's operations the server recorded. Arguments CARD AMOUNT PIN [TYPED_PIN]: the
 * replacement's issuer knows the card with that PIN; the cardholder presents it on the PIN pad for the amount
 * and types TYPED_PIN (the card's PIN when not given). The library runs under Robolectric, which main starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CardPaymentExample {
    public static void main(String[] args) {
        if (args.length < 3) {
            System.out.println("CARD AMOUNT PIN [TYPED_PIN]");
            return;
        }
        System.setProperty("example.card", args[0]);
        System.setProperty("example.amount", args[1].replace(',', '.'));
        System.setProperty("example.pin", args[2]);
        System.setProperty("example.typed", args.length > 3 ? args[3] : args[2]);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        org.junit.runner.Result result = JUnitCore.runClasses(CardPaymentExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);   // Robolectric's main thread would keep the JVM up
    }

    @Test
    public void run() throws Exception {
        String card = System.getProperty("example.card"), pin = System.getProperty("example.pin"), typed = System.getProperty("example.typed");
        double amount = Double.parseDouble(System.getProperty("example.amount"));
        // a merchant and terminal made for this run, served by the replacement the library points at (as in PinPadManagerTest)
        try (StandInTpvpcServer server = PinPadManagerTest.server().card(card, pin); StandInPinPad pad = new StandInPinPad(0, card, typed)) {
            RedCLSTerminalData terminal = PinPadManagerTest.terminal(2);
            RedCLSPinPadManager manager = new PinPadManagerTest().connected(pad, terminal);
            RedCLSInitPinPadResponse init = manager.inicializarPinPad();
            System.out.println("PIN pad " + init.getCodFabricante() + " on 127.0.0.1:" + pad.getPort() + ", TPV-PC replacement on " + server.address()
                    + ": initialisation status " + init.getStatus());

            System.out.println("\nSale of " + System.getProperty("example.amount") + " EUR, card " + card + " (PIN " + pin + ") presented, PIN " + typed + " typed:");
            RedCLSOperativeWithCardResponse sale = manager.operativaConTarjeta(new RedCLSOperativeWithCardData(amount, "F001"));
            RedCLSTransactionData paid = sale.getTransactionData();
            if (sale.getStatus() != 0) {
                System.out.println("  declined: status " + sale.getStatus() + ", " + sale.getMsgKO());
            } else {
                System.out.println("  " + paid.getResult() + ", amount " + paid.getAmount() + ", order " + paid.getOrder() + ", RTS id " + paid.getIdentifierRTS());
                RedCLSConfirmationResponse confirm = RedCLSPreautorizationManager.peticionConfirmacion(RuntimeEnvironment.getApplication(), new RedCLSConfirmationData(terminal, paid));
                System.out.println("\nIts confirmation: status " + confirm.getStatus());
                RedCLSRefundResponse refund = RedCLSRefundManager.peticionDevolucion(RuntimeEnvironment.getApplication(), new RedCLSRefundData(terminal, paid));
                RedCLSTransactionData back = refund.getTransactionData();
                System.out.println("\nThe refund of the sale (order " + paid.getOrder() + "): status " + refund.getStatus() + (back == null ? "" : ", amount "
                        + back.getAmount() + ", order " + back.getOrder()));
            }

            System.out.println("\nThe operations the server recorded today:");
            for (RedCLSTransactionData t : RedCLSQueryManager.peticionConsultaFecha(RuntimeEnvironment.getApplication(), new RedCLSQueryData(terminal, new Date(), new Date()))
                    .getTransactionDataList())
                System.out.println("  order " + t.getOrder() + ", RTS id " + t.getIdentifierRTS() + ", amount " + t.getAmount() + ", state " + t.getState()
                        + ", invoice " + t.getInvoice());
        }
    }
}
