/*
 * Plain holder for the configuration id and language id returned by getPos.
 */
package icg.android.h2helperv1;

public class PosH2Info {

    public String UUID;
    public int languageId;

    public PosH2Info() {
    }

    public PosH2Info(String UUID, int languageId) {
        this.UUID = UUID;
        this.languageId = languageId;
    }
}
