/*
 * Lays out the modifier screen's form and routes its touches to ModSelectionActivity. Ids below
 * FIRST_MODIFIER are commands passed to onCommand. Ids from FIRST_MODIFIER up are modifier
 * buttons, mapped back by offset to the current group's modifiers and passed to addModifier.
 * setGroup must run before refreshSelectedModifiers, because it grows the button list to the
 * group's size. setActivity must run before any touch, since buttonClick calls the activity.
 */
package icg.android.modSelection;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.modSelection.controls.modifierToolbar.ModifierToolbar;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The modifier screen's form: the product being chosen for, the current group with its units, one button a
 * modifier (with the units chosen of it) and the modifier toolbar; Back, Delete and Close at the top.
 */
public class ModSelectionFrame extends RelativeLayoutForm {

	/**
	 * Control ids; buttonClick treats every id at or above FIRST_MODIFIER as a modifier button, so
	 * command ids must stay below it.
	 */
	private static final int LABEL_PRODUCT = 1, LABEL_GROUP = 2, LABEL_MESSAGE = 3, TOOLBAR = 4, FIRST_MODIFIER = 1000;

	private ModSelectionActivity activity;
	public final ModifierToolbar toolbar;
	private ModifierGroup group;
	/**
	 * Buttons are created once and reused across groups; index i always holds id FIRST_MODIFIER +
	 * i, and the list only grows.
	 */
	private final List<FlatButton> modifierButtons = new ArrayList<>();

	public ModSelectionFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLabel(LABEL_PRODUCT, 30, 20, "", 600, FontType.BEBAS, 34, 0xff70a965);
		addLabel(LABEL_GROUP, 30, 75, "", 600, FontType.DROID, 24, Color.DKGRAY);
		addLabel(LABEL_MESSAGE, 30, 115, "", 900, FontType.DROID, 21, Color.RED);
		addFlatButton(ModSelectionCommand.BACK, 700, 20, 140, 45, MsgCloud.getMessage("Back"));
		addFlatButton(ModSelectionCommand.REMOVE_SELECTION, 850, 20, 140, 45, MsgCloud.getMessage("Delete")).setRedStyle();
		addFlatButton(ModSelectionCommand.CLOSE, 1000, 20, 140, 45, MsgCloud.getMessage("Close"));

		toolbar = new ModifierToolbar(context, attrs);
		// Docks the toolbar at the bottom: y is the screen height less the toolbar's dock height,
		// divided by the scale, while the width and height below are set on its layout params
		// without that division.
		addCustomView(TOOLBAR, 0, (int) ((ScreenHelper.screenHeight - toolbar.getDockHeight()) / ScreenHelper.getScale()), toolbar);
		toolbar.getLayoutParams().width = ScreenHelper.screenWidth;
		toolbar.getLayoutParams().height = toolbar.getDockHeight();
	}

	public void setActivity(ModSelectionActivity activity) {
		this.activity = activity;
		// The activity also receives the toolbar's commands.
		toolbar.setCommandListener(activity);
	}

	public void setProduct(ModifierProduct product) {
		setLabelValue(LABEL_PRODUCT, product.name);
	}

	/** Shows the group's modifiers, one button each. */
	public void setGroup(ModifierGroup group) {
		this.group = group;
		setLabelValue(LABEL_MESSAGE, "");
		// Every existing button is hidden first, so a group with fewer modifiers leaves no stale
		// buttons; e.g. after 7 buttons, a 3-modifier group shows only ids 1000 to 1002.
		for (int i = 0; i < modifierButtons.size(); i++)
			setControlVisibility(FIRST_MODIFIER + i, false);
		for (int i = 0; i < group.getModifiers().size(); i++) {
			// A button is added only when the index reaches the list's size. The grid has 5
			// columns 230 apart and rows 80 apart from y 165, e.g. modifier 7 sits at x 490, y
			// 245.
			if (i == modifierButtons.size())
				modifierButtons.add(addFlatButton(FIRST_MODIFIER + i, 30 + (i % 5) * 230, 165 + (i / 5) * 80, 220, 70, ""));
			setControlVisibility(FIRST_MODIFIER + i, true);
		}
		refreshSelectedModifiers(group);
	}

	public ModifierGroup getGroup() {
		return group;
	}

	/** The group's units chosen against its minimum and maximum, and each modifier's. */
	public void refreshSelectedModifiers(ModifierGroup group) {
		// Caption such as "Sauces  2 (1 - 3)": group name, selected units, then minimum and
		// maximum.
		setLabelValue(LABEL_GROUP, group.name + "  " + group.getSelectedUnits() + " (" + group.getMinSelection() + " - " + group.getMaxSelection() + ")");
		for (int i = 0; i < group.getModifiers().size(); i++) {
			ModifierProduct modifier = group.getModifiers().get(i);
			// Needs at least as many buttons as the group has modifiers, which setGroup ensures;
			// the count shows only when positive and is cast to int, e.g. 2.0 gives "Name x 2".
			double units = group.getSelectedModifierCount(modifier.productId, modifier.productSizeId);
			modifierButtons.get(i).setCaption(units > 0 ? modifier.name + " x " + (int) units : modifier.name);
		}
	}

	/** Next was touched on a group short of its minimum. */
	public void askForCompletion() {
		// Does nothing before a group is set; otherwise shows e.g. "Sauces: 1 / 2", chosen units
		// against the minimum.
		if (group != null)
			setLabelValue(LABEL_MESSAGE, group.name + ": " + group.getSelectedUnits() + " / " + group.getMinSelection());
	}

	public void showException(Exception exception) {
		setLabelValue(LABEL_MESSAGE, String.valueOf(exception.getMessage()));
	}

	@Override
	protected void buttonClick(int id) {
		// The offset indexes the current group's modifiers, e.g. id 1003 is modifier 3.
		if (id >= FIRST_MODIFIER)
			activity.addModifier(group.getModifiers().get(id - FIRST_MODIFIER));
		else
			activity.onCommand(id, null);
	}
}
