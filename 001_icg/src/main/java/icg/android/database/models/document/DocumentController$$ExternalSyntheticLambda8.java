/*
 * Wraps one captured int as a Predicate over BonusProduct objects, passing that int and each
 * tested product to a static DocumentController check.
 */
package icg.android.database.models.document;

import icg.tpv.entities.bonus.BonusProduct;


import java.util.function.Predicate;

public final class DocumentController$$ExternalSyntheticLambda8 implements Predicate {
    /**
     * Fixed at construction, so every test on this instance uses the same value.
     */
    public final int f$0;

    public DocumentController$$ExternalSyntheticLambda8(int i) {
        this.f$0 = i;
    }

    @Override // java.util.function.Predicate
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override // java.util.function.Predicate
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override // java.util.function.Predicate
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        // Any object that is not a BonusProduct makes the cast throw ClassCastException.
        return DocumentController._lambda$canUseForSelectedProduct$11(this.f$0, (BonusProduct) obj);
    }
}
