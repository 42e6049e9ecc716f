/*
 * Maps a service state number to a display colour, a font colour and a translated description. Any
 * number other than 2, 3 or 4, whether PENDING or unknown, falls to the pending choice.
 */
package icg.tpv.entities.schedule;

import icg.cloud.messages.MsgCloud;

/**
 * Service states: 1 pending, 2 in progress, 3 finished, 4 canceled; each with its colours.
 */
public class ServiceState {
	public static final int PENDING = 1;
	public static final int IN_PROGRESS = 2;
	public static final int FINISHED = 3;
	public static final int CANCELED = 4;

	/**
	 * A switch on the constants: IN_PROGRESS, FINISHED and CANCELED each have their own value, and
	 * the default branch serves PENDING and every other number.
	 */
	public static int getColor(int state) {
		switch (state) {
			case IN_PROGRESS: return 0xff3b8fd5;
			case FINISHED: return 0xff5cb85c;
			case CANCELED: return 0xffd9534f;
			default: return 0xfff0ad4e;
		}
	}

	/**
	 * Ignores state and returns the same value for every state.
	 */
	public static int getFontColor(int state) { return 0xffffffff; }

	/**
	 * Looks each text up in MsgCloud by key. Unknown states get the "Pending" text.
	 */
	public static String getStateDescripton(int state) {
		switch (state) {
			case IN_PROGRESS: return MsgCloud.getMessage("InProgress");
			case FINISHED: return MsgCloud.getMessage("Finished");
			case CANCELED: return MsgCloud.getMessage("Canceled");
			default: return MsgCloud.getMessage("Pending");
		}
	}
}
