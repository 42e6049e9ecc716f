package icg.android.print;

/** Lets one print job at a time reach the printers, in the order the jobs asked. */
public class PrintLocker {

    private final PrintQueue<Long> queue = new PrintQueue<>();
    private long ticket;

    public void acquirePrinterControl() {
        long t;
        synchronized (this) { t = ++ticket; }
        queue.askToPrint(t);
    }

    public void notifyPrintTaskFinished() {
        queue.notifyPrintTaskFinished();
    }
}
