/*
 * Drives four cash drawers as one port. open creates a DrawerUnit for each drawer number 1 to 4,
 * each with its own DeviceCommon session, and records every unit's open result in UnitResponse.
 * Only power failure and open conflict make the whole open fail and close all units; drawers with
 * other failures are kept and later skipped. setOpen and getStatus check DevComFlag and the drawer
 * number, then forward to the unit. close shuts every unit and drops both arrays, so open must run
 * again before further use; the no-argument open uses the mode and host given to the constructor.
 */
package jp.co.dradania.vx.framework.device;

/*
 *
 * DEFINITION:
 *			レジ周辺デバイス制御パッケージ　引き出し命令関数仕様
 *
 */
public class RegIODrawerPort extends DrawerPortBase {

	// 引き出しユニット配列
	private DrawerUnit[] drw;
	/**
	 * Per-drawer open result, indexed by drawer number minus 1; later calls act only on drawers
	 * whose entry is SUCCESS.
	 */
	private int[] UnitResponse;

    /**
     * Sets both array sizes and the upper bound of the drawer-number checks.
     */
    private int MAX_DRAWER_NUM = 4;
	/**
	 * 1 only between a successful open and close; setOpen, getStatus and close test it.
	 */
	private int DevComFlag;

	private String mHost;
	private int mMode;


	/**
	 * デバイス仕様定数
	 */
	public static final int DEVICE_DRAWER_NO1 = 1;
	public static final int DEVICE_DRAWER_NO2 = 2;
	public static final int DEVICE_DRAWER_NO3 = 3;
	public static final int DEVICE_DRAWER_NO4 = 4;
	// localhost
	public static final String DEVICE_HOST_LOCALHOST = "localhost";

	// ステータス情報
	public static final int DEVICE_DRAWER_STATUS_NO1 = (1 << 0);	// Boxのカバー開閉状態
	public static final int DEVICE_DRAWER_STATUS_NO2 = (1 << 1);	// Boxの開閉無効
	public static final int DEVICE_DRAWER_STATUS_NO3 = (1 << 2);	// Boxの施錠状態
	public static final int DEVICE_DRAWER_STATUS_NO4 = (1 << 3);	// Boxの開閉状態

	// OPEN MODE
    public static final int OPENMODE_COMMON = 1;
    public static final int OPENMODE_EXCLUSIVE = 2;


	// コマンド
    private static final int DEVICE_CMD_OPEN = 1;
    private static final int DEVICE_CMD_CLOSE = 2;
    /**
     * SET releases a drawer and STATUS reads its status byte, both through ioctl.
     */
    private static final int DEVICE_CMD_SET = 3;
    private static final int DEVICE_CMD_STATUS = 4;


	/**
	 * Response
	 */
    public class Response{
    	public static final int SUCCESS = 0;
    	public static final int ERR_PARAMETER = -1;
    	public static final int ERR_NOTOPEN = -2;
    	public static final int ERR_OPENCONFLICT = -3;
    	public static final int ERR_SERVICE_NOTRUNNING = -4;
    	public static final int ERR_SERVICE_CONNECTION = -5;
    	public static final int ERR_BOARD_NOTRUNNING = -6;
    	public static final int ERR_BOARD_CONNECTION = -7;
    	public static final int ERR_POWER_FAILURE = -8;
    	public static final int ERR_TIMEOUT = -9;
    }


	/**
	 * コンストラクタ
	 */
	public RegIODrawerPort(int mode, String host) {

		drinit();

		mMode = mode;
		mHost = host;
	}


	/**
	 * 初期化
	 */
	private int drinit(){
        DevComFlag = 0;

        return 0;
    }


	@Override
	/**
	 * OPEN
	 *
	 * <pre>　レジ周辺デバイス制御アクセスを開始します。</pre>
	 *
	 * @return 結果コード( 詳細は、関数仕様の定数リストを参照下さい )
	 *
	 */
	public int open() {

		return open(mMode, mHost);
	}


