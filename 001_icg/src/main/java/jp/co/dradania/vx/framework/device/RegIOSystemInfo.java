/*
 * Reads management information from register board 1 or 2: the ROM number and software management
 * number of the boot or main program, and a USB serial number. open creates a DeviceCommon session
 * and a successful close discards it, and each query checks that session first, so open must come
 * before them. getAdminInfo hands the choice of program and info type to getAdminInfoBin, which
 * sends a one-byte ioctl request and copies the reply into a 128-byte buffer. getAdminInfo then
 * formats that buffer as a string according to the info type.
 */
package jp.co.dradania.vx.framework.device;

/*******************************************************
 *
 * レジ周辺デバイス制御関数仕様
 *
 *  SystemInfo management
 *
 *******************************************************
 */
public class RegIOSystemInfo {

	/**
	 * Set on a successful open and cleared by init; the open checks in this class test DevCom
	 * instead.
	 */
	private int DevComFlag;
	private DeviceCommon DevCom;


	/**
	 *  レジ周辺デバイス制御　アクセスコントロールパッケージ・コマンド
	 */
    private static final int DEVICE_CMD_OPEN		= 1;
    private static final int DEVICE_CMD_CLOSE		= 2;
    /**
     * The single ioctl command; its one-byte input selects which item the device returns.
     */
    private static final int DEVICE_CMD_GETVERSION	= 3;

    
    /**
     * デバイス仕様定数
     */
    public static final int DEVICE_REGIO_NO1 = 1;
    public static final int DEVICE_REGIO_NO2 = 2;
    // localhost
	public static final String DEVICE_HOST_LOCALHOST = "localhost";

	// OPEN MODE
    public static final int OPENMODE_COMMON = 1; 
    public static final int OPENMODE_EXCLUSIVE = 2;
    
    
    /**
     * AdminInfo
     *
     */
    public class AdminInfo {
    	
	    /**
	     * VERTYPE values are the verType argument of getAdminInfo, and SOFTID values are its
	     * target argument.
	     */
	    public static final int VERTYPE_ROMNO = 0;
	    public static final int VERTYPE_SOFTVER = 1;
	    public static final int VERTYPE_USB_GETSERIAL = 2;
	    public static final int	SOFTID_BOOTER = 0;
	    public static final int SOFTID_MAIN = 1;
    }


    /**
     * レスポンス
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


    ////////////////////////////////
    // 公開関数
    ////////////////////////////////

    /**
     * OPEN
     *
     *    レジ周辺デバイス制御アクセスを開始します。
     *
     * @param deviceNo		動作を行うデバイスNo( [in]引数 指定可能範囲：1～2 )
     * @param openMode		オープンアクセスモード
     * @param deviceHost	レジ周辺デバイス制御デバイスHost([in]引数 現時点では未使用です。""を指定してください)
     *
     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
     */
    public int open(int deviceNo,int openMode,String deviceHost) {
        int retStatus;

        // Only board numbers 1 and 2 pass; others return ERR_PARAMETER without touching DevCom.
        if(deviceNo == DEVICE_REGIO_NO1 
        		|| deviceNo == DEVICE_REGIO_NO2 ) {
        }else {
        	return Response.ERR_PARAMETER;
        }

        // デバイス制御クラスインスタンス化
        DevCom = new DeviceCommon();

        // デバイス制御 open
        retStatus = DevCom.open(DEVICE_CMD_OPEN,
                                -16,
                                deviceNo,
                                openMode,
                                null);

        if( retStatus == Response.SUCCESS ) 
        {
	        // デバイス状態保持
	        DevComFlag = 1;
	    }

	    return retStatus;
    }


	/**
	 * 初期化
	 */
	private int init(){
        DevComFlag = 0;

        return 0;
    }


    /**
     * CLOSE
     *
     *    レジ周辺デバイス制御アクセスを終了します。
     *
     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
     */
    public int close() {
    	int retStatus;

        // デバイス制御オープンチェック
        if (DevCom == null) {
            return (Response.ERR_NOTOPEN);
        }

    	// デバイス制御 close
        retStatus = DevCom.close(DEVICE_CMD_CLOSE);

    	// DevCom is cleared after a successful close, so later calls fail the null check.
    	if( retStatus == Response.SUCCESS ) 
    	{
    		// デバイス状態クリア
    		init();
    		DevCom = null;
        }

        return retStatus;
    }


