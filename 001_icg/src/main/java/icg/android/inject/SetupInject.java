package icg.android.inject;

import icg.android.setup.SetupController;

import javax.inject.Inject;

/** The objects the setup's own views take from injection (the setup controller). */
public class SetupInject {
    @Inject
    public SetupController controller;
}
