/*
 * Connects the label design screen to a LabelDesignEditor taken from the dependency container.
 * Form actions go to the editor: select, new, field edits, property changes, save and delete. The
 * editor reports back through this listener's callbacks, and each callback hands its form update
 * to runOnUiThread. After a save or delete, the list of designs is read again from the local DAO
 * and sent to the form.
 */
package icg.android.bakery.labelDesign;

import java.util.ArrayList;
import java.util.List;

import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.labeldesign.LabelDesignEditor;
import icg.tpv.business.models.labeldesign.OnLabelDesignEditorListener;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;
import icg.tpv.services.documentDesign.DaoDocumentDesign;

/**
 * Drives the bakery's label designer: the label designs of the local database, the one being
 * edited through LabelDesignEditor (name and size in millimetres, its fields), and its save or
 * deletion through the central server (the editor's saver keeps the local copy once the server has it).
 */
public class LabelDesignController implements OnLabelDesignEditorListener {

    private final LabelDesignActivity activity;
    private final DaoDocumentDesign daoDocumentDesign;
    private final LabelDesignEditor editor;

    public LabelDesignController(LabelDesignActivity activity) {
        this.activity = activity;
        // Both the DAO and the editor come from Dependencies rather than being constructed here.
        daoDocumentDesign = Dependencies.getInstance(DaoDocumentDesign.class);
        editor = Dependencies.getInstance(LabelDesignEditor.class);
        // Registering here means editor events reach this controller from construction onward.
        editor.setOnLabelDesignEditorListener(this);
    }

    public void loadLabelDesignList() {
        List<LabelDesign> designs = new ArrayList<>();
        try {
            designs = daoDocumentDesign.getLabelDesigns(0);
        } catch (Exception e) {
            // On failure a warning is shown, but the form still receives the empty list.
            onException(e);
        }
        // This effectively final copy is needed for the lambda, because designs is reassigned
        // above.
        List<LabelDesign> list = designs;
        activity.runOnUiThread(() -> activity.form.setLabelDesigns(list));
    }

    /** The design of the local database with that id, if any. */
    public void selectLabelDesign(int labelDesignId) {
        // Ids of zero or less are ignored, and the current design stays as it was.
        if (labelDesignId > 0)
            editor.loadLabelDesign(labelDesignId);
    }

    public LabelDesign getCurrentLabelDesign() {
        return editor.getLabelDesign();
    }

    public void selectLabelDesign(LabelDesign labelDesign) {
        selectLabelDesign(labelDesign.labelDesignId);
    }

    public void newLabelDesign() {
        // A new design starts at 50 × 30 mm and is named with the localized "Label" text.
        editor.newLabelDesign(MsgCloud.getMessage("Label"), 50, 30);
    }

    /** A field of that type (LabelMetadataList) is added to the label. */
    public void addField(int labelFieldType) {
        editor.addNewField(labelFieldType);
    }

    public void selectField(LabelField field) {
        editor.setCurrentField(field);
    }

    public void deleteCurrentField() {
        editor.deleteCurrentField();
    }

    /** A label property changed in the form (LabelDesignCommand.CMD_CHANGE_LABEL_…). */
    public void onCommand(int command, String value) {
        LabelDesign current = editor.getLabelDesign();
        // Without a current design, every command is ignored.
        if (current == null)
            return;
        try {
            switch (command) {
                case LabelDesignCommand.CMD_CHANGE_LABEL_NAME:
                    // Each property change sends all three values to updateLabelDesign, taking the
                    // two unchanged ones from the current design.
                    editor.updateLabelDesign(value, current.width, current.height);
                    break;
                case LabelDesignCommand.CMD_CHANGE_LABEL_WIDTH:
                    // Double.parseDouble throws for text like "" or "abc", and the catch below
                    // handles it. A comma decimal such as "50,5" also fails.
                    editor.updateLabelDesign(current.getDescription(), Double.parseDouble(value), current.height);
                    break;
                case LabelDesignCommand.CMD_CHANGE_LABEL_HEIGHT:
                    editor.updateLabelDesign(current.getDescription(), current.width, Double.parseDouble(value));
                    break;
                case LabelDesignCommand.CMD_TEXT_SIZE_UP:
                    editor.changeCurrentFieldFontSize(1);
                    break;
                case LabelDesignCommand.CMD_TEXT_SIZE_DOWN:
                    editor.changeCurrentFieldFontSize(-1);
                    break;
                case LabelDesignCommand.CMD_ALIGN_LEFT:
                    // The alignment codes are 0 left, 1 centre and 2 right, the same codes the
                    // form uses to caption field rows.
                    editor.setCurrentFieldAlignment(0);
                    break;
                case LabelDesignCommand.CMD_ALIGN_CENTER:
                    editor.setCurrentFieldAlignment(1);
                    break;
                case LabelDesignCommand.CMD_ALIGN_RIGHT:
                    editor.setCurrentFieldAlignment(2);
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            // The warning includes the rejected text, and the design keeps its previous value.
            onException(new Exception(MsgCloud.getMessage("InvalidValue") + ": " + value));
        }
    }

    /** Sizes must be positive; the name must not be empty. */
    public void save() {
        LabelDesign current = editor.getLabelDesign();
        if (current == null)
            return;
        // The check uses the design as the editor holds it, which is why the form's Save sends
        // name, width and height first. Example: a width of 0 shows the warning and nothing is
        // saved.
        if (current.getDescription() == null || current.getDescription().trim().isEmpty() || current.width <= 0 || current.height <= 0) {
            onException(new Exception(MsgCloud.getMessage("InvalidValue")));
            return;
        }
        editor.save();
    }

    public void delete() {
        editor.delete();
    }

    @Override
    public void onLabelDesignSaved() {
        // The list is reloaded so that a new or renamed design appears.
        loadLabelDesignList();
    }

    @Override
    public void onLabelDesignLoaded(LabelDesign labelDesign) {
        activity.runOnUiThread(() -> activity.form.showLabelDesign(labelDesign));
    }

    @Override
    public void onLabelDesignUpdated() {
        // The reference is captured before posting, so the posted lambda does not query the editor
        // itself.
        LabelDesign labelDesign = editor.getLabelDesign();
        activity.runOnUiThread(() -> activity.form.showLabelDesign(labelDesign));
    }

    @Override
    public void onCurrentFieldChanged(LabelField labelField) {
        LabelDesign labelDesign = editor.getLabelDesign();
        activity.runOnUiThread(() -> activity.form.showFields(labelDesign, labelField));
    }

    @Override
    public void onCurrentFieldUpdated() {
        // An update to the current field redraws the rows the same way a change of current field
        // does.
        onCurrentFieldChanged(editor.getCurrentField());
    }

    @Override
    public void onLabelDesignDeleted() {
        // The editor panel is hidden first, and then the list is reloaded without the deleted
        // design.
        activity.runOnUiThread(() -> activity.form.showLabelDesign(null));
        loadLabelDesignList();
    }

    @Override
    public void onException(Exception e) {
        // The warning shows the exception's own message.
        activity.runOnUiThread(() -> activity.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage()));
    }
}
