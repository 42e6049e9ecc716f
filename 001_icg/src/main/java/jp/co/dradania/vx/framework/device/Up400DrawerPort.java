/*
 * Opens a cash drawer through a line printer device. Each setOpen opens a LinePrinter on the
 * stored device, opens the drawer, then closes the printer. The driver open and close calls do
 * nothing and status always reports closed, so the device passed to the constructor is the only
 * state.
 */
package jp.co.dradania.vx.framework.device;

import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase;

/**
 * キャッシュドロアポートドライバ制御.UP-400用のキャッシュドロア制御
 */
public class Up400DrawerPort extends DrawerPortBase {

    /**
     * 関数実行結果コード詳細.
     */
    public class Response {
        /**
         * キャンセルされました。
         */
        public static final int CANCELED = -118;
        /**
         * setOpen passes LinePrinter's result codes through unchanged, so callers compare them
         * against these values.
         */
        public static final int ERR_BOARD_CONNECTION = -7;
        public static final int ERR_BOARD_NOTRUNNING = -6;
        /**
         * 未定義のエラーが発生しました。
         */
        public static final int ERR_UNDEFINED = -117;
        /**
         * 回復不能なエラーが発生しました。
         */
        public static final int ERR_UNRECOVERABLE = -116;
        /**
         * バッファオーバーランが発生しました。
         */
        public static final int ERR_BUFFEROVER = -115;
        /**
         * プリンタがビジー状態です。
         */
        public static final int ERR_BUSY = -112;
        /**
         * プリンタと通信ができません。
         */
        public static final int ERR_PRINTER_CONNECTION = -109;
        /**
         * ヘッド・オープン状態です。
         */
        public static final int ERR_HEADOPEN = -105;
        /**
         * 印字ヘッド過熱状態です。
         */
        public static final int ERR_OVERHEAT = -106;
        /**
         * オフライン状態です。
         */
        public static final int ERR_OFFLINE = -108;
        /**
         * ペーパー・エンプティ状態です。
         */
        public static final int ERR_PAPEREMPTY = -104;
        /**
         * ペーパー・ジャム状態です。
         */
        public static final int ERR_PAPERJAM = -103;
        public static final int ERR_NOTOPEN = -2;
        public static final int ERR_OPENCONFLICT = -3;
        public static final int ERR_PARAMETER = -1;
        public static final int ERR_POWER_FAILURE = -8;
        public static final int ERR_SERVICE_CONNECTION = -5;
        public static final int ERR_SERVICE_NOTRUNNING = -4;
        public static final int ERR_TIMEOUT = -9;
        public static final int SUCCESS = 0;
    }

    /**
     * プリンタと通信を行うためのオブジェクト
     */
    private LinePrinterDeviceBase mDevice;

    /**
     * コンストラクタ
     * @param device デバイス
     */
    public Up400DrawerPort(LinePrinterDeviceBase device){
          // A null device makes setOpen and getStatus return ERR_NOTOPEN.
          mDevice = device;
     }

    /**
     * ドロアーをオープンします。
     * @param arg ドロア番号
     * @return 実行結果
     */
    @Override
    public int setOpen(int arg){

        LinePrinter linePrinter = new LinePrinter();
        int rc;

        //先にドライバがオープンされているか確認する
        if (mDevice == null) {
            return Response.ERR_NOTOPEN;
        }

        // The printer is opened afresh on each call and closed before returning, whether the
        // drawer opens or not.
        rc = linePrinter.open(mDevice);
        if (rc != Response.SUCCESS){
            return rc;
        }

        rc = linePrinter.openDrawer(arg - 1);//ドロア番号を0始まりに変換する
        if (rc != Response.SUCCESS){
            // The close result is ignored here, so the drawer error is what the caller sees.
            linePrinter.close();
            return rc;
        }

        // On success the result is the close's code, so a failed close is reported even though the
        // drawer opened.
        rc = linePrinter.close();

        return rc;
    }

    /**
     * ドロアーのステータスを取得します。（但し、本機種では非対応）
     * @param arg1 引数（未使用）
     * @param status  Open/Close
     * @return 実行結果
     */
    @Override
    public int getStatus(int arg1, boolean[] status){
        if (mDevice == null) {
            return Response.ERR_NOTOPEN;
        }

        if (status == null) {
            return Response.ERR_PARAMETER;
        }

        // Only element 0 is written; status must hold at least one element.
        status[0] = false; //常にClose

        return Response.SUCCESS;
    }

    /**
     * ドロアドライバをオープンします。（但し、本機種用に対応していません）
     * @return 実行結果
     */
    @Override
    public int open(){
        // Always succeeds without touching the device; setOpen does its own open and close.
        return Response.SUCCESS;
    }

    /**
     * ドロアドライバをクローズします。（但し、本機種用に対応していません）
     * @return 実行結果
     */
    @Override
    public int close(){
        return Response.SUCCESS;
    }
}
