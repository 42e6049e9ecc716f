/*
 * Android service that holds one PortalRestSocketController, built from the injected
 * configuration, sale-on-hold access and sale editor, together with a fixed host and port.
 * onStartCommand creates the controller unless isKilledByOS reports true, and it returns
 * START_STICKY. onDestroy closes the controller under the same isKilledByOS condition. Binding
 * returns null, so the service is only used through start commands.
 */
package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import com.google.inject.Inject;

import icg.guice.GuiceService;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.document.saleOnHoldAccess.SaleOnHoldAccess;
import icg.tpv.business.models.portalRest.socket.PortalRestSocketController;

public class PortalRestSocketService extends GuiceService {
    private PortalRestSocketController socketManager;

    @Inject
    private IConfiguration configuration;

    @Inject
    private SaleOnHoldAccess saleOnHoldAccess;

    @Inject
    private SaleEditor saleEditor;

    //Creación del servicio
    @Override
    public void onCreate() {
    }

    //Inicialización del servicio
    @Override
    public int onStartCommand(Intent intent, int flags, int idArranque) {
        try {
            // The null check makes repeated start commands keep the existing controller instead of
            // opening another one.
            if (!isKilledByOS() && socketManager == null) { //si la app mata el servicio no lo ejecutamos
                socketManager = new PortalRestSocketController(configuration, saleOnHoldAccess, saleEditor, "socket.service.example", 9700);
            }
        } catch (Exception ex) {
            System.out.println("No se puedo crear PortalRestSocketManager: " + ex.getMessage());
            // Resetting to null lets a later start command try to create the controller again.
            socketManager = null;
        }

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again.
        return START_STICKY;
    }

    //Parada del servicio
    @Override
    public void onDestroy() {
        if (!isKilledByOS()) { //si la app mata el servicio no lo ejecutamos
            if (socketManager != null) {
                try {
                    socketManager.close();
                } catch (Exception ex) {
                    System.out.println("No se puedo cerrar correctamente PortalRestSocketManager: " + ex.getMessage());
                }
            }
        }
    }

    //Enlace del servicio
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
