package jp.co.dradania.vx.framework.device;

import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Controls a character display.
 *  
 * Text can be set to the first, second and third lines.
 * Clear() can clear the text of all lines.
 * 
 * Various ports can be selected.
 */
public class LineDisplay {
	/** Display is not scrolled. */
	public static final int LCD_CONTROL_NORMAL = 0x00;
	/** Display is scrolled to the left. */
	public static final int LCD_CONTROL_SCROLL = 0x04;
	
	/** Turn off a backlight. */
	public static final int LCD_BACKLIGHT_OFF = 0x00;
	/** Three types of backlight color.  High-luminance green */
	public static final int LCD_BACKLIGHT_GREEN = 0x01;
	/** Three types of backlight color.  High-luminance pink */
	public static final int LCD_BACKLIGHT_PINK = 0x04;
	/** Three types of backlight color.  High-luminance */
	public static final int LCD_BACKLIGHT_EMEGREEN = 0x03;
	/** One type of backlight color.  Low-luminance white */
	public static final int LCD_BACKLIGHT_WHITE = 0x02;
	
	/** Turns the backlight off. */
	public static final int LCD_SLEEP_OFF = 0x01;
	/** Restores the backlight. */
	public static final int LCD_SLEEP_ON = 0x02;
	
	public static final int SERIAL_TYPE_COM1 = 1;
	public static final int SERIAL_TYPE_COM2 = 2;
	public static final int SERIAL_TYPE_COM3 = 3;
	public static final int SERIAL_TYPE_COM4 = 4;
	public static final int SERIAL_TYPE_COM5 = 5;
	public static final int SERIAL_TYPE_COM6 = 6;

	/** Exclusive */
	public static final int OPENMODE_EXCLUSIVE = 2;
    
	/** Common */
	public static final int OPENMODE_COMMON = 1;
    
    /** local host */
    public static final String DEVICE_HOST_LOCALHOST = "localhost";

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

	private static final byte ESC = (byte)0x1B;
	
	private static final byte CR = (byte)0x0D;
	
	private static final byte SQ = (byte)0x27;
	
	/**
	 * Wire values differ from the public LCD_BACKLIGHT_* values. For example, LCD_BACKLIGHT_GREEN
	 * (1) is sent as 0x04 and LCD_BACKLIGHT_WHITE (2) as 0x03.
	 */
	private static final byte BACKLIGHT_OFF		= (byte)0x00;
	private static final byte BACKLIGHT_EMEGREEN	= (byte)0x01;
	private static final byte BACKLIGHT_PINK		= (byte)0x02;
	private static final byte BACKLIGHT_WHITE	= (byte)0x03;
	private static final byte BACKLIGHT_GREEN	= (byte)0x04;
	
	private SerialCom mCom = null;
	
	private int mBaudRate;
	private int mBitLen;
	private int mParityBit;
	private int mStopBit;
	private int mFlowCntl;
	
	private int DevComFlag;
	private DeviceCommon DevCom;
	
	private LastSetData mLastData;
	
	/**
	 * Internal processing
	 * @return Response.SUCCESS:success/Response.value:error
	 */
	private int ldinit() {
		DevComFlag = 0;
		mCom = null;

        // These settings are passed as they are to connectCom when the port is opened.
        mBaudRate = SerialCom.SERIAL_BAUDRATE_19200;
        mBitLen = SerialCom.SERIAL_BITLEN_8;
        mParityBit = 0;
        mStopBit	= SerialCom.SERIAL_STOP_1;
        mFlowCntl = 0;
        
        mLastData = new LastSetData();
        mLastData.init();
        
		return Response.SUCCESS;
	}

	/**
	 * Constructor
	 */
    public LineDisplay() {
    	ldinit();
    }
    
    /** Opens connection, but does not clear the text. 
     *  A serial port is COM3.
     * 
     * @param openMode OPENMODE_EXCLUSIVE:Exclusive/OPENMODE_COMMON:Common 
     * @param host Host name
     * @return Response.SUCCESS:success/Response.value:error
     */
    public int open(int openMode, String host) {
    	// With no serial type given, COM3 is used.
    	return open(SERIAL_TYPE_COM3, openMode, host);
    }
    
