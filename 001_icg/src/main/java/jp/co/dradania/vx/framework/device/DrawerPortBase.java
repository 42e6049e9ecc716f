package jp.co.dradania.vx.framework.device;

/**
 * Base class of Drawer Controller.
 */
public class DrawerPortBase {
	
	/** Exclusive */
	public static final int OPENMODE_EXCLUSIVE = 2;
	/** Common */
	public static final int OPENMODE_COMMON = 1;
	
    /** No.1 given in the method parameter */
	public static final int DEVICE_DRAWER_NO1 = 1;
    /** No.2 given in the method parameter */
	public static final int DEVICE_DRAWER_NO2 = 2;
    /** No.3 given in the method parameter */
	public static final int DEVICE_DRAWER_NO3 = 3;
    /** No.4 given in the method parameter */
	public static final int DEVICE_DRAWER_NO4 = 4;
	
    /** No.1 given in the method parameter */
	public static final int DEVICE_DRAWER_STATUS_NO1 = 1;
    /** No.2 given in the method parameter */
	public static final int DEVICE_DRAWER_STATUS_NO2 = 2;
    /** No.3 given in the method parameter */
	public static final int DEVICE_DRAWER_STATUS_NO3 = 4;
    /** No.4 given in the method parameter */
	public static final int DEVICE_DRAWER_STATUS_NO4 = 8;

    /** local host */
	public static final String DEVICE_HOST_LOCALHOST = "localhost";

	/**
	* Response
	*/
	public class Response {
	   /** sucess */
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

	   /** busy */
	   public static final int ERR_BUSY = -112;
	   /** paper jam */
	   public static final int ERR_PAPERJAM = -103;
	   /** paper empty */
	   public static final int ERR_PAPEREMPTY = -104;
	   /** cover open */
	   public static final int ERR_HEADOPEN = -105;
	   /** over heat */
	   public static final int ERR_OVERHEAT = -106;
	   /** off line */
	   public static final int ERR_OFFLINE = -108;
	   /** printer connect failed */
	   public static final int ERR_PRINTER_CONNECTION = -109;
	   /** buffer over */
	   public static final int ERR_BUFFEROVER = -115;
	   /** unrecoverable */
	   public static final int ERR_UNRECOVERABLE = -116;
	   /** undefined */
	   public static final int ERR_UNDEFINED = -117;
	   /** canceled */
	   public static final int CANCELED = -118;
	}	

    /** Opens drawer.
     * Registers the useable state of Drawer.
     * 
     * @return Response:0:success/negative:error
     */
    public int open() {
    	// Base behaviour: nothing is opened and success is reported. Drawer.open(DrawerPortBase)
    	// calls this on the port it is given.
    	return Response.SUCCESS;
    }

    /** Closes drawer.
     * Release the useable state of Drawer.
     *  
     * @return Response:0:success/negative:error
     */
    public int close() {
    	// Always succeeds, so Drawer.close() on a base port always clears it.
    	return Response.SUCCESS;
    }
    
    /** Opens the given drawer.
     * 
     * @param openMode drawer to open
     * @return Response:0:success/negative:error
     */
    public int setOpen(int openMode) {
    	// Any openMode value succeeds here, since no range is checked.
    	return Response.SUCCESS;
    }
    
    /** 
     * 
     * @param deviceNo Drawer to check the state
     * @param status DrawerStatus Set the acquired drawer status here
     * @return Response:0:success/negative:error
     */
    public int getStatus(int deviceNo, boolean[] status) {
    	// deviceNo and status are not used here, so the array keeps whatever the caller put in it.
    	// The status numbers are bit values (NO3 is 4, NO4 is 8), unlike the 1 to 4 drawer numbers
    	// used for opening.
    	return Response.SUCCESS;
    }
}
