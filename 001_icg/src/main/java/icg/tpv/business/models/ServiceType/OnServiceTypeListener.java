/*
 * Receives the service types that ServiceTypeEditor obtains from the kiosk service.
 */
package icg.tpv.business.models.ServiceType;

import icg.tpv.entities.document.ServiceType;

import java.util.List;

public interface OnServiceTypeListener {
    void onServiceTypeFinishedLoad(List<ServiceType> serviceTypeList);
}
