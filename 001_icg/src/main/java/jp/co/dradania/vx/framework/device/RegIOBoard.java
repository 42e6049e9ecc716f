/*
 * Wraps one register board's serial-port settings behind an open/close session held in a
 * DeviceCommon instance. open validates the board number and creates the DeviceCommon, and close
 * and the serial methods first return ERR_NOTOPEN while that instance is absent, so open must come
 * first. The get and set methods exchange a 28-byte little-endian record through ioctl. The record
 * holds three ports, each with a send and a receive buffer size as 4-byte ints starting at byte 4.
 * reset sends the same record with only its first byte set. Results are the codes of the nested
 * Response class, or the device status passed through unchanged.
 */
package jp.co.dradania.vx.framework.device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*******************************************************
 *
 * レジボード制御関数仕様
 *
 *  RegIO Monitor management
 *
 *******************************************************
 */
public class RegIOBoard {

    /**
     * Created by open; its presence, not DevComFlag, is what close and the serial methods check
     * before going to the device.
     */
    private DeviceCommon DevCom;
    /**
     * Set to 1 after a successful open and back to 0 by init; no method in this class reads it.
     */
    private int DevComFlag;


	/**
	 *  レジボード制御　アクセスコントロールパッケージ・コマンド
	 */
    private static final int DEVICE_CMD_OPEN	= 1;
    private static final int DEVICE_CMD_CLOSE	= 2;
    /**
     * ioctl command codes: 3 reads and 4 writes the 28-byte serial record.
     */
    private static final int DEVICE_CMD_GET_CONFIGCOM = 3;
    private static final int DEVICE_CMD_SET_CONFIGCOM = 4;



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
     * レジボードシリアルポート情報
     *
     */
    public class SerialConfig {
        /**
         * On set, the port number 1 to 3 selects the slot in the record; on get, it is filled in
         * from the slot position.
         */
        public int portNo;						// ポートNo
        public int sendBufferSize; 				// 送信バッファサイズ
        public int recvBufferSize; 				// 受信バッファサイズ

        public SerialConfig() {
            portNo = 0;
            sendBufferSize = 0;
            recvBufferSize = 0;
        }
    }


    /**
     * レスポンス
     */
    public class Response{
    	/**
    	 * 0 is success and every failure is negative; methods return these or the DeviceCommon
    	 * status as is.
    	 */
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
     * コンストラクタ
     */
    public RegIOBoard() {
        init();
    }


	/**
	 * 初期化
	 */
	private int init(){
        DevComFlag = 0;

        return 0;
    }


    /**
     * OPEN
     *
     *    レジボード制御アクセスを開始します。
     *
     * @param deviceNo		動作を行うデバイスNo([in]引数 指定可能範囲：1～2)
     * @param openMode		オープンアクセスモード([in]引数)
     * @param deviceHost	レジボード制御デバイスHost([in]引数 現時点では未使用です。""を指定してください)
     *
     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
     */
    public int open(int deviceNo,int openMode,String deviceHost) {
        int retStatus;

        // Only board numbers 1 and 2 pass; anything else returns ERR_PARAMETER before a
        // DeviceCommon is created.
        if(deviceNo == DEVICE_REGIO_NO1 || deviceNo == DEVICE_REGIO_NO2 ) {;
        }else {
        	return Response.ERR_PARAMETER;
        }

        // デバイス制御クラスインスタンス化
        DevCom = new DeviceCommon();

        // デバイス制御 open
        retStatus = DevCom.open(DEVICE_CMD_OPEN,
                                1,
                                deviceNo,
                                openMode,
                                null);

        // DevCom has already been replaced above whatever the outcome; only the flag depends on
        // success.
        if( retStatus == Response.SUCCESS )
        {
        	// デバイス状態保持
        	DevComFlag = 1;
        }

        return retStatus;
    }


