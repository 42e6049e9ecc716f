/*
 * Wraps a DeviceCommon driver handle to run a serial COM port through numbered ioctl commands.
 * open checks and opens the port, connectCom sends the line settings and learns the send and
 * receive buffer sizes, and the write, read, status and control calls then use that handle. Each
 * guarded call checks DevComFlag, which only a successful open sets and a successful close clears,
 * and returns ERR_NOTOPEN otherwise. The buffer sizes from connectCom bound later writes and size
 * the read buffer, so connectCom must run before data moves. Line-state events from the driver go
 * on, one byte each, to an optional StatCallback, and Status decodes the 6-byte status block.
 */
package jp.co.dradania.vx.framework.device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * シリアル通信ドライバ操作関連クラス.
 * DeviceCommonドライバを使用してシリアル通信を行うための機能を提供する。
 * 
 */
public class SerialCom implements DeviceCommon.DeviceCommonCallback {


    /** 
     * 端末本体のホスト名/IPアドレス.
     */
    public static final String DEVICE_HOST_LOCALHOST = "localhost";		// ホスト名

    /** 
     * シリアル通信ドライバAPI番号：ドライバオープン イベントなしのみ.
     */
    private static final int DEVICE_CMD_OPEN = 1;

    /** 
     * シリアル通信ドライバAPI番号：ドライバクローズ.
     */
    private static final int DEVICE_CMD_CLOSE = 2;

    /** 
     * シリアル通信ドライバAPI番号：COM ポート接続.
     */
    private static final int DEVICE_CMD_CONNECT = 3;

    /** 
     * シリアル通信ドライバAPI番号：COM ポート切断.
     */
    private static final int DEVICE_CMD_DISCONNECT = 4;

    /** 
     * シリアル通信ドライバAPI番号：データ書き込み.
     */
    private static final int DEVICE_CMD_WRITE = 5;

    /** 
     * シリアル通信ドライバAPI番号：データ読み込み.
     */
    private static final int DEVICE_CMD_READ = 6;

    /** 
     * シリアル通信ドライバAPI番号：ステータス取得.
     */
    private static final int DEVICE_CMD_STATUS = 7;

    /** 
     * シリアル通信ドライバAPI番号：送信バッファのデータがすべて送信されたことの確認.
     */
    private static final int DEVICE_CMD_ENDSTATUS = 8;

    /** 
     * シリアル通信ドライバAPI番号：DTR/RTS 制御.
     */
    private static final int DEVICE_CMD_COM_SETCONTROL = 9;

    /** 
     * シリアル通信ドライバAPI番号：ラインステータス変化イベントの有無設定.
     */
    private static final int DEVICE_CMD_COM_SETEVENTCONTROL = 11;

    /** 
     * バッファ長：1280.
     */
    private static final int SERIAL_BUFFLEN_1280 = 1280;

    /** 
     * バッファ長：256.
     */
    private static final int SERIAL_BUFFLEN_256 = 256;

    /** 
     * オープンモード：ドライバをすべてのアプリケーションで共用.
     */
    public static final int OPENMODE_COMMON 			= 1;

    /** 
     * オープンモード：ドライバを排他制御.
     */
    public static final int OPENMODE_EXCLUSIVE 			= 2;

    /** 
     * COMタイプ(COM1).
     */
    public static final int SERIAL_TYPE_COM1 			= 1;

    /** 
     * COMタイプ(COM2).
     */
    public static final int SERIAL_TYPE_COM2 			= 2;

    /** 
     * COMタイプ(COM3).
     */
    public static final int SERIAL_TYPE_COM3 			= 3;

    /** 
     * COMタイプ(COM4).
     */
    public static final int SERIAL_TYPE_COM4 			= 4;

    /** 
     * COMタイプ(COM5).
     */
    public static final int SERIAL_TYPE_COM5 			= 5;

    /** 
     * COMタイプ(COM6).
     */
    public static final int SERIAL_TYPE_COM6 			= 6;

    /** 
     * ボーレイト (2400bps).
     */
    public static final int SERIAL_BAUDRATE_2400 		= 1;

    /** 
     * ボーレイト (4800bps).
     */
    public static final int SERIAL_BAUDRATE_4800 		= 2;

    /** 
     * ボーレイト (9600bps).
     */
    public static final int SERIAL_BAUDRATE_9600 		= 3;

    /** 
     * ボーレイト (19200bps).
     */
    public static final int SERIAL_BAUDRATE_19200 		= 4;

