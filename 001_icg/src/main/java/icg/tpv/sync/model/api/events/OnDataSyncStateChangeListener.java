/*
 * Single callback receiving the new ESyncState through onChangeState.
 */
package icg.tpv.sync.model.api.events;

import icg.tpv.sync.model.api.ESyncState;

public interface OnDataSyncStateChangeListener {
    void onChangeState(ESyncState state);
}
