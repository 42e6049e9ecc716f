package icg.android.external.module.documentAPI;

/** Intent actions of a document API module: each module answers the actions named after its own apk. */
public class DocumentAPIAction {
	public static String obtainRightFormattedAction(String apkName, String action) {
		return apkName + ".actions." + action;
	}
}
