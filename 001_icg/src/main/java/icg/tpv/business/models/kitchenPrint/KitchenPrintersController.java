/*
 * Relays kitchen printer editing between a KitchenPrintersEditor and at most one listener. Load
 * and save calls go down to the editor, and the editor's callbacks come back up through this
 * controller, which registers itself on the editor when it is constructed. Each callback reaches
 * the listener only if one has been set, so events raised before
 * setOnKitchenPrintersControllerListener is called are dropped. A static helper builds a display
 * name for a kitchen situation.
 */
package icg.tpv.business.models.kitchenPrint;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.devices.KitchenPrintersEditor;
import icg.tpv.business.models.devices.OnKitchenPrintersEditorListener;
import icg.tpv.entities.devices.PrinterDevice;

public class KitchenPrintersController implements OnKitchenPrintersEditorListener {

    private final KitchenPrintersEditor editor;
    private OnKitchenPrintersControllerListener listener;

    @Inject
    public KitchenPrintersController(KitchenPrintersEditor editor) {
        this.editor = editor;
        // Without this registration none of the editor's load, change, save or exception callbacks
        // would reach this controller or its listener.
        this.editor.setOnKitchenPrintersEditorListener(this);
    }

    public void setOnKitchenPrintersControllerListener(OnKitchenPrintersControllerListener listener) {
        this.listener = listener;
    }

    public KitchenPrintersEditor getEditor() {
        return editor;
    }

    @Override
    public void onPrintersChanged() {
        sendPrintersChanged();
    }

    public void loadKitchenPrinters() {
        editor.loadKitchenPrinters();
    }

    @Override
    public void onPrintersLoaded(PrinterDevice[] printers) {
        sendPrintersLoaded(printers);
    }
    
    public void save() {
        editor.save();
    }    
    
    @Override
    public void onSaved() {
        sendPrintersSaved();
    }

    @Override
    public void onException(Exception ex) {
        sendException(ex);
    }

    private void sendPrintersLoaded(PrinterDevice[] printers) {
        if (listener != null)
            listener.onPrintersLoaded(printers);
    }

    private void sendPrintersChanged() {
        if (listener != null)
            listener.onPrintersChanged();
    }

    private void sendPrintersSaved() {
        if (listener != null)
            listener.onPrintersSaved();
    }

    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    /**
     * Uses the configured printer's device name when there is one. It falls back to the localized
     * "Situation" text plus the id when the configuration is null, no printer exists for the id,
     * or the name is empty; for example, id 3 gives that text followed by " 3".
     */
    public static String getKitchenSituationName(IConfiguration configuration, int situationId) {
        if (configuration != null) {
            PrinterDevice printer = configuration.getKitchenPrinter(situationId);

            if (printer != null && !printer.getDeviceName().isEmpty()) {
                return printer.getDeviceName();
            }
        }
        return MsgCloud.getMessage("Situation") + " " + String.valueOf(situationId);
    }
}
