package icg.android.sale.process.common;

import icg.android.sale.SaleActivity;

/**
 * A step of the sale screen's work. A step that runs inside a SaleProcessStack ends with
 * finishProcess or cancelProcess, and the stack goes on with the next one; a step that runs a
 * stack of its own hears its end in onProcessStackFinished.
 */
public abstract class BaseSaleProcess {

	protected SaleActivity activity;
	SaleProcessStack stack;

	public void execute(SaleActivity activity) {
		this.activity = activity;
	}

	public void onProcessStackFinished(boolean executedCorrectly) {
	}

	public void finishProcess() {
		SaleProcessStack stack = this.stack;
		this.stack = null;
		if (stack != null)
			stack.onProcessEnded(this, true);
	}

	public void cancelProcess() {
		SaleProcessStack stack = this.stack;
		this.stack = null;
		if (stack != null)
			stack.onProcessEnded(this, false);
	}
}
