/*
 * Each call, for a living entity holding an active amulet, may spawn one aura particle every 5
 * ticks. Once every 20 ticks of that entity's own tickCount, it scans a box around the given
 * coordinates, nearest entity first, and silently removes each unnamed mob whose target is that
 * entity, with a poof effect. For players, each removal costs the amulet found by findActiveAmulet
 * one durability point. When that stack breaks, the search runs again, and the scan stops if no
 * active amulet remains. Both system-property switches are read once, when the class loads.
 */
package com.ixnenex.procedures;

import com.ixnenex.init.ModItems;
import com.ixnenex.item.AmuletItem;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmuletProcedure {
    private static final Logger LOGGER = LoggerFactory.getLogger(AmuletProcedure.class);
    /**
     * Set with -Dixnenex.debugAmulet=true; every LOGGER call below is gated by this flag, so
     * logging costs nothing when it is off.
     */
    private static final boolean DEBUG = Boolean.getBoolean("ixnenex.debugAmulet");
    private static final boolean AURA_ENABLED = Boolean.getBoolean("ixnenex.amuletAuraEnabled"); // 既定では常時パーティクル無効
    private static final int EFFECT_INTERVAL_TICKS = 20; // 1秒ごとの索敵
    private static final int AURA_INTERVAL_TICKS = 5; // パーティクル間隔
    private static final float AURA_RADIUS_MIN = 5.25f;  // 最小半径
    private static final float AURA_RADIUS_MAX = 8.0f;   // 最大半径

    /**
     * x, y and z serve as both the aura origin and the scan center, instead of the entity's
     * position. world is used only for the entity query, while particles go to the entity's own
     * level.
     */
    public static void execute(@NotNull LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        if (!(entity instanceof LivingEntity living)) return;
        // findActiveAmulet signals "none" with ItemStack.EMPTY rather than null, so isEmpty is the
        // only check needed here.
        ItemStack active = findActiveAmulet(living);
        if (active.isEmpty()) return;
        if (DEBUG) LOGGER.info("[Amulet] Active. Scanning/aura...");
        // 有効時のみ周囲にオーラのパーティクルを出す
        if (AURA_ENABLED && entity.level() instanceof ServerLevel serverLevel) {
            if (entity.tickCount % AURA_INTERVAL_TICKS == 0) {
                // ランダム角度
                float angle = serverLevel.getRandom().nextFloat() * Mth.TWO_PI;
                // The radius is spread between the two bounds; for example, a random value of 0.5
                // gives 5.25 + 0.5 × 2.75 = 6.625 blocks.
                float radius = Mth.lerp(serverLevel.getRandom().nextFloat(), AURA_RADIUS_MIN, AURA_RADIUS_MAX);
                double px = x + Mth.cos(angle) * radius;
                // The particle height lands between y + 1 and y + 1.6.
                double py = y + 1 + serverLevel.getRandom().nextDouble() * 0.6;
                double pz = z + Mth.sin(angle) * radius;
                serverLevel.sendParticles(ParticleTypes.END_ROD, px, py, pz, 1, 0.05, 0.05, 0.05, 0.0);
            }
        }
        // 1秒に1回のみ索敵; tickCount は保有エンティティごとに累積
        if (entity.tickCount % EFFECT_INTERVAL_TICKS != 0) return;
        Vec3 center = new Vec3(x, y, z);
        // Inflating a zero-size box by 25 gives a 50-block cube, so corner entities can be about
        // 43 blocks away. Sorting nearest first means that if durability runs out mid-loop, the
        // closest attackers are the ones already removed.
        List<Entity> nearbyEntities = world.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(25d),
                e -> true)
                .stream()
                .sorted(Comparator.comparingDouble(e -> e.distanceToSqr(center)))
                .toList();
        if (DEBUG) LOGGER.info("[Amulet] 検出されたエンティティ数: {}", nearbyEntities.size());
        for (Entity e : nearbyEntities) {
            if (DEBUG) LOGGER.info("[Amulet] エンティティ: {} (Mob: {})", e.getClass().getSimpleName(), e instanceof Mob);
            if (e instanceof Mob mob) {
                Entity target = mob.getTarget();
                if (DEBUG) LOGGER.info("[Amulet]   -> ターゲット: {} (プレイヤー: {})",
                    target == null ? "null" : target.getClass().getSimpleName(), target == entity);
                // This is an identity comparison: only mobs currently targeting this exact holder
                // are affected, not mobs targeting other players nearby.
                if (target == entity) {
                    if (DEBUG) LOGGER.info("[Amulet] プレイヤーをターゲットにしているモブを検出: {}", e.getClass().getSimpleName());
                    if (e.level().isClientSide()) continue; // ロジックはサーバーのみ
                    // 名前付きモブは無視
                    if (e.hasCustomName()) {
                        if (DEBUG) LOGGER.info("[Amulet] 名前付きのためスキップ: {} ({})", e.getClass().getSimpleName(), e.getCustomName());
                        continue;
                    }
                    // Poof パーティクルを追加 (モブ位置を中心に)
                    if (e.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.POOF, e.getX(), e.getY() + e.getBbHeight() * 0.5, e.getZ(), 12, 0.3, 0.5, 0.3, 0.01);
                    }
                    // ドロップや死亡処理なしで静かに除去
                    e.discard();
                    // 耐久値を減らし、壊れたら次の有効なアミュレットを探す
                    if (living instanceof Player player && e.level() instanceof ServerLevel serverLevel) {
                        // The no-op callback leaves breaking to hurtAndBreak itself. A broken
                        // stack becomes empty, which the next check detects and then switches to
                        // the next active amulet.
                        active.hurtAndBreak(1, serverLevel, player instanceof ServerPlayer serverPlayer ? serverPlayer : null, item -> {});
                        if (active.isEmpty()) {
                            active = findActiveAmulet(living);
                            if (active.isEmpty()) {
                                // Returning here ends this cycle; any remaining targeting mobs are
                                // left until the next 20-tick scan.
                                return;
                            }
                        }
                    }
                    if (DEBUG) LOGGER.info("[Amulet] モブを消しました: {}", e.getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * Stacks are checked in this order: main hand, off hand, the player's non-equipment inventory,
     * then the armor and BODY slots. The first active amulet found wins. Holders that are not
     * players are checked only in their hands.
     */
    private static ItemStack findActiveAmulet(LivingEntity living) {
        ItemStack main = living.getMainHandItem();
        if (main.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(main)) {
            return main;
        }
        ItemStack off = living.getOffhandItem();
        if (off.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(off)) {
            return off;
        }
        if (living instanceof Player player) {
            Inventory inv = player.getInventory();
            for (ItemStack stack : inv.getNonEquipmentItems()) {
                if (stack.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(stack)) {
                    return stack;
                }
            }
            for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.BODY}) {
                ItemStack stack = player.getItemBySlot(slot);
                if (stack.getItem() == ModItems.AMULET.get() && AmuletItem.isActive(stack)) {
                    return stack;
                }
            }
        }
        return ItemStack.EMPTY;
    }
}
