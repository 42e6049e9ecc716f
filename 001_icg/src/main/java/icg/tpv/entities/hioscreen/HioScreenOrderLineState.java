package icg.tpv.entities.hioscreen;

/**
 * Kitchen screen line states: pending, in preparation, prepared, served. A tap moves a line one
 * state on; a cancelled line (negative units) goes straight from pending to served, and served
 * lines start over.
 */
public class HioScreenOrderLineState {
	public static final int PENDING = 0;
	public static final int PREPARING = 1;
	public static final int PREPARED = 2;
	public static final int SERVED = 3;

	public static int nextState(int state, boolean cancelled) {
		if (cancelled) return state == SERVED ? PENDING : SERVED;
		return state >= SERVED ? PENDING : state + 1;
	}
}