    /**
     * CLOSE
     *
     *    レジボード制御アクセスを終了します。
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

        // init resets only DevComFlag; the DeviceCommon reference is left as is.
        if( retStatus == Response.SUCCESS )
        {
        	// デバイス状態クリア
        	init();
        }

        return retStatus;
    }


    /**
     * シリアルポート情報取得
     *
     *    シリアルポート情報を取得します。
     *
     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
     */
    public int getSerialConfiguration(SerialConfig[] config) {

        // デバイス制御オープンチェック
        if (DevCom == null) {
            return (Response.ERR_NOTOPEN);
        }

        // At least three slots are needed because entries 0 to 2 are overwritten with new objects;
        // extra slots are left untouched.
        if (config.length < 3) {
            return (Response.ERR_PARAMETER);
        }
        else {
        	// The reply record is 28 bytes; its first four bytes are not read here.
        	byte[] outData = new byte[28];
        	int retStatus = DevCom.ioctl(DEVICE_CMD_GET_CONFIGCOM, null, 0, outData);

        	if (retStatus == Response.SUCCESS) {
        		// Copying into a little-endian ByteBuffer lets getInt read each field by absolute
        		// index, so the position that put leaves at 28 does not matter. Example: bytes 4
        		// to 7 of 00 04 00 00 give a port 1 send size of 1024.
        		ByteBuffer buffer = ByteBuffer.allocate(28);
        		buffer.order(ByteOrder.LITTLE_ENDIAN);
        		buffer.put(outData);

        		// Port numbers follow the slot order: offsets 4/8 are port 1, 12/16 are port 2 and
        		// 20/24 are port 3.
        		config[0] = new SerialConfig();
            	config[0].portNo = 1;
            	config[0].sendBufferSize = buffer.getInt(4);
            	config[0].recvBufferSize = buffer.getInt(8);

            	config[1] = new SerialConfig();
            	config[1].portNo = 2;
            	config[1].sendBufferSize = buffer.getInt(12);
            	config[1].recvBufferSize = buffer.getInt(16);

            	config[2] = new SerialConfig();
            	config[2].portNo = 3;
            	config[2].sendBufferSize = buffer.getInt(20);
            	config[2].recvBufferSize = buffer.getInt(24);
        	}

    		// On a device failure the status is returned and the caller's config entries are left
    		// as they were.
    		return retStatus;

        }
    }