    /** 
     * ボーレイト (115000bps).
     */
    public static final int SERIAL_BAUDRATE_115000 		= 5;

    /** 
     * ボーレイト (1200bps).
     */
    public static final int SERIAL_BAUDRATE_1200 		= 128;

    /** 
     * ボーレイト (14400bps).
     */
    public static final int SERIAL_BAUDRATE_14400 		= 129;

    /** 
     * ボーレイト (38400bps).
     */
    public static final int SERIAL_BAUDRATE_38400 		= 130;

    /** 
     * ボーレイト (2400bps).
     */
    public static final int SERIAL_BOUDRATE_2400 		= 1;

    /** 
     * ボーレイト (4800bps).
     */
    public static final int SERIAL_BOUDRATE_4800 		= 2;

    /** 
     * ボーレイト (9600bps).
     */
    public static final int SERIAL_BOUDRATE_9600 		= 3;

    /** 
     * ボーレイト (19200bps).
     */
    public static final int SERIAL_BOUDRATE_19200 		= 4;

    /** 
     * ボーレイト (115000bps).
     */
    public static final int SERIAL_BOUDRATE_115000 		= 5;

    /** 
     * ボーレイト (1200bps).
     */
    public static final int SERIAL_BOUDRATE_1200 		= 128;

    /** 
     * ボーレイト (14400bps).
     */
    public static final int SERIAL_BOUDRATE_14400 		= 129;

    /** 
     * ボーレイト (38400bps).
     */
    public static final int SERIAL_BOUDRATE_38400 		= 130;


    /** 
     * データビット長 7bit.
     */
    public static final int SERIAL_BITLEN_7 			= 7;

    /** 
     * データビット長 8bit.
     */
    public static final int SERIAL_BITLEN_8 			= 8;

    /** 
     * フロー制御：なし.
     */
    public static final int SERIAL_FLOW_NON 			= 0;

    /** 
     * フロー制御：ソフトウェア制御（XON/XOFF）.
     */
    public static final int SERIAL_FLOW_XONOFF 			= 1;

    /** 
     * フロー制御：ハードウェア（RS/CS）RTSオーナー方式.
     */
    public static final int SERIAL_FLOW_RSCS 			= 2;

    /** 
     * ストップビット：1.
     */
    public static final int SERIAL_STOP_1 				= 0;

    /** 
     * ストップビット：2.
     */
    public static final int SERIAL_STOP_2 				= 1;

    /** 
     * ストップビット：1.5.
     */
    public static final int SERIAL_STOP_15 				= 2;

    /** 
     * パリティ：なし.
     */
    public static final int SERIAL_PARITY_NON			= 0;

    /** 
     * パリティ：偶数.
     */
    public static final int SERIAL_PARITY_EVEN			= 1;

    /** 
     * パリティ：奇数.
     */
    public static final int SERIAL_PARITY_ODD			= 2;

    /** 
     * 割り込みGPIO 制御用（無効）.
     */
    public static final int SERIAL_IO_NON				= 0;

    /** 
     * 割り込みGPIO 制御用 DTR.
     */
    public static final int SERIAL_IO_DTR				= 1;

    /** 
     * 割り込みGPIO 制御用 DSR.
     */
    public static final int SERIAL_IO_DSR				= 2;

    /** 
     * 割り込みGPIO 制御用 CTS.
     */
    public static final int SERIAL_IO_CTS				= 4;

    /** 
     * 割り込みGPIO 制御用 RTS.
     */
    public static final int SERIAL_IO_RTS				= 8;

    /** 
     * ドライバオープンフラグ.
     */
    private int DevComFlag;

    /** 
     * COM No.
     */
    private int comNo;

    /** 
     * ドライバ制御用オブジェクト.
     */
    private DeviceCommon DevCom;

    /** 
     * 通信状態変化通知イベントコールバック関数.
     */
    private StatCallback mStCB = null;

    /** 
     * 送信バッファサイズ.
     */
    private int sendBuffSize = 0;

    /** 
     * 受信バッファサイズ.
     */
    private int recvBuffSize = 0;

    /** 
     * ドライバ最大書き込みデータ量.
     */
    private int MAX_WRITEDATA_LEN = 1500;

