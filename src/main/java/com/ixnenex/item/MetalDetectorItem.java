/*
 * Finds one ore block near the player when the item is used on the server, then points the player
 * at it. It first casts a ray along the look direction and checks whether the block it hits is
 * ore; if not, it scans a sphere around the player's block position. With no ore found, the player
 * gets a message and a click sound. With ore found, the ore's block state sets a translucent ARGB
 * color, a radar entity is spawned at eye height aimed at the ore, and the coordinates are sent to
 * the player. The user also hears a shot sound and sees the ore's name. createRadar and sendLook
 * are protected hooks that subclasses can replace, and isOre and oreColorArgb share the per-ore
 * predicates.
 */
package com.ixnenex.item;

import com.ixnenex.entity.MetalRadarEntity;
import com.ixnenex.init.ModEntities;
import com.ixnenex.network.MetalDetectorLookS2CPayload;
import com.ixnenex.util.PlayerMessageHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

/** Shoots metal radar toward the ore you face (within detector range); falls back to nearest ore. */
public class MetalDetectorItem extends Item {

    /**
     * Serves as both the ray length and the radius of the sphere scan. The scan loops over a
     * 21×21×21 cube (9261 positions) and keeps only those whose squared distance is at most 100.
     */
    private static final int SEARCH_RADIUS = 10;
    /**
     * At 20 ticks per second this is one second between uses.
     */
    private static final int COOLDOWN_TICKS = 20;

    public MetalDetectorItem(Properties properties) {
        super(properties);
    }

    /**
     * The client returns at once and the server does all searching and spawning. The cooldown is
     * added before searching, so a use that finds nothing still costs the full cooldown.
     */
    @Override
    @NotNull
    public InteractionResult use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // A use during cooldown reports success but does nothing, so the item needs no separate
        // failure path.
        if (player.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.SUCCESS_SERVER;
        }
        player.getCooldowns().addCooldown(stack, COOLDOWN_TICKS);

        BlockPos playerPos = player.blockPosition();
        // Prefer the ore block under the reticle within detector range; else nearest ore.
        BlockPos best = findLookedAtOre(level, player, playerPos, SEARCH_RADIUS);
        // The sphere scan only runs when the looked-at block is missing, out of range or not ore.
        if (best == null) {
            best = findNearestOre(level, playerPos, SEARCH_RADIUS);
        }
        // Both searches failed. Passing null as the player to playSound excludes nobody, so the
        // user hears the click too.
        if (best == null) {
            PlayerMessageHelper.send(player, Component.translatable("message.ixnenex.metal_detector.no_ore"), true);
            level.playSound(
                    null,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.UI_BUTTON_CLICK.value(),
                    SoundSource.PLAYERS,
                    0.6F, 0.9F
            );
            return InteractionResult.SUCCESS_SERVER;
        }

        // The state is read again at the chosen position because both searches return only
        // positions. It feeds the color and the name shown below.
        BlockState oreState = level.getBlockState(best);
        int oreColor = oreColorArgb(oreState);

        Entity radar = createRadar(level, player, best, oreColor);

        // The position is set here, after createRadar, so an overriding createRadar does not need
        // to place the entity. The 0.15 offset starts it just below the eyes.
        double spawnX = player.getX();
        double spawnY = player.getEyeY() - 0.15D;
        double spawnZ = player.getZ();
        radar.setPos(spawnX, spawnY, spawnZ);
        level.addFreshEntity(radar);

        // Only a ServerPlayer gets the look packet. Any other Player still gets the radar, the
        // sound and the message.
        if (player instanceof ServerPlayer sp) {
            sendLook(sp, best);
        }

        level.playSound(
                null,
                player.getX(), player.getY(), player.getZ(),
                SoundEvents.ARROW_SHOOT,
                SoundSource.PLAYERS,
                0.6F, 1.2F
        );

