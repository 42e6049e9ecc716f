package jp.co.dradania.vx.framework.device;

/**
 * Controls an i-button device.
 */
public class IButton implements DeviceCommon.DeviceCommonCallback {
	/** data length */
	public static final int IBUTTON_LEN_DATA = 9;
	
    /** Off */
	public static final int IBUTTON_DATA_OFF = 0;
	
    /** On */
	public static final int IBUTTON_DATA_ON = 1;

	/** Exclusive */
	public static final int OPENMODE_EXCLUSIVE = 2;
    
	/** Common */
	public static final int OPENMODE_COMMON = 1;
    
    /** local host */
    public static final String DEVICE_HOST_LOCALHOST = "localhost";

	private static final int DEVICE_CMD_OPEN = 0x01;
    private static final int DEVICE_CMD_CLOSE = 0x02;
    private static final int DEVICE_CMD_READ = 0x03;
    
    private DeviceCommon DevCom;
    private int DevComFlag;
    
    private StatCallback mStCB;
    
    /** Response class */
    public class Response {
    	/** Sucess */
    	public static final int SUCCESS = 0;
    	/** parameter error */
    	public static final int ERR_PARAMETER = -1;
    	/** not open or not initialize */
    	public static final int ERR_NOTOPEN = -2;
    	/** open conflict */
    	public static final int ERR_OPENCONFLICT = -3;
    	/** service does not run */
    	public static final int ERR_SERVICE_NOTRUNNING = -4;
    	/** service connect failed */
    	public static final int ERR_SERVICE_CONNECTION = -5;
    	/** motherboard does not run */
    	public static final int ERR_BOARD_NOTRUNNING = -6;
    	/** motherboard connect failed */
    	public static final int ERR_BOARD_CONNECTION = -7;
    	/** power got failure */
    	public static final int ERR_POWER_FAILURE = -8;
    	/** timeout */
    	public static final int ERR_TIMEOUT = -9;
    }
    
    /** Internal processing */
    private int ibinit() {
    	DevComFlag = 0;
    	mStCB = null;
    	return Response.SUCCESS;
    }
    
    /** Interface for receiver of change device state */
    public interface StatCallback {
    	/** Change device state received
    	 * 
    	 * @param data_on Data on/off changed status
    	 * @param data_info Data information
    	 */
    	public void onChangeIbutton(boolean data_on, byte[] data_info);
    }
    
	/** Sets the listener for IButton device.
	 * 
	 * @param listener StatCallback
	 * @return Response.SUCCESS:success/Response.value:error
	 */
	public int setCallback(StatCallback listener) {
		mStCB = listener;
		int res = Response.SUCCESS;
		if (DevCom != null) {
			// This object is registered only while a listener is set, so a null listener
			// unregisters it.
			res = mStCB!=null?(DevCom.setEventCallback(this)):(DevCom.setEventCallback(null));
		}
    	return res;
	}

	@Override
	public void onDeviceCommonEvent(DeviceCommon observer, byte[] data) {
    	if (mStCB != null) {
    		boolean data_on = false;
    		if (data != null) {
    			// Bit 0 of the first byte is the on flag. Null data is reported as off and passed
    			// on as null.
    			if ((data[0] & 0x01) != 0) {
    				data_on = true;
    			}
    		}
    		mStCB.onChangeIbutton(data_on, data);
    	}
	}

    /**
     * Constructor
     */
    public IButton() {
        // ibinit runs before DevCom is created, so it must not use DevCom.
        ibinit();
        DevCom = new DeviceCommon();
    }
    
    /** Opens the iButton.
     * 
     * 
     * @param openMode OPENMODE_EXCLUSIVE:Exclusive/OPENMODE_COMMON:Common 
     * @param host Host name (not used, the local device is opened)
     * @return Response.SUCCESS:success/Response.value:error
     */
    public int open(int openMode, String host) {
    	// host is not forwarded, so the local device is always opened.
    	int res = DevCom.open(1,
    			4,
    			4,
    			1, openMode, null);    
    	
    	// The flag is set only on success, so after a failed open close() and readData() return
    	// ERR_NOTOPEN.
    	if (res == Response.SUCCESS) {
    		DevComFlag = 1;
    	}
    	return res;
    }

    /** Closes the iButton.
     * 
     * @return Response.SUCCESS:success/Response.value:error
     */
    public int close() {
     	if (DevComFlag == 0) {
    		return Response.ERR_NOTOPEN;
    	}
    	
    	int res = DevCom.close(DEVICE_CMD_CLOSE);
    	if (res == Response.SUCCESS) {
    		// Resetting also drops the listener, so setCallback must be called again after
    		// reopening.
    		ibinit();
    	}
    	return res;
    }

    /** Gets the information stored in the iButton.
     * 
     * @param data_info Card data
     * @param data_on Data on/off changed status
     * @return Response.SUCCESS:success/Response.value:error
     */
    public int readData(byte[] data_info, boolean[] data_on) {
     	if (DevComFlag == 0) {
    		return Response.ERR_NOTOPEN;
    	}
     	
		byte[] command = new byte[64];
	    byte[] response = new byte[64];
		int res = DevCom.ioctl(DEVICE_CMD_READ, command, 0, response);
		
		if (res != Response.SUCCESS) {
			// data_on needs at least one element and data_info at least IBUTTON_LEN_DATA (9)
			// elements. data_info is left untouched when no data is present.
			data_on[0] = false;
			return res;
		}
		
		if ((response[0] & 0x01) == 0) {
			data_on[0] = false;
			return Response.SUCCESS;
		}
		
		data_on[0] = true;
		for (int i =0; i < IBUTTON_LEN_DATA; i++) {
			// The copy starts at index 0, so the flag byte is among the 9 bytes copied.
			data_info[i] = response[i];
		}
		
		return Response.SUCCESS;
    }
}
