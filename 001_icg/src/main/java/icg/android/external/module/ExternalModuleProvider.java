/*
 * Builds and drives the set of external modules for the point of sale. It creates modules from the
 * POS configuration's active-module flags, then on a background thread loads each module's
 * configuration, installed version, pending updates, behavior, print info, logos and dynamic
 * fields, and finally initializes each one. Every step that asks a module for something passes
 * this provider as the callback and then blocks in wait() on the provider's monitor.
 * onExternalModuleResult, onException and notifyModuleInstalled supply the matching notify(). The
 * module list is rebuilt on each loadModules call, and the getters scan it under the same monitor,
 * returning the first match or a fresh list.
 */
package icg.android.external.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.services.external.DaoDynamicFields;
import icg.tpv.services.product.DaoFamily;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.room.DaoArea;
import icg.tpv.services.sale.DaoSale;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.config.ExternalModuleType;
import icg.android.external.module.callerApp.CallerApp;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentReceiptEditor;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.hotel.Hotel;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.prePrint.PrePrintModule;
import icg.android.external.module.scale.ScaleModule;
import icg.android.external.module.taxFree.TaxFree;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.GuiceActivity;
import icg.tpv.entities.area.Area;
import icg.tpv.entities.area.AreaList;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.devices.HotelDevice;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyList;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.PriceListList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Class responsible for handling external modules
 */
@Singleton
public class ExternalModuleProvider implements ExternalModuleCallback, OnExternalModulesUpdaterListener {

    /**
     * SharedPreferences key for the set of apk ids recorded by addInstalledModule after a
     * first-time install.
     */
    public static final String INSTALLED_MODULES = "installedModules";
    public static final String DYNAMIC_VERSION = "dynamicVersion";

    /**
     * The shared module list. Most reads and writes also hold the provider's monitor, which is the
     * same monitor used by the wait/notify handshake, so callers block while a loading step is
     * waiting on a module.
     */
    final private List<ExternalModule> moduleList = java.util.Collections.synchronizedList(new ArrayList<>());
    /**
     * The only listener. It receives progress, results and errors, and may be null at any time
     * after unregisterOnExternalModuleProviderListener.
     */
    private OnExternalModuleProviderListener listener;
    private IConfiguration configuration;
    private String hioposVersion;
    /**
     * Allows one download pass per loadModules call. It is reset to true there and cleared by
     * checkForUpdates before it downloads.
     */
    private boolean downloadModules = true;

    private final ExternalModuleLoader moduleLoader;
    private final ExternalModuleUpdater moduleUpdater;
    private final DynamicProvider dynamicProvider;
    private final GlobalAuditManager globalAuditManager;
    private final DaoFamily daoFamily;
    private final DaoPrices daoPrices;
    private final DaoArea daoArea;
    private final DaoDynamicFields dynamicFields;
    private final DocumentReceiptEditor editor;
    private final DaoSale daoSale;

    @Inject
    public ExternalModuleProvider(ExternalModuleLoader moduleLoader, ExternalModuleUpdater moduleUpdater, DynamicProvider dynamicProvider,
                                  GlobalAuditManager globalAuditManager, DaoFamily daoFamily, DaoPrices daoPrices,
                                  DaoArea daoArea, DaoDynamicFields dynamicFields, DocumentReceiptEditor editor, DaoSale daoSale) {
        this.moduleLoader = moduleLoader;
        this.moduleUpdater = moduleUpdater;
        // Registers this provider for the updater's download callbacks, onStartDownloadingModule
        // and onModuleDownloaded, so the updater reports back here.
        this.moduleUpdater.setOnExternalModulesUpdateManagerListener(this);
        this.dynamicProvider = dynamicProvider;
        this.globalAuditManager = globalAuditManager;
        this.daoFamily = daoFamily;
        this.daoPrices = daoPrices;
        this.daoArea = daoArea;
        this.dynamicFields = dynamicFields;
        this.editor = editor;
        this.daoSale = daoSale;
    }

    public void setOnExternalModuleProviderListener(OnExternalModuleProviderListener listener) {
        this.listener = listener;
    }

