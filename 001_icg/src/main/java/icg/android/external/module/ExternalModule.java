package icg.android.external.module;

import android.content.Intent;
import android.util.SparseArray;

import icg.android.external.module.utils.XMLBuilder;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plug-in app the POS drives through intents: each request is an activity started for a
 * result, its reply comes back through checkResult. Subclasses that only need the common
 * requests (version, behavior, initialize, finish, setup) take them from here, with the action
 * prefix of their kind and request codes requestBase + n (each subclass sets its own base).
 */
public abstract class ExternalModule {
	public static final Map<String, ExternalModule> tokens = new HashMap<>();
	public static String API_EXTERNAL_TRAFFIC_DIRECTORY;

	public int moduleId;
	public int moduleType;
	public int apkId;
	public int installedVersion;
	public int cloudVersion;
	public final SparseArray<String> parameters = new SparseArray<>();
	public String generatedXMLFile;
	public byte[] logo;
	protected String name = "";
	protected String apkName = "";
	protected String actionPrefix;
	protected int requestBase;
	public IConfiguration configuration;
	/** Behavior flags of the generic requests, by the Key of each Value in the Behavior block. */
	protected final Map<String, Boolean> behaviorFlags = new HashMap<>();
	private final Map<Integer, Object[]> pending = new HashMap<>();

	public String getName() { return name; }
	public String getApkName() { return apkName; }
	public void setName(String name) { this.name = name == null ? "" : name; }
	public void setApkName(String apkName) { this.apkName = apkName == null ? "" : apkName; }

	public void initialize(GuiceActivity activity, ExternalModuleCallback callback, String version, String parameters, String packageName) {
		Intent intent = new Intent(actionPrefix + "INITIALIZE");
		intent.putExtra("Parameters", XMLBuilder.getXMLFromKeyValueList("Configuration", "Parameters", "Param", this.parameters));
		intent.putExtra("Version", version);
		sendToExternalModule(intent, activity, callback, requestBase + 2, 0);
	}

	public void getVersion(GuiceActivity activity, ExternalModuleCallback callback) {
		if (!sendToExternalModule(new Intent(actionPrefix + "GET_VERSION"), activity, callback, requestBase, -1))
			installedVersion = -1;
	}

	public void getBehavior(GuiceActivity activity, ExternalModuleCallback callback) {
		sendToExternalModule(new Intent(actionPrefix + "GET_BEHAVIOR"), activity, callback, requestBase + 1, 0);
	}

	public void finish(GuiceActivity activity, ExternalModuleCallback callback) {
		sendToExternalModule(new Intent(actionPrefix + "FINALIZE"), activity, callback, requestBase + 3, 0);
	}

	public void showSetupScreen(GuiceActivity activity, int shopId, int posId, String terminal, boolean isReadOnly) {
		Intent intent = new Intent(actionPrefix + "SHOW_SETUP_SCREEN");
		intent.putExtra("Parameters", XMLBuilder.getXMLFromKeyValueList("Configuration", "Parameters", "Param", this.parameters));
		intent.putExtra("ShopId", String.valueOf(shopId));
		intent.putExtra("PosId", String.valueOf(posId));
		intent.putExtra("isReadOnly", isReadOnly);
		sendToExternalModule(intent, activity, null, requestBase + 4, 0);
	}

