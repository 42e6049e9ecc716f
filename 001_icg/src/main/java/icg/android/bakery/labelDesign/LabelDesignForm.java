/*
 * Builds a two-column screen entirely in code. On the left is a scrolling list of design buttons
 * (weight 1); on the right is an editor panel (weight 2) that stays hidden until a design is
 * shown. Every button forwards to the controller set with setController, and the click lambdas
 * call it without a null check. The controller redraws the screen through setLabelDesigns,
 * showLabelDesign and showFields; showFields rebuilds the field rows from scratch each time.
 */
package icg.android.bakery.labelDesign;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelFieldType;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.bakery.labelDesign.labelDesignView.LabelDesignView;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

/**
 * The label designer's screen: the label designs on the left (and a new one), the chosen label's
 * name and size on the right with a preview of the label and its fields' boxes, its fields (the current one marked,
 * with size, alignment and removal), the field catalogue (LabelMetadataList) to add from, and save / delete.
 */
public class LabelDesignForm extends RelativeLayout {

    private LabelDesignController controller;
    private final LinearLayout list;
    private final LinearLayout editor;
    /**
     * These boxes are filled by showLabelDesign and read only when Save is tapped.
     */
    private final EditText name, width, height;
    private final LabelDesignView preview;
    private final LinearLayout fields;

