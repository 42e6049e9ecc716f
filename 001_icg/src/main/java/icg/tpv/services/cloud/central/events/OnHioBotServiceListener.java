package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiobot.HioBotConfigurationChangedData;
import icg.tpv.entities.shop.PosList;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.io.File;

/** Answers of the central server's HioBot calls: a room's robots, a robot's configuration and resources. */
public interface OnHioBotServiceListener extends OnServiceErrorListener {
    void onRoomHioBotsLoaded(PosList posList);
    void onHioBotResourceDownloaded(File resourceFile, int resourceType);
    void onHioBotConfigurationLoaded(HioBotConfiguration configuration);
    void onHioBotConfigurationSaved(HioBotConfigurationChangedData changedData);
}
