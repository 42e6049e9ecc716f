package icg.android.services;

import android.content.Context;

import com.google.inject.Inject;

import icg.android.print.PrintManagement;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.kitchenPrint.KitchenPrintManager;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.print.PrintJob;
import icg.tpv.services.print.DaoPrintManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Prints the jobs queued in the PrintManager table (kitchen orders, orders from the portal): every
 * CHECK_MILLIS each pending job (state 0) goes to its printer through the printers layer. A
 * printed job leaves the queue; one that fails stays with state 2 and the printer's message.
 * The printer is the one with the job's IP, else the kitchen printer of its id, else (id 0) the
 * default printer. The kitchen printers that failed in a round (by situation) go to the kitchen print
 * manager's listener.
 */
public class PrintManagerMonitor {

	static final int CHECK_MILLIS = 5000;

	private final IConfiguration configuration;
	private final DaoPrintManager daoPrintManager;
	private final GlobalAuditManager globalAuditManager;
	private final KitchenPrintManager kitchenPrintManager;
	private Timer timer;

	@Inject
	public PrintManagerMonitor(IConfiguration configuration, DaoPrintManager daoPrintManager, GlobalAuditManager globalAuditManager,
			KitchenPrintManager kitchenPrintManager) {
		this.configuration = configuration;
		this.daoPrintManager = daoPrintManager;
		this.globalAuditManager = globalAuditManager;
		this.kitchenPrintManager = kitchenPrintManager;
	}

	public synchronized void start(Context context) {
		stop();
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				printPendingJobs(context);
			}
		}, CHECK_MILLIS, CHECK_MILLIS);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** One round over the queue; returns how many jobs were printed. */
	public int printPendingJobs(Context context) {
		int printed = 0;
		Map<Integer, KitchenTaskError> kitchenErrors = new HashMap<>();
		try {
			for (PrintJob header : daoPrintManager.getJobs()) {
				if (header.state != 0)
					continue;
				try {
				PrintJob job = daoPrintManager.getJob(header.printJobId);
				if (job == null || job.rawData == null) {
					daoPrintManager.updateJobStateToError(header.printJobId, "No data");
					continue;
				}
				PrintResult result = PrintManagement.printRawDocument(job.rawData, context, getPrinter(job));
				if (result.isPrintJobOK()) {
					daoPrintManager.deleteJob(job.printJobId);
					printed++;
				} else {
					daoPrintManager.updateJobStateToError(job.printJobId, result.getErrorMessage());
					globalAuditManager.audit("PRINT MANAGER - ERROR PRINTING", result.getErrorMessage());
					if (job.printerId != 0) {
						KitchenTaskError error = new KitchenTaskError();
						error.errorMessage = result.getErrorMessage();
						kitchenErrors.put(job.printerId, error);
					}
				}
				} catch (Exception e) {
					globalAuditManager.audit("PRINT MANAGER - EXCEPTION", String.valueOf(e.getMessage()));
					try {
						daoPrintManager.updateJobStateToError(header.printJobId, String.valueOf(e.getMessage()));
					} catch (Exception ignored) {
					}
				}
			}
			if (!kitchenErrors.isEmpty())
				kitchenPrintManager.sendPrinterErrors(kitchenErrors);
		} catch (Exception e) {
			globalAuditManager.audit("PRINT MANAGER - EXCEPTION", String.valueOf(e.getMessage()));
		}
		return printed;
	}

	private PrinterDevice getPrinter(PrintJob job) {
		if (job.printerIp != null && !job.printerIp.isEmpty())
			for (PrinterDevice printer : configuration.getKitchenPrinters())
				if (job.printerIp.equals(printer.getIpAddress()))
					return printer;
		if (job.printerId != 0 && configuration.getKitchenPrinter(job.printerId) != null)
			return configuration.getKitchenPrinter(job.printerId);
		return configuration.getDefaultPrinter();
	}
}
