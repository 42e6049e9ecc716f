/*
 * printReservationsAsync runs printReservations on a new thread and hands its result to the
 * listener from that same thread, so a listener that touches views must move to the UI thread
 * itself. All text is queued with add, then the paper is cut and the buffer sent in one go, and
 * the printer is closed however printing ended.
 */
package icg.android.reservation;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.Impossible2ConnectException;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.utilities.DateUtils;

import java.util.List;

/**
 * Prints reservations on a thread of its own: the shop, then one line each (time, name, pax,
 * table, phone); a day's list also gets the day's totals against the capacity. The result goes to
 * the printer listener.
 */
public class ReservationPrinting {

    /**
     * Read on the print thread when printing ends; if none is set, the result is dropped.
     */
    private OnPrinterListener listener;

    public void setOnPrinterListener(OnPrinterListener listener) {
        this.listener = listener;
    }

    public void printReservationsAsync(IConfiguration configuration, List<Reservation> reservations, int maxTables, int maxPax, boolean printDayList, PrinterManager printer) {
        new Thread(() -> {
            PrintResult result = printReservations(configuration, reservations, maxTables, maxPax, printDayList, printer);
            if (listener != null)
                listener.onPrintFinished(result);
        }).start();
    }

    private PrintResult printReservations(IConfiguration configuration, List<Reservation> reservations, int maxTables, int maxPax, boolean printDayList, PrinterManager printer) {
        PrintResult result = new PrintResult();
        try {
            printer.add(configuration.getShop().getName(), Alignment.CENTER);
            printer.add(MsgCloud.getMessage("Reservations"), Alignment.CENTER);
            printer.addLine();
            int pax = 0, tables = 0;
            for (Reservation reservation : reservations) {
                // The multiple-room table name is used when it is not empty; otherwise the single
                // table name is used.
                String table = !reservation.getMultipleRoomTableName().isEmpty() ? reservation.getMultipleRoomTableName() : reservation.getRoomTableName();
                printer.add(DateUtils.getDateAsString(reservation.getReservationDateTime(), "dd/MM HH:mm") + " " + reservation.getName() + " " + reservation.pax, Alignment.LEFT);
                // The second line is printed only when there is a table or a phone.
                if (!table.isEmpty() || !reservation.getPhone().isEmpty())
                    printer.add("  " + table + " " + reservation.getPhone(), Alignment.LEFT);
                pax += reservation.pax;
                // Every room element of each reservation counts as a table, so a reservation on
                // two tables adds two.
                tables += reservation.getRoomElements().size();
            }
            if (printDayList) {
                printer.addLine();
                // Each total shows "/max" only when its maximum is above zero. Reservations of 4
                // and 2 pax on 1 and 2 tables, with maxPax 50 and maxTables 0, print "Pax 6/50
                // Tables 3".
                printer.add(MsgCloud.getMessage("Pax") + " " + pax + (maxPax > 0 ? "/" + maxPax : "") + "  " + MsgCloud.getMessage("Tables") + " " + tables + (maxTables > 0 ? "/" + maxTables : ""), Alignment.LEFT);
            }
            printer.addEmptyLine(' ');
            printer.cutPaper();
            printer.sendBufferToPrinter(true);
            // Set only after the buffer was sent without an exception.
            result.setPrintStatus(PrintStatus.PRINT_OK);
        } catch (MalformedLineException e) {
            // A malformed line stops printing; the status becomes ERROR with the exception's
            // message.
            result.setPrintStatus(PrintStatus.ERROR);
            result.setErrorMessage(e.getMessage());
        } catch (Impossible2ConnectException e) {
            result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
            result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
        } finally {
            try {
                // Runs after success or failure; a failed close turns even a PRINT_OK result into
                // CONNECTION_FAILED.
                printer.close();
            } catch (Impossible2ConnectException e) {
                result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
                result.setErrorMessage(MsgCloud.getMessage("ErrorClosingPrinterConnection"));
            }
        }
        return result;
    }
}