    public void unregisterOnExternalModuleProviderListener() {
        this.listener = null;
    }

    /**
     * Asks each module to finish. Modules report back through this provider's callbacks, but no
     * wait is done here.
     */
    public void finalizeModules(GuiceActivity activity) {
        synchronized (this) {
            for (ExternalModule module : moduleList)
                module.finish(activity, this);
        }
    }

    /**
     * Re-enables the update pass and stores the configuration and version string that later phases
     * read. The loader is initialized before the thread starts because instantiateActivatedModules
     * reads module counts from it.
     */
    public void loadModules(IConfiguration configuration, GuiceActivity activity, String hioposVersion) {
        downloadModules = true;
        this.configuration = configuration;

        this.hioposVersion = hioposVersion;
        this.moduleLoader.initialize(configuration);
        startLoadingProcess(activity);
    }

    /**
     * Only stores the configuration. Nothing is instantiated, so the getters keep returning
     * whatever the last load produced.
     */
    public void init(IConfiguration configuration) {
        this.configuration = configuration;
    }

    private void startLoadingProcess(GuiceActivity activity) {
        // Runs on its own thread because almost every phase blocks in wait() until a module
        // answers through a callback that arrives on another thread.
        new Thread(() -> {
            // PHASE 1 -> instantiate activated modules and load their configuration
            try {
                // Clears and rebuilds moduleList. When no flag is active the list stays empty, all
                // phases are skipped, and only onConfigurationFinished is reported.
                instantiateActivatedModules(configuration);

                if (hasConfiguredModules()) {

                    // Loads each module's stored configuration. The scale check below depends on
                    // it, because the apk name is only known afterwards.
                    moduleLoader.loadModulesConfiguration(moduleList);

                    ExternalModule scaleModule = getScaleModule();
                    // A scale module without an apk name is dropped, so no later phase tries to
                    // contact it and getScaleModule returns null.
                    if (scaleModule != null && scaleModule.getApkName().isEmpty())
                        moduleList.remove(scaleModule);

                    // Versions must be known before checkForUpdates, which compares
                    // installedVersion against cloudVersion for each module.
                    loadInstalledModulesVersion(activity);

                    // check for updates
                    checkForUpdates(activity);

                    // PHASE 2 -> load modules BEHAVIOR (difference between modules of the same TYPE)
                    loadModulesBehavior(activity);

                    // PHASE 3 -> load PRINT INFO of the printing modules
                    loadModulesPrintInfo(activity);

                    // Fetches logos only for payment gateways and tax-free modules whose behavior
                    // has custom parameters.
                    loadCustomLogos(activity);

                    // PHASE 4 -> manage dynamic fields
                    dynamicProvider.manageDynamicFields(moduleList);

                    // PHASE 5 -> call initialize method for each module
                    initialize(activity);

                    // Reload the behavior of the KioskToMultiFrontRest module
                    reloadKioskToMultiFrontRestBehaviou(activity);
                }

                // Also reached when no module is configured. It is not reached when an exception
                // escapes a phase.
                if (this.listener != null)
                    this.listener.onConfigurationFinished();

            } catch (Exception e) {
                // The exception path notifies any waiter and forwards the error.
                // onConfigurationFinished is skipped in this case.
                onException(e);
            }
        }).start();
    }

    /**
     * Removes the first FISCAL_PRINTER module found. instantiateActivatedModules adds at most one,
     * so this clears the fiscal printer entirely, and getFiscalPrinter then returns null.
     */
    public void removeVerifactuModule() {

        // When no fiscal printer exists, findFirst yields empty and orElse gives null, so nothing
        // is removed.
        var verifactuModule = moduleList.stream().filter(x -> x.moduleType == ExternalModuleType.FISCAL_PRINTER).findFirst().orElse(null);

        if (verifactuModule != null) {
            moduleList.remove(verifactuModule);
        }
    }

