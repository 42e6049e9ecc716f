package icg.android.external.module;

import icg.guice.GuiceActivity;

/** A module that can print: its behavior says whether it does, its print info how. */
public interface IPrintingModule {
	PrintingBehavior getBehavior();
	PrintInfo getPrintInfo();
	void getPrintInfo(GuiceActivity activity, ExternalModuleCallback callback);

	class PrintingBehavior {
		public boolean canPrint;
	}

	class PrintInfo {
		public int horizontalDots;
	}
}
