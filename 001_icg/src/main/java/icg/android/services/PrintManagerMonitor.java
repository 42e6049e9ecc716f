package icg.android.services;

import android.content.Context;

import com.google.inject.Inject;

import icg.android.print.PrintManagement;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.print.PrintJob;
import icg.tpv.services.print.DaoPrintManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Prints the jobs queued in the PrintManager table (kitchen orders, orders from the portal): every
 * CHECK_MILLIS each pending job (state 0) goes to its printer through the printers layer. A
 * printed job leaves the queue; one that fails stays with state 2 and the printer's message.
 * The printer is the one with the job's IP, else the kitchen printer of its id, else (id 0) the
 * default printer.
 */
public class PrintManagerMonitor {

	static final int CHECK_MILLIS = 5000;

	private final IConfiguration configuration;
	private final DaoPrintManager daoPrintManager;
	private final GlobalAuditManager globalAuditManager;
	private Timer timer;

	@Inject
	public PrintManagerMonitor(IConfiguration configuration, DaoPrintManager daoPrintManager, GlobalAuditManager globalAuditManager) {
		this.configuration = configuration;
		this.daoPrintManager = daoPrintManager;
		this.globalAuditManager = globalAuditManager;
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
		try {
			for (PrintJob header : daoPrintManager.getJobs()) {
				if (header.state != 0)
					continue;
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
				}
			}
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