    /**
     * This method gets the configured modules from the global setup and creates them
     */
    private void instantiateActivatedModules(IConfiguration configuration) {
        synchronized (this) {
            // The factory receives the editor and the sale DAO, and each module gets the dynamic
            // fields DAO when it is created.
            ExternalModuleFactory factory = new ExternalModuleFactory(configuration, editor, daoSale);
            // Clearing first makes repeated loads rebuild the list instead of adding duplicates.
            this.moduleList.clear();

            boolean isModuleActive = this.configuration.getPos().isModuleActive(15);
            if (isModuleActive) {
                moduleList.add(factory.newExternalModule(ExternalModuleType.FISCAL_PRINTER, dynamicFields));

                // The module just appended is at the end of the list, so it is read back from
                // there to attach its parameters.
                ExternalModule fiscalPrinter = moduleList.get(moduleList.size() - 1);
                String localConfigurationId = this.configuration.getLocalConfiguration().getLocalConfigurationId().toString();
                // The fiscal printer receives the local configuration id as its HIOPOSCLOUD_GUID
                // parameter.
                fiscalPrinter.parameters.append(FiscalPrinter.HIOPOSCLOUD_GUID, localConfigurationId);

                // kiosk licenses also receive the subtotalize before payment setting
                LicenseType licenseType = this.configuration.getPos().getLicenseType();
                // Only these four licence types get the subtotalize flag. For any other licence
                // the parameter is absent rather than false.
                if (licenseType == LicenseType.KIOSK || licenseType == LicenseType.ELECTRONICMENU
                        || licenseType == LicenseType.KIOSKTABLET || licenseType == LicenseType.RKIOSK) {
                    boolean kioskSubtotalizeBeforePayment = this.configuration.getPosConfiguration().kioskSubtotalizeBeforePayment;
                    fiscalPrinter.parameters.append(FiscalPrinter.KIOSK_SUBTOTALIZE_BEFORE_PAYMENT, String.valueOf(kioskSubtotalizeBeforePayment));
                }
            }

            isModuleActive = this.configuration.getPos().isModuleActive(7);
            if (isModuleActive) {
                // The loader decides how many gateways to create. With a count of 0, no gateway is
                // added even though the flag is active.
                int modulesRequired = moduleLoader.getModulesCountByType(ExternalModuleType.PAYMENT_GATEWAY);
                for (int m = 0; m < modulesRequired; m++)
                    moduleList.add(factory.newExternalModule(ExternalModuleType.PAYMENT_GATEWAY, this.dynamicFields));
            }

            isModuleActive = this.configuration.getPos().isModuleActive(16);
            if (isModuleActive)
                moduleList.add(factory.newExternalModule(ExternalModuleType.LOYALTY, dynamicFields));

            isModuleActive = this.configuration.getPos().isModuleActive(25);
            // The module type 1100 is the one getCallerApp casts to CallerApp.
            if (isModuleActive)
                moduleList.add(factory.newExternalModule(1100, dynamicFields));

            isModuleActive = this.configuration.getPos().isModuleActive(20);
            if (isModuleActive) {
                // Several document modules can exist. Each receives its own parameters inside the
                // loop below, and getDocumentAPIs returns all of them.
                int modulesRequired = moduleLoader.getModulesCountByType(1200);

                for (int m = 0; m < modulesRequired; m++) {
                    moduleList.add(factory.newExternalModule(1200, dynamicFields));

                    ExternalModule document = moduleList.get(moduleList.size() - 1);
                    // If the root URI cannot be built, CLOUDCENTRAL_URL is left out for this module,
                    // but HIOPOSCLOUD_GUID is still appended.
                    try {
                        var rootUrl = WebserviceUtils.getRootURI(this.configuration.getLocalConfiguration()).toString();
                        document.parameters.append(DocumentAPI.CLOUDCENTRAL_URL, rootUrl);
                    } catch (WsServerException e) {
                        Log.e("External Mod. Error", e.getMessage());
                    }
                    String localConfigurationId = this.configuration.getLocalConfiguration().getLocalConfigurationId().toString();
                    document.parameters.append(DocumentAPI.HIOPOSCLOUD_GUID, localConfigurationId);
                }
            }

            isModuleActive = this.configuration.getPos().isModuleActive(12);
            // The module type 1700 is the one getScaleModule casts to ScaleModule.
            // startLoadingProcess removes it again if its apk name is empty.
            if (isModuleActive)
                moduleList.add(factory.newExternalModule(1700, this.dynamicFields));

            // Unlike the other types, the pre-print modules of type 1300 are created without an
            // active-module check. Only the loader's count decides how many, and 0 means none.
            int modulesRequired = moduleLoader.getModulesCountByType(1300);
            for (int m = 0; m < modulesRequired; m++)
                moduleList.add(factory.newExternalModule(1300, this.dynamicFields));

            isModuleActive = this.configuration.getPos().isModuleActive(24);
            if (isModuleActive)
                moduleList.add(factory.newExternalModule(1800, this.dynamicFields));

            // This reads the method parameter rather than the field. startLoadingProcess passes
            // the field itself, so both refer to the same object.
            isModuleActive = configuration.getPos().isModuleActive(26);
            if (isModuleActive) {
                moduleList.add(factory.newExternalModule(2000, this.dynamicFields));
                ExternalModule hotel = moduleList.get(moduleList.size() - 1);

                // Without a hotel configuration, keys 10000 and 10004 are not appended.
                // updateHotelConfiguration later appends them when they are absent.
                if (configuration.getHotelConfiguration() != null)
                    hotel.parameters.append(10000, configuration.getHotelConfiguration().getConfiguration());
                // Keys 10001 to 10003 carry the serialized families, price lists and areas. Each
                // value is null if its DAO call or serialization threw.
                hotel.parameters.append(10001, getFamilies());
                hotel.parameters.append(10002, getPriceLists());
                hotel.parameters.append(10003, getAreas());
                if (configuration.getHotelConfiguration() != null)
                    hotel.parameters.append(10004, configuration.getHotelConfiguration().getImageFileName());
            }

            isModuleActive = this.configuration.getPos().isModuleActive(27);
            if (isModuleActive)
                moduleList.add(factory.newExternalModule(2300, this.dynamicFields));
        }
    }