    /** Opens connection, but does not clear the text. 
     * 
     * @param serialType SERIAL_TYPE_COM1:Comport 1/SERIAL_TYPE_COM2:Comport 2/SERIAL_TYPE_COM3:Comport 3/
     *                   SERIAL_TYPE_COM4:Comport 4/SERIAL_TYPE_COM5:Comport 5/SERIAL_TYPE_COM6: Comport 6
     * @param openMode OPENMODE_EXCLUSIVE:Exclusive/OPENMODE_COMMON:Common 
     * @param host Host name
     * @return Response.SUCCESS:success/Response.value:error
     */
    public int open(int serialType, int openMode, String host) {
    	SerialCom com = new SerialCom();
    	int res = Response.ERR_PARAMETER;
    	
    	// Values outside COM1 to COM6 skip the switch and return ERR_PARAMETER without opening
    	// anything.
    	switch (serialType) {
    	case SERIAL_TYPE_COM1:
    	case SERIAL_TYPE_COM2:
    	case SERIAL_TYPE_COM3:
    	case SERIAL_TYPE_COM4:
    	case SERIAL_TYPE_COM5:
    	case SERIAL_TYPE_COM6:
	    	res = com.open(serialType, openMode, host);
	    	// A failed port open returns at once, before any connect.
	    	if (res != Response.SUCCESS) {
	    		return res;
	    	}
    		res = com.connectCom(mBaudRate, mBitLen, mParityBit, mStopBit, mFlowCntl);
    		if (res == Response.SUCCESS) {
    			mCom = com;
    			res = com.setControl(SerialCom.SERIAL_IO_DTR | SerialCom.SERIAL_IO_RTS);
       			if (res != Response.SUCCESS) {
       				Log.e(getClass().getSimpleName(), "open() error " + res);
       				com.disconnectCom();
       				com.close();
       			} else {
    		    	if (res != Response.SUCCESS) {
    		    		close();
    		    	}
       			}
    		} else {
    			com.close();
    		}
    		
    		// The open flag is set only when open, connect and setControl all succeeded.
    		if (res == Response.SUCCESS) {
    			DevComFlag = 1;
    		}
    		
    		break;
    	}

    	return res;
    }
    
    /** Closes connection.
     * 
     * 
     * @return Response.SUCCESS:success/Response.value:error
     */
    public int close() {
     	if (DevComFlag == 0) {
    		return Response.ERR_NOTOPEN;
    	}
    	
    	// The port is closed even if disconnect fails, and the disconnect error is then returned.
    	int res = mCom.disconnectCom();
    	if (res != Response.SUCCESS) {
    		mCom.close();
    	} else {
    		res = mCom.close();
    	}
    	DevComFlag = 0;
    	return res;
    }
    
    /** Erases the text.
     * Current backlights and sleep statuses are not changed.
     * 
     * @return Response.SUCCESS:success/Response.value:error
     */
    public int clear() {
     	if (DevComFlag == 0) {
    		return Response.ERR_NOTOPEN;
    	}
     	
    	// Clearing is done as three empty non-scroll lines, so the empty text is also what
    	// mLastData records.
    	int res = setText("".getBytes(), "".getBytes(), "".getBytes(), LCD_CONTROL_NORMAL, LCD_CONTROL_NORMAL);
		if (res != Response.SUCCESS) {
			Log.e(getClass().getSimpleName(), "clear() error " + res);
		}
		
		return res;
    }
    
