package icg.devices.fingerprint;

public interface IFingerPrint {
    void setOnFingerPrintRead(OnFingerPrintReadListener listener);
    void saveFingerPrint();
    void replaceFingerPrint(int index2replace);
    void deleteFingerPrint(int deleteFingerPrintIndex);
    void recognizeFingerPrint();
    void cleanFingerPrintDB();
    void stopRead();
    void close();
}
