/*
 * Callbacks through which HUBConfigEditor reports progress steps, saved settings, errors and
 * loaded HioScreen lists.
 */
package icg.tpv.business.models.configuration;

import icg.tpv.entities.shop.PosList;

public interface HubConfigEditorListener {
	public void onHubConfigChangeProgress(int stepId, String stepMessage, boolean isOk);
	public void onHubConfigSaved(HUBConfig initialConfig, HUBConfig currentConfig, boolean hioScreen);
	public void onException(Exception ex);
	public void onHioscreensLoaded(PosList list);
}
