package icg.android.bakery.labelDesign;

import java.util.ArrayList;
import java.util.List;

import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.labeldesign.LabelDesignSaver;
import icg.tpv.business.models.labeldesign.OnLabelDesignSaverListener;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.services.documentDesign.DaoDocumentDesign;

/**
 * Drives the bakery's label designer: the label designs of the local database, the one being
 * edited (name and size in millimetres), and its save or deletion through the central server
 * (LabelDesignSaver keeps the local copy once the server has it).
 */
public class LabelDesignController implements OnLabelDesignSaverListener {

    private final LabelDesignActivity activity;
    private final DaoDocumentDesign daoDocumentDesign;
    private final LabelDesignSaver saver;
    private LabelDesign current;

    public LabelDesignController(LabelDesignActivity activity) {
        this.activity = activity;
        daoDocumentDesign = Dependencies.getInstance(DaoDocumentDesign.class);
        saver = Dependencies.getInstance(LabelDesignSaver.class);
        saver.setOnLabelDesignSaverListener(this);
    }

    public void loadLabelDesignList() {
        List<LabelDesign> designs = new ArrayList<>();
        try {
            designs = daoDocumentDesign.getLabelDesigns(0);
        } catch (Exception e) {
            onException(e);
        }
        List<LabelDesign> list = designs;
        activity.runOnUiThread(() -> activity.form.setLabelDesigns(list));
    }

    /** The design of the local database with that id, if any. */
    public void selectLabelDesign(int labelDesignId) {
        if (labelDesignId <= 0)
            return;
        try {
            for (LabelDesign labelDesign : daoDocumentDesign.getLabelDesigns(labelDesignId))
                selectLabelDesign(labelDesign);
        } catch (Exception e) {
            onException(e);
        }
    }

    public LabelDesign getCurrentLabelDesign() {
        return current;
    }

    public void selectLabelDesign(LabelDesign labelDesign) {
        current = labelDesign;
        activity.form.showLabelDesign(current);
    }

    public void newLabelDesign() {
        current = new LabelDesign();
        current.setNew(true);
        current.setDescription(MsgCloud.getMessage("Label"));
        current.width = 50;
        current.height = 30;
        activity.form.showLabelDesign(current);
    }

    /** A label property changed in the form (LabelDesignCommand.CMD_CHANGE_LABEL_…). */
    public void onCommand(int command, String value) {
        if (current == null)
            return;
        try {
            switch (command) {
                case LabelDesignCommand.CMD_CHANGE_LABEL_NAME:
                    current.setDescription(value);
                    break;
                case LabelDesignCommand.CMD_CHANGE_LABEL_WIDTH:
                    current.width = Double.parseDouble(value);
                    break;
                case LabelDesignCommand.CMD_CHANGE_LABEL_HEIGHT:
                    current.height = Double.parseDouble(value);
                    break;
                default:
                    return;
            }
            current.setModified(true);
        } catch (NumberFormatException e) {
            onException(new Exception(MsgCloud.getMessage("InvalidValue") + ": " + value));
        }
    }

    /** Sizes must be positive; the name must not be empty. */
    public void save() {
        if (current == null)
            return;
        if (current.getDescription() == null || current.getDescription().trim().isEmpty() || current.width <= 0 || current.height <= 0) {
            onException(new Exception(MsgCloud.getMessage("InvalidValue")));
            return;
        }
        saver.save(current);
    }

    public void delete() {
        if (current != null)
            saver.delete(current.labelDesignId);
    }

    @Override
    public void onLabelDesignSaved() {
        loadLabelDesignList();
    }

    @Override
    public void onLabelDesignDeleted() {
        current = null;
        activity.runOnUiThread(() -> activity.form.showLabelDesign(null));
        loadLabelDesignList();
    }

    @Override
    public void onException(Exception e) {
        activity.runOnUiThread(() -> activity.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage()));
    }
}