    /**
     * 管理情報取得
     *   ※文字列版
     *
     * @param int	target(対象ソフト、対応関係は下記を参照）
     *              0 : ブートプログラム
     * 				1 : メインプログラム
     * @param int	verType
     *              0 : ローム番号
     *				1 : ソフトウェア管理番号
     *              2 : USBシリアル番号
     * @param Str	<Return>ファームウェアバージョン等　文字列
     *
     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
     */
    public int getAdminInfo(int target, int verType, String[] data) {

        // 戻り値設定エリア
    	byte[] src;

    	int retStatus;

        // デバイス制御オープンチェック
        if (DevCom == null) {
            return (Response.ERR_NOTOPEN);
        }

        // ローカルバッファ確保
    	// 管理情報は、ファームウェアバージョンなど128byteあれば足りることを前提に、
        // バッファサイズを決めている。
    	src = new byte[128];

    	retStatus = getAdminInfoBin(target, verType, src);
    	if( retStatus != Response.SUCCESS ) {
    		return retStatus;
    	}

    	// データ返却
    	int cnt;
    	String tmp;

    	tmp = "";
    	cnt = 0;
    	// Reply length that DeviceCommon reports for the last ioctl; together with the 128-byte
    	// buffer it bounds the software-number loop.
    	int max = DevCom.getresponseLen();
    	switch(verType){
	    	case AdminInfo.VERTYPE_ROMNO:
	    		// ローム番号は、0xFFの手前までを文字列として返却する。
				tmp = new String(src);
				// The string built just above is discarded. cnt counts the bytes up to the first
				// 0xFF, or all 128 if there is none, and only those are decoded with the platform
				// default charset.
				byte[] hoho = src;
				for (int i = 0; i < hoho.length; i++) {
					if (hoho[i] == (byte) 0xFF) {
						break;
					}
					else {
						cnt++;
					}
				}
				tmp = new String(src, 0, cnt);
	    		// data must have at least one element; only index 0 is written.
	    		data[0] = tmp;
	    		break;
	    	case AdminInfo.VERTYPE_SOFTVER:
	    		// ソフト管理番号は、抜き出して文字列として返却する。
				for (int i = 0; i < max; i++) {
					// Each byte becomes lowercase hex without padding, and negative bytes are
					// shown as unsigned, so 0x01, 0x23, 0xAB give "123ab". The loop stops at 0xFF,
					// at the reply length or at 128.
					if (i >= src.length) {
						break;
					} else if (src[i] == (byte) 0xFF) {
						break;
					} else {
						tmp = tmp + String.format("%x", src[i]);
					}
				}
    			data[0] = tmp;
	    		break;
	    	// All 128 bytes are decoded, including any zero bytes that follow the serial number.
	    	case AdminInfo.VERTYPE_USB_GETSERIAL:
	    		// USBシリアル番号は、そのまま文字列として返却する。
				data[0] = new String(src);
	    		break;
    		default:
	    		return Response.ERR_PARAMETER;
    	}

        return retStatus;
    }


    /**
     * 管理情報取得
     *   ※バイナリー版
     *
     * @param target		対象ソフト
     * @param verType		取得する情報の種別
     * @param data			取得データの格納先
     *
     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
     */
    private int getAdminInfoBin(int target, int verType, byte[] data) {

        // 入力エリア
    	byte[] input = new byte[1];
        // The request is a single command byte.
        int size = 1;

        // 戻り値設定エリア
        byte[] output;

    	int retStatus;
    	int checkRet;

        checkRet = 0;

        // デバイス制御オープンチェック
        if (DevCom == null) {
            return (Response.ERR_NOTOPEN);
        }

        // 引数チェック
        if (data == null) {
            return (Response.ERR_PARAMETER);
        }

        // ROM number sends 0x01 for the boot program and 0x11 for the main one, software number
        // sends 0x02 and 0x12, and USB serial sends 0x21 for any target. Any other verType or
        // target leaves checkRet at 0 and returns ERR_PARAMETER before the device is called.
        checkRet = 0;
        // コマンド引数変換
        switch(verType){
        case AdminInfo.VERTYPE_ROMNO:
        	// ローム番号取得
        	switch(target){
        	case AdminInfo.SOFTID_BOOTER:
	        	input[0] = 0x01;	// input for getAdminInfo
	        	checkRet = 1;
        		break;
        	case AdminInfo.SOFTID_MAIN:
        		input[0] = 0x11;	// input for getAdminInfo
	        	checkRet = 1;
        		break;
        	default:
        		checkRet = 0;
        		break;
        	}
        	break;
        case AdminInfo.VERTYPE_SOFTVER:
        	// ファームウェアバージョン取得
        	switch(target){
        	case AdminInfo.SOFTID_BOOTER:
	        	input[0] = 0x02;	// input for getAdminInfo
	        	checkRet = 1;
        		break;
        	case AdminInfo.SOFTID_MAIN:
        		input[0] = 0x12;	// input for getAdminInfo
	        	checkRet = 1;
        		break;
        	default:
        		checkRet = 0;
        		break;
        	}
        	break;
        case AdminInfo.VERTYPE_USB_GETSERIAL:
        	// USBシリアル番号取得
	        input[0] = 0x21;	// input for getAdminInfo
	        checkRet = 1;
        	break;
        default:
    		checkRet = 0;
    		break;
        }

        if( checkRet == 0 ){
        	return Response.ERR_PARAMETER;
        }

    	// ローカルバッファ確保
    	// 管理情報は、ファームウェアバージョンなど128byteあれば足りることを前提に、
        // バッファサイズを決めている。
    	output = new byte[128];

        // デバイス制御 デバイス制御ioctl引数 管理情報取得コマンド
        retStatus = DevCom.ioctl(DEVICE_CMD_GETVERSION, input, size, output);

        // 正常時に戻り値からの情報抽出
        if( retStatus == Response.SUCCESS ){
        	// Copies as many reply bytes as the device reported, stopping at the end of the
        	// caller's array; on failure data is left unchanged.
        	int len = DevCom.getresponseLen();
        	for(int cnt = 0; cnt < len; cnt++){
        		if( cnt >= data.length ){
        			break;
        		}
        		data[cnt] = output[cnt];
        	}
        }

        return retStatus;
    }

}
