package icg.tpv.business.models.modifierSelection;

import icg.tpv.entities.modifier.ModifierProduct;

/** Builds the free-text comments a seller adds to a product among its modifiers. */
public class CommentTreeBuilder {

	/**
	 * One unit of a comment, without portion or price. The comment type (a kitchen note, an
	 * allergy warning...) is kept as the comment's group.
	 */
	public ModifierProduct addComment(String comment, int commentsTypeId) {
		ModifierProduct commentProduct = new ModifierProduct();
		commentProduct.isComment = true;
		commentProduct.name = comment;
		commentProduct.selectedUnits = 1;
		commentProduct.portionId = 0;
		commentProduct.modifiersGroupId = commentsTypeId;
		return commentProduct;
	}
}