    private String getFamilies() {
        String result;
        try {
            // Images are switched off on each family before serializing, so the family payload
            // sent to the hotel module leaves them out.
            List<Family> listFamilies = daoFamily.getAllFamilies();

            for (Family family : listFamilies)
                family.ignoreImage = true;

            FamilyList familyList = new FamilyList(listFamilies);
            result = familyList.serialize();
        } catch (Exception ex) {
            // Any failure becomes null instead of propagating, so module instantiation continues
            // without family data.
            result = null;
        }
        return result;
    }

    private String getPriceLists() {
        String result;
        try {
            List<PriceList> listPriceLists = daoPrices.getAllPriceList();
            PriceListList priceListList = new PriceListList(listPriceLists);
            result = priceListList.serialize();
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }

    private String getAreas() {
        String result;
        try {
            // Passing null returns whatever getAreas yields for no filter. Any exception results
            // in a null parameter.
            List<Area> listAreas = daoArea.getAreas(null);
            AreaList areaList = new AreaList(listAreas);
            result = areaList.serialize();
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }

    /**
     * Does nothing when no hotel module exists or the argument is null. Otherwise it overwrites or
     * adds keys 10000 and 10004.
     */
    public void updateHotelConfiguration(HotelDevice hotelDeviceConfiguration) {
        Hotel hotel = getHotel();
        if (hotel != null && hotelDeviceConfiguration != null) {
            // A negative index means the key was never appended, for example when the hotel
            // configuration was null at instantiation, so the value is appended instead of
            // replaced.
            int position = hotel.parameters.indexOfKey(10000);
            if (position >= 0)
                hotel.parameters.setValueAt(position, hotelDeviceConfiguration.getConfiguration());
            else
                hotel.parameters.append(10000, hotelDeviceConfiguration.getConfiguration());

            position = hotel.parameters.indexOfKey(10004);
            if (position >= 0)
                hotel.parameters.setValueAt(position, hotelDeviceConfiguration.getImageFileName());
            else
                hotel.parameters.append(10004, hotelDeviceConfiguration.getImageFileName());
        }
    }

    /**
     * This method initialize every module
     */
    public void initialize(GuiceActivity activity) {
        synchronized (this) {
            // Resets the updater before initialization begins.
            this.moduleUpdater.initialize();

            for (ExternalModule module : moduleList) {
                try {
                    module.initialize(activity, this, this.hioposVersion, this.configuration.getPos().getPosName(),
                            this.configuration.getInternalFilesDirPath());

                    // Sets the configuration flag for every fiscal printer initialized without an
                    // exception. The flag is never set back to false here.
                    if (module.moduleType == ExternalModuleType.FISCAL_PRINTER)
                        this.configuration.setIsUsingFiscalPrinter(true);

                    // Blocks until the module reports back. On exception this wait is skipped and
                    // the loop continues with the next module.
                    this.wait();
                } catch (Exception e) {
                    onException(e);
                }
            }
        }
    }

    /**
     * This method gets the install modules versions
     */
    private void loadInstalledModulesVersion(GuiceActivity activity) {
        synchronized (this) {
            for (ExternalModule module : this.moduleList)
                loadInstalledModuleVersion(activity, module);
        }
    }

    /**
     * This method gets the install module version for the specified module
     */
    public void loadInstalledModuleVersion(GuiceActivity activity, ExternalModule module) {
        synchronized (this) {
            // getVersion answers asynchronously through onExternalModuleResult. Holding the
            // monitor until wait() guarantees that notify comes after the wait starts.
            module.getVersion(activity, this);

            try {
                // An interrupt is swallowed, so the caller proceeds as if the version had arrived.
                this.wait();
            } catch (InterruptedException e) {
                //nothing to do
            }
        }
    }


    private void reloadKioskToMultiFrontRestBehaviou(GuiceActivity activity) {
        // Iterates without the provider's monitor, and each matching module takes the monitor
        // inside loadModuleBehavior.
        for (ExternalModule module : moduleList) {
            if (module.moduleType == ExternalModuleType.FISCAL_PRINTER) {
                // Matches by exact, case-sensitive module name. A fiscal printer with any other
                // name is not reloaded.
                if (module.getName().equals("KioskToMultiFrontRest")) {
                    loadModuleBehavior(activity, module);
                }
            }
        }
    }

    /**
     * This method gets the modules' behaviour
     */
    private void loadModulesBehavior(GuiceActivity activity) {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                loadModuleBehavior(activity, module);

                //we need to update configuration flags
                if (module.moduleType == ExternalModuleType.FISCAL_PRINTER) {
                    // The flags are copied from the first fiscal printer as soon as its behavior
                    // is loaded. Because instantiation adds at most one fiscal printer, that first
                    // one is the module just processed.
                    this.configuration.setOnlyPrintFiscalReceipt(getFiscalPrinter().behavior.onlyPrintFiscalReceipt);
                    this.configuration.setPrintBlockToPrintOnHeader(getFiscalPrinter().behavior.printBlockToPrintOnHeader);
                }
            }
        }
    }

