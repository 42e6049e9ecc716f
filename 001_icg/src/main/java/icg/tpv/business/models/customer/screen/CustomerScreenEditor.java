package icg.tpv.business.models.customer.screen;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.customer.screen.CustomerScreenService;
import icg.tpv.services.customer.screen.OnCustomerScreenServiceListener;
import icg.tpv.services.filesystem.FileSystemService;
import icg.tpv.services.log.DaoLog;

import java.io.File;
import java.util.List;

/**
 * Implements the generic CustomerScreenEditor. It receives customer screen changes and propagates them
 * to the cloud. Also, it processes events from the cloud service to manage coherence between local configuration
 * and the cloud side (for example, upload a new image resource and delete the old one).
 */
public class CustomerScreenEditor implements OnCustomerScreenServiceListener {

    /**
     * Records which multi-step cloud operation is pending, so the shared service callbacks know
     * what to do next. Only one value is held, so starting a new operation before earlier
     * callbacks arrive changes how those callbacks are handled.
     */
    private enum CustomerScreenEditorState {
        none,
        resourceTypeChanged,
        allScreenResourcesDeleted,
        screenResourceDeleted,
        savingResource,
    }
    /**
     * Folder under the file service's current path for resources of screens whose shopId differs
     * from the configured shop; clearTemporaryResources deletes it.
     */
    public static final String TEMPORARY_CUSTOMER_SCREEN_RESOURCES="otherShopResources";
    
    private CustomerScreen customerScreen;
    private OnCustomerScreenEditorListener listener;
    private CustomerScreenEditorState currentState = CustomerScreenEditorState.none;
    /**
     * Local file kept between saveCustomerScreenResource and the upload callbacks; a later add or
     * edit replaces it.
     */
    private File customerScreenResourceFile = null;

    private IConfiguration configuration;
    private DaoLog daoLog;
    private CustomerScreenService customerScreenService;
    private FileSystemService fileSystemService;

    @Inject
    public CustomerScreenEditor(IConfiguration configuration, DaoLog daoLog) {

        this.configuration = configuration;
        this.daoLog = daoLog;
        
        // The service is bound to the customer and shop of the local configuration, and every
        // cloud reply comes back through this object's listener methods.
        customerScreenService = new CustomerScreenService(configuration.getLocalConfiguration(),
                configuration.getLocalConfiguration().customerId, configuration.getLocalConfiguration().shopId, configuration.getInternalFilesDirPath());
        customerScreenService.setOnCustomerScreenServiceListener(this);

        fileSystemService = new FileSystemService(configuration.getInternalFilesDirPath());
    }

    /** Sets the customer screens to edit and propagate.
     * @param customerScreen */
    public void setCustomerScreen(CustomerScreen customerScreen) {
        this.customerScreen = customerScreen;
    }

    public CustomerScreen getCustomerScreen() {
        return customerScreen;
    }

    /** Sets a listener to monitor customer screen changes.
     * @param listener : the listener*/
    public void setOnCustomerScreenEditorListener(OnCustomerScreenEditorListener listener) {
        this.listener = listener;
    }

    /** Sets the type of resource. The current resources are deleted once the cloud confirms the change.
     * @param resourceType */
    public void setCustomerScreenResourceType(int resourceType) {
        synchronized (this) {
            // Changing the type only saves the screen; the old resources are deleted in
            // onCustomerScreenSaved once the state is resourceTypeChanged.
            if (customerScreen != null && resourceType != customerScreen.resourceType) {
                currentState = CustomerScreenEditorState.resourceTypeChanged;
                customerScreen.resourceType = resourceType;
                customerScreenService.saveCustomerScreen(customerScreen.shopId, customerScreen);
            }
        }
    }

    /** Sets the alignment of the ticket.
     * @param ticketAlignment */
    public void setTicketAlignment(int ticketAlignment) {
        synchronized (this) {
            if (customerScreen != null && customerScreen.ticketAlignment != ticketAlignment) {
                customerScreen.ticketAlignment = ticketAlignment;
                customerScreenService.saveCustomerScreen(customerScreen.shopId, customerScreen);
            }
        }
    }

    /** Sets the color theme of the customer display.
     * @param colorTheme */
    public void setColorTheme(int colorTheme) {
        synchronized (this) {
            if (customerScreen != null && customerScreen.colorTheme != colorTheme) {
                customerScreen.colorTheme = colorTheme;
                customerScreenService.saveCustomerScreen(customerScreen.shopId, customerScreen);
            }
        }
    }

    /** Sets the interval time between images (only for image sequences).
     * @param timeInterval */
    public void setCustomerScreenImagesInterval(int timeInterval) {
        synchronized (this) {
            // Unlike the other setters, this saves even when the value is unchanged, and it does
            // nothing unless resourceType is 100.
            if (customerScreen != null && customerScreen.resourceType == 100) {
                customerScreen.timeInterval = timeInterval;
                customerScreenService.saveCustomerScreen(customerScreen.shopId, customerScreen);
            }
        }
    }
    
