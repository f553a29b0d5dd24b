// Stand-in for Minecraft 26.1 net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket: a villager's offers for an open trade menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.trading.MerchantOffers;

public class ClientboundMerchantOffersPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final MerchantOffers offers;
    private final int villagerLevel;
    private final int villagerXp;
    /**
     * These two flags have no getters here; Minecraft's packet offers showProgress and canRestock.
     */
    private final boolean showProgress;
    private final boolean canRestock;

    public ClientboundMerchantOffersPacket(int containerId, MerchantOffers offers, int villagerLevel, int villagerXp,
                                           boolean showProgress, boolean canRestock) {
        this.containerId = containerId;
        this.offers = offers;
        this.villagerLevel = villagerLevel;
        this.villagerXp = villagerXp;
        this.showProgress = showProgress;
        this.canRestock = canRestock;
    }

    public int getContainerId() {
        return containerId;
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public int getVillagerLevel() {
        return villagerLevel;
    }

    public int getVillagerXp() {
        return villagerXp;
    }

    public void handle(ClientGamePacketListener listener) {
        listener.handleMerchantOffers(this);
    }
}
