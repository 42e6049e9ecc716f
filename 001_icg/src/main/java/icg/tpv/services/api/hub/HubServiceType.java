package icg.tpv.services.api.hub;

/**
 * Tipos de comunicación con el servicio hub
 */
public enum HubServiceType {
    /** el servicio hub está en el dispositivo (TPV o Tablet)*/
    local,
    /** El servicio hub está en un puesto de caja*/
    standalone,
    /** El servicio hub está en la nube*/
    cloud
}
