/*
 * Receives the id of the language a user tapped in the selector.
 */
package icg.android.kioskApp.controls;

public interface OnLanguageSelectorListener {
	void onLanguageSelected(int languageId);
}