    /** Sets whether show QR or not.
     * @param showQr */
    public void setCustomerScreenShowQr(boolean showQr) {
        synchronized (this) {
            if (customerScreen != null && customerScreen.showQr != showQr) {
                customerScreen.showQr = showQr;
                customerScreenService.saveCustomerScreen(customerScreen.shopId, customerScreen);
            }
        }
    }
    
    /** Sets the QR time interval (only when the QR is shown).
     * @param timeIntervalQr */
    public void setCustomerScreenTimeIntervalQr(int timeIntervalQr) {
        synchronized (this) {
            // Ignored while showQr is false, so the QR must be enabled before its interval is set.
            if (customerScreen != null && customerScreen.showQr && customerScreen.timeIntervalQr != timeIntervalQr) {
                customerScreen.timeIntervalQr = timeIntervalQr;
                customerScreenService.saveCustomerScreen(customerScreen.shopId, customerScreen);
            }
        }
    }
    
    /** Creates a new customer screen resource (single resource or image sequence item).
     * @param customerScreenResourceFile
     * @param name: resource name*/
    public void addCustomerScreenResource(File customerScreenResourceFile, String name) {
        synchronized (this) {
            CustomerScreenResource resource;

            // Type 0 accepts no resources. The state and file are recorded before the save so that
            // the callbacks upload and then copy this file.
            if (customerScreen != null && customerScreen.resourceType != 0) {
                currentState = CustomerScreenEditorState.savingResource;
                this.customerScreenResourceFile = customerScreenResourceFile;

                // Type 101 keeps one resource at index 0: it is created with position 1 when the
                // list is empty, and otherwise renamed and saved again.
                if (customerScreen.resourceType == 101) {
                    if (customerScreen.getResourceList().isEmpty()) { //add a single resource, we have to create and add it to list
                        resource = new CustomerScreenResource();
                        resource.customerScreenId = customerScreen.customerScreenId;
                        resource.position = 1;
                        customerScreen.getResourceList().add(resource);
                    }
                    resource = customerScreen.getResourceList().get(0); //single resource
                    resource.name = customerScreenResourceFile.getName(); //upload original name
                    customerScreenService.saveCustomerScreenResource(customerScreen.shopId, resource);
                
                } else if (customerScreen.resourceType == 100) {
                    // The new item is appended with position equal to the list size: after
                    // positions 0, 1, 2 it gets 3, matching the 0-based numbering used when
                    // reordering.
                    List<CustomerScreenResource> resources = customerScreen.getResourceList();
                    resource = new CustomerScreenResource();
                    resource.customerScreenId = customerScreen.customerScreenId;
                    resource.name = name;
                    resource.position = resources.size(); //add the resource in the last position
                    resources.add(resource);
                    customerScreenService.saveCustomerScreenResource(customerScreen.shopId, resource);
                }
            }
        }
    }

    /** Replaces a customer screen resource inside an image sequence. The old image file is deleted as well.
     * @param resource
     * @param customerScreenResourceFile
     * @param name: resource name*/
    public void editCustomerScreenImageResource(CustomerScreenResource resource, File customerScreenResourceFile, String name) {
        synchronized (this) {
            // Only a resource already in an image sequence's list can be replaced. The old file is
            // deleted before the cloud confirms the save.
            if (customerScreen != null && customerScreen.resourceType == 100
                    && customerScreen.getResourceList().contains(resource)) {
                currentState = CustomerScreenEditorState.savingResource;
                this.customerScreenResourceFile = customerScreenResourceFile;
                //delete old image, unless another item of the sequence still uses it
                File oldFile = getCustomerScreenResourceFile(resource);
                for (CustomerScreenResource other : customerScreen.getResourceList()) {
                    if (oldFile != null && !other.equals(resource) && resource.name.equals(other.name)) {
                        oldFile = null;
                    }
                }
                if (oldFile != null) {
                    oldFile.delete();
                }
                // A null or empty name falls back to the new file's own name, e.g. "/tmp/a.png"
                // gives "a.png".
                resource.name = name==null || name.isEmpty()?
                        customerScreenResourceFile.getName():name; //asigns last path name as resource name
                customerScreenService.saveCustomerScreenResource(customerScreen.shopId, resource);
            }
        }
    }

    /** Changes the order of the customer screen resource list. It is necessary to send a new order parameter on
     * each resource*/
    public void changeCustomerScreenResourcesOrder(List<CustomerScreenResource> resources) {
        synchronized (this) {
            // Positions become 0..n-1 in the order of the given list.
            int position = 0;

            for (CustomerScreenResource resource : resources) {
                resource.position = position;
                position++;
            }
            // The whole customerScreen is sent, not the passed list, so that list should hold the
            // screen's own resource objects. The listener is not notified unless the state is
            // screenResourceDeleted.
            customerScreenService.changeCustomerScreenResourcesOrder(customerScreen.shopId, customerScreen);
        }
    }

