/*
 * Stores login-flow values: request code, response, access data, session, header, control digit,
 * offline order and number, terminal id and state. Most are kept as plain strings or longs in
 * "libprefs". Two values, under the names CIPHER and SIGN, are encrypted through KeyStorageHelper
 * instead. Those two live in the same file and are never removed by clear. One instance is shared
 * process-wide. It keeps the preferences and key storage that were created from the context passed
 * on the first getInstance call.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.content.Context;
import android.content.SharedPreferences;

public class LTPreferences {

    private static final String PREFERENCES_FILE = "libprefs";
    private static final String CODSOLICITUD = "cs";
    private static final String LTRESPONSE = "ltr";
    private static final String SOLICITUDACCESODATA = "sad";
    private static final String SESSION = "ss";
    private static final String SESSIONHEADER = "sh";
    private static final String CONTROL_DIGIT = "dc";
    private static final String OFFLINE_ORDER = "oo";
    private static final String IDTERM = "idt";
    private static final String OFFLINE_NUMAUTO = "ona";
    private static final String CIPHER = "cc";
    private static final String ESTADO = "st";
    private static final String SIGN = "cf";


    /**
     * Created lazily by getInstance. Later calls ignore the context they pass.
     */
    private static LTPreferences instance = null;
    private SharedPreferences preferences;
    private KeyStorageHelper keyStorage;

    //Constructor
    private LTPreferences(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        this.keyStorage = new KeyStorageHelper(context);

    }

    public static LTPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new LTPreferences(context);
        }
        return instance;
    }

    /**
     * A missing entry reads as -1. After the int cast in getControlDigit and getLTState, this
     * still gives -1.
     */
    private long getLongValueFromPrefs(String key) {
        return preferences.getLong(key, -1);
    }

    private String getStringValueFromPrefs(String key) {
        return preferences.getString(key, null);
    }

    private void saveLongItemToPrefs(String key, long param) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, param);
        edit.apply();
    }

    private void saveStringItemToPrefs(String key, String param) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, param);
        edit.apply();
    }

    /**
     * Removes only response, access data, request code, session header, session and control digit.
     * Terminal id, state, offline values and the encrypted entries remain.
     */
    public void clear() {
        //Borramos todo lo que necesitemos
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(LTRESPONSE);
        edit.remove(SOLICITUDACCESODATA);
        edit.remove(CODSOLICITUD);
        edit.remove(SESSIONHEADER);
        edit.remove(SESSION);
        edit.remove(CONTROL_DIGIT);
        edit.apply();
    }


    public String getCS() {
        return getStringValueFromPrefs(CODSOLICITUD);
    }

    /**
     * Returns null when nothing is stored under CIPHER. The bytes are turned back into text with
     * the platform default charset, which matches saveCipher.
     */
    public String getCipher(){
        return this.keyStorage.hasKey(CIPHER)?new String(keyStorage.getData(CIPHER)): null;
    }

    public int getControlDigit() {
        return (int) getLongValueFromPrefs(CONTROL_DIGIT);
    }

    public long getIDTerm() {
        return getLongValueFromPrefs(IDTERM);
    }

    public int getLTState() { return (int)getLongValueFromPrefs(ESTADO); }

    public String getLtresponse() {
        return getStringValueFromPrefs(LTRESPONSE);
    }

    public String getONA() {
        return getStringValueFromPrefs(OFFLINE_NUMAUTO);
    }

    public String getOO() {
        return getStringValueFromPrefs(OFFLINE_ORDER);
    }

    public String getSAData() {
        return getStringValueFromPrefs(SOLICITUDACCESODATA);
    }

    public String getSesion() { return getStringValueFromPrefs(SESSION); }

    public String getSesionHeader() {
        return getStringValueFromPrefs(SESSIONHEADER);
    }

    /**
     * Decrypts the value under SIGN and decodes it with the default charset used by savesign.
     */
    public String getSign(){
        return new String(keyStorage.getData(SIGN));
    }

    public void saveCS(String param) {
        saveStringItemToPrefs(CODSOLICITUD, param);
    }

    public void saveCipher(String param){
        keyStorage.setData(CIPHER, param.getBytes());
    }

    public void saveControlDigit(int param) {
        saveLongItemToPrefs(CONTROL_DIGIT, (long) param);
    }

    public void saveIdTerm(long param) {
        saveLongItemToPrefs(IDTERM, param);
    }

    public void saveLTResponse(String param) {
        saveStringItemToPrefs(LTRESPONSE, param);
    }

    public void saveLTState(int param){
        saveLongItemToPrefs(ESTADO, (long) param);
    }

    public void saveONA(String param) {
        saveStringItemToPrefs(OFFLINE_NUMAUTO, param);
    }

    public void saveOO(String param) {
        saveStringItemToPrefs(OFFLINE_ORDER, param);
    }

    public void saveSAData(String param) {
        saveStringItemToPrefs(SOLICITUDACCESODATA, param);
    }

    public void saveSession(String param) {
        saveStringItemToPrefs(SESSION, param);
    }

    public void saveSessionHeader(String param) {
        saveStringItemToPrefs(SESSIONHEADER, param);
    }

    public void savesign(String param) {
        keyStorage.setData(SIGN, param.getBytes());
    }


}
