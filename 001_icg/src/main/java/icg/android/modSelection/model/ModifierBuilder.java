package icg.android.modSelection.model;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.modifierSelection.ModifierSelectionController;
import icg.tpv.business.models.modifierSelection.ModifierSelectionError;
import icg.tpv.business.models.modifierSelection.ModifierTreeBuilder;
import icg.tpv.business.models.modifierSelection.OnModifierSelectionControllerListener;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Builds a line's modifiers for the modifier screen over the modifier tree, as ModifierSelectionController
 * does, and tells a ModifierBuilderListener: a group entered apart from a change of its selection, and Next
 * on a group still short of its minimum as a selection finished with units left.
 */
public class ModifierBuilder extends ModifierSelectionController {

	/** Ids of the confirmation messages the chosen products ask for; none are gathered here. */
	public ArrayList<Integer> confirmationMessageIdsList = new ArrayList<>();

	private ModifierBuilderListener listener;
	private ModifierGroup shownGroup;

	@Inject
	public ModifierBuilder(ModifierTreeBuilder treeBuilder) {
		super(treeBuilder);
		setOnModifierSelectionControllerListener(new OnModifierSelectionControllerListener() {
			@Override
			public void onProductChanged(ModifierProduct product, boolean isMainProduct) {
				listener.onProductChanged(product);
			}

			@Override
			public void onGroupChanged(ModifierGroup group, int minUnits, int maxUnits) {
				if (group == shownGroup)
					listener.onModifierSelectionChanged(group);
				else {
					shownGroup = group;
					listener.onGroupChanged(group);
				}
			}

			@Override
			public void onModifierNotAdded(ModifierSelectionError error) {
				listener.onException(new Exception(MsgCloud.getMessage(error == ModifierSelectionError.SELECTION_UNITS_EXCEEDED ? "MaxUnitsExceeded" : "OperationNotSupported")));
			}

			@Override
			public void onSelectionMissing(ModifierGroup group) {
				listener.onSelectionFinished(getModifierPacket(), true);
			}

			@Override
			public void onSelectionFinished(ModifierProduct mainProduct) {
				listener.onSelectionFinished(getModifierPacket(), false);
			}

			@Override
			public void onException(Exception exception) {
				listener.onException(exception);
			}
		});
	}

	public void setModifierBuilderListener(ModifierBuilderListener listener) {
		this.listener = listener;
	}

	/** The listener hears of the removal before the group's emptied selection. */
	@Override
	public void removeGroupSelection() {
		listener.onGroupSelectionRemoved();
		super.removeGroupSelection();
	}
}