    /** Deletes a resource in the cloud; the local list is updated when the deletion is confirmed.
     * @param resource*/
    public void removeCustomerScreenResource(CustomerScreenResource resource) {
        synchronized (this) {
            // The local list keeps the resource until onCustomerScreenResourceDeleted confirms the
            // deletion.
            if (customerScreen != null && customerScreen.resourceType != 0) {
                currentState = CustomerScreenEditorState.screenResourceDeleted;
                customerScreenService.deleteCustomerScreenResource(customerScreen.shopId, resource);
            }
        }
    }

    /** Deletes all resources (or a single one), in the case of change the type of resource*/
    private void deleteCurrentResources() {
        synchronized (this) {
            if (customerScreen.getResourceList().isEmpty()) {
                currentState = CustomerScreenEditorState.none;
                if (listener != null) {
                    listener.onCustomerScreenChanged(customerScreen);
                }
                return;
            }
            // One delete request is sent per resource; the list itself is cleared when
            // confirmations arrive in the allScreenResourcesDeleted state.
            for (CustomerScreenResource resource : customerScreen.getResourceList()) {
                customerScreenService.deleteCustomerScreenResource(customerScreen.shopId, resource);
            }
            currentState = CustomerScreenEditorState.allScreenResourcesDeleted;
        }
    }

    public void clearTemporaryResources() {
        synchronized (this) {
            //these are the resources which belong to other shops downloaded
            fileSystemService.deleteFolder(TEMPORARY_CUSTOMER_SCREEN_RESOURCES);
        }
    }

    /**
     * Not synchronized. The listener is told right after the download requests are issued, and
     * also when there is no screen; onCustomerScreenResourceDownloaded does nothing.
     */
    public void downloadShopCustomerScreenResources() {
        if (customerScreen != null) {
            for (CustomerScreenResource resource : customerScreen.getResourceList()) {
                customerScreenService.downloadCustomerScreenResourceFile(customerScreen.shopId, resource);
            }
        }
        if (listener != null) {
            listener.onShopCustomerScreenResourcesDownloaded();
        }
    }

    /**************************************************** OnCustomerScreenServiceListener methods *******************************************/

    @Override
    public void onCustomerScreenSaved(int customerScreenId) {
        synchronized (this) {
            // Adopts the id assigned by the cloud, so a newly created screen keeps that id for
            // later saves and resources.
            if (customerScreen.customerScreenId != customerScreenId) {
                customerScreen.customerScreenId = customerScreenId;
            }
            // After a type change, the old resources are removed before the listener hears of it;
            // notification then comes from onCustomerScreenResourceDeleted.
            if (currentState == CustomerScreenEditorState.resourceTypeChanged) {
                deleteCurrentResources();
            } else {
                //the changes have been received by the cloud. Notify to component waiting for this.
                if (listener != null) {
                    listener.onCustomerScreenChanged(customerScreen);
                }
            }
        }
    }

    @Override
    public void onCustomerScreenResourceSaved(CustomerScreenResource resource) {
        synchronized (this) {
            // Uploads whichever file addCustomerScreenResource or editCustomerScreenImageResource
            // last stored.
            customerScreenService.uploadCustomerScreenResourceFile(customerScreen.shopId, resource, customerScreenResourceFile);
        }
    }

    @Override
    public void onCustomerScreenResourcesOrderSaved() {
        // Only reorders triggered by a single deletion notify the listener; the state is left
        // unchanged here.
        if (listener != null && currentState == CustomerScreenEditorState.screenResourceDeleted) {
            listener.onCustomerScreenChanged(customerScreen);
        }
    }