    /**
     * コンストラクタ.
     */
    public SerialCom() {
        // The driver object is created once here and never replaced, so DevCom is non-null for the
        // life of the instance; the port itself is only opened by open.
        DevCom = new DeviceCommon();
        // Starts in the closed state, so every guarded call returns ERR_NOTOPEN until open
        // succeeds.
        cominit();
    }

    /**
     * 初期化.
     * @return 実行結果
     */
    private int cominit() {
        // Clearing the flag is what makes the guarded methods refuse work; close calls this only
        // after the driver reports success, and the cached buffer sizes are not reset here.
        DevComFlag = 0;
        comNo = 0;

        // Always 0, and neither the constructor nor close looks at the value.
        return 0;
    }


    /**
     * 通信状態変化通知イベント用コールバック設定.
     *
     * @param StCB 通信状態変化通知イベントコールバック関数
     * @return 実行結果
     */
    public int setCallback(StatCallback StCB) {
        // The callback is stored before the driver call, so it stays set even when the
        // event-control command fails and that error is returned.
        mStCB = StCB;
        int result = 0;
        if (DevCom != null) {
            if (mStCB != null) {
                //通信状態変化通知イベントを有効にする
                byte[] sendData = new byte[1];
                sendData[0] = 1;
                byte[] recvData = new byte[4];
                // Command 11 with a one-byte payload of 1 turns line-state change events on; this
                // object is registered as the event handler only when the driver accepts the
                // command, otherwise the driver's code is returned without registering.
                result = DevCom.ioctl(DEVICE_CMD_COM_SETEVENTCONTROL, sendData, 1, recvData);
                if (result == 0) {
                    //通信状態変化通知のイベント用コールバックを設定する
                    result = DevCom.setEventCallback(this);
                }
            } else {
                //通信状態変化通知イベントを無効にする
                byte[] sendData = new byte[1];
                sendData[0] = 0;
                byte[] recvData = new byte[4];
                // Passing null sends a payload of 0 to switch the events off and then drops this
                // object as the event handler, in the same order as the enable path.
                result = DevCom.ioctl(DEVICE_CMD_COM_SETEVENTCONTROL, sendData, 1, recvData);
                if (result == 0) {
                    //通信状態変化通知のイベント用コールバックを解除する
                    result = DevCom.setEventCallback(null);
                }
            }
        }
        // Returns 0 without any driver call only when DevCom is null, which the constructor rules
        // out.
        return result;
    }
    /**
     * イベント発生時の処理.
     * @param DevCom    -   delegationの送出者
     * @param eventData    -   イベントデータ
     */
    @Override
    public void onDeviceCommonEvent(DeviceCommon DevCom, byte[] eventData) {
        //アプリにコールバック通知する
        StatCallback callback = mStCB;
        // mStCB is read once into a local, so the null check and the call use the same reference
        // even if setCallback runs in between.
        if (callback != null) {
            byte[] statusData = new byte[1];
            // Only the first event byte is handed on; eventData must hold at least one byte or
            // this throws.
            statusData[0] = eventData[0];
            callback.onChangeControl(statusData);
        }
    }



    /**
     * ドライバ オープン.
     *
     * @param type シリアルタイプ
     * @param opmode オープンモード
     * @param password パスワード
     * @return 実行結果
     */
    public int open(int type, int opmode, String password) {
        int rc = 0;

        // Only COM1 to COM6 (values 1 to 6) are accepted; any other type returns ERR_PARAMETER
        // before the driver is touched.
        switch (type) {
            case SERIAL_TYPE_COM1:
            case SERIAL_TYPE_COM2:
            case SERIAL_TYPE_COM3:
            case SERIAL_TYPE_COM4:
            case SERIAL_TYPE_COM5:
            case SERIAL_TYPE_COM6:
                break;

            default:
                return Response.ERR_PARAMETER;
        }

        // ドライバオープン
        rc = DevCom.open(OPENMODE_COMMON, 10, 5, type, opmode, null);
        // State changes only on success: comNo records the port and DevComFlag enables the other
        // calls; on failure the driver's error code is returned and the object stays closed.
        if (rc == Response.SUCCESS) {
            comNo = type;
            DevComFlag = 1;
        }

        return rc;
    }

    /**
     * ドライバ クローズ.
     * @return 実行結果
     */
    public int close() {

        // ドライバオープンチェック
        if (DevComFlag == 0) {
            // Closing an object that was never opened, or is already closed, returns ERR_NOTOPEN
            // without a driver call.
            return Response.ERR_NOTOPEN;
        }

        // ドライバクローズ
        int rc = DevCom.close(DEVICE_CMD_CLOSE);
        // If the driver fails to close, the open flag stays set, so close can be called again.
        if (rc == Response.SUCCESS) {
            cominit();
        }

        return rc;
    }

