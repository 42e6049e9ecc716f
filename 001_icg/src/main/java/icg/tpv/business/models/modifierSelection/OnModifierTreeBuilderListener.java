package icg.tpv.business.models.modifierSelection;

public interface OnModifierTreeBuilderListener {
}