    /**
     * シリアルポート情報設定
     *
     *    シリアルポート情報を設定します。
     *    3種のシリアル通信の
     *    送信・受信バッファーサイズを設定することができます。
     *
     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
     */
    public int setSerialConfiguration(SerialConfig[] config){

    	// デバイス制御オープンチェック
    	if (DevCom == null) {
    		return Response.ERR_NOTOPEN;
    	}

    	// Exactly three entries are required. They may come in any order, because portNo, not the
    	// index, picks the slot.
    	if (config.length != 3) {
        	return Response.ERR_PARAMETER;
        }
    	else {
        	boolean setPrt1 = false;
        	boolean setPrt2 = false;
        	boolean setPrt3 = false;
        	int position = 0;
        	// One 4-byte little-endian scratch buffer serializes each int, and its backing array
        	// is copied byte by byte into inData at the field offset.
        	ByteBuffer buffer = ByteBuffer.allocate(4);
        	buffer.order(ByteOrder.LITTLE_ENDIAN);
        	// Request record laid out like the one read by getSerialConfiguration; byte 0 stays 0
        	// here, unlike in resetSerialConfiguration.
        	byte[] inData = new byte[28];
        	byte[] intByte;
        	for (int i = 0; i < config.length; i++) {
        		// A null entry throws NullPointerException here. A portNo outside 1 to 3 matches
        		// no case and is skipped, which leaves a port unset, so the final check returns
        		// ERR_PARAMETER.
        		switch (config[i].portNo) {
        		case 1:
        	    	if (!setPrt1) {
        	    		 buffer.putInt(config[i].sendBufferSize);
        	    		 intByte = buffer.array();
        	    		 position = 0;
        	    		 for (byte b : intByte) {
        	    			 inData[4 + position] = b;
        	    			 position++;
        	    		 }
        	    		 // Rewinding before the second putInt is required: after the first write
        	    		 // the 4-byte buffer is full, and another put would overflow.
        	    		 buffer.position(0);
        	    		 buffer.putInt(config[i].recvBufferSize);
        	    		 intByte = buffer.array();
        	    		 position = 0;
            	    	 for (byte b : intByte) {
            	    		 inData[8 + position] = b;
            	    		 position++;
            	    	 }
            	    	 // clear resets the position for the next entry's send size.
            	    	 buffer.clear();
        	    		setPrt1 = true;
        	    	}
        	    	else {
        	    		// A second entry for the same port is rejected at once, before anything is
        	    		// sent to the device.
        	    		return Response.ERR_PARAMETER;
        	    	}
        			break;

        		case 2:
        	    	if (!setPrt2) {
        	    		 buffer.putInt(config[i].sendBufferSize);
        	    		 intByte = buffer.array();
        	    		 position = 0;
        	    		 for (byte b : intByte) {
        	    			 inData[12 + position] = b;
        	    			 position++;
        	    		 }
        	    		 buffer.position(0);
        	    		 buffer.putInt(config[i].recvBufferSize);
        	    		 intByte = buffer.array();
        	    		 position = 0;
        	    		 for (byte b : intByte) {
        	    			 inData[16 + position] = b;
        	    			 position++;
        	    		 }
        	    		 buffer.clear();
        	    		setPrt2 = true;
        	    	}
        	    	else {
        	    		return Response.ERR_PARAMETER;
        	    	}
        			break;

        		case 3:
        	    	if (!setPrt3) {
        	    		 buffer.putInt(config[i].sendBufferSize);
        	    		 intByte = buffer.array();
        	    		 position = 0;
        	    		 for (byte b : intByte) {
        	    			 inData[20 + position] = b;
        	    			 position++;
        	    		 }
        	    		 buffer.position(0);
        	    		 buffer.putInt(config[i].recvBufferSize);
        	    		 intByte = buffer.array();
        	    		 position = 0;
        	    		 for (byte b : intByte) {
        	    			 inData[24 + position] = b;
        	    			 position++;
        	    		 }
        	    		 buffer.clear();
        	    		setPrt3 = true;
        	    	}
        	    	else {
        	    		return Response.ERR_PARAMETER;
        	    	}
        			break;
        		}
        	}
        	// With exactly three entries and duplicates rejected, all three flags are true only
        	// when ports 1, 2 and 3 each appear once.
        	if (setPrt1 && setPrt2  && setPrt3) {
        		byte[] outData = new byte[16];
        		// The 16-byte reply buffer is not read; only the status is used.
        		int retStatus =DevCom.ioctl(DEVICE_CMD_SET_CONFIGCOM, inData, 28, outData);
        		if( retStatus == Response.SUCCESS ) {
        			return Response.SUCCESS;
        		}
        		else {
        			return retStatus;
        		}
        	}
        	else {
        		return Response.ERR_PARAMETER;
        	}
    	}
    }


    /**
     * シリアルポート情報リセット
     *
     *    シリアルポートに設定されている設定情報をリセットします。
     *
     * @return 結果コード(詳細は、関数仕様の定数リストを参照下さい)
     */
    public int resetSerialConfiguration(){

    	// デバイス制御オープンチェック
        if (DevCom == null) {
            return Response.ERR_NOTOPEN;
        }
        else {
        	// All buffer sizes stay zero in this record.
        	byte[] inData = new byte[28];

        	inData[0] = 1;										//マルチポートを有効化する。

       		byte[] outData = new byte[16];
       		int retStatus = DevCom.ioctl(DEVICE_CMD_SET_CONFIGCOM, inData, 28, outData);

       		return retStatus;
        }
    }

}
