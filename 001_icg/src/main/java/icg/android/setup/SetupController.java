/*
 * Runs a shop's setup flow. It calls the licence server's JSON services to validate promo codes
 * and serial numbers, create a demo customer, and fetch templates and terms of service. It then
 * fills the local families, products, sellers, POS record and devices through the injected
 * editors. Each network call runs on its own new Thread and reports only through the
 * SetupControllerListener, so those callbacks arrive on that worker thread, not the caller's.
 * Choices made along the way are kept in fields that later calls read, so they must be set first:
 * country, region, version, business type, promo code and serial number. Editor and gallery events
 * come back through the listener interfaces implemented here and are mostly forwarded to the same
 * listener.
 */
package icg.android.setup;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.google.gson.JsonObject;

import icg.android.cloudlicense.CloudLicenseRequest;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.devices.DeviceController;
import icg.tpv.business.models.devices.OnDeviceControllerListener;
import icg.tpv.business.models.family.FamilyEditor;
import icg.tpv.business.models.family.OnFamilyEditorListener;
import icg.android.database.models.gallery.GalleryLoader;
import icg.tpv.business.models.gallery.OnGalleryLoaderListener;
import icg.tpv.business.models.pos.OnPosEditorListener;
import icg.tpv.business.models.pos.PosEditor;
import icg.tpv.business.models.product.old.OnProductBuilderListener;
import icg.tpv.business.models.product.old.ProductBuilder;
import icg.tpv.business.models.seller.OnSellerEditorEventListener;
import icg.tpv.business.models.seller.SellerEditor;
import icg.tpv.business.models.shop.OnShopEditorListener;
import icg.tpv.business.models.shop.ShopEditor;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.inject.SetupInject;
import icg.android.productGallery.businessPopup.OnGalleryBusinessSelectorListener;
import icg.android.sharedPreferences.SharedPreferencesKeys;
import icg.android.sharedPreferences.SharedPreferencesUtils;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.VersionMode;
import icg.tpv.entities.configuration.HioPosTypes;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.country.CountryRegion;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.gallery.GalleryBusiness;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.gallery.GalleryProduct;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.license.LicenseBusinessType;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.entities.shop.Pos;
import icg.common.utilities.StringUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single listener for every injected editor and the gallery loader. It turns their
 * events into calls on one SetupControllerListener, and it also holds the setup choices shared
 * between screens.
 */