	/**
	 * OPEN
	 *
	 * <pre>　レジ周辺デバイス制御アクセスを開始します。</pre>
	 *
	 * @param int openMode
	 * @param String deviceHost
	 *
	 * @return 結果コード( 詳細は、関数仕様の定数リストを参照下さい )
	 *
	 */
	public int open(int openMode,String deviceHost) {

		int i;
		int rtn;
		int retStatus = Response.SUCCESS;

		// Both arrays are created anew on each open, replacing those of any earlier open.
		UnitResponse = new int[MAX_DRAWER_NUM];
		drw = new DrawerUnit[MAX_DRAWER_NUM];

		for( i = 0; i < MAX_DRAWER_NUM; i++ ){
			drw[i] = new DrawerUnit();
			UnitResponse[i] = drw[i].open(i+1, openMode, deviceHost);
			rtn = UnitResponse[i];
			// When several units fail fatally, the later drawer's code wins because each match
			// overwrites retStatus; other errors leave it at SUCCESS.
			if( rtn == Response.ERR_POWER_FAILURE){
				retStatus = Response.ERR_POWER_FAILURE;
			}else if( rtn == Response.ERR_OPENCONFLICT ){
                retStatus = Response.ERR_OPENCONFLICT;
            }
		}

		// 電源異常・オープン競合以外のドロワーオープン失敗では復帰せず処理を続行するために、
		// 0を返しておく。
		if (retStatus == Response.SUCCESS) {
			DevComFlag = 1;
		} else {
			// 電源異常・オープン競合時はオープン済みのドロワーを閉じる
			for( i = 0; i < MAX_DRAWER_NUM; i++ ){
				// All four units are closed, including those whose open failed, since
				// DrawerUnit.open leaves every unit closable.
				drw[i].close();
			}
		}

		return retStatus;

	}


	@Override
	/**
	 * CLOSE
	 *
	 * <pre>　レジ周辺デバイス制御アクセスを終了します。</pre>
	 *
	 * @return 結果コード( 詳細は、関数仕様の定数リストを参照下さい )
	 *
	 */
	public int close() {

		int i;
		int rtn;
		int retStatus = Response.SUCCESS;

		// デバイス制御オープンチェック
        if (DevComFlag == 0) {
            return (Response.ERR_NOTOPEN);
        }

        for( i = 0; i < MAX_DRAWER_NUM; i++ ){
        	if( drw[i] != null ){
        		rtn = drw[i].close();
        		// An error counts only for drawers that had opened successfully, and the last such
        		// error is returned; drawers that never opened are ignored.
        		if( rtn != Response.SUCCESS && UnitResponse[i] == Response.SUCCESS ){
        			retStatus = rtn;
        		}
        	}
		}
        // ドロワーのクローズに失敗してもオブジェクトの解放は行う
        drinit();
		UnitResponse = null;

		drw = null;

		return retStatus;
	}


	@Override
	/**
	 * 引出し解放
	 *
	 * <pre>　引出しを解放する。</pre>
	 *
	 * @param int DrawerNo
	 *
	 * @return 結果コード( 詳細は、関数仕様の定数リストを参照下さい )
	 *
	 */
	public int setOpen(int DrawerNo) {

    	int retStatus = Response.SUCCESS;

    	// デバイス制御オープンチェック
        if (DevComFlag == 0) {
        	retStatus = Response.ERR_NOTOPEN;
        }
        else{
        	// Valid drawer numbers are 1 to MAX_DRAWER_NUM, that is 1 to 4.
        	if(		DrawerNo < DEVICE_DRAWER_NO1 ||
        			DrawerNo > MAX_DRAWER_NUM ){
        		retStatus = Response.ERR_PARAMETER;
        	}else{
        		// A drawer whose open failed is not touched, and the call returns SUCCESS because
        		// retStatus keeps its initial value.
        		if( drw[DrawerNo-1] != null && UnitResponse[DrawerNo - 1] == Response.SUCCESS ){
        			retStatus = drw[DrawerNo-1].setOpen();
        		}
        	}
        }

        return retStatus;

	}


	@Override
	/**
	 * ドロワーステータス取得
	 *
	 * <pre>　ドロワステータスを取得する。</pre>
	 *
	 * @param int DrawerNo
	 *
	 * @param boolean[] status
	 *
	 * @return 結果コード( 詳細は、関数仕様の定数リストを参照下さい )
	 *
	 */
	public int getStatus(int DrawerNo, boolean[] status) {

    	int retStatus = Response.SUCCESS;


    	// A null array is rejected before the open check, so it gives ERR_PARAMETER even while the
    	// port is closed.
    	if( status == null ) {
    		return Response.ERR_PARAMETER;
    	}

    	// デバイス制御オープンチェック
        if (DevComFlag == 0) {
        	retStatus = Response.ERR_NOTOPEN;
        }
        else{
        	if(		DrawerNo < DEVICE_DRAWER_NO1 ||
        			DrawerNo > MAX_DRAWER_NUM ){
        		retStatus = Response.ERR_PARAMETER;
        	}else{
        		if( drw[DrawerNo-1] != null && UnitResponse[DrawerNo - 1] == Response.SUCCESS ){
        			retStatus = drw[DrawerNo-1].getStatus(status);
        		}
        	}
        }

        return retStatus;

	}


