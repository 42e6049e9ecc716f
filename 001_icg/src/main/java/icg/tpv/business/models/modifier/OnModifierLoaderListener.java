/*
 * Receives one loaded page of modifier records with its index, the page count and the total, or a
 * failure.
 */
package icg.tpv.business.models.modifier;

import icg.tpv.entities.modifier.ModifierRecord;

import java.util.List;

public interface OnModifierLoaderListener {
	void onModifierPageLoaded(List<ModifierRecord> modifiers, int pageIndex, int pageCount, int totalCount);
	void onException(Exception exception);
}
