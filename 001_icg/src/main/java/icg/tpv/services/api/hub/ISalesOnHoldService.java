package icg.tpv.services.api.hub;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.services.api.hub.events.OnSalesOnHoldServiceListener;

import java.util.List;
import java.util.UUID;

/**
 * Acceso a los servicios de ventas aparcadas de ReTPV. Dependiendo de las propiedades de los POS
 * se accederá a un servicio local o remoto.
 */
public interface ISalesOnHoldService {
    /**
     * Reports whether this instance works with a local, standalone or cloud hub service.
     */
    HubServiceType getType();
    /**
     * Every request below returns void, so its outcome only reaches callers through this
     * listener's matching callback or through onError. Set the listener before calling anything.
     * Note that setSalesOnHold takes posId before organizationId, the reverse of getSaleGuidsOfPos
     * and deletePosLocks, so swapped int arguments still compile.
     */
    void setOnSalesOnHoldServiceListener(OnSalesOnHoldServiceListener listener);

    /** Carga las cabeceras de las ventas aparcadas.*/
    void getSaleHeaders(int organizationId);

    /** Carga la información de la venta aparcada indicada por su alias
     * @param saleAlias Alias de la venta a cargar (código de barras o PLU QR de Cloud)*/
    void getSaleInfoByAlias(int organizationId, String saleAlias);

    /** Carga las guid de ventas pendientes de cierre de un POS.
     * @param posId Id. del terminal solicitante*/
    void getSaleGuidsOfPos(int organizationId, int posId);

    /** Establece las ventas pendientes de cierre.
     * @param posId Id. del terminal que solicita establecer las ventas*/
    void setSalesOnHold(int posId, int organizationId, List<Document> documents);

    /** Borra las ventas pendientes de cierre indicadas por su guid.*/
    void deletePendingSales(int organizationId, List<UUID> documentGuids);

    /** Elimina los bloqueos de ventas de un POS.
     * @param posId Id. del terminal cuyos bloqueos se eliminan*/
    void deletePosLocks(int organizationId, int posId);

    /** Carga las ventas bloqueadas
     * @param lockInfo información para establer el candado que evite que dos usuarios coincidan en la carga de ventas*/
    void loadSales(int organizationId, LockInfo lockInfo);

    /** Borra un conjunto de ventas.*/
    void deleteSales(int organizationId, List<Document> documents, boolean unlockSeats);

    /** Comprueba si el servicio está activo.*/
    void isServiceActive();

    /** Solicita el recuento de documentos por asistente.*/
    void getSalesCountBySeller(int organizationId);

    /** Desbloquea una mesa (con asientos)*/
    void unlockTable(int organizationId, int tableId, int elementId);

    /** Consulta el estado de una mesa (con asientos)*/
    void getTableState(int organizationId, int tableId, int elementId);

    /** Consulta el estado de una sala*/
    void getRoomState(int organizationId, int roomId);

}