	/** Handles the reply of a request this module sent; false when the request is not its own. */
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent intent) {
		Object[] request;
		synchronized (pending) { request = pending.remove(requestCode); }
		if (request == null)
			return false;
		ExternalModuleCallback target = request[1] != null ? (ExternalModuleCallback) request[1] : callback;
		return checkResult(target, requestCode, resultCode, intent, (GuiceActivity) request[0]);
	}

	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent intent, GuiceActivity activity) {
		boolean isOk = resultCode == GuiceActivity.RESULT_OK;
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, isOk,
				!isOk && intent != null ? intent.getStringExtra("ErrorMessage") : null);
		int kind = requestCode - requestBase;
		if (kind == 0) {
			installedVersion = intent != null ? intent.getIntExtra("Version", -1) : -1;
			result.setResultData(installedVersion);
		} else if (kind == 1 && isOk && intent != null) {
			HashMap<String, Boolean> flags = XMLBuilder.getBooleanMapFromXML("Value", intent.getStringExtra("Behavior"));
			if (flags != null)
				behaviorFlags.putAll(flags);
			loadBehavior(intent);
		} else if (kind == 4 && intent != null)
			result.setResultData(intent.getStringExtra("SetupResult"));
		else if (kind == 5 && isOk && intent != null) {
			logo = intent.getByteArrayExtra("Logo");
			result.setResultData(logo);
		}
		return finishCheckResult(callback, result, requestCode, activity, moduleType);
	}

	/** The setup screen request: the module's parameters, where the screen opens (top, right) and whether the POS runs for development. */
	protected Intent getSetupScreenIntent(int top, int right, String action, boolean isDev) {
		Intent intent = new Intent(action);
		intent.putExtra("Parameters", XMLBuilder.getXMLFromKeyValueList("Configuration", "Parameters", "Param", this.parameters));
		intent.putExtra("Top", top);
		intent.putExtra("Right", right);
		intent.putExtra("IsDev", isDev);
		return intent;
	}

	/** Reads the behavior reply into the subclass's flags. */
	protected void loadBehavior(Intent intent) { }

	/** A behavior flag: from the Behavior block when it names it, else from the extra of that name. */
	protected boolean flag(Intent intent, String key) {
		Boolean value = behaviorFlags.get(key);
		return value != null ? value : intent.getBooleanExtra(key, false);
	}

	/** Asks the module for its logo (reply extra Logo, bytes of an image). */
	protected void requestLogo(GuiceActivity activity, ExternalModuleCallback callback) {
		sendToExternalModule(new Intent(actionPrefix + "GET_LOGO"), activity, callback, requestBase + 5, 0);
	}

	protected boolean finishCheckResult(ExternalModuleCallback callback, ExternalModuleResult result, int requestCode, GuiceActivity activity, int moduleType) {
		if (callback != null)
			callback.onExternalModuleResult(this, requestCode, result.getResultCode(), result.isOk(), result.getResultData(), result.getErrorMessage(), activity);
		return true;
	}

	protected boolean sendToExternalModule(Intent intent, GuiceActivity activity, ExternalModuleCallback callback, int requestCode, int defaultResult) {
		return sendToExternalModule(intent, activity, callback, requestCode, defaultResult, 0, "");
	}

	protected boolean sendToExternalModule(Intent intent, GuiceActivity activity, ExternalModuleCallback callback, int requestCode, int defaultResult, String className) {
		return sendToExternalModule(intent, activity, callback, requestCode, defaultResult, 0, className);
	}

	protected boolean sendToExternalModule(Intent intent, GuiceActivity activity, ExternalModuleCallback callback, int requestCode, int defaultResult, int offset) {
		return sendToExternalModule(intent, activity, callback, requestCode, defaultResult, offset, "");
	}

	/**
	 * Starts the module's activity for the intent. When no installed app answers the intent, the
	 * reply is made at once with defaultResult and no data, so callers waiting for it go on, and
	 * false is returned.
	 */
	protected boolean sendToExternalModule(Intent intent, GuiceActivity activity, ExternalModuleCallback callback, int requestCode, int defaultResult, int offset, String className) {
		int code = requestCode + offset;
		if (!apkName.isEmpty()) {
			if (className != null && !className.isEmpty())
				intent.setClassName(apkName, className);
			else
				intent.setPackage(apkName);
		}
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			checkResult(callback, code, defaultResult, null, activity);
			return false;
		}
		synchronized (pending) { pending.put(code, new Object[]{activity, callback}); }
		activity.runOnUiThread(() -> activity.startActivityForResult(intent, code));
		return true;
	}

	/**
	 * Puts the document's XML in the intent, as a file path (DocumentPath) and, unless onlyPath,
	 * inline (Document); false when there is no document or its XML could not be made.
	 */
	protected boolean addDocumentIntent(GuiceActivity activity, Document document, boolean onlyPath, Intent intent, boolean isSubtotal) {
		if (document == null)
			return false;
		List<Document> documents = new ArrayList<>();
		documents.add(document);
		String xml = XMLBuilder.getXMLFromDocument(documents, isSubtotal, moduleType, apkId);
		if (xml.isEmpty())
			return false;
		trafficDirectory(activity);
		generatedXMLFile = FileUtils.createXMLFileExternalModuleTraffic(moduleId, document.getHeader().getDocumentId().toString(), xml.getBytes(StandardCharsets.UTF_8), API_EXTERNAL_TRAFFIC_DIRECTORY);
		intent.putExtra("DocumentPath", generatedXMLFile);
		if (!onlyPath)
			intent.putExtra("Document", xml);
		return true;
	}

	/** The reply's data: the extra named key, else the file named by the extra key + "Path". */
	protected String getDataFromIntent(Intent intent, String key, GuiceActivity activity) {
		if (intent.hasExtra(key))
			return intent.getStringExtra(key);
		String path = intent.getStringExtra(key + "Path");
		try {
			return path == null ? null : FileUtils.readFile(path, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	protected static void trafficDirectory(GuiceActivity activity) {
		if (API_EXTERNAL_TRAFFIC_DIRECTORY == null)
			API_EXTERNAL_TRAFFIC_DIRECTORY = new File(activity.getFilesDir(), "externalTraffic").getAbsolutePath();
	}
}
