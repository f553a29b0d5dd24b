// Stand-in for Minecraft 26.1 net.minecraft.network.syncher.SyncedDataHolder: an owner of synced data (an Entity), told of changes.
package net.minecraft.network.syncher;

import java.util.List;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);

    void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values);
}
