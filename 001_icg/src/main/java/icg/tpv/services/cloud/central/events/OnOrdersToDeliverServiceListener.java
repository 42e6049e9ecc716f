/*
 * Receives delivery results for orders and vehicle sellers. For orders it covers loading,
 * delivering, handing over and changing the driver. For a vehicle seller it covers loading,
 * creating, finishing, changing the vehicle, and registering coordinates or history, with a
 * separate callback when coordinates fail to register.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.orderDeliver.OrderToDeliver;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnOrdersToDeliverServiceListener extends OnServiceErrorListener {
    void onOrderToDeliverLoaded(OrderToDeliver order);
    void onOrderDelivered();
    void onModifiedDriverToOrderToDeliver();
    void onOrderHanded();
    void onVehicleSellerLoaded(VehicleSeller vehicleSeller);
    void onVehicleSellerCreated();
    void onVehicleSellerFinished();
    void onVehicleSellerCoordsRegistered();
    void onVehicleSellerHistoricalRegistered();
    void onVehicleSellerCoordsFailedToRegister();
    void onVehicleSellerVehicleChanged();
}