    /**
     * COM ポートの接続.
     * @param baudRate ボーレイト
     * @param dataLength データビット長
     * @param flowControl フロー制御
     * @param stopBits ストップビット
     * @param parity パリティ
     * @return 実行結果
     */
    public int connectCom(int baudRate, int dataLength, int flowControl, int stopBits, int parity) {
        // The request uses 7 bytes: two zero bytes, then baud rate, data bits, flow control, stop
        // bits and parity at indexes 2 to 6; each value is checked in that order and the first bad
        // one returns ERR_PARAMETER before anything is sent.
        byte sendData[] = new byte[64];
        byte recvData[] = new byte[64];
        int rc = 0;

        // ドライバオープンチェック
        if (DevComFlag == 0) {
            return Response.ERR_NOTOPEN;
        }

        // 先頭2バイト
        sendData[0] = 0;
        sendData[1] = 0;

        // ボーレイト
        switch (baudRate) {
            // Only codes 1 to 5 (2400 to 115000 bps) pass; the 1200, 14400 and 38400 codes (128 to
            // 130) return ERR_PARAMETER.
            case SERIAL_BAUDRATE_2400:
            case SERIAL_BAUDRATE_4800:
            case SERIAL_BAUDRATE_9600:
            case SERIAL_BAUDRATE_19200:
            case SERIAL_BAUDRATE_115000:
                sendData[2] = (byte)baudRate;
                break;

            default:
                return Response.ERR_PARAMETER;
        }

        // データビット長
        switch (dataLength) {
            case SERIAL_BITLEN_7:
            case SERIAL_BITLEN_8:
                // The bit count itself, 7 or 8, is sent as the byte.
                sendData[3] = (byte)dataLength;
                break;

            default:
                return Response.ERR_PARAMETER;
        }

        // フロー制御
        switch (flowControl) {
            case SERIAL_FLOW_NON:
            case SERIAL_FLOW_XONOFF:
            case SERIAL_FLOW_RSCS:
                sendData[4] = (byte)flowControl;
                break;

            default:
                return Response.ERR_PARAMETER;
        }

        // ストップビット
        switch (stopBits) {
            // Only one or two stop bits (codes 0 and 1) pass; SERIAL_STOP_15 returns
            // ERR_PARAMETER.
            case SERIAL_STOP_1:
            case SERIAL_STOP_2:
                sendData[5] = (byte)stopBits;
                break;

            default:
                return Response.ERR_PARAMETER;
        }

        // パリティ
        switch (parity) {
            // Only no parity (0) is accepted; even and odd return ERR_PARAMETER.
            case SERIAL_PARITY_NON:
                sendData[6] = (byte)parity;
                break;

            default:
                return Response.ERR_PARAMETER;
        }

        // COM ポート接続
        rc = DevCom.ioctl(DEVICE_CMD_CONNECT, sendData, 7, recvData);
        // The reply starts with two 4-byte little-endian ints, send buffer size then receive
        // buffer size; e.g. bytes 00 05 00 00 read as 0x0500 = 1280. On failure the previously
        // cached sizes are kept.
        if (rc == Response.SUCCESS) {
            // リトルエンディアンへ変換
            ByteBuffer byteBuffer = ByteBuffer.wrap(recvData);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

            // 送信バッファサイズ
            sendBuffSize = byteBuffer.getInt();

            // 受信バッファサイズ
            recvBuffSize = byteBuffer.getInt();
        }

        return rc;
    }

    /**
     * COM ポートの切断.
     * @return 実行結果
     */
    public int disconnectCom() {
        // No payload is needed: the length passed is 0, and sendData only fills the argument.
        byte sendData[] = new byte[64];
        byte recvData[] = new byte[64];

        // ドライバオープンチェック
        if (DevComFlag == 0) {
            return Response.ERR_NOTOPEN;
        }

        // COM ポート切断
        int rc = DevCom.ioctl(DEVICE_CMD_DISCONNECT, sendData, 0, recvData);
        // On a driver error the cached buffer sizes keep their values and the code is returned.
        if (rc != Response.SUCCESS) {
            return rc;
        }

        // バッファサイズ
        sendBuffSize = 0;
        // Zeroing the sizes makes any later non-empty write fail with ERR_PARAMETER and gives
        // readData an empty buffer until connectCom runs again.
        recvBuffSize = 0;


        return Response.SUCCESS;
    }