    /** Sets text to first, second and third accounts respectively.
     * All three lines are sent even if one of them fails.
     * 
     * @param line1 Text of 1st line
     * @param line2 Text of 2nd line
     * @param line3 Text of 3rd line
     * @param control1 LCD_CONTROL_NORMAL/LCD_CONTROL_SCROLL
     * @param control2 LCD_CONTROL_NORMAL/LCD_CONTROL_SCROLL
     * @return Response.SUCCESS:success/Response.value:error
     */
    public int setText(byte[] line1, byte[] line2, byte[] line3, int control1, int control2) {
     	if (DevComFlag == 0) {
    		return Response.ERR_NOTOPEN;
    	}
     	
     	byte[] cmd1;
     	byte[] cmd2;
     	byte[] cmd3;
     	int res = Response.SUCCESS;
     	int lineRes;
     	
     	// Null lines are sent as empty lines, so every line is still rewritten.
     	if (line1 == null) {
     		line1 = "".getBytes();
     	}

     	if (line2 == null) {
     		line2 = "".getBytes();
     	}
     	
     	if (line3 == null) {
     		line3 = "".getBytes();
     	}

    	ByteArrayOutputStream stream;
    	
    	stream = new ByteArrayOutputStream();
		stream.write(ESC);
		stream.write(0x51);	// Q
		// Only the LCD_CONTROL_SCROLL bit (0x04) is tested; other bits are ignored.
		if ((control1 & LCD_CONTROL_SCROLL) == 0) {
			stream.write(0x41);	// A(first account, non-scroll)
		} else {
			stream.write(0x44);	// D(first account, scroll)
		}
		// Lines 1 and 2 are cut to 256 bytes and line 3 to 20. A 300-byte line1 sends only its
		// first 256 bytes.
		stream.write(line1, 0, line1.length<256?line1.length:256);

		stream.write(CR);
		cmd1 = stream.toByteArray();
		
		// Each line is written on its own, and a failure does not stop the others. The code
		// returned is that of the last line that failed.
		res = mCom.writeData(cmd1, cmd1.length);
		
    	if (res == Response.SUCCESS) {
			// Only a successfully written line is recorded. It is stored uncut, so a later replay
			// cuts it to the same limits again.
			mLastData.line1 = line1.clone();
    		mLastData.control1 = control1;
    	} else
		{
			Log.e(getClass().getSimpleName(), "setText error " + res);
		}
		
    	stream = new ByteArrayOutputStream();
		stream.write(ESC);
		stream.write(0x51);	// Q
		if ((control2 & LCD_CONTROL_SCROLL) == 0) {
			stream.write(0x42);	// B(second account, non-scroll)
		} else {
			stream.write(0x45);	// E(second account, scroll)
		}
		stream.write(line2, 0, line2.length<256?line2.length:256);
		stream.write(CR);
		cmd2 = stream.toByteArray();
		
		lineRes = mCom.writeData(cmd2, cmd2.length);
		
    	if (lineRes == Response.SUCCESS) {
			mLastData.line2 = line2.clone();
    		mLastData.control2 = control2;
    	} else
		{
			Log.e(getClass().getSimpleName(), "setText error " + lineRes);
			res = lineRes;
		}

    	stream = new ByteArrayOutputStream();
		stream.write(ESC);
		stream.write(0x51);	// Q
		// The third line is never scrolled and takes no control value.
		stream.write(0x43);	// C(third account, non-scroll)
		stream.write(line3, 0, line3.length<20?line3.length:20);
		stream.write(CR);
		cmd3 = stream.toByteArray();
		
		lineRes = mCom.writeData(cmd3, cmd3.length);
		
    	if (lineRes == Response.SUCCESS) {
			mLastData.line3 = line3.clone();
    	} else
		{
			Log.e(getClass().getSimpleName(), "setText error " + lineRes);
			res = lineRes;
		}

    	return res;
    }
    