    @Override
    public void onCustomerScreenResourceDeleted(CustomerScreenResource resource) {
        int startPosition, position;

        synchronized (this) {
            //delete resource file only if isn't being used in other resource item (can happen in image sequences)
            boolean duplicated = false;
            // Resources are compared with equals, so the file stays when another item of the
            // sequence uses the same name.
            for (CustomerScreenResource customerScreenResource : customerScreen.getResourceList()) {
                if (!customerScreenResource.equals(resource)&& customerScreenResource.name.equals(resource.name)) {
                    duplicated = true;
                    break;
                }
            }
            
            if (!duplicated) {
                if (customerScreen.shopId == configuration.getShop().shopId) {
                    fileSystemService.deleteFile(resource.name);
                }
                else { //resource deletion from other shops is applied to temporary folder
                    // Files of other shops live in the temporary folder; openParent in finally
                    // undoes openDir even if the deletion throws.
                    try {
                        File resourceFile = new File(fileSystemService.getCurrentPath(), TEMPORARY_CUSTOMER_SCREEN_RESOURCES);
                        if (!resourceFile.exists())
                            resourceFile.mkdirs();
                    
                        //workaround for resource file name only
                        fileSystemService.openDir(resourceFile);
                        fileSystemService.deleteFile(resource.name);
                    }
                    finally {
                        fileSystemService.openParent();
                    }
                }
            }

            if (currentState == CustomerScreenEditorState.allScreenResourcesDeleted) { //delete all resources
                // Every confirmation in this state clears the list and notifies the listener, and
                // the state is not reset here.
                customerScreen.getResourceList().clear();
                
                if (listener != null) {
                    listener.onCustomerScreenChanged(customerScreen);
                }
            }
            else if (currentState == CustomerScreenEditorState.screenResourceDeleted) { //order the new list
                //re-adjust positions in local list once the item has been deleted in the cloud
                startPosition = resource.position;
                customerScreen.getResourceList().remove(resource); //list changed
                // Example: deleting position 1 from 0, 1, 2, 3 leaves 0, 2, 3, which is renumbered
                // to 0, 1, 2 before the new order is sent.
                for (CustomerScreenResource customerScreenResource : customerScreen.getResourceList()) {
                    position = customerScreenResource.position;
                    if (position > startPosition) {
                        customerScreenResource.position--;
                    }
                }
                //now order and save the new list to the cloud
                customerScreenService.changeCustomerScreenResourcesOrder(customerScreen.shopId, customerScreen);
            }
            else
                currentState = CustomerScreenEditorState.none;
        }
    }

    @Override
    public void onCustomerScreenResourceUploaded(CustomerScreenResource resource) {
        synchronized (this) {
            // Uploads that arrive in any other state are ignored.
            if (currentState == CustomerScreenEditorState.savingResource) {
                try {
                    daoLog.addLog(200, "Uploaded customer screen resource of " + customerScreenResourceFile.length() + " bytes size");
                    //copy resource to our local path
                    if (customerScreen.shopId == configuration.getShop().shopId) {
                        File newResourceFile = fileSystemService.getFile(resource.name);
                        if (!newResourceFile.exists()) {
                            newResourceFile.createNewFile();
                        }
                        fileSystemService.copyFile(customerScreenResourceFile, newResourceFile);
                    }
                    else { //resources belonging to other shops are saved in a temporary folder
                        try {
                            File resourceFile = new File(fileSystemService.getCurrentPath(), TEMPORARY_CUSTOMER_SCREEN_RESOURCES);
                            if (!resourceFile.exists())
                                resourceFile.mkdirs();

                            //workaround for resource file name only
                            fileSystemService.openDir(resourceFile);
                            resourceFile = fileSystemService.getFile(resource.name);
                            if (!resourceFile.exists()) {
                                resourceFile.createNewFile();
                            }
                            fileSystemService.copyFile(customerScreenResourceFile, resourceFile);
                        }
                        finally {
                            fileSystemService.openParent();
                        }
                    }
                    // The state resets only after a successful copy; if copying throws, the
                    // listener gets onException and the state stays savingResource.
                    currentState = CustomerScreenEditorState.none;

                    //notify to user interface both resource changed and resource uploaded
                    if (listener != null) {
                        listener.onCustomerScreenChanged(customerScreen);
                        listener.onCustomerScreenResourceUploaded();
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onException(ex);
                    }
                }
            }
        }
    }

    @Override
    public void onCustomerScreenResourceDownloaded(File screenResourceFile) {
    }

    public File getCustomerScreenResourceFile(CustomerScreenResource resource) {
        // Returns null for a missing or empty name. The file itself is never created here, only
        // the temporary folder for other shops.
        if (resource == null || resource.name == null || resource.name.isEmpty()) {
            return null;
        }
        else if (customerScreen.shopId == configuration.getShop().shopId) {
            return fileSystemService.getFile(resource.name);
        }
        else {
            try
            {
                File resourceFile = new File(fileSystemService.getCurrentPath(), TEMPORARY_CUSTOMER_SCREEN_RESOURCES);
                if (!resourceFile.exists())
                    resourceFile.mkdirs();

                //workaround for resource file name only
                fileSystemService.openDir(resourceFile);
                resourceFile = fileSystemService.getFile(resource.name);

                return resourceFile;
            }
            finally {
                fileSystemService.openParent();
            }
        }
    }

    @Override
    public void onError(String serviceName, StackTraceElement[] stackTrace, ServiceErrorType errorType, String description) {
        synchronized (this) {
            if (listener != null) {
                // The error reaches the listener as a plain Exception reading "description:
                // serviceName"; the pending state is left as it was.
                listener.onException(new Exception(description + ": " + serviceName));
            }
        }
    }
}