    /**
     * COM ポートへの送信.
     * @param writeData 送信データ
     * @param writeDataLen 送信データ長さ
     * @return 実行結果
     */
    public int writeData(byte[] writeData, int writeDataLen) {

        // ドライバオープンチェック
        if (DevComFlag == 0) {
            return Response.ERR_NOTOPEN;
        }

        // 書き込みデータ長   送信バッファサイズ
        if ((writeDataLen > writeData.length) |
                (writeDataLen > sendBuffSize)) {
            // writeDataLen must not exceed the array or the send buffer size from connectCom;
            // before a connect that size is 0, so only a zero-length write passes.
            return Response.ERR_PARAMETER;
        }

        byte sendData[];
        byte recvData[] = new byte[64];
        int rc = 0;
        int datalen = 0;

        // The wrapper's position advances with each get, so every chunk continues where the
        // previous one ended; data always starts at index 0 of writeData.
        ByteBuffer byteBuffer = ByteBuffer.wrap(writeData);
        datalen = writeDataLen;

        // A length of 0 takes the else branch and still issues one write command, with a length of
        // 0.
        if (datalen != 0) {
            while (datalen > 0) {


                // Chunks are at most MAX_WRITEDATA_LEN (1500) bytes; e.g. 3200 bytes, if the send
                // buffer size allows, go out as 1500, 1500 and 200 in three ioctl calls.
                if (datalen > MAX_WRITEDATA_LEN) {
                    sendData = new byte[MAX_WRITEDATA_LEN];
                } else {
                    sendData = new byte[datalen];
                }

                // シリアルデータ指定
                byteBuffer = byteBuffer.get(sendData, 0, sendData.length);

                // 送信
                rc = DevCom.ioctl(DEVICE_CMD_WRITE, sendData, sendData.length, recvData);
                // The first failed chunk ends the method with that code; chunks already sent stay
                // sent and the count sent is not reported.
                if (rc != Response.SUCCESS) {
                    return rc;
                }

                datalen -= sendData.length;
            }
        } else {
            // getEndStatus relies on this zero-length write before each status read.
            sendData = new byte[1];
            rc = DevCom.ioctl(DEVICE_CMD_WRITE, sendData, 0, recvData);		// データはダミーで1byteのみ使用、送信は0byte 指定
        }

        return rc;
    }

    /**
     * COM ポートからの読み込み.
     * @param readData 読み込みデータ格納先
     * @return 実行結果
     */
    public int readData(byte[] readData) {

        // ドライバオープンチェック
        if (DevComFlag == 0) {
            return Response.ERR_NOTOPEN;
        }

        byte sendData[] = new byte[64];
        // The read buffer is sized from connectCom's receive buffer size, so it is empty before a
        // connect or after disconnectCom.
        byte recvData[] = new byte[recvBuffSize];

        // 読み込み
        int rc = DevCom.ioctl(DEVICE_CMD_READ, sendData, 0, recvData);
        if (rc == Response.SUCCESS) {
            // The driver reports how many bytes it returned; the copy is cut to readData's length,
            // e.g. 300 bytes into a 256-byte array copies 256 and returns 256, and the other 44
            // are not copied.
            int len = DevCom.getresponseLen();

            if (len > readData.length) {
                len = readData.length;
            }

            for (int i = 0; i < len; i++) {
                readData[i] = recvData[i];
            }
            // On success the return is the byte count, 0 or more, not SUCCESS; negative values are
            // driver error codes.
            rc = len;
        }

        return rc;
    }

    /**
     * ステータス取得.
     * @param status ステータス格納先
     * @return 実行結果
     */
    public int getStatus(byte[] status) {

        // ドライバオープンチェック
        if (DevComFlag == 0) {
            return Response.ERR_NOTOPEN;
        }

        // At least 6 bytes are needed: bytes 0-1 send free space, 2-3 receive free space, 4 line
        // bits, 5 error bits, as Status.setStatus decodes them.
        if (status == null || status.length < 6) {
            return Response.ERR_PARAMETER;
        }

        byte sendData[] = new byte[64];
        byte recvData[] = new byte[64];

        // ステータス取得
        int rc = DevCom.ioctl(DEVICE_CMD_STATUS, sendData, 0, recvData);
        if (rc == Response.SUCCESS) {
            // Only the first 6 reply bytes are copied; the rest of the caller's array is left as
            // it was.
            for (int i = 0; i < 6; i++) {
                status[i] = recvData[i];
            }
        }

        return rc;
    }
    