    /** Sets backlights.
     * 
     * @param state LCD_BACKLIGHT_OFF/LCD_BACKLIGHT_GREEN/LCD_BACKLIGHT_PINK/
     *              LCD_BACKLIGHT_EMEGREEN/LCD_BACKLIGHT_WHITE
     * @return Response.SUCCESS:success/Response.value:error
     */
    public int setBacklight(int state) {
     	if (DevComFlag == 0) {
    		return Response.ERR_NOTOPEN;
    	}
     	
     	int b_state;
     	
    	// Unknown values return ERR_PARAMETER before anything is sent.
    	switch (state) {
    	case LCD_BACKLIGHT_OFF:
    		b_state = BACKLIGHT_OFF;
    		break;
    	case LCD_BACKLIGHT_WHITE:
    		b_state = BACKLIGHT_WHITE;
    		break;
    	case LCD_BACKLIGHT_GREEN:
    		b_state = BACKLIGHT_GREEN;
    		break;
    	case LCD_BACKLIGHT_PINK:
    		b_state = BACKLIGHT_PINK;
    		break;
    	case LCD_BACKLIGHT_EMEGREEN:
    		b_state = BACKLIGHT_EMEGREEN;
    		break;
    	default:
    		return Response.ERR_PARAMETER;
    	}
    	
    	byte[] cmd;
     	int res = Response.SUCCESS;
     	ByteArrayOutputStream stream;
    	
     	stream = new ByteArrayOutputStream();
		stream.write(ESC);
		stream.write(SQ);
		// The command is three bytes: LCD_BACKLIGHT_PINK (4) becomes 1B 27 02.
		stream.write(b_state);
		cmd = stream.toByteArray();
		
		res = mCom.writeData(cmd, cmd.length);
		
    	if (res == Response.SUCCESS) {
			// backlight_notOff keeps the last colour other than off, so setSleep(LCD_SLEEP_ON) can
			// bring it back after LCD_SLEEP_OFF.
			mLastData.backlight = state;
			if (b_state != BACKLIGHT_OFF)
			{
	    		mLastData.backlight_notOff = state;
			}
    	} else
		{
			Log.e(getClass().getSimpleName(), "setBacklight error " + res);
		}

    	return res;
    }
    
    /** Sets the sleep mode for backlight.
     * LCD_SLEEP_OFF turns the backlight off; LCD_SLEEP_ON restores the last
     * backlight, or sets the text again if no backlight was set yet.
     * 
     * @param sleepMode LCD_SLEEP_OFF/LCD_SLEEP_ON
     * @return Response.SUCCESS:success/Response.value:error
     */
    public int setSleep(int sleepMode) {
     	if (DevComFlag == 0) {
			return Response.ERR_NOTOPEN;
		}
     	
     	int res = Response.SUCCESS;

     	switch (sleepMode) {
     	case LCD_SLEEP_OFF:
     		res = setBacklight(LCD_BACKLIGHT_OFF);
     		break;
     	case LCD_SLEEP_ON:
     		// If no colour was ever set, the display is reset with ESC @ and the last text is
     		// written again. The reset result is not checked, and lines never written are sent as
     		// empty.
     		if (mLastData.backlight_notOff != LastSetData.notdefined) {
     			res = setBacklight(mLastData.backlight_notOff);
     		} else {
     			openInit();
     			res = setText(mLastData.line1, mLastData.line2, mLastData.line3,
     					mLastData.control1, mLastData.control2);
     		}
     		break;
     	default:
     		res = Response.ERR_PARAMETER;
    		break;
     	}

     	return res;
    }
    
	/** Initializes the display.
	 * 
	 * @returns Response.SUCCESS:success/Response.value:error
	 */
	protected int openInit() {
		// The open flag is not checked here, so mCom must already be set.
		byte[] cmd1;
     	int res = Response.SUCCESS;
     	ByteArrayOutputStream stream;
    	
    	stream = new ByteArrayOutputStream();
		stream.write(ESC);
		stream.write(0x40); // @
		cmd1 = stream.toByteArray();

		res = mCom.writeData(cmd1, cmd1.length);
		
		if (res != Response.SUCCESS)
		{
			Log.e(getClass().getSimpleName(), "open initialize error " + res);
		}
		
		return res;
	}
	
	/** Holds latest set values.
	 */
	private class LastSetData {
		/**
		 * -1 matches none of the LCD_BACKLIGHT_* values, so it marks a colour never set.
		 */
		public final static byte notdefined = -1;
		public byte[] line1;
		public byte[] line2;
		public byte[] line3;
		public int control1;
		public int control2;
		public int backlight;
		public int backlight_notOff;
		
		public void init() {
			line1 = null;
			line2 = null;
			line3 = null;
			control1 = LineDisplay.LCD_CONTROL_NORMAL;
			control2 = LineDisplay.LCD_CONTROL_NORMAL;
			backlight = notdefined;
			backlight_notOff = notdefined;
		}
	}
}