	/**
	 * Session for one drawer: its own DeviceCommon, a flag that allows close and commands, and the
	 * drawer number it was opened with.
	 */
	private class DrawerUnit{

		private DeviceCommon mDevCom;
		private int UnitDevComFlag;
		private int mDrawerNo;


	    /**
	     * コンストラクタ
	     */
	    public DrawerUnit() {

	    	resetFlg();
			mDevCom = new DeviceCommon();
	    }


	    /**
	     * デバイスアクセス用フラグリセット
	     *
	     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
	     */
	    private int resetFlg(){

            UnitDevComFlag = 0;
	    	mDrawerNo = 0;
	        return 0;
	    }


	    /**
	     * OPEN
	     *
	     *    引き出しアクセスを開始します。
	     *
	     * @param		deviceNo		動作を行うデバイスNo([in]引数 指定可能範囲：1～4)
	     * @param		openMode		オープンアクセスモード([in]引数)
	     * @param		deviceHost		引き出しデバイスHost([in]引数)
	     *
	     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
	     */
	    public int open(int deviceNo,int openMode,String deviceHost) {

	        int retStatus;


	        // デバイス制御 open
	        retStatus = mDevCom.open(DEVICE_CMD_OPEN,
						            3,
						            deviceNo,
						            openMode,
						            deviceHost);

	        // The reset clears mDrawerNo, but the lines below set it again, so after open the
	        // stored number is always deviceNo.
	        if( retStatus != Response.SUCCESS ){
	            // デバイス状態クリア
	            resetFlg();
	        }

	        // オープン結果に関わらずクローズ可能な状態にする
	        UnitDevComFlag = 1;
	        mDrawerNo = deviceNo;

	        return retStatus;
	    }


	    /**
	     * CLOSE
	     *
	     *    引き出しアクセスを終了します。
	     *
	     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
	     */
	    public int close() {
	    	int retStatus;

	        // デバイス制御オープンチェック
	        if (UnitDevComFlag == 0) {
	            return (Response.ERR_NOTOPEN);
	        }

           // デバイス制御 close
	    	retStatus = mDevCom.close(DEVICE_CMD_CLOSE);

            // デバイス状態クリア
	    	resetFlg();

	        // The flag was cleared whatever the device close returned, so a second close on this
	        // unit returns ERR_NOTOPEN.
	        return retStatus;
	    }


	    /**
	     * 引き出し解放
	     *
	     *    引き出しの解放をします。
	     *
	     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
	     */
	    public int setOpen() {
	        byte[] data;
	        byte[] output;
	        int retStatus;

	        // デバイス制御オープンチェック
	        if (UnitDevComFlag == 0) {
	            return (Response.ERR_NOTOPEN);
	        }

	        // The 64-byte input carries nothing (length 0 is passed) and the reply is not read;
	        // only the status is returned.
	        data = new byte[64];
	        output = new byte[64];

            // デバイス制御 デバイス制御ioctl引数 引き出し解放コマンド
            retStatus = mDevCom.ioctl(DEVICE_CMD_SET, data, 0, output);

	        return retStatus;
	    }


	    /**
	     * ステータス取得
	     *
	     *    引き出しデバイスのステータスを返却します。
	     *
	     * @param   status {out]	ステータスの格納先
	     *
	     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
	     */
	    public int getStatus(boolean[] status) {
	        byte[] data;
	        byte[] output;
	        int retStatus;

	        byte boxData;

	        if (status == null) {
	            return (Response.ERR_PARAMETER);
	        }

	        boxData=0;

	        // デバイス制御オープンチェック
	        if (UnitDevComFlag == 0) {
	            return (Response.ERR_NOTOPEN);
	        }

	        data = new byte[64];
	        output = new byte[64];

            // デバイス制御 デバイス制御ioctl引数 ステータス取得コマンド
	    	retStatus = mDevCom.ioctl(DEVICE_CMD_STATUS, data, 0, output);
	    	if( retStatus != Response.SUCCESS ){
	    		return retStatus;
	    	}

	        // Only bit 0 of the first reply byte is decoded, into status[0]; other bits and array
	        // slots are left alone. Example: 0x05 has bit 0 set, so status[0] becomes true. An
	        // empty array throws ArrayIndexOutOfBoundsException.
	        boxData = output[0];

	        // Boxのカバー開閉状態 0：Open / 1：Close
	        if( (boxData & DEVICE_DRAWER_STATUS_NO1) == DEVICE_DRAWER_STATUS_NO1 ) {
	            status[0] = true;
	        }
	        else {
	            status[0] = false;
	        }


	        return retStatus;
	    }

	}

}
