package icg.tpv.entities.document;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The delivery channels of the shop by id, as the portal last sent them.
 */
public class DeliveryChannel {
	private static final Map<Integer, String> channels = new HashMap<>();

	public static synchronized void setChannelsMap(List<ChannelInfo> list) {
		channels.clear();
		for (ChannelInfo c : list) channels.put(c.channelId, c.channelName);
	}

	/** The channel's name, or "" for an unknown channel. */
	public static synchronized String getChannelName(int channelId) {
		String name = channels.get(channelId);
		return name == null ? "" : name;
	}
}
