package icg.tpv.business.models.kitchenScreen;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.services.device.DaoDevice;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop's kitchen screens (device type 11, one per kitchen situation), as the kitchen printers'
 * controller does for printers: loaded from their device rows, a new one added, each one's name,
 * address, port, situation and off line state changed, saved back to the device rows (the POS's
 * configuration then reloads its devices), and one tested on line by connecting to its address.
 */
public class KitchenScreensController {

    private final IConfiguration configuration;
    private final DaoDevice daoDevice;
    private OnKitchenScreensControllerListener listener;
    private final List<KitchenScreenDevice> screens = new ArrayList<>();
    /** The device row of each screen, in the same order (device id 0: not saved yet). */
    private final List<Device> devices = new ArrayList<>();

    @Inject
    public KitchenScreensController(IConfiguration configuration, DaoDevice daoDevice) {
        this.configuration = configuration;
        this.daoDevice = daoDevice;
    }

    public void setOnKitchenScreensControllerListener(OnKitchenScreensControllerListener listener) {
        this.listener = listener;
    }

    public KitchenScreenDevice[] getKitchenScreens() {
        return screens.toArray(new KitchenScreenDevice[0]);
    }

    public void loadKitchenScreens() {
        try {
            screens.clear();
            devices.clear();
            for (Device device : daoDevice.getKitchenScreens()) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(device.deviceId));
                screens.add(DeviceFactory.loadKitchenScreenFromDevice(device));
                devices.add(device);
            }
            if (listener != null)
                listener.onKitchenScreensLoaded(screens.toArray(new KitchenScreenDevice[0]));
        } catch (Exception e) {
            sendException(e);
        }
    }

    private boolean hasSituation(int situation) {
        for (KitchenScreenDevice screen : screens)
            if (screen.situation == situation)
                return true;
        return false;
    }

    /** A new screen of the first situation no screen shows, at no address yet. */
    public KitchenScreenDevice newKitchenScreen() {
        KitchenScreenDevice screen = new KitchenScreenDevice();
        screen.situation = 1;
        while (screen.situation < KitchenScreenDevice.MAX_SITUATIONS && hasSituation(screen.situation))
            screen.situation++;
        screen.setName(MsgCloud.getMessage("Situation") + " " + screen.situation);
        screen.setDeviceName(screen.getName());
        Device device = new Device();
        device.deviceType = DaoDevice.KITCHEN_SCREEN;
        device.posId = configuration.getPos().posId;
        screens.add(screen);
        devices.add(device);
        sendChanged();
        return screen;
    }

    public void setName(KitchenScreenDevice screen, String name) {
        screen.setName(name);
        screen.setDeviceName(name);
        sendChanged();
    }

    public void setIpAddress(KitchenScreenDevice screen, String ipAddress) {
        screen.setIpAddress(ipAddress == null ? "" : ipAddress.trim());
        sendChanged();
    }

    public void setPort(KitchenScreenDevice screen, int port) {
        screen.port = port;
        sendChanged();
    }

    public void setSituation(KitchenScreenDevice screen, int situation) {
        screen.situation = Math.max(1, Math.min(situation, KitchenScreenDevice.MAX_SITUATIONS));
        sendChanged();
    }

    public void setOffLine(KitchenScreenDevice screen, boolean isOffLine) {
        screen.isOffLine = isOffLine;
        sendChanged();
    }

    /** Every screen back to its device row and settings; the configuration reloads the POS's devices. */
    public void save() {
        try {
            for (int i = 0; i < screens.size(); i++) {
                Device saved = DeviceFactory.loadDeviceFromKitchenScreen(screens.get(i));
                Device row = devices.get(i);
                saved.deviceType = DaoDevice.KITCHEN_SCREEN;
                saved.posId = row.posId;
                if (row.deviceId == 0) {
                    row.deviceId = daoDevice.getNewDeviceId();
                    saved.deviceId = row.deviceId;
                    daoDevice.insertDevice(saved);
                } else {
                    saved.deviceId = row.deviceId;
                    daoDevice.updateDevice(saved);
                }
                daoDevice.deleteDeviceConfiguration(saved.deviceId);
                for (DeviceConfiguration setting : saved.getDeviceConfigurationList())
                    daoDevice.insertDeviceConfiguration(saved.deviceId, setting);
            }
            configuration.loadPosDevices();
            if (listener != null)
                listener.onKitchenScreensSaved();
        } catch (Exception e) {
            sendException(e);
        }
    }

    /** Connects to the screen's address (on a thread): on line, or the failure. */
    public void checkOnLine(KitchenScreenDevice screen) {
        new Thread(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(screen.getIpAddress(), screen.port), 3000);
                if (listener != null)
                    listener.onKitchenScreenIsOnline();
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private void sendChanged() {
        if (listener != null)
            listener.onKitchenScreensChanged();
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
