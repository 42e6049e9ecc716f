/*
 * Stores a closed 10.00 sale paid entirely on credit, exports it to the central server, then asks
 * ReturnFactory twice for the sale's return and checks the credit refund each time. The first
 * return must refund -10 and the second zero. generateReturn fills the return's payment means
 * later, so creditRefunded polls until one appears.
 */
package icg.tpv.business.models.documentReturn;

import static org.junit.Assert.assertEquals;

import icg.android.services.SyncExportService;
import icg.common.datasource.connection.Connection;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.sync.CentralPos;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.central.StandInCentralServer;

/** The return of a sale paid on credit voids the sale's receivable on the central server, by the amount the server voids. */
@RunWith(RobolectricTestRunner.class)
public class ReturnFactoryTest {

    /**
     * Polls every 50 ms, for up to about five seconds, until the return has a payment line; if
     * none appears, get(0) throws and the test fails. The refund must be on payment mean 3, the
     * credit mean inserted by the test.
     */
    private static BigDecimal creditRefunded(ReturnFactory factory, Document sale) throws Exception {
        factory.generateReturn(sale, true, true, false);
        for (int i = 0; i < 100 && factory.getReturnDocument().getPaymentMeans().isEmpty(); i++)
            Thread.sleep(50);
        DocumentPaymentMean refund = factory.getReturnDocument().getPaymentMeans().get(0);
        assertEquals(3, refund.paymentMeanId);
        return refund.getNetAmount();
    }

    @Test
    public void aCreditSaleReturnedTwiceIsVoidedOnce() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            Connection db = CentralPos.seed(central.getPort());
            // Payment mean 3 is marked IsCredit, so the sale's single payment counts as credit.
            db.execute("INSERT INTO PaymentMean (PaymentMeanId, Name, IsCash, IsCredit, IsVisible, IsDiscontinued) VALUES (3, 'Credit', FALSE, TRUE, TRUE, FALSE)").go();
            Dependencies.getInstance(IConfiguration.class).load();
            Document sale = new Document();
            sale.getHeader().setDocumentId(UUID.randomUUID());
            sale.getHeader().setSerie("T1");
            sale.getHeader().number = 1;
            sale.getHeader().documentTypeId = 1;
            sale.getHeader().setDate(new Date());
            sale.getHeader().setTime(new Date());
            sale.getHeader().isClosed = true;
            sale.getHeader().setNetAmount(new BigDecimal("10.00"));
            DocumentLine line = new DocumentLine();
            line.lineNumber = 1;
            line.productId = 1;
            line.productSizeId = 1;
            line.setUnits(1);
            line.setPrice(new BigDecimal("10.00"));
            sale.getLines().add(line);
            DocumentPaymentMean payment = new DocumentPaymentMean();
            payment.paymentMeanId = 3;
            payment.lineNumber = 1;
            payment.setAmount(new BigDecimal("10.00"));
            payment.setNetAmount(new BigDecimal("10.00"));
            sale.getPaymentMeans().add(payment);
            sale.setNew(true);
            Dependencies.getInstance(DaoSale.class).saveSale(sale);
            // The export service is started once, and the test waits up to about fifteen seconds,
            // until central.exported(2) is no longer empty, before destroying the service.
            ServiceController<SyncExportService> export = Robolectric.buildService(SyncExportService.class).create().startCommand(0, 1);
            for (int i = 0; i < 150 && central.exported(2).isEmpty(); i++)
                Thread.sleep(100);
            export.destroy();

            // The sale is read back from DaoSale so that ReturnFactory works on the stored sale.
            Document sold = Dependencies.getInstance(DaoSale.class).getSale(sale.getHeader().getDocumentId());
            assertEquals(0, new BigDecimal("-10").compareTo(creditRefunded(Dependencies.getInstance(ReturnFactory.class), sold)));
            // The same sale returned a second time refunds zero, because the first return already
            // voided the receivable.
            assertEquals(0, BigDecimal.ZERO.compareTo(creditRefunded(Dependencies.getInstance(ReturnFactory.class), sold)));
        }
    }
}