public class SetupController implements OnGalleryLoaderListener, OnGalleryBusinessSelectorListener, OnProductBuilderListener,
        OnFamilyEditorListener, OnSellerEditorEventListener, OnPosEditorListener,
        OnDeviceControllerListener, OnShopEditorListener {

    /**
     * Shared configuration handed to every editor's initialize call, and the source of the current
     * shop, POS and local customer data.
     */
    private final IConfiguration configuration;
    /**
     * Not registered in the constructor; loadBusinessTypes attaches this controller as its
     * listener before the first load.
     */
    private final GalleryLoader galleryLoader;

    private SetupControllerListener listener;
    /**
     * Guard for checkEmailExists so only one email check is in flight at a time; it is read and
     * written from worker threads, and createDemo and loadTemplates also clear it when they
     * finish.
     */
    private boolean isChekingEmail;

    public ProductBuilder productBuilder;
    public FamilyEditor familyEditor;
    public SellerEditor sellerEditor;
    public PosEditor posEditor;
    public DeviceController deviceController;
    public ShopEditor shopEditor;
    public ExternalModuleProvider moduleProvider;
    private Context context;

    private boolean newUser;
    /**
     * Starts as an empty list; loadFamilies replaces it with the editor's list and loadNewFamilies
     * appends to it, and the background threads write it while the UI may read it through
     * getFamilies.
     */
    private List<Family> families;
    /**
     * Target of updateFamilyName and deleteCurrentFamily; set by the UI through setEditingFamily,
     * and those calls do nothing to the model while it is null.
     */
    private Family editingFamily;
    /**
     * Target of the product name, barcode and delete operations; set through setEditingProduct.
     */
    private Product editingProduct;

    /** The licence server's JSON services, at the address the setting icg.cloudlicense names (see WebserviceUtils). */
    private static String cloudWebUrl() {
        return "https://" + WebserviceUtils.getCurrentCloudlicense() + "/CloudServerAgentJSON/services/cloudweb/";
    }
    /**
     * Held in memory and mirrored to shared preferences by setSerialNumber; requests and
     * onPosListLoaded read this field directly rather than through getSerialNumber's preference
     * fallback.
     */
    private String serialNumber = "";
    /**
     * Filled from the createDemo response (email and pass) so the next screen can show or use the
     * new demo credentials.
     */
    private String currentUser;
    private String currentPassword;
    /**
     * Sent with createDemo and loadTemplates; it is set by validatePromoCode, by the serial-number
     * response, or split off a serial number with the six-character prefix.
     */
    private String promoCode = "";
    /**
     * Filled by validatePromoCode from the server's version ids; null if that array could not be
     * parsed.
     */
    private List<VersionMode> versions;
    private List<Country> countries;
    /**
     * Raw business type id chosen by the user; createDemo sends it as custTypeId and maps it to a
     * POS type, and the gallery uses it to preselect a business when above zero.
     */
    private int selectedBusinessType;
    private VersionMode selectedVersion;
    private Country selectedCountry;
    private CountryRegion selectedRegion;
    /**
     * Language used for gallery requests; loadBusinessTypes sets it from the shop's language, and
     * onGalleryBusinessTypesLoaded may replace it before retrying.
     */
    private String languageISOCode;
    private String newGalleryFamilyName;
    private List<Seller> sellers;

    private SetupInject setupInject;
    private String lastVisitedBusiness;
    private String lastVisitedFamily;
    private List<Product> familyProducts;
    private GalleryFamily currentGalleryFamily;
    private List<GalleryBusiness> businessGalleryTypes;
    private List<GalleryFamily> galleryFamilies;
    private List<GalleryProduct> galleryProducts;
    /**
     * Products the user picks in the gallery; the getter returns this same list, so callers add to
     * it directly, and addSelectedProducts turns its entries into real products.
     */
    private final List<GalleryProduct> selectedGalleryProducts = new LinkedList<>();
    /**
     * Server error code that validateSerialNumber reports as a validation result with true instead
     * of as an exception.
     */
    private final String CLOUD_RESPONSE_SERIAL_NUMBER_IN_USE = "-1";
    /**
     * Array from the last successful loadTemplates call, returned as is by getTemplates; null
     * until then.
     */
    private JSONArray lastTemplates;

    /**
     * Registers this controller as listener on each injected editor so their events reach the
     * setup listener. It also runs the module provider's init with the shared configuration before
     * any other call.
     */
    @Inject
    public SetupController(IConfiguration configuration, GalleryLoader galleryLoader, ProductBuilder productBuilder,
                           FamilyEditor familyEditor, SellerEditor sellerEditor, PosEditor posEditor,
                           DeviceController deviceController, ShopEditor shopEditor,
                           ExternalModuleProvider moduleProvider) {
        this.isChekingEmail = false;
        this.newUser = false;
        this.families = new ArrayList<>();
        this.lastVisitedBusiness = "";
        this.lastVisitedFamily = "";

        this.configuration = configuration;
        this.galleryLoader = galleryLoader;
        this.productBuilder = productBuilder;
        this.productBuilder.setOnProductBuilderListener(this);

        this.familyEditor = familyEditor;
        this.familyEditor.setOnFamilyEditorListener(this);
        this.familyEditor.setAddNewFamiliesFinal(true); //setup app add the new families at the final

        this.sellerEditor = sellerEditor;
        this.sellerEditor.setOnSellerEditorEventListener(this);

        this.posEditor = posEditor;
        this.posEditor.setOnPosEditorListener(this);

        this.deviceController = deviceController;
        this.deviceController.setOnDeviceControllerListener(this);

        this.shopEditor = shopEditor;
        this.shopEditor.setOnShopEditorListener(this);

        this.moduleProvider = moduleProvider;
        this.moduleProvider.init(configuration);
    }

    /**
     * Every asynchronous result is reported through this listener, and most callbacks are skipped
     * when it is null, so it should be set before starting any request.
     */
    public void setListener(SetupControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Needed for shared-preference access; without a context setSerialNumber does not persist and
     * getSerialNumber cannot fall back to the stored value.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public GalleryFamily getCurrentGalleryFamily() {
        return currentGalleryFamily;
    }

    public Country getSelectedCountry() {
        return selectedCountry;
    }

    /**
     * Also notifies the listener so the UI can react, for example by refreshing regions for the
     * new country.
     */
    public void setSelectedCountry(Country selectedCountry) {
        this.selectedCountry = selectedCountry;

        if (listener != null) {
            listener.onCountrySelected();
        }
    }

    public CountryRegion getSelectedRegion() {
        return selectedRegion;
    }

    public void setSelectedRegion(CountryRegion selectedRegion) {
        this.selectedRegion = selectedRegion;
    }

    public List<VersionMode> getVersions() {
        return versions;
    }

    public VersionMode getSelectedVersion() {
        return selectedVersion;
    }

    public void setSelectedVersion(VersionMode selectedVersion) {
        this.selectedVersion = selectedVersion;

        if (listener != null) {
            listener.onVersionSelected();
        }
    }

    public List<Country> getCountries() {
        return countries;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    /**
     * Persists the value under SERIAL_NUMBER only when a context has been set; otherwise it lives
     * in memory only.
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;

        if (context != null) {
            SharedPreferencesUtils.saveRegister(context, SharedPreferencesKeys.SERIAL_NUMBER, serialNumber);
        }
    }

    /**
     * Gets the serial from memory first. A null value is normalised to empty, and an empty one is
     * replaced by the stored preference when a context exists. For example, after a restart with
     * an empty field and a stored serial, the stored value is returned and cached in the field.
     */
    public String getSerialNumber() {
        if(serialNumber == null) {
            serialNumber = "";
        }

        if(context!= null && serialNumber.isEmpty()) {
            if(SharedPreferencesUtils.existRegister(context, SharedPreferencesKeys.SERIAL_NUMBER)) {
                serialNumber = SharedPreferencesUtils.getRegister(context, SharedPreferencesKeys.SERIAL_NUMBER, "");
            }
        }

        return serialNumber;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    /**
     * Returns the array loaded by loadTemplates, not a copy, and null before the first successful
     * load.
     */
    public JSONArray getTemplates() {
        return lastTemplates;
    }

    public int getSelectedBusinessType() {
        return selectedBusinessType;
    }

    public void setSelectedBusinessType(int selectedBusinessType) {
        this.selectedBusinessType = selectedBusinessType;
    }

    public List<GalleryBusiness> getBusinessGalleryTypes() {
        return businessGalleryTypes;
    }

    public List<GalleryFamily> getGalleryFamilies() {
        return galleryFamilies;
    }

    public List<GalleryProduct> getGalleryProducts() {
        return galleryProducts;
    }

    /**
     * Delegates to the gallery loader, which tracks the business set through
     * setGalleryBusinessType.
     */
    public GalleryBusiness getCurrentGalleryBusiness() {
        return galleryLoader.getCurrentBusiness();
    }

    public String getLanguageISOCode() {
        return languageISOCode;
    }
    public void setLanguageISOCode(String languageISOCode) {
        this.languageISOCode = languageISOCode;
    }

    public List<GalleryProduct> getSelectedGalleryProducts() {
        return selectedGalleryProducts;
    }

    public String getNewGalleryFamilyName() {
        return newGalleryFamilyName;
    }

    public void setNewGalleryFamilyName(String newGalleryFamilyName) {
        this.newGalleryFamilyName = newGalleryFamilyName;
    }

    public List<Product> getFamilyProducts() {
        return familyProducts;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * Lazily recreates the list if it was set to null, so callers always receive a list.
     */
    public List<Family> getFamilies() {
        if (families == null) {
            families = new ArrayList<>();
        }
        return families;
    }

    /**
     * Refreshes the cached seller list from the editor; addSeller reads this cached field, so this
     * must run before addSeller.
     */
    public List<Seller> getAllSellers() {
        this.sellers = getSellerEditor().getSellers();
        return sellers;
    }

    /**
     * Saves the shop only when the flag actually changes, avoiding a write when the user confirms
     * the value already stored.
     */
    public void setWorksWithBarcodes(boolean worksWithBarcodes) {
        if (getShopEditor().getShopConfiguration().worksWithBarcode != worksWithBarcodes) {
            getShopEditor().setWorksWithBarcode(worksWithBarcodes);
            getShopEditor().saveShop();
        }
    }

    /**
     * Stores the code, then on a worker thread posts it with the UI language and the POS type, and
     * an empty serial, to validatePromoCode. A server error is reported with its message, or
     * "Error" plus its code. On success the versions and countries are parsed into fields. If both
     * lists are empty the code is reported as invalid, otherwise onPromoCodeValidated fires. A
     * response with neither key produces no callback.
     */
    public void validatePromoCode(String promoCode, String posType) {
        setPromoCode(promoCode);

        new Thread(() -> {
            try {
                JsonObject request = new JsonObject();
                request.addProperty("cpromo", promoCode);
                request.addProperty("language", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));
                request.addProperty("posType", posType);
                request.addProperty("serial", "");
                final JSONObject response = CloudLicenseRequest.sendJsonPost(cloudWebUrl() + "validatePromoCode", request.toString());

                if (response.has("serverError")) {
                    String errorMessage;
                    if (response.getJSONObject("serverError").has("message"))
                        errorMessage = response.getJSONObject("serverError").getString("message");
                    else {
                        String errorCode = response.getJSONObject("serverError").getString("code");
                        errorMessage = MsgCloud.getMessage("Error") + " " + errorCode;
                    }

                    if (listener != null) {
                        listener.onException(errorMessage);
                    }
                } else if (response.has("response")) {
                    // The parsed lists are stored before the listener is called, so
                    // onPromoCodeValidated can read them through getVersions and getCountries.
                    versions = createVersionsFromJson(response.getJSONObject("response").getJSONArray("versions"));
                    countries = createCountriesFromJson(response.getJSONObject("response").getJSONArray("countries"));

                    if (listener != null) {
                        if (versions.isEmpty() && countries.isEmpty())
                            listener.onException(MsgCloud.getMessage("ActivationCodeInvalid"));
                        else
                            listener.onPromoCodeValidated();
                    }
                }
            } catch (JSONException |IOException ex) {
                if (listener != null) {
                    listener.onException(ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Stores and persists the serial first. A serial beginning with the six-character prefix is
     * handled locally: for example "NS1234ABC" becomes serial "NS1234" and promo code "ABC", and
     * the listener is told at once. Any other serial goes to getHioPosGoInfo on a worker thread.
     */
    public void validateSerialNumber(String serialNumber) {
            setSerialNumber(serialNumber);

            if (serialNumber.startsWith("NS1234")) {
                this.setSerialNumber("NS1234");
                setPromoCode(serialNumber.substring(6));
                // This branch calls the listener without a null check, so setListener must have
                // been called before a prefixed serial is validated.
                listener.onSerialNumberValidated(false);
            } else {
                new Thread(() -> {
                    try {
                        JsonObject request = new JsonObject();
                        // Reads the field rather than the parameter; both hold the same value here
                        // because setSerialNumber ran first.
                        request.addProperty("serial", SetupController.this.serialNumber);
                        request.addProperty("languageIso", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));

                        final JSONObject response = CloudLicenseRequest.sendJsonPost(cloudWebUrl() + "getHioPosGoInfo", request.toString());
                        if (response.has("serverError")) {
                            String errorCode = "";
                            if (response.getJSONObject("serverError").has("code")) {
                                errorCode = response.getJSONObject("serverError").getString("code");
                            }
                            if (listener != null) {
                                // The in-use code is turned into onSerialNumberValidated(true);
                                // the server's "Model Error: " prefix is removed from any other
                                // message before it is shown.
                                if (errorCode.equals(CLOUD_RESPONSE_SERIAL_NUMBER_IN_USE)) {
                                    listener.onSerialNumberValidated(true);
                                } else {
                                    String errorMessage = response.getJSONObject("serverError").has("message") ?
                                            response.getJSONObject("serverError").getString("message") :
                                            MsgCloud.getMessage("Error") + " " + errorCode;
                                    errorMessage = errorMessage.replace("Model Error: ", "");
                                    listener.onException(errorMessage);
                                }
                            }
                        } else if (response.has("response")) {
                            // On success the server's response string becomes the promo code,
                            // which later requests such as createDemo and loadTemplates send.
                            setPromoCode(response.getString("response"));
                            if (listener != null) {
                                listener.onSerialNumberValidated(false);
                            }
                        } else {
                            if (listener != null) {
                                listener.onException("Server error");
                            }
                        }
                    } catch (JSONException | IOException ex) {
                        if (listener != null) {
                            listener.onException(ex.getMessage());
                        }
                    }
                }).start();
            }
    }

    /**
     * Asks the server to send the password for the serial held in the field. It does not use
     * getSerialNumber, so the field must already be filled. A non-empty response is masked with
     * getMaskedEmail (keeping four as that call's parameter) and inserted into the
     * PasswordSentToMail message. An empty response gives onPasswordRecovered(null).
     */
    public void recoverPasswordBySerialNumber() {
        new Thread(() -> {
            try {
                JsonObject requestObject = new JsonObject();
                requestObject.addProperty("serial", serialNumber);
                requestObject.addProperty("languageIso", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));
                final JSONObject response = CloudLicenseRequest.sendJsonPost(cloudWebUrl() + "sendHioposGoPassword", requestObject.toString());
                if (response.has("serverError")) {
                    String errorCode = "";
                    if (response.getJSONObject("serverError").has("code"))
                        errorCode = response.getJSONObject("serverError").getString("code");

                    if (listener != null) {
                        String errorMessage = response.getJSONObject("serverError").has("message") ?
                                response.getJSONObject("serverError").getString("message") :
                                MsgCloud.getMessage("Error") + " " + errorCode;
                        errorMessage = errorMessage.replace("Model Error: ", "");

                        listener.onException(errorMessage);
                    }
                } else if (response.has("response")) {
                    String userName = response.getString("response").isEmpty() ? "" : StringUtils.getMaskedEmail(response.getString("response"), 4);

                    if (listener != null) {
                        if (userName != null && !userName.isEmpty())
                            listener.onPasswordRecovered(String.format(MsgCloud.getMessage("PasswordSentToMail"), userName));
                        else
                            listener.onPasswordRecovered(null);

                    }
                } else {
                    if (listener != null) {
                        listener.onException("Server error");
                    }
                }
            } catch (JSONException | IOException ex) {
                if (listener != null) {
                    listener.onException(ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Maps each integer id to a VersionMode in order. A null array gives null, and any unreadable
     * element makes the whole result null rather than a partial list.
     */
    private List<VersionMode> createVersionsFromJson(JSONArray versionsJson) {
        if (versionsJson == null)
            return null;
        try {
            List<VersionMode> versions = new ArrayList<>();
            for (int i = 0; i < versionsJson.length(); i++) {
                versions.add(VersionMode.getVersionModeById(versionsJson.getInt(i)));
            }
            return versions;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same rules as createVersionsFromJson, keyed by ISO alpha-3 country codes.
     */
    private List<Country> createCountriesFromJson(JSONArray countriesJson) {
        //Creates a list of Countries from Json
        if (countriesJson == null)
            return null;
        try {
            List<Country> countries = new ArrayList<>();
            for (int i = 0; i < countriesJson.length(); i++) {
                countries.add(Country.getCountryByISOCodeAlpha3(countriesJson.getString(i)));
            }
            return countries;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The flag is raised before the thread starts so repeated calls while a check is running are
     * ignored. It is lowered after both the success callback and the failure callback, so a later
     * call can check again.
     */
    public void checkEmailExists(String currentUser) {
        if(!isChekingEmail) {
            isChekingEmail = true;
            new Thread(() -> {
                JsonObject requestObject = new JsonObject();
                requestObject.addProperty("Email", currentUser);
                String request = requestObject.toString();
                try {
                    final JSONObject response = CloudLicenseRequest.sendJsonPost(cloudWebUrl() + "checkCustomerEmail", request);
                    if (listener != null) {
                        // Passes the server's raw response string through; how it is interpreted
                        // is left to the listener.
                        listener.onEmailChecked(response.getString("response"));
                    }
                    isChekingEmail = false;
                } catch (IOException | JSONException e) {
                    if (listener != null) {
                        listener.onException(e.getMessage());
                    }
                    isChekingEmail = false;
                }
            }).start();
        }
    }

    /**
     * Builds the new-customer request from the shop details and the stored selections.
     * selectedCountry and selectedVersion must be set, since their values are read without a null
     * check, while a missing region is sent as an empty string. On success it clears the stored
     * local user and password and keeps the returned credentials in currentUser and
     * currentPassword.
     */
    public void createDemo(NewShopInfo shopInfo, PrinterDevice printerDevice, CashDrawerDevice cashDrawerDevice, String posTypeId) {
        new Thread(() -> {
            try {
                String regionId = selectedRegion != null ? String.valueOf(selectedRegion.regionId) : "";

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("name", shopInfo.getName());
                jsonObject.addProperty("fiscalName", shopInfo.getFiscalName());
                jsonObject.addProperty("nif", shopInfo.getNif());
                jsonObject.addProperty("mail", shopInfo.getMail());
                jsonObject.addProperty("phone", shopInfo.getPhone());
                jsonObject.addProperty("city", shopInfo.getCity());
                jsonObject.addProperty("cp", shopInfo.getPostalCode());
                jsonObject.addProperty("address", shopInfo.getAddress());
                jsonObject.addProperty("province", shopInfo.getProvince());
                jsonObject.addProperty("country", selectedCountry.getISOCodeAlpha3());
                jsonObject.addProperty("region", regionId);
                jsonObject.addProperty("cpromo", promoCode);
                jsonObject.addProperty("language", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));
                jsonObject.addProperty("isDemo", shopInfo.isDemo());

                jsonObject.addProperty("versionMode", selectedVersion.id);

                // A device that fails to serialize is left out of the request rather than aborting
                // the demo creation.
                if (printerDevice != null) {
                    try {
                        jsonObject.addProperty("printerDevice", printerDevice.serialize());
                    } catch (Exception e) {
                        //not able to serialize printer instance
                    }
                }

                if (cashDrawerDevice != null) {
                    try {
                        jsonObject.addProperty("cashDrawerDevice", cashDrawerDevice.serialize());
                    } catch (Exception e) {
                        //not able to serialize cashDrawer instance
                    }
                }

                // An explicit POS type also sends an empty serial; without one the type is derived
                // from the selected business type just below.
                if (posTypeId != null && !posTypeId.isEmpty()) {
                    jsonObject.addProperty("posTypeId", posTypeId);
                    jsonObject.addProperty("serial", "");
                }

                // Converts the stored business type id to a LicenseBusinessType and then to the
                // POS type sent when no posTypeId was passed.
                HioPosTypes hioPosType = HioPosTypes.fromLicenseBusinessType(LicenseBusinessType.fromInt(selectedBusinessType));

                if (posTypeId == null || posTypeId.isEmpty()) {
                    jsonObject.addProperty("posTypeId", hioPosType.getValue());
                }
                jsonObject.addProperty("custTypeId", selectedBusinessType);
                jsonObject.addProperty("languageIso", LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()));

                JSONObject result = CloudLicenseRequest.sendJsonPost(cloudWebUrl() + "createNewCustomerBusinessType", jsonObject.toString());

                if (result.has("serverError")) {
                    String errorMessage;
                    if (result.getJSONObject("serverError").has("message")) {
                        errorMessage = result.getJSONObject("serverError").getString("message");
                    } else {
                        String errorCode = result.getJSONObject("serverError").getString("code");
                        errorMessage = MsgCloud.getMessage("Error") + " " + errorCode;
                    }

                    if (listener != null) {
                        listener.onException(errorMessage);
                    }
                } else if (result.has("response")) {
                    // Clears the previously stored login so the returned demo credentials replace
                    // it.
                    if (configuration != null && configuration.getLocalConfiguration() != null) {
                        configuration.getLocalConfiguration().setUser("");
                        configuration.getLocalConfiguration().setPassword("");
                    }
                    JSONObject responseObject = result.getJSONObject("response");
                    currentUser = responseObject.getString("email");
                    currentPassword = responseObject.getString("pass");
                    if(listener!= null) {
                        listener.onDemoCreated();
                    }
                }
            } catch (JSONException | IOException e) {
                if(listener!= null) {
                    listener.onException(e.getMessage());
                }
            } finally {
                // Always lowers the email-check guard, whether the request succeeded or failed.
                isChekingEmail = false;
            }
        }).start();
    }

    /**
     * Requests templates for the selected country and APK type; selectedCountry must be set. The
     * promo code is added only when it is non-empty. A response without a templates array is
     * turned into a JSONException carrying the WrongPromotionCode message, so it reaches
     * onException like any other failure.
     */
    public void loadTemplates(int apkType) {
        new Thread(() -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("IsoCode", selectedCountry.getISOCodeAlpha3());
                jsonObject.put("ApkType", apkType);
                if(promoCode != null && !promoCode.isEmpty()) {
                    jsonObject.put("PromoCode", promoCode);
                }

                JSONObject result = CloudLicenseRequest.sendJsonPost(cloudWebUrl() + "getTemplatesByApkType", jsonObject.toString());

                if (result.has("serverError")) {
                    JSONObject serverError = result.getJSONObject("serverError");
                    String errorMessage = serverError.has("message") ? serverError.getString("message") : MsgCloud.getMessage("Error") + " " + serverError.getString("code");

                    if(listener != null){
                        listener.onException(errorMessage);
                    }
                } else {
                    // A result lacking both serverError and response makes getJSONObject throw,
                    // and that error is reported through onException.
                    JSONObject responseResult = result.getJSONObject("response");
                    if (!responseResult.has("templates")) {
                        throw new JSONException(MsgCloud.getMessage("WrongPromotionCode"));
                    }
                    lastTemplates = responseResult.getJSONArray("templates");
                    if(listener != null) {
                        listener.onTemplatesLoaded();
                    }
                }
            } catch (JSONException | IOException e) {
                if(listener != null) {
                    listener.onException(e.getMessage());
                }
            } finally {
                isChekingEmail = false;
            }
        }).start();
    }

    /**
     * Removes by position only when the index is within the list; for example with three selected
     * products an index of 3 leaves the list unchanged.
     */
    public void removeGalleryProductSelected(int selectedProduct, GalleryProduct product) {
        if(selectedGalleryProducts.size()>0 && selectedGalleryProducts.size()>selectedProduct) {
            selectedGalleryProducts.remove(selectedProduct);
        }
    }

    public void saveGalleryFamily() {
        saveGalleryFamily(newGalleryFamilyName);
    }

    /**
     * Runs on the caller's thread. It loads the empty families, creates one with the given name,
     * flags it as new and saves it through the family editor.
     */
    public void saveGalleryFamily(String familyName) {
        getFamilyEditor().loadEmptyFamilies();
        getFamilyEditor().newFamily(familyName);
        getFamilyEditor().getCurrentFamily().setNew(true);
        getFamilyEditor().save(true);
    }

    /**
     * Adds every selected gallery product to the product builder by name and image, then saves in
     * the background. It returns false, adding nothing, when no product is selected.
     */
    public boolean addSelectedProducts() {
        if (selectedGalleryProducts.size() > 0) {
            for (GalleryProduct galleryProduct : selectedGalleryProducts) {
                getProductBuilder().addProduct(galleryProduct.getName(), galleryProduct.getImage());
            }

            saveGalleryProducts(); // Saves the selected products in background
            return true;
        } else {
            return false;
        }
    }

    public void saveGalleryProducts() {
        // Saves on a new thread; completion is reported through onProductsSaved.
        new Thread(() -> getProductBuilder().saveProducts()).start();
    }

    public void saveFamiliesAndProducts() {
        new Thread(() -> getFamilyEditor().save(true)).start();
    }

    public void loadUserTerms() {
        new Thread(() -> {
            // Terms are requested in Spanish or Catalan when the UI uses one of them, and in
            // English for every other language.
            String language = Language.SPANISH.getId() == MsgCloud.getLanguageId() || Language.CATALAN.getId() == MsgCloud.getLanguageId()
                    ? LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId())
                    : LanguageUtils.getLanguageIsoCode(Language.ENGLISH.getId());

            // Built as a raw JSON string; customerId comes from the local configuration, so that
            // must be loaded before this call.
            String request = "{\"idCustomer\":" + configuration.getLocalConfiguration().customerId + ",\"language\":\"" + language + "\",\"appType\":\"3\"}";
            boolean retry = true;

            // Repeats the request for as long as WebserviceUtils.retyRequest says the failure is
            // retryable; only a final failure reaches onException. A response without an htmlUrl
            // gives onUserTermsLoaded(null).
            while (retry) {
                try {
                    JSONObject response = CloudLicenseRequest.sendJsonPost(cloudWebUrl() + "getTermsOfService", request);
                    if (response.has("response")) {
                        JSONObject termsObject = response.getJSONObject("response");
                        if(termsObject.has("htmlUrl") && listener != null) {
                            listener.onUserTermsLoaded(response.getJSONObject("response").getString("htmlUrl"));
                        }else if(listener != null){
                            listener.onUserTermsLoaded(null);
                        }
                    } else if(listener != null){
                        listener.onUserTermsLoaded(null);
                    }
                    retry = false;
                } catch (Exception e) {
                    retry = WebserviceUtils.retyRequest(e, WebserviceUtils.getCurrentCloudlicense());
                    if (!retry && listener != null) {
                        listener.onException(e.getMessage());
                    }
                }
            }
        }).start();
    }

    public void setEditingFamily(Family editingFamily) {
        this.editingFamily = editingFamily;
    }

    public void setEditingProduct(Product editingProduct) {
        this.editingProduct = editingProduct;
    }

    /**
     * Loads families on a worker thread, fills in their products, sizes and prices, then notifies
     * the listener; the field is replaced with the editor's list before the data load.
     */
    public void loadFamilies() {
        new Thread(() -> {
            families = getFamilyEditor().loadFamilies(false);
            loadFamiliesData();
            if (listener != null) {
                listener.onFamiliesLoaded();
            }
        }).start();
    }

    /**
     * Merges newly loaded families into the current list by familyId, appending only ids not
     * already present. For example, current ids 1 and 2 with new ids 2 and 5 end up as 1, 2 and 5.
     * The local list shadows the field, which is reached through this.families.
     */
    public void loadNewFamilies() {
        new Thread(() -> {
            List<Family> families = getFamilyEditor().loadNewFamilies(false);
            if (families != null) {
                boolean found;
                for (Family newFamily : families) {
                    found = false;
                    for (Family currentFamily : this.families) {
                        if (currentFamily.familyId == newFamily.familyId) {
                            found = true;
                        }

                        if (found) {
                            break;
                        }
                    }
                    if (!found) {
                        this.families.add(newFamily);
                    }
                }
            }
            loadFamiliesData();
            if (listener != null) {
                listener.onFamiliesLoaded();
            }
        }).start();
    }

    /**
     * Products and their sizes load only for families whose products are not loaded yet. Prices
     * load for every family on each call, so repeated loads refresh prices without reloading
     * products.
     */
    private void loadFamiliesData() {
        if (families != null && !families.isEmpty()) {
            for (Family family : families) {
                if (!family.isProductsLoaded()) {
                    getFamilyEditor().loadProducts(family);
                    for (Product product : family.getProducts()) {
                        getFamilyEditor().loadProductSizes(product);
                    }
                }
                getFamilyEditor().loadPrices(family);
            }
        }
    }

    /**
     * Proceeds only when the family editor can make its first family the current one. That family
     * is handed to the product builder before the selected gallery products are added, so they are
     * created in it.
     */
    public boolean saveProducts() {
        if (getFamilyEditor().setCurrentFamilyFirst()) {
            getProductBuilder().setFamily(getFamilyEditor().getCurrentFamily());
            return addSelectedProducts();
        }
        return false;
    }

    public void addFamily(String familyName) {
        getFamilyEditor().newFamily(familyName);
    }

    public void updateFamilyName(String name) {
        if(editingFamily != null){
            editingFamily.name = name;
        }

        if(listener != null){
            listener.onFamiliesChanged(false);
        }
    }

    public void updateProductName(String name) {
       if(editingProduct != null){
           editingProduct.setName(name);
       }

        if(listener != null){
            listener.onFamiliesChanged(false);
        }
    }

    /**
     * Only the first size's barcode changes; values longer than 50 characters are cut to their
     * first 50. Both the size and the product are flagged as modified so the next save writes
     * them, and nothing happens for a product without sizes.
     */
    public void updateProductBarcode(String barcode) {
        if (editingProduct != null && !editingProduct.getSizes().isEmpty()) {
            ProductSize size = editingProduct.getSizes().get(0);
            // The 50-character limit keeps at most the first 50 characters; a 60-character code
            // keeps characters 0 to 49.
            size.productBarCode = barcode.length() > 50 ? barcode.substring(0, 50) : barcode;
            size.setModified(true);
            editingProduct.setModified(true);

            if(listener != null){
                listener.onFamiliesChanged(false);
            }
        }
    }

    public void updateProductPrice(BigDecimal price) {
        getFamilyEditor().updatePrice(price);
    }

    /**
     * The second argument is passed to newProduct as the new product's name while the given family
     * is made current.
     */
    public void addProductToFamily(Family family, String familyName) {
        if(family != null){
            getFamilyEditor().setCurrentFamily(family);
            getFamilyEditor().newProduct(familyName);
        }
    }

    /**
     * Deletes through the editor and also removes the family from the local list, so the UI list
     * matches without reloading.
     */
    public void deleteCurrentFamily() {
        if(editingFamily != null){
            getFamilyEditor().setCurrentFamily(editingFamily);
            getFamilyEditor().deleteCurrentFamily(true);
            families.remove(editingFamily);
            if (listener != null) {
                listener.onFamiliesChanged(true);
            }
        }
    }

    public void deleteCurrentFamilyProduct() {
        if(editingFamily != null && editingProduct != null){
            getFamilyEditor().setCurrentFamily(editingFamily);
            // The product id is wrapped in a new, modifiable ArrayList for deleteProducts.
            getFamilyEditor().deleteProducts(new ArrayList<>(Collections.singletonList(editingProduct.productId)));
            if (listener != null) {
                listener.onFamiliesChanged(true);
            }
        }
    }

    /**
     * Loads sellers and then the seller profiles on a worker thread; results arrive through
     * onAllSellersLoaded and onSellerProfileListLoaded.
     */
    public void loadSellers() {
        new Thread(() -> {
            getSellerEditor().loadSellers();
            getSellerEditor().loadSellersProfileList();
        }).start();
    }

    public void saveSellers() {
        getSellerEditor().saveSellers();
    }

    /**
     * Creates a seller with the editor's first profile id. It then returns the last entry of the
     * list cached by getAllSellers, so getAllSellers must have been called first.
     */
    public Seller addSeller() {
        getSellerEditor().newSeller(getSellerEditor().getFirstProfileId());
        return sellers.get(sellers.size() - 1);
    }

    public void removeSeller(Seller seller) {
        getSellerEditor().deleteSeller(seller);
    }

    public Seller getCurrentSeller() {
        return getSellerEditor().getCurrentSeller();
    }

    public void setCurrentSeller(Seller seller) {
        getSellerEditor().setCurrentSeller(seller);
    }

    public void setSellerName(String name) {
        getSellerEditor().setName(name);
    }

    public void setSellerEntryPassword(String value) {
        getSellerEditor().setEntryPassword(value);
    }

    public void setSellerProfile(SellerProfile profile) {
        getSellerEditor().setProfile(profile);
    }

    /**
     * Starts the save by loading the shop's POS list; onPosListLoaded then sets the POS id and
     * serial and saves the POS.
     */
    public void savePosCustomParameters() {
        getPosEditor().loadPosList(configuration.getShop().shopId);
    }

    /**
     * Loads the scanner for this POS, clears it, sets the connection value and saves, in that
     * order. Setting the connection after clearFields keeps it from being erased.
     */
    public void saveNewScanner() {
        new Thread(() -> {
            getDeviceController().getScannerEditor().loadScanner(configuration.getPos().posId);
            getDeviceController().getScannerEditor().clearFields();
            getDeviceController().getScannerEditor().setConnection(3);
            getDeviceController().getScannerEditor().save();
        }).start();
    }

    public void saveNewScale(UsbDevice usbDevice) {
        new Thread(() -> {
            getDeviceController().getScaleEditor().loadScale(configuration.getPos().posId);
            getDeviceController().getScaleEditor().clearFields();
            getDeviceController().getScaleEditor().setModel(ResourceGetter.Scale.TS10);
            // The greedy pattern removes everything up to the last slash, so a device name of
            // "/dev/bus/usb/001/002" becomes "USB 002". The vendor and product ids are stored with
            // it.
            getDeviceController().getScaleEditor().setUSBDevice("USB " + usbDevice.getDeviceName().replaceAll("^.*/", ""), usbDevice.getVendorId(), usbDevice.getProductId());
            getDeviceController().getScaleEditor().save();
        }).start();
    }

    public void saveNewDisplay() {
        new Thread(() -> {
            // Follows the same load, clear, set model, save order as the scanner and scale.
            getDeviceController().getDisplayEditor().loadDisplay(configuration.getPos().posId);
            getDeviceController().getDisplayEditor().clearFields();
            getDeviceController().getDisplayEditor().setModel(ResourceGetter.Display.HioPos_Go.name());
            getDeviceController().getDisplayEditor().save();
        }).start();
    }

    // Gallery loader events:
    // -------------------------------------------
    @Override
    public void onGalleryBusinessTypesLoaded(List<GalleryBusiness> businessTypes) {
        // Handles the gallery's business list. An empty list with a language code longer than two
        // characters triggers one reload using the shop's language. Otherwise the last visited
        // business is reselected by name, falling back to the first. With no last visit, the name
        // for the selected business type is used, or the first entry when the type id is zero or
        // below.
        this.businessGalleryTypes = businessTypes;

        // The retry only happens for codes longer than two characters; after the reload the code
        // comes from the shop language again.
        if (businessTypes.isEmpty() && languageISOCode.length() > 2) {
            languageISOCode = LanguageUtils.getLanguageIsoCode(configuration.getShop().languageId);
            galleryLoader.loadBusinessTypes(languageISOCode);
        } else if (!getLastVisitedBusinessType().isEmpty()) {

            if (listener != null) {
                listener.onGalleryProductsBusinessLoaded();
            }

            GalleryBusiness businessType = null;
            for (GalleryBusiness gb : businessTypes) {

                if (gb.getName().equals(getLastVisitedBusinessType())) {
                    businessType = gb;

                    // A new GalleryBusiness is built from the matched name, and only that name is
                    // passed on to the loader.
                    this.setGalleryBusinessType(new GalleryBusiness(businessType.getName()));

                    break;
                }
            }

            // Last visited business not found: fall back to the first one
            if (businessType == null) {

                if (!businessTypes.isEmpty()) {

                    this.setGalleryBusinessType(new GalleryBusiness(businessTypes.get(0).getName()));
                }
            }
        } else {

            if (listener != null) {
                listener.onGalleryProductsBusinessLoaded();
            }

            if (!businessTypes.isEmpty()) {
                // Maps the business type id to a localized name; an empty name falls back to the
                // first gallery business.
                String preSelectedGalleryBusinessType = selectedBusinessType > 0 ? LanguageUtils.getBusinessTypeById(selectedBusinessType, languageISOCode) : "";

                this.setGalleryBusinessType(new GalleryBusiness(preSelectedGalleryBusinessType.equals("") ?
                        businessGalleryTypes.get(0).getName() :
                        preSelectedGalleryBusinessType
                ));
            }
        }
    }

    @Override
    public void onGalleryFamiliesLoaded(String businessType, List<GalleryFamily> families) {
        this.galleryFamilies = families;

        if (listener != null) {
            listener.onGalleryFamiliesLoaded();
        }
    }

    @Override
    public void onGalleryProductsLoaded(List<GalleryProduct> galleryProducts) {
        this.galleryProducts = galleryProducts;

        if (listener != null) {
            listener.onGalleryProductsLoaded();
        }
    }

    @Override
    public void onGalleryBusinessSelected(boolean startSearch, GalleryBusiness businessType) {

        // Selection made while a search is starting is ignored; otherwise the business is applied
        // and remembered as the last visited one for the next load.
        if (!startSearch) {
            setGalleryBusinessType(businessType);

            setLastVisitedBusinessType(businessType.getName());
        }
    }

    @Override
    public void onGalleryImageLoaded(GalleryProduct galleryProduct) {
        if (listener != null) {
            listener.onGalleryImageLoaded(galleryProduct);
        }
    }

    /**
     * The listener must be registered before the load so the business types callback reaches this
     * controller.
     */
    public void loadBusinessTypes() {
        galleryLoader.setOnGalleryLoaderListener(this);

        languageISOCode = LanguageUtils.getLanguageIsoCode(configuration.getShop().languageId);

        galleryLoader.loadBusinessTypes(languageISOCode);
    }

    /**
     * Only the name reaches the loader, which then loads that business's families and reports
     * through onGalleryFamiliesLoaded.
     */
    public void setGalleryBusinessType(GalleryBusiness businessType) {
        galleryLoader.setCurrentBusinessType(businessType.getName());

        if (listener != null) {
            listener.onGalleryBusinessSelected();
        }
    }

    /**
     * Compares families by reference, so a different object with the same name still counts as a
     * new selection. For example, clicking the current family again returns false unless resume is
     * true.
     */
    public boolean loadProductsGalleryFamily(GalleryFamily family, boolean resume) {
        // Checks if the selected family is a different one than the previously selected one:
        if (family != null && (family != currentGalleryFamily || resume)) {

            currentGalleryFamily = family;

            // When the resume parameter is set to true, the selected family products are
            // always refreshed
            galleryLoader.setCurrentFamily(currentGalleryFamily, resume);
            return true; // New family selected > load products in the list
        }

        return false; // The same family has been selected > don't list products again
    }

    public void searchProductsByFilter(String filter) {
        // A new family object replaces the current one, so the next loadProductsGalleryFamily call
        // with any earlier family sees a different reference and reloads its products.
        currentGalleryFamily = new GalleryFamily("");
        galleryLoader.loadProductsByFilter(filter);
    }

    // OnProductBuilderListener functions:
    // ---------------------------------------------------------

    // Loading a list of products:
    @Override
    public void onProductsLoaded(List<Product> products) {
        this.familyProducts = products;

        if (listener != null) {
            listener.onProductsLoaded();
        }
    }

    // Before saving a product we want to tag it as modified:
    @Override
    public void onProductChanged(Product product) {
        // Flagging the product as modified ensures the builder's save writes it.
        product.setModified(true);
    }

    @Override
    public void onProductSetChanged(List<Product> productSet){
        // Every product in the set is flagged modified, for the same reason.
        for (Product p : productSet) {
            p.setModified(true);
        }
    }

    @Override
    public void onProductsSaved() {
        if (listener != null) {
            listener.onProductsSaved();
        }
    }

    @Override
    public void onFamilyAdded(Family family) {
        if (listener != null) {
            listener.onFamilyAdded(family);
        }
    }

    @Override
    public void onCurrentFamilyChanged(Family family) {

        // false tells the listener the family list itself is unchanged, while true from
        // onProductSourceChanged marks a structural change.
        if (listener != null) {
            listener.onFamiliesChanged(false);
        }
    }

    @Override
    public void onProductSourceChanged(List<IDragDropData> currentFamily) {
        if (listener != null) {
            listener.onFamiliesChanged(true);
        }
    }
    // -------------------------------------------


    // OnFamilyEditorListener functions:
    // ---------------------------------------------------------
    @Override
    public void onFamilySaved() {
        if (listener != null) {
            listener.onFamilySaved();
        }
    }

    @Override
    public void onException(Exception ex) {
        // Editor failures reach the listener as their message text only.
        if (listener != null) {
            listener.onException(ex.getMessage());
        }
    }
    // -------------------------------------------

    @Override
    public void onAllSellersLoaded() {
        if (listener != null) {
            listener.onSellersLoaded();
        }
    }

    @Override
    public void onSellerProfileListLoaded(List<SellerProfile> sellerProfileList) {
        if (listener != null) {
            listener.onSellersProfilesLoaded(sellerProfileList);
        }
    }

    /**
     * Seller load, change, delete and modified-flag events all become the same onSellerChanged
     * call, so the UI refreshes the same way for each.
     */
    @Override
    public void onSellerChanged(Seller seller) {
        if (listener != null) {
            listener.onSellerChanged();
        }
    }

    @Override
    public void onSellerSaved() {
        if (listener != null) {
            listener.onSellersSaved();
        }
    }

    /** The shop's and the families' editors both report their modified flag; the setup saves as it goes. */
    @Override
    public void onModifiedChanged(boolean modified) {
    }

    @Override
    public void onSellerLoaded(Seller seller) {
        if (listener != null) {
            listener.onSellerChanged();
        }
    }

    @Override
    public void onSellerDeleted() {
        if (listener != null) {
            listener.onSellerChanged();
        }
    }

    @Override
    public void onSellerModifiedChanged(boolean modified) {
        if (listener != null) {
            listener.onSellerChanged();
        }
    }

    // Pos Editor Events:

    @Override
    public void onPosListLoaded(List<Pos> posList) {
        //Save new configuration
        getPosEditor().setCurrentPosId(configuration.getPos().posId);
        // Uses the serial held in the field; validateSerialNumber or setSerialNumber must have
        // stored it before savePosCustomParameters is called.
        getPosEditor().setPosSerialNumber(this.serialNumber);
        // Saves the POS record the editor now has as current, which is the configured POS after
        // the id was set above.
        getPosEditor().savePos(getPosEditor().getCurrentPos());
    }

    @Override
    public void onPosSaved() {

    }

    // -------------------------------------------

    // Device controller events:
    // ---------------------------------------------------------
    @Override
    public void onDevicesSaved() {
        if (listener != null) {
            listener.onDeviceSaved();
        }
    }
    // -------------------------------------------

    public String getLastVisitedBusinessType() {
        // A null value is returned as empty, so callers can test isEmpty without a null check.
        return lastVisitedBusiness == null ? "" : lastVisitedBusiness;
    }

    public String getLastVisitedFamily() {
        return lastVisitedFamily == null ? "" : lastVisitedFamily;
    }

    public void setLastVisitedBusinessType(String businessType) {
        this.lastVisitedBusiness = businessType;
    }

    public void setLastVisitedFamily(String family) {
        this.lastVisitedFamily = family;
    }

    /**
     * Each editor getter calls initialize with the shared configuration on every access before
     * returning the editor, so callers should go through these getters rather than the public
     * fields.
     */
    public PosEditor getPosEditor() {
        posEditor.initialize(configuration);
        return posEditor;
    }

    public DeviceController getDeviceController() {
        deviceController.initialize(configuration);
        return deviceController;
    }

    public FamilyEditor getFamilyEditor() {
        familyEditor.initialize(configuration);
        return familyEditor;
    }

    public ProductBuilder getProductBuilder() {
        productBuilder.initialize(configuration);
        return productBuilder;
    }

    public SellerEditor getSellerEditor() {
        this.sellerEditor.initialize(configuration);
        return this.sellerEditor;
    }

    public ShopEditor getShopEditor() {
        this.shopEditor.initialize(configuration);

        // Reloads the shop into the editor from the configuration when none is loaded or its id
        // differs from the configured shop, so edits always target the current shop.
        if (this.shopEditor.getCurrentShop() == null || this.shopEditor.getCurrentShop().shopId != configuration.getShop().shopId) {
            this.shopEditor.loadShopFromMemory(configuration.getShop());
        }

        return this.shopEditor;
    }
}