    /**
     * ステータス取得.
     * @param statusData ステータス格納先
     * @return 実行結果
     */
    public int getStatus(Status[] statusData) {

        // Only the array is checked: statusData[0] must already hold a Status, and the open check
        // happens inside the byte-array getStatus.
        if (statusData == null) {
            return Response.ERR_PARAMETER;
        }
        
        byte[] status = new byte[64];

        // ステータス取得
        int rc = getStatus(status);
        if (rc == Response.SUCCESS) {
        	// Only element 0 is filled.
        	statusData[0].setStatus(status);
        }

        return rc;
    }

    /**
     * データがすべて送信されたことを確認.
     * @return 実行結果
     */
    public int getEndStatus() {
        // Polls until the send buffer is empty, meaning its free space is at least the size
        // learned in connectCom.
        int rc = 0;
        int timeRep = 0;

        // Each round issues a zero-length write and then reads the status; an error from either is
        // returned at once.
        while (true) {
            byte writeData[] = new byte[1];
            rc = writeData(writeData, 0);	// 送信バッファが空になっているかどうかを確認したい場合は送信側はすべて０byteを指定ください。
            if (rc != Response.SUCCESS) {
                return rc;
            }

            Status statusData[] = new Status[1];
            statusData[0] = new Status();
            rc = getStatus(statusData);
            if (rc != Response.SUCCESS) {
                return rc;
            }

            // An empty buffer shows as free space equal to sendBuffSize; after disconnectCom that
            // size is 0, so the first successful status read ends the loop.
            if (statusData[0].sendBufFreeSpace >= sendBuffSize) {
                break;
            } else {
                // The polls run back to back; a failed check when timeRep is already 101 times
                // out, so the 102nd failed poll returns ERR_TIMEOUT.
                if (timeRep > 100) {
                    rc = Response.ERR_TIMEOUT;
                    break;
                }
                timeRep++;
            }
        }

        return rc;
    }

    /**
     * DTR/RTS 制御.
     * @param setData 設定データ
     * @return 実行結果
     */
    public int setControl(int setData) {
        // Only the DTR (0x01) and RTS (0x08) bits of setData are sent; e.g. 0x0F becomes 0x09,
        // dropping the DSR and CTS bits.
        byte sendData[] = new byte[64];
        byte recvData[] = new byte[64];
        int rc = 0;

        // ドライバオープンチェック
        if (DevComFlag == 0) {
            return Response.ERR_NOTOPEN;
        }

        // 設定データ
        sendData[0] = (byte) (setData & (SERIAL_IO_DTR | SERIAL_IO_RTS));

        // DTR/RTS 制御
        rc = DevCom.ioctl(DEVICE_CMD_COM_SETCONTROL, sendData, 1, recvData);

        return rc;
    }

    /**
     * DTR/RTS/CTS/DSR 取得.
     * @param getData 取得データ
     * @return 実行結果
     */
    public int getControl(int[] getData) {

        // ドライバオープンチェック
        if (DevComFlag == 0) {
            return Response.ERR_NOTOPEN;
        }

        // getStatus needs at least 6 bytes, so 64 is enough.
        byte recvData[] = new byte[64];

        // ステータス取得
        int rc = getStatus(recvData);
        if (rc == Response.SUCCESS) {
            int control;

            // 取得データ返却
            control = recvData[4] & 0xff;
            // Byte 4 holds the line bits in the SERIAL_IO_ layout: DTR 0x01, DSR 0x02, CTS 0x04,
            // RTS 0x08. getData must hold at least one element.
            getData[0] = control;
        }
        return rc;
    }

    /**
     * 送信バッファサイズ取得.
     * @param sendSize 送信バッファサイズ格納先
     * @return 実行結果
     */
    public int getSendBufferSize(int[] sendSize) {

        // 引数チェック
        if (sendSize != null) {
            // 送信バッファサイズ取得
            sendSize[0] = sendBuffSize;
            // Returns the size cached by connectCom, 0 before a connect or after disconnectCom;
            // there is no driver call and no open check.
            return Response.SUCCESS;
        }

        // エラーの場合
        return Response.ERR_PARAMETER;
    }

