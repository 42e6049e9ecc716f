/*
 * Checked exception whose ErrorCode tells callers why a device connection attempt failed.
 */
package icg.devices.connections;

public class Impossible2ConnectException extends Exception{

	private static final long serialVersionUID = -6244894388982139454L;
	
	public enum ErrorCode{
		CONNECTION_FAILED,
		NO_PAPER_DETECTED,
		COVER_OPEN,
		PAPER_ROLL_NEAR_END,
		TCP_UNEXPECTED_FIN
	}
	
	/**
	 * Defaults to CONNECTION_FAILED, but the constructor always replaces it with the supplied
	 * value, null included.
	 */
	private ErrorCode errCode = ErrorCode.CONNECTION_FAILED;
	
	public Impossible2ConnectException(ErrorCode errCode){
		super();
		this.errCode = errCode;
	}
	
	public ErrorCode getErrorCode(){
		return this.errCode;
	}
}
