package icg.android.sale.process.common;

import icg.android.sale.SaleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs steps one after the other on the UI thread, each when the one before has finished, and
 * tells the owner process how it went: a cancelled step whose cancelStack flag is set ends the
 * stack as not executed correctly; the other cancelled steps let the next one run.
 */
public class SaleProcessStack {

	private final SaleActivity activity;
	private final BaseSaleProcess owner;
	private final List<BaseSaleProcess> processes = new ArrayList<>();
	private final List<Boolean> cancelStackFlags = new ArrayList<>();
	private int current = -1;

	public SaleProcessStack(SaleActivity activity, BaseSaleProcess owner) {
		this.activity = activity;
		this.owner = owner;
	}

	public void addProcess(BaseSaleProcess process, boolean cancelStack) {
		processes.add(process);
		cancelStackFlags.add(cancelStack);
	}

	public void execute() {
		current = -1;
		executeNext();
	}

	private void executeNext() {
		current++;
		if (current >= processes.size()) {
			owner.onProcessStackFinished(true);
			return;
		}
		BaseSaleProcess process = processes.get(current);
		process.stack = this;
		activity.runOnUiThread(() -> process.execute(activity));
	}

	void onProcessEnded(BaseSaleProcess process, boolean finished) {
		if (current < 0 || current >= processes.size() || processes.get(current) != process)
			return;
		if (!finished && cancelStackFlags.get(current)) {
			current = processes.size();
			owner.onProcessStackFinished(false);
			return;
		}
		executeNext();
	}
}
