package icg.android.external.module.scale;

import icg.android.external.module.ExternalModule;

/** External module of type 1700: requests with actions icg.actions.scale.*, request codes from 6000. */
public class ScaleModule extends ExternalModule {
	public ScaleModule() {
		this.moduleType = 1700;
		this.requestBase = 6000;
		this.actionPrefix = "icg.actions.scale.";
	}
}
