package icg.tpv.services.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import icg.common.webservice.exceptions.WsClientException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** A page of the central server's Currency rows is read into CurrencyData objects; a row of no known class is an error. */
public class CurrencyTableImportTest {

    private static ByteArrayInputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsAPageOfRows() throws Exception {
        CurrencyTableImportDAO dao = new CurrencyTableImportDAO(null);
        int rows = dao.deserializateData(xml("<list>"
                + "<CurrencyData><id>1</id><name>Euro</name><isoCode>EUR</isoCode><exchangeRate>1.0000</exchangeRate></CurrencyData>"
                + "<CurrencyData><id>2</id><name>Dollar</name><isoCode>USD</isoCode><exchangeRate>0.9200</exchangeRate></CurrencyData>"
                + "</list>"));
        assertEquals(2, rows);

        try {
            dao.deserializateData(xml("<list><NoSuchData><id>1</id></NoSuchData></list>"));
            fail();
        } catch (WsClientException e) {
            assertEquals("DeserializeServerResponse", e.getMessageId());
        }
    }
}
