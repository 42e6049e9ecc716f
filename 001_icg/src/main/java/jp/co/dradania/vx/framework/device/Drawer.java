package jp.co.dradania.vx.framework.device;

/**
 * Controls a drawer.
 * Used to control the part of the drawer.
 */
public class Drawer {
	/** Exclusive */
	public static final int OPENMODE_EXCLUSIVE = DrawerPortBase.OPENMODE_EXCLUSIVE;
	/** Common */
	public static final int OPENMODE_COMMON = DrawerPortBase.OPENMODE_COMMON;
	
    /** No.1 given in the open method */
	public static final int DEVICE_DRAWER_NO1 = DrawerPortBase.DEVICE_DRAWER_NO1;
    /** No.2 given in the open method */
	public static final int DEVICE_DRAWER_NO2 = DrawerPortBase.DEVICE_DRAWER_NO2;
    /** No.3 given in the open method */
	public static final int DEVICE_DRAWER_NO3 = DrawerPortBase.DEVICE_DRAWER_NO3;
    /** No.4 given in the open method */
	public static final int DEVICE_DRAWER_NO4 = DrawerPortBase.DEVICE_DRAWER_NO4;
	
    /** No.1 given in get status */
	public static final int DEVICE_DRAWER_STATUS_NO1 = DrawerPortBase.DEVICE_DRAWER_STATUS_NO1;
    /** No.2 given in get status */
	public static final int DEVICE_DRAWER_STATUS_NO2 = DrawerPortBase.DEVICE_DRAWER_STATUS_NO2;
    /** No.3 given in get status */
	public static final int DEVICE_DRAWER_STATUS_NO3 = DrawerPortBase.DEVICE_DRAWER_STATUS_NO3;
    /** No.4 given in get status */
	public static final int DEVICE_DRAWER_STATUS_NO4 = DrawerPortBase.DEVICE_DRAWER_STATUS_NO4;

    /** local host */
    public static final String DEVICE_HOST_LOCALHOST = DrawerPortBase.DEVICE_HOST_LOCALHOST;

    /**
     * Null means not open. Every method except open() returns ERR_NOTOPEN while it is null.
     */
    DrawerPortBase mDrawerPort = null;
    
    /** Opens a drawer.
     * Registers the useable state of Drawer.
     * 
     * @param portNo Port number
     * @param ip Host name
     * @return Response:0:success/negative:error
     */
    public int open(int portNo, String ip) {
    	int res;
    	
    	// An open port is closed before it is replaced. If that close fails, the old port stays in
    	// place and its error is returned.
    	if (mDrawerPort != null) {
    		res = mDrawerPort.close();
    		// The port answers with DrawerPortBase codes. They are compared with this class's
    		// SUCCESS, and both classes define it as 0.
    		if (res != Response.SUCCESS) {
    			return res;
    		}
    	}
    	
    	mDrawerPort = new RegIODrawerPort(portNo, ip);
        
    	// The new port stays assigned even when its open() fails, so a later close() still reaches
    	// it.
    	return (mDrawerPort != null)?mDrawerPort.open():Response.ERR_PARAMETER;
    }

    /** Opens drawer.
     * Registers the useable state of Drawer.
     * 
     * @param drawerPortBase Drawer Port class
     * @return Response:0:success/negative:error
     */
    public int open(DrawerPortBase drawerPortBase) {
    	int res;
    	
    	// Checked before the current port is touched, so a null argument leaves any open port as
    	// it was.
    	if (drawerPortBase == null) {
    		return Response.ERR_PARAMETER;
    	}

    	if (mDrawerPort != null) {
    		res = mDrawerPort.close();
    		if (res != Response.SUCCESS) {
    			return res;
    		}
    	}
    	
    	// From here on, open, close, setOpen and getStatus all go to the caller's port.
    	mDrawerPort = drawerPortBase;
        
    	return mDrawerPort.open();
    }

    /** Closes the drawer.
     * Release the useable state of Drawer.
     *  
     * @return Response:0:success/negative:error
     */
    public int close() {
    	if (mDrawerPort == null) {
    		return Response.ERR_NOTOPEN;
    	}
    	int res = mDrawerPort.close();
		// The port is dropped only after a successful close, so a failed close can be retried.
		if (res == Response.SUCCESS) {
			mDrawerPort = null;
		}
		return res;
    }
    
    /** Opens the given drawer.
     * 
     * @param openMode drawer to open, passed on to the drawer port
     * @return Response:0:success/negative:error
     */
    public int setOpen(int openMode) {
    	if (mDrawerPort == null) {
    		return Response.ERR_NOTOPEN;
    	}
    	// openMode is passed on unchecked; the port decides which values it accepts.
    	return mDrawerPort.setOpen(openMode);
    }
    
    /**
     * @param deviceNo Drawer to check the state
     * @param status DrawerStatus to set the acquired drawer status
     * @return Response:0:success/negative:error
     */
    public int getStatus(int deviceNo, boolean[] status) {
    	// Checked before the open state, so a null array gives ERR_PARAMETER even when nothing is
    	// open.
    	if (status == null) {
    		return Response.ERR_PARAMETER;
    	}
    	if (mDrawerPort == null) {
    		return Response.ERR_NOTOPEN;
    	}
    	return mDrawerPort.getStatus(deviceNo, status);
    }

    /** Response. */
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
}