    public LabelDesignForm(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout columns = new LinearLayout(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        columns.addView(scroll, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        editor = new LinearLayout(context);
        editor.setOrientation(LinearLayout.VERTICAL);
        // field() appends both the caption and the box to editor, so editor must already exist.
        // The order of the addView calls sets the on-screen order: name, width, height, preview,
        // field rows, field buttons, catalogue, then save and delete.
        name = field(MsgCloud.getMessage("Name"), InputType.TYPE_CLASS_TEXT);
        width = field(MsgCloud.getMessage("Width") + " (mm)", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        height = field(MsgCloud.getMessage("Height") + " (mm)", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The initial 220 × 140 size is replaced in showLabelDesign once a design has a positive
        // size.
        preview = new LabelDesignView(context).setDesignMode(true);
        editor.addView(preview, new LinearLayout.LayoutParams(220, 140));
        // This row is created here but added last, so save and delete sit at the bottom of the
        // panel.
        LinearLayout buttons = new LinearLayout(context);
        fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        editor.addView(fields);
        LinearLayout fieldButtons = new LinearLayout(context);
        // The value argument is null because these commands never read it.
        fieldButtons.addView(button("A+", v -> controller.onCommand(LabelDesignCommand.CMD_TEXT_SIZE_UP, null)));
        fieldButtons.addView(button("A-", v -> controller.onCommand(LabelDesignCommand.CMD_TEXT_SIZE_DOWN, null)));
        fieldButtons.addView(button("|<", v -> controller.onCommand(LabelDesignCommand.CMD_ALIGN_LEFT, null)));
        fieldButtons.addView(button("><", v -> controller.onCommand(LabelDesignCommand.CMD_ALIGN_CENTER, null)));
        fieldButtons.addView(button(">|", v -> controller.onCommand(LabelDesignCommand.CMD_ALIGN_RIGHT, null)));
        fieldButtons.addView(button("- " + MsgCloud.getMessage("Delete"), v -> controller.deleteCurrentField()));
        editor.addView(fieldButtons);
        // the catalogue's fields (groups have no type) to add
        LinearLayout catalogue = new LinearLayout(context);
        for (ILabelMetadata metadata : LabelMetadataList.INSTANCE)
            if (metadata.getType() != LabelFieldType.NONE)
                catalogue.addView(button("+ " + metadata.getClass().getSimpleName().substring(5), v -> controller.addField(metadata.getType())));
        android.widget.HorizontalScrollView catalogueScroll = new android.widget.HorizontalScrollView(context);
        catalogueScroll.addView(catalogue);
        editor.addView(catalogueScroll);
        buttons.addView(button(MsgCloud.getMessage("Save"), v -> {
            // All three texts are read before any command is sent. Each command can make the
            // editor call back and rewrite the boxes through showLabelDesign.
            String nameText = name.getText().toString(), widthText = width.getText().toString(), heightText = height.getText().toString();
            controller.onCommand(LabelDesignCommand.CMD_CHANGE_LABEL_NAME, nameText);
            controller.onCommand(LabelDesignCommand.CMD_CHANGE_LABEL_WIDTH, widthText);
            controller.onCommand(LabelDesignCommand.CMD_CHANGE_LABEL_HEIGHT, heightText);
            // save validates only after all three values have reached the editor.
            controller.save();
        }));
        buttons.addView(button(MsgCloud.getMessage("Delete"), v -> controller.delete()));
        editor.addView(buttons);
        // The panel stays hidden until showLabelDesign receives a design.
        editor.setVisibility(GONE);
        columns.addView(editor, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setController(LabelDesignController controller) {
        this.controller = controller;
    }

    /**
     * The size comes from the arguments, and the position from the left and top margins.
     */
    public void setLayout(int left, int top, int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    public void setLabelDesigns(List<LabelDesign> labelDesigns) {
        list.removeAllViews();
        // The list is rebuilt on every call, with the New button always first.
        list.addView(button("+ " + MsgCloud.getMessage("New"), v -> controller.newLabelDesign()));
        for (LabelDesign labelDesign : labelDesigns)
            list.addView(button(labelDesign.getDescription(), v -> controller.selectLabelDesign(labelDesign)));
    }

    /** The label's values in the editor (hidden for none), with a preview of its width to height. */
    public void showLabelDesign(LabelDesign labelDesign) {
        // A null design hides the panel, as happens after a delete.
        editor.setVisibility(labelDesign == null ? GONE : VISIBLE);
        if (labelDesign == null)
            return;
        name.setText(labelDesign.getDescription());
        width.setText(String.valueOf(labelDesign.width));
        height.setText(String.valueOf(labelDesign.height));
        preview.setLabelDesign(labelDesign);
        if (labelDesign.width > 0 && labelDesign.height > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) preview.getLayoutParams();
            // The preview is 4 px per millimetre plus 20 px. Example: a 50 × 30 mm label gives 220
            // × 140, the initial size.
            params.width = (int) Math.round(labelDesign.width * 4) + 20;
            params.height = (int) Math.round(labelDesign.height * 4) + 20;
            preview.setLayoutParams(params);
        }
        // The field rows are shown with no field marked.
        showFields(labelDesign, null);
    }

    /** The label's fields, one a row (type, font size, alignment), the current one marked; a tap chooses one. */
    public void showFields(LabelDesign labelDesign, LabelField current) {
        fields.removeAllViews();
        // Invalidating makes the preview redraw its field boxes whenever the field list changes.
        preview.invalidate();
        if (labelDesign == null)
            return;
        for (LabelField field : labelDesign.getLabelFields()) {
            ILabelMetadata metadata = LabelMetadataList.INSTANCE.getFieldByType(field.labelFieldType);
            // A type missing from the catalogue shows its raw number instead of a name.
            String type = metadata == null ? String.valueOf(field.labelFieldType) : metadata.getClass().getSimpleName().substring(5);
            // The current field is matched by reference and prefixed with "> ". Alignment 1 shows
            // "><", 2 shows ">|", and any other value shows "|<".
            Button row = button((field == current ? "> " : "") + type + "  " + field.fontSize + " pt  " + (field.textAlignment == 1 ? "><" : field.textAlignment == 2 ? ">|" : "|<"), v -> controller.selectField(field));
            fields.addView(row);
        }
    }

    private EditText field(String caption, int inputType) {
        TextView label = new TextView(getContext());
        label.setText(caption);
        label.setTextColor(Color.BLACK);
        editor.addView(label);
        EditText edit = new EditText(getContext());
        edit.setInputType(inputType);
        edit.setTextColor(Color.BLACK);
        editor.addView(edit);
        return edit;
    }

    private Button button(String caption, OnClickListener click) {
        Button button = new Button(getContext());
        button.setText(caption);
        // Turning off all-caps keeps captions exactly as written, such as "A+" or the localized
        // names.
        button.setAllCaps(false);
        button.setOnClickListener(click);
        return button;
    }
}
