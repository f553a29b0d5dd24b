// Stand-in for Minecraft 26.1 net.minecraft.world.item.trading.MerchantOffers: plain state, nothing drawn.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

/** A merchant's list of trades. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }
}
