/*
 * Wraps a DocumentReturnActivity as a Consumer of ActivityResult, keeping the activity in a final
 * field and passing each accepted result on to a static method of that activity.
 */
package icg.android.documentReturn;

import androidx.activity.result.ActivityResult;


import java.util.function.Consumer;

public final /* synthetic */ class DocumentReturnActivity$$ExternalSyntheticLambda15 implements Consumer {
    public final /* synthetic */ DocumentReturnActivity activity;

    public /* synthetic */ DocumentReturnActivity$$ExternalSyntheticLambda15(DocumentReturnActivity documentReturnActivity) {
        this.activity = documentReturnActivity;
    }

    /**
     * The cast throws ClassCastException for anything but an ActivityResult, and the held activity
     * always goes in as the first argument.
     */
    public final void accept(Object obj) {
        DocumentReturnActivity.$r8$lambda$ALSNkOaeyvUVdrMIxxG2EodgqfE(this.activity, (ActivityResult) obj);
    }

    public /* synthetic */ Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
