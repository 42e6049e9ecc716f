/*
 * Builds a network printer description pointing at a StandInPrinter listening on a free local
 * port. It sends a fixed ticket through PrintManagement.printRawDocument and checks both the
 * returned status and the bytes that arrived at the printer.
 */
package icg.android.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.Arrays;

import org.junit.Test;

import standin.printer.StandInPrinter;

/** A stored ticket (a document's print-job bytes) printed through PrintManagement on the stand-in network printer. */
public class PrintManagementTest {

    private static PrinterDevice device(StandInPrinter standIn) {
        PrinterDevice dev = new PrinterDevice();
        dev.connection = 1;
        // Host and port are copied from the running StandInPrinter, so the device targets whatever
        // port it bound when created with 0.
        dev.setIpAddress(standIn.getHost());
        dev.ipPort = standIn.getPort();
        dev.numCols = 42;
        return dev;
    }

    @Test
    public void rawTicketReachesThePrinter() throws Exception {
        byte[] ticket = {0x1B, 'a', 1, 'T', 'i', 'c', 'k', 'e', 't', 0x0A, 0x1D, 'V', 66, 0};
        try (StandInPrinter standIn = new StandInPrinter(0)) {
            PrintResult result = PrintManagement.printRawDocument(ticket, null, device(standIn));
            assertEquals(PrintStatus.PRINT_OK, result.getPrintStatus());
            // 11 more bytes than the ticket are awaited for what the print path sends first. Only
            // the last ticket.length bytes, 14 here, are compared, so the content of that preamble
            // does not matter to the test.
            byte[] received = standIn.await(11 + ticket.length, 3000);
            // after the printer's init, character set and paper-sensor request
            assertArrayEquals(ticket, Arrays.copyOfRange(received, received.length - ticket.length, received.length));
        }
    }

}
