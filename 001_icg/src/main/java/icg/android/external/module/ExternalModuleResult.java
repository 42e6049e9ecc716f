/*
 * Holds the outcome of one request. ExternalModule.checkResult builds it with the codes, success
 * flag and, on failure, the reply's ErrorMessage. It then sets the reply data by request kind
 * before finishCheckResult passes the parts to the callback.
 */
package icg.android.external.module;

/** The outcome of one request to an external module, handed to its callback. */
public class ExternalModuleResult {
	private final ExternalModule module;
	private final int requestCode;
	private final int resultCode;
	private boolean ok;
	private String errorMessage;
	/**
	 * Stays null unless the request kind sets it; a version reply, for example, stores the
	 * installed version or -1.
	 */
	private Object resultData;

	public ExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean ok, String errorMessage) {
		this.module = module;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.ok = ok;
		this.errorMessage = errorMessage;
	}

	public ExternalModule getModule() { return module; }
	public int getRequestCode() { return requestCode; }
	public int getResultCode() { return resultCode; }
	public boolean isOk() { return ok; }
	public void setOk(boolean ok) { this.ok = ok; }
	public String getErrorMessage() { return errorMessage; }
	public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
	public Object getResultData() { return resultData; }
	public void setResultData(Object resultData) { this.resultData = resultData; }
}
