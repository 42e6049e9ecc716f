/*
 * Connects a gateway editor to a single listener for this terminal's gateway device. loadGateway
 * asks the injected GatewayEditor for the gateway of the POS id held in configuration. The
 * constructor registers this controller as the editor's listener, and its callbacks turn generic
 * device events into gateway events. A change passes on the editor's current gateway, a save is
 * relayed without data, and exceptions pass straight through. Events raised while no listener is
 * set are dropped.
 */
package icg.tpv.business.models.devices;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.GatewayDevice;

public class GatewayController implements OnDeviceEditorListener
{
    private OnGatewayControllerListener listener;
    private final IConfiguration configuration;
    private final GatewayEditor gatewayEditor;
    
    @Inject
    public GatewayController(IConfiguration configuration, GatewayEditor gatewayEditor)
    {
    	this.configuration = configuration;
    	this.gatewayEditor = gatewayEditor;
    	this.gatewayEditor.setOnDeviceEditorListener(this);
    }
    
    public void setOnGatewayControllerListener(OnGatewayControllerListener listener)
    {
        this.listener = listener;                                
    }    

    /**
     * Callers should edit and save through this same editor instance so that its events reach this
     * controller.
     */
    public GatewayEditor getEditor()
    {
        return gatewayEditor;        
    }


    public GatewayDevice loadGateway()
    {
        return gatewayEditor.loadGateway(configuration.getPos().getPosId());
    }

    @Override
    public void onDeviceChanged() 
    {
        sendGatewayChanged(gatewayEditor.getCurrentGateway());
    }

    @Override
    public void onDeviceSaved() 
    {      
        sendGatewaySaved();
    }

    @Override
    public void onException(Exception ex) 
    {
        sendException(ex);            
    }

    private void sendGatewayChanged(GatewayDevice device)
    {
        if (listener != null)
            listener.onGatewayChanged(device);
    }

    private void sendGatewaySaved()
    {
        if (listener != null)
            listener.onGatewaySaved();
    }    
    
    private void sendException(Exception ex)
    {
        if (listener != null)
            listener.onException(ex);
    }
}