    /**
     * 受信バッファサイズ取得.
     * @param recvSize 受信バッファサイズ格納先
     * @return 実行結果
     */
    public int getRecvBufferSize(int[] recvSize) {

        // 引数チェック
        if (recvSize != null) {
            // 受信バッファサイズ取得
            recvSize[0] = recvBuffSize;
            // Works like getSendBufferSize, for the receive side.
            return Response.SUCCESS;
        }

        // エラーの場合
        return Response.ERR_PARAMETER;
    }

    // ステータス格納用クラス
    public class Status {
    	/** 送信バッファの空きスペースのバイト数 */
    	public int sendBufFreeSpace = 0;
    	/** 受信バッファの空きスペースのバイト数 */
    	public int recvBufFreeSpace = 0;
    	/** ボード側RTS */
    	public boolean RTS = false;
    	/** ボード側CTS */
    	public boolean CTS = false;
    	/** ボード側DSR */
    	public boolean DSR = false;
    	/** ボード側DTR */
    	public boolean DTR = false;
    	/** 受信バッファオーバー */
    	private boolean recvBuffOver = false;
    	/** 送信バッファオーバー */
    	private boolean sendBuffOver = false;
    	/** パリテイエラー */
    	private boolean parityError = false;
    	/** フレーミングエラー */
    	private boolean framingError = false;
    	/** オーバーランエラー */
    	private boolean overrunError = false;
    	
    	/**
         * ステータス設定.
         * @param status ステータス
         * */
        public void setStatus(byte[] status) {
        	/** シリアルポート状態取得 */
        	sendBufFreeSpace = (status[0] & 0xff) + (status[1] & 0xff) * 256;
        	// Both free-space values are little-endian 16-bit, e.g. bytes 0x00, 0x05 give 0 + 5 *
        	// 256 = 1280; masking with 0xff stops bytes above 127 from turning negative.
        	recvBufFreeSpace = (status[2] & 0xff) + (status[3] & 0xff) * 256;

        	// The line bits use the same masks as the SERIAL_IO_ constants.
        	DTR = ((status[4] & 0x01) != 0);
        	DSR = ((status[4] & 0x02) != 0);
        	CTS = ((status[4] & 0x04) != 0);
        	RTS = ((status[4] & 0x08) != 0);

        	/** シリアルポートステータス取得 */
        	overrunError = ((status[5] & 0x01) != 0);
        	framingError = ((status[5] & 0x02) != 0);
        	parityError = ((status[5] & 0x04) != 0);
        	sendBuffOver = ((status[5] & 0x08) != 0);
        	recvBuffOver = ((status[5] & 0x10) != 0);
        }

        public boolean isRecvBufferOver() {
        	return recvBuffOver;
        }

        public boolean isSendBufferOver() {
        	return sendBuffOver;
        }

        public boolean isParityError() {
        	return parityError;
        }

        public boolean isFramingError() {
        	return framingError;
        }

        public boolean isOverrunError() {
        	return overrunError;
        }
        
        /**
         * True if any of the five error bits in status byte 5 was set by the last setStatus.
         */
        public boolean hasError() {
        	return (recvBuffOver || sendBuffOver || parityError || framingError || overrunError) ;
        }
    }

    /**
     * Receives the single status byte from each line-state event once setCallback has registered
     * it.
     */
    public interface StatCallback{
    	public void onChangeControl(byte[] eventData);
    }
    

    /**
     * 関数実行結果コード詳細.
     * @see DeviceCommon
     */
    public class Response {
        /**
         * Codes returned by the methods above: 0 is success and errors are negative; readData
         * alone also returns positive byte counts.
         */
        public static final int ERR_BOARD_CONNECTION = -7;
        public static final int ERR_BOARD_NOTRUNNING = -6;
        public static final int ERR_BUFFOVER = -201;
        public static final int ERR_FRAMING = -203;
        public static final int ERR_NOTOPEN = -2;
        public static final int ERR_OPENCONFLICT = -3;
        public static final int ERR_OVERRUN = -204;
        public static final int ERR_PARAMETER = -1;
        public static final int ERR_PARITY = -202;
        public static final int ERR_POWER_FAILURE = -8;
        public static final int ERR_SERVICE_CONNECTION = -5;
        public static final int ERR_SERVICE_NOTRUNNING = -4;
        public static final int ERR_TIMEOUT = -9;
        public static final int SUCCESS = 0;
    }
}
