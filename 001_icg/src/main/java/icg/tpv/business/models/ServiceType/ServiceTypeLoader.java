/*
 * Builds a display record for a service type. The name comes from the DAO translation for the
 * requested language, falling back to a built-in localized name, and the image comes from the DAO.
 */
package icg.tpv.business.models.ServiceType;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import icg.tpv.services.ServiceType.DaoServiceType;

public class ServiceTypeLoader {

    private IConfiguration configuration;
    private DaoServiceType daoServiceType;

    @Inject
    public ServiceTypeLoader(IConfiguration configuration, DaoServiceType daoServiceType) {
        this.configuration = configuration;
        this.daoServiceType = daoServiceType;
    }

    public ServiceTypeRecord getServiceType(int serviceType, int languageId) {
        ServiceTypeRecord serviceTypeRecord = new ServiceTypeRecord();
        serviceTypeRecord.serviceType = serviceType;
        try {
            serviceTypeRecord.name = daoServiceType.getServiceTypeTranslation(serviceType, languageId);
            if (serviceTypeRecord.name == null || serviceTypeRecord.name.isEmpty()) {
                serviceTypeRecord.name = getDefaultName(serviceType);
            }
            // If loading the image throws, the catch replaces the name with the default even when
            // a translation was found, and the image stays unset.
            serviceTypeRecord.image = daoServiceType.getServiceTypeImage(serviceType);
        } catch (Exception e) {
            serviceTypeRecord.name = getDefaultName(serviceType);
        }
        return serviceTypeRecord;
    }

    public String getDefaultName(int serviceType) {
        switch (serviceType) {
            case 2: // take away
                return MsgCloud.getLocalizedMessage("TakeAway", configuration.getCountryIsoCode());
            case 1: // local
                return MsgCloud.getMessage("Local");
            case 5: // on table
                return MsgCloud.getMessage("OnTable");
        }

        // Any other service type has no default name, so the record's name stays null when its
        // translation is also missing.
        return null;
    }
}
