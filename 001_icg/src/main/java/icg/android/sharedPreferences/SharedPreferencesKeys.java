package icg.android.sharedPreferences;

/** Names of the values the program keeps in its shared preferences. */
public class SharedPreferencesKeys {
    public static final String SERIAL_NUMBER = "SERIAL_NUMBER";
}
