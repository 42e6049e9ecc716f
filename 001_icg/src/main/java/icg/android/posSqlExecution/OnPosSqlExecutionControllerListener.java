package icg.android.posSqlExecution;

public interface OnPosSqlExecutionControllerListener {
	/** How many SQL requests of the central server were run. */
	default void onPosSqlExecutionsFinished(int executed) {
	}
}
