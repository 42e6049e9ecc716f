package icg.tpv.business.models.family;

import icg.tpv.business.models.genericEvents.OnExceptionListener;

/** Hears the errors of FamilyLoader's reads. */
public interface OnFamilyLoaderListener extends OnExceptionListener {
}
