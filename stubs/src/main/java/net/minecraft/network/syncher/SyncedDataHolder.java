// Stand-in for the Minecraft 1.21.1 host (net.minecraft): what owns a SynchedEntityData (the entity), told of changes.
package net.minecraft.network.syncher;

import java.util.List;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);

    void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values);
}