        // The name comes from the block's description id, so the message names the block found
        // (for example a deepslate variant), not an item.
        Component oreName = Component.translatable(oreState.getBlock().getDescriptionId());
        PlayerMessageHelper.send(player, Component.translatable("message.ixnenex.metal_detector.detected", oreName), true);
        return InteractionResult.SUCCESS_SERVER;
    }

    /** Creates this loader's radar entity, aimed at target; Fabric overrides it. */
    protected Entity createRadar(Level level, Player player, BlockPos target, int colorArgb) {
        // The ore item is always AIR here whatever ore was found, so only the color argument
        // differs between ores.
        MetalRadarEntity radar = new MetalRadarEntity(ModEntities.METAL_RADAR.get(), level);
        radar.setOwner(player);
        radar.setTarget(target);
        radar.setColorArgb(colorArgb);
        radar.setOreItem(Items.AIR);
        return radar;
    }

    /** Sends the target coordinates to the using player; Fabric overrides it. */
    protected void sendLook(ServerPlayer player, BlockPos target) {
        // The payload carries the three coordinates as separate ints rather than a BlockPos.
        PacketDistributor.sendToPlayer(player, new MetalDetectorLookS2CPayload(target.getX(), target.getY(), target.getZ()));
    }

    /**
     * Loops y outermost, then x, then z, and skips positions outside the sphere or not strictly
     * closer than the current best before reading any block. Because equal distances are skipped,
     * ties go to the first position visited. Ores at relative (0,-2,0) and (0,2,0) both give
     * distance 4, and the lower one wins. Returns null when nothing in the sphere is ore.
     */
    private static BlockPos findNearestOre(Level level, BlockPos center, int radius) {
        int cx = center.getX();
        int cy = center.getY();
        int cz = center.getZ();

        BlockPos best = null;
        int bestDistSq = Integer.MAX_VALUE;

        for (int y = cy - radius; y <= cy + radius; y++) {
            for (int x = cx - radius; x <= cx + radius; x++) {
                for (int z = cz - radius; z <= cz + radius; z++) {
                    int dx = x - cx;
                    int dy = y - cy;
                    int dz = z - cz;
                    int distSq = dx * dx + dy * dy + dz * dz;
                    // With radius 10 the limit is 100. A corner offset of (10,10,10) gives 300 and
                    // is skipped, while (6,8,0) gives exactly 100 and is kept.
                    if (distSq > radius * radius) {
                        continue;
                    }
                    // Once an ore at distance squared 4 is found, any position at 4 or more is
                    // skipped without reading its block state.
                    if (distSq >= bestDistSq) {
                        continue;
                    }

                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (isOre(state)) {
                        bestDistSq = distSq;
                        best = pos.immutable();
                    }
                }
            }
        }

        return best;
    }

    /**
     * Ignores fluids, so the ray passes through water and lava, and uses outline shapes. The range
     * is measured from the player's block position (feet), not from the eye where the ray starts.
     * Looking straight up, the hit block can sit 11 above the feet block, giving 121 > 100 and a
     * null result even though the ray reached it.
     */
    private static BlockPos findLookedAtOre(Level level, Player player, BlockPos center, int radius) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eye.add(look.x * radius, look.y * radius, look.z * radius);
        BlockHitResult hit = level.clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
        ));
        // A MISS means the ray reached its end without touching a block.
        if (hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        BlockPos pos = hit.getBlockPos();
        int dx = pos.getX() - center.getX();
        int dy = pos.getY() - center.getY();
        int dz = pos.getZ() - center.getZ();
        int distSq = dx * dx + dy * dy + dz * dz;
        if (distSq > radius * radius) {
            return null;
        }
        BlockState state = level.getBlockState(pos);
        // Only the first block the ray hits is tested. If it is not ore, the caller falls back to
        // the sphere scan even when ore lies right behind it.
        if (isOre(state)) {
            return pos.immutable();
        }
        return null;
    }

    /**
     * Each of these predicates accepts both the stone and the deepslate variant of one ore.
     */
    private static boolean isCoalOre(BlockState s) {
        return s.is(Blocks.COAL_ORE) || s.is(Blocks.DEEPSLATE_COAL_ORE);
    }

    private static boolean isDiamondOre(BlockState s) {
        return s.is(Blocks.DIAMOND_ORE) || s.is(Blocks.DEEPSLATE_DIAMOND_ORE);
    }

    private static boolean isEmeraldOre(BlockState s) {
        return s.is(Blocks.EMERALD_ORE) || s.is(Blocks.DEEPSLATE_EMERALD_ORE);
    }

    private static boolean isLapisOre(BlockState s) {
        return s.is(Blocks.LAPIS_ORE) || s.is(Blocks.DEEPSLATE_LAPIS_ORE);
    }

    private static boolean isRedstoneOre(BlockState s) {
        return s.is(Blocks.REDSTONE_ORE) || s.is(Blocks.DEEPSLATE_REDSTONE_ORE);
    }

    /**
     * The four single blocks (including the coal storage block) are checked first. Copper, gold
     * and iron use block tags, so any block in those tags counts. The other ores match only their
     * listed stone and deepslate blocks.
     */
    private static boolean isOre(BlockState state) {
        if (state.is(Blocks.ANCIENT_DEBRIS)) return true;
        if (state.is(Blocks.NETHER_QUARTZ_ORE)) return true;
        if (state.is(Blocks.NETHER_GOLD_ORE)) return true;
        if (state.is(Blocks.COAL_BLOCK)) return true;

        return isCoalOre(state)
                || state.is(BlockTags.COPPER_ORES)
                || isDiamondOre(state)
                || isEmeraldOre(state)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(BlockTags.IRON_ORES)
                || isLapisOre(state)
                || isRedstoneOre(state);
    }

    /**
     * The first matching branch wins, and every color has alpha 0.55. Lapis, for example, gives
     * alpha 140, red 45, green 102 and blue 255, which packs to 0x8C2D66FF. The coal block passes
     * isOre but has no branch here, so it gets the final default color.
     */
    private static int oreColorArgb(BlockState state) {
        if (state.is(Blocks.ANCIENT_DEBRIS)) return argb(0.65F, 0.38F, 0.25F, 0.55F);
        if (state.is(Blocks.NETHER_QUARTZ_ORE)) return argb(0.95F, 0.95F, 1.00F, 0.55F);
        if (state.is(Blocks.NETHER_GOLD_ORE)) return argb(1.00F, 0.85F, 0.15F, 0.55F);

        if (isLapisOre(state)) return argb(0.18F, 0.40F, 1.00F, 0.55F);
        if (isDiamondOre(state)) return argb(0.30F, 1.00F, 0.95F, 0.55F);
        if (isEmeraldOre(state)) return argb(0.25F, 1.00F, 0.35F, 0.55F);
        if (isRedstoneOre(state)) return argb(1.00F, 0.25F, 0.25F, 0.55F);

        if (state.is(BlockTags.GOLD_ORES)) return argb(1.00F, 0.85F, 0.15F, 0.55F);
        if (state.is(BlockTags.COPPER_ORES)) return argb(1.00F, 0.55F, 0.20F, 0.55F);
        if (state.is(BlockTags.IRON_ORES)) return argb(0.85F, 0.85F, 0.90F, 0.55F);
        if (isCoalOre(state)) return argb(0.35F, 0.35F, 0.40F, 0.55F);

        return argb(0.80F, 0.95F, 1.00F, 0.55F);
    }

    private static Item oreDropItem(BlockState state) {
        if (state.is(Blocks.ANCIENT_DEBRIS)) return Items.NETHERITE_INGOT;
        if (state.is(Blocks.NETHER_QUARTZ_ORE)) return Items.QUARTZ;
        if (state.is(Blocks.NETHER_GOLD_ORE)) return Items.GOLD_INGOT;
        if (state.is(Blocks.COAL_BLOCK)) return Items.COAL;
        if (isCoalOre(state)) return Items.COAL;
        if (state.is(BlockTags.COPPER_ORES)) return Items.COPPER_INGOT;
        if (isDiamondOre(state)) return Items.DIAMOND;
        if (isEmeraldOre(state)) return Items.EMERALD;
        if (state.is(BlockTags.GOLD_ORES)) return Items.GOLD_INGOT;
        if (state.is(BlockTags.IRON_ORES)) return Items.IRON_INGOT;
        if (isLapisOre(state)) return Items.LAPIS_LAZULI;
        if (isRedstoneOre(state)) return Items.REDSTONE;
        return Items.AIR;
    }

    /**
     * Each channel is multiplied by 255, truncated toward zero, clamped to 0–255 and packed as
     * alpha, red, green, blue from the high byte down. So 1.0 gives 255, 0.55 gives 140 and 1.2
     * clamps to 255. An alpha of 128 or more sets the sign bit, so such results are negative ints.
     */
    private static int argb(float r, float g, float b, float a) {
        int ia = Mth.clamp((int) (a * 255.0F), 0, 255);
        int ir = Mth.clamp((int) (r * 255.0F), 0, 255);
        int ig = Mth.clamp((int) (g * 255.0F), 0, 255);
        int ib = Mth.clamp((int) (b * 255.0F), 0, 255);
        return (ia << 24) | (ir << 16) | (ig << 8) | ib;
    }

    private static int finalItemColorArgb(Item item) {
        float a = 0.55F;
        if (item == Items.COPPER_INGOT) return argb(200f / 255f, 122f / 255f, 69f / 255f, a);
        if (item == Items.IRON_INGOT) return argb(228f / 255f, 228f / 255f, 228f / 255f, a);
        if (item == Items.GOLD_INGOT) return argb(250f / 255f, 224f / 255f, 78f / 255f, a);
        if (item == Items.NETHERITE_INGOT) return argb(61f / 255f, 58f / 255f, 64f / 255f, a);
        if (item == Items.LAPIS_LAZULI) return argb(52f / 255f, 94f / 255f, 195f / 255f, a);
        if (item == Items.COAL) return argb(46f / 255f, 46f / 255f, 46f / 255f, a);
        if (item == Items.REDSTONE) return argb(196f / 255f, 0f / 255f, 0f / 255f, a);
        if (item == Items.DIAMOND) return argb(63f / 255f, 227f / 255f, 214f / 255f, a);
        return 0xFFFFFFFF;
    }
}