    /**
     * This method gets the modules' behaviour for one module
     */
    private void loadModuleBehavior(GuiceActivity activity, ExternalModule module) {
        synchronized (this) {
            // Requests the behavior and then waits, so the next module is asked only after this
            // one has answered or an exception notified.
            module.getBehavior(activity, this);

            try {
                this.wait();
            } catch (InterruptedException e) {
                //nothing to do
            }
        }
    }

    /**
     * This method gets printers module info
     */
    private void loadModulesPrintInfo(GuiceActivity activity) {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                // Only modules that implement IPrintingModule and whose behavior reports canPrint
                // are asked for print info.
                if (isPrintingModule(module))
                    loadModulePrintInfo(activity, (IPrintingModule) module);
            }
        }
    }

    /**
     * This method gets the print info for one printer module
     */
    private void loadModulePrintInfo(GuiceActivity activity, IPrintingModule module) {
        synchronized (this) {
            // Print info is returned through the callback, and the loop waits for it before moving
            // to the next printer.
            module.getPrintInfo(activity, this);

            try {
                this.wait();
            } catch (InterruptedException e) {
                //nothing to do
            }
        }
    }

    private void loadCustomLogos(GuiceActivity activity) {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == ExternalModuleType.PAYMENT_GATEWAY) {
                    // The cast is safe for the shown factory types, since PAYMENT_GATEWAY modules
                    // are cast to PaymentGateway throughout. A wait happens only when a logo is
                    // actually requested.
                    if (((PaymentGateway) module).behavior.hasCustomParams) {
                        ((PaymentGateway) module).getLogo(activity, this);
                        try {
                            this.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                } else if (module.moduleType == 1800) {
                    // The module type 1800 is the tax-free module, which getTaxFree casts to
                    // TaxFree in the same way.
                    if (((TaxFree) module).behavior.hasCustomParams) {
                        ((TaxFree) module).getLogo(activity, this);
                        try {
                            this.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
        }
    }

    /**
     * This method gets the fiscal printer module.
     *
     * @return Returns the first fiscal printer module, or null if there is none
     */
    public FiscalPrinter getFiscalPrinter() {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == ExternalModuleType.FISCAL_PRINTER)
                    return (FiscalPrinter) module;
            }
            return null;
        }
    }

    /**
     * Returns a new list in list order. It is empty rather than null when there is no gateway.
     */
    public List<PaymentGateway> getPaymentGatewayList() {
        synchronized (this) {
            List<PaymentGateway> list = new ArrayList<>();
            for (ExternalModule module : moduleList) {
                if (module.moduleType == ExternalModuleType.PAYMENT_GATEWAY)
                    list.add((PaymentGateway) module);
            }
            return list;
        }
    }

    /**
     * Matches on both type and moduleId, so an id belonging to another type returns null.
     */
    public PaymentGateway getPaymentGateway(int id) {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == ExternalModuleType.PAYMENT_GATEWAY && module.moduleId == id)
                    return (PaymentGateway) module;
            }
            return null;
        }
    }

    /**
     * Returns the first gateway in creation order, or null if there is none.
     */
    public PaymentGateway getPaymentGateway() {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == ExternalModuleType.PAYMENT_GATEWAY)
                    return (PaymentGateway) module;
            }
            return null;
        }
    }

    public LoyaltyModule getLoyaltyModule() {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == ExternalModuleType.LOYALTY)
                    return (LoyaltyModule) module;
            }

            return null;
        }
    }

    public CallerApp getCallerApp() {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == 1100)
                    return (CallerApp) module;
            }

            return null;
        }
    }

    public ScaleModule getScaleModule() {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == 1700)
                    return (ScaleModule) module;
            }
            return null;
        }
    }

    public List<PrePrintModule> getPrePrintModules() {
        synchronized (this) {
            List<PrePrintModule> list = new ArrayList<>();
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == 1300)
                    list.add((PrePrintModule) module);
            }
            return list;
        }
    }

    /**
     * Calls getBehavior on each candidate, so behaviors must already be loaded for the result to
     * reflect canPrint.
     */
    public List<ExternalModule> getPrintingModuleList() {
        synchronized (this) {
            List<ExternalModule> list = new ArrayList<>();
            for (ExternalModule module : this.moduleList) {
                if (isPrintingModule(module))
                    list.add(module);
            }
            return list;
        }
    }

    private boolean isPrintingModule(ExternalModule module) {
        // Modules that do not implement IPrintingModule are never treated as printers, whatever
        // their behavior.
        if (module instanceof IPrintingModule)
            return ((IPrintingModule) module).getBehavior().canPrint;

        return false;
    }

    public List<DocumentAPI> getDocumentAPIs() {
        synchronized (this) {
            List<DocumentAPI> list = new ArrayList<>();
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == 1200)
                    list.add((DocumentAPI) module);
            }
            return list;
        }
    }

    public List<String> getDocumentAPINames() {
        synchronized (this) {
            List<String> list = new ArrayList<>();
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == 1200) {
                    list.add(module.getName());
                }
            }
            return list;
        }
    }

    /**
     * Works on a copy from getModules, so the scan itself holds no lock. It matches document
     * modules named exactly "areasbot".
     */
    public boolean hasAreasBotDocumentAPI() {
        for (ExternalModule module : getModules()) {
            if (module.moduleType == 1200 &&
                    module.getName().equals("areasbot"))
                return true;
        }
        return false;
    }

    public TaxFree getTaxFree() {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == 1800)
                    return (TaxFree) module;
            }
            return null;
        }
    }

    public Hotel getHotel() {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == 2000)
                    return (Hotel) module;
            }
            return null;
        }
    }

    /**
     * This checks the loaded module list, not the POS flags. A flagged module removed later, such
     * as the scale without an apk, reports false.
     */
    public boolean isModuleActive(int moduleType) {
        synchronized (this) {
            for (ExternalModule module : this.moduleList) {
                if (module.moduleType == moduleType)
                    return true;
            }
            return false;
        }
    }

    public List<ExternalModule> getModules() {
        synchronized (this) {
            // Returns a snapshot, so callers can iterate it while loading threads change the
            // shared list.
            return new ArrayList<>(moduleList);
        }
    }

    /**
     * Matches moduleId across all types and returns the first hit.
     */
    public ExternalModule getModule(int moduleId) {
        synchronized (this) {
            for (ExternalModule module : moduleList) {
                if (module.moduleId == moduleId)
                    return module;
            }
            return null;
        }
    }

    /**
     * Unlike getModule, this compares against apkId and considers only modules that can print.
     */
    public ExternalModule getPrintModule(int moduleId) {
        synchronized (this) {
            for (ExternalModule module : moduleList) {
                if (isPrintingModule(module) && module.apkId == moduleId)
                    return module;
            }
            return null;
        }
    }

    public boolean hasConfiguredModules() {
        synchronized (this) {
            return !moduleList.isEmpty();
        }
    }

    /**
     * The first outdated module returns false without auditing. The audit entry is written only
     * when every module is current, which includes an empty list.
     */
    public boolean areAllModulesUpToDate() {
        synchronized (this) {
            for (ExternalModule module : moduleList) {
                if (module.installedVersion < module.cloudVersion) {
                    return false;
                }
            }
            globalAuditManager.audit("START - CHECK EXTERNAL MODULES", "All modules are up to date");
            return true;
        }
    }

    /**
     * Forwards an activity result to each module in list order. The first module that handles it
     * stops the loop, and false means no module claimed it.
     */
    public boolean checkResult(int requestCode, int resultCode, Intent intent) {
        synchronized (this) {
            boolean canContinue = false;
            for (ExternalModule module : moduleList) {
                //first module that can manages the response
                if (module.checkResult(this, requestCode, resultCode, intent)) {
                    canContinue = true;
                    break;
                }
            }

            return canContinue;
        }
    }

    @Override
    public void onExternalModuleResult(ExternalModule module, int actionRequested, int requestCode, boolean canceled, Object data, String errorMessage) {
        // The result is delivered on a fresh thread that must take the provider's monitor first.
        // That thread can enter only after the loading thread releases the monitor in wait(), so
        // notify cannot fire before the wait, even if a module reports back synchronously.
        new Thread(() -> {
            synchronized (ExternalModuleProvider.this) {
                if (listener != null)
                    listener.onModuleProviderCheckResult(module, actionRequested, requestCode, canceled, data, errorMessage);
                // Wakes one thread waiting on the provider, which is the loading step that asked
                // this module.
                ExternalModuleProvider.this.notify();
            }
        }).start();
    }

    //<editor-fold desc="Updater">
    private void checkForUpdates(GuiceActivity activity) {
        synchronized (this) {
            //check if there is any module to update
            if (!areAllModulesUpToDate() && downloadModules) {
                downloadModules = false;

                // The list is collected first so that the audit log covers every module before any
                // blocking download starts.
                List<ExternalModule> uninstalledModules = new LinkedList<>();
                for (ExternalModule module : moduleList) {
                    if (module.installedVersion < module.cloudVersion) {
                        globalAuditManager.audit("START - EXTERNAL APK UPDATE", "Module " + module.getName() + "must be updated." +
                                "  Installed version = " + module.installedVersion + ", Cloud version = " + module.cloudVersion);
                        uninstalledModules.add(module);
                    } else {
                        globalAuditManager.audit("START - EXTERNAL APK OK", "Update not found for module " + module.getName() +
                                " Installed version = " + module.installedVersion);
                    }
                }

                //the first time it downloads all the pending modules
                for (ExternalModule module : uninstalledModules) {
                    // Each update blocks until installation is notified, so modules are downloaded
                    // and installed one at a time.
                    updateModule(activity, module);
                }
            }
        }
    }

    private void updateModule(GuiceActivity activity, ExternalModule module) {
        synchronized (this) {
            try {
                // An installed version of 0 or below marks a first install. It is captured before
                // the update because the version is reloaded afterwards.
                var isNewInstall = module.installedVersion <= 0;
                this.moduleUpdater.initialize();
                this.moduleUpdater.updateModule(module);
                // Waits until notifyModuleInstalled or onException wakes this thread after the
                // updater and listener have handled the download.
                this.wait();

                if (isNewInstall)
                    addInstalledModule(activity, module);

                if (this.listener != null)
                    this.listener.onModuleUpdated(module);

                // Re-reads the version after the update, so installedVersion reflects what is now
                // on the device.
                loadInstalledModuleVersion(activity, module);
            } catch (Exception e) {
                onException(e);
            }
        }
    }

    private void addInstalledModule(GuiceActivity activity, ExternalModule module) {
        SharedPreferences prefs = activity.getSharedPreferences("BDCorruption", Context.MODE_PRIVATE);
        Set<String> installedModules = prefs.getStringSet(INSTALLED_MODULES, new HashSet<>());
        // The set returned by getStringSet is copied before adding, because SharedPreferences does
        // not allow the returned instance to be modified. A duplicate apk id leaves the set
        // unchanged.
        var updatedSet = new HashSet<String>(installedModules);
        updatedSet.add(String.valueOf(module.apkId));

        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(INSTALLED_MODULES, updatedSet);
        editor.apply();
    }

    /**
     * Runs a single module update off the caller's thread, since updateModule blocks in wait().
     */
    public void updateModuleTask(GuiceActivity activity, ExternalModule module) {
        new Thread(() -> {
            updateModule(activity, module);
        }).start();
    }

    /**
     * Releases the thread blocked in updateModule once the listener reports that the installation
     * has finished.
     */
    public void notifyModuleInstalled() {
        synchronized (this) {
            this.notify();
        }
    }

    @Override
    public void onStartDownloadingModule(int moduleId) {
        ExternalModule setUpModule = null;
        // The listener is read once, so a concurrent unregister between the lookup and the call
        // cannot lead to a call on null.
        OnExternalModuleProviderListener currentListener = listener;
        synchronized (ExternalModuleProvider.this) {
            if (currentListener != null) {
                for (ExternalModule module : moduleList) {
                    if (module.moduleId == moduleId) {
                        setUpModule = module;
                        break;
                    }
                }
            }
        }
        // The listener is called outside the monitor. Nothing is reported when there was no
        // listener or no module with that id.
        if (setUpModule != null)
            currentListener.onStartDownloadingModule(setUpModule);
    }

    @Override
    public void onModuleDownloaded(int versionCode, String moduleFile) {
        if (this.listener != null)
            this.listener.installModule(moduleFile);
    }

    @Override
    public void onException(Exception ex) {
        // Notifies first, so a loading or update step waiting on a module resumes instead of
        // blocking after the failure.
        synchronized (this) {
            this.notify();
        }
        if (this.listener != null)
            this.listener.onException(ex);
    }
    //</editor-fold>
}
