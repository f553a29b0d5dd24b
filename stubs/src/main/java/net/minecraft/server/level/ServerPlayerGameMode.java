// Stand-in for Minecraft 26.1 net.minecraft.server.level.ServerPlayerGameMode: item use, use on blocks and block breaking for a server player, with the loader's hooks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import standin.host.LoaderHooks;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return this.gameModeForPlayer;
    }

    /** Sets the mode and the abilities that go with it; false when it was already set. */
    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == this.gameModeForPlayer) {
            return false;
        }
        this.gameModeForPlayer = gameType;
        // Flying is left as it was. The game also turns flying off for survival and adventure and
        // on for spectator, and sends the new abilities to the client.
        boolean creative = gameType == GameType.CREATIVE;
        this.player.getAbilities().instabuild = creative;
        this.player.getAbilities().invulnerable = creative || gameType == GameType.SPECTATOR;
        this.player.getAbilities().mayfly = creative || gameType == GameType.SPECTATOR;
        this.player.getAbilities().mayBuild = gameType == GameType.SURVIVAL || creative;
        return true;
    }

    public boolean isCreative() {
        return this.gameModeForPlayer == GameType.CREATIVE;
    }

    /** Right click with an item in the air: the loader may answer first, else Item.use. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (this.gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        if (player.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.PASS;
        }
        InteractionResult hooked = LoaderHooks.current().useItem(player, level, hand);
        if (hooked != null) {
            return hooked;
        }
        int countBefore = stack.getCount();
        InteractionResult result = stack.getItem().use(level, player, hand);
        if (this.isCreative() && stack.getCount() < countBefore) {
            stack.setCount(countBefore);
        }
        if (player.getItemInHand(hand).isEmpty()) {
            player.setItemInHand(hand, ItemStack.EMPTY);
        }
        return result;
    }

    /** Right click on a block: the loader may answer first, then the block, then the held item. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // A spectator always gets PASS here; in the game, a spectator clicking a block that has a
        // menu opens that menu.
        if (this.gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        InteractionResult hooked = LoaderHooks.current().useBlock(player, level, hand, hit);
        if (hooked != null) {
            return hooked;
        }
        boolean handsBusy = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean skipBlock = player.isShiftKeyDown() && handsBusy;
        if (!skipBlock) {
            InteractionResult blockResult = state.useItemOn(stack.copy(), level, player, hand, hit);
            if (blockResult.consumesAction()) {
                return blockResult;
            }
            if (blockResult == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                InteractionResult emptyHandResult = state.useWithoutItem(level, player, hit);
                if (emptyHandResult.consumesAction()) {
                    return emptyHandResult;
                }
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.PASS;
        }
        int countBefore = stack.getCount();
        InteractionResult result = stack.useOn(new UseOnContext(player, hand, hit));
        if (this.isCreative()) {
            stack.setCount(countBefore);
        }
        return result;
    }

    /**
     * Breaks the block: the loader may cancel; outside creative the held tool takes its mining damage (a tool
     * that breaks is reported through LivingEntity.onEquippedItemBroken) and the block drops its loot if the
     * tool is right for it; the loader hears of the break.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = this.player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Adventure is always refused here; the game lets adventure players break blocks that
        // their held item's can_break rule allows.
        if (this.gameModeForPlayer == GameType.SPECTATOR || this.gameModeForPlayer == GameType.ADVENTURE) {
            return false;
        }
        if (!LoaderHooks.current().beforeBlockBreak(level, this.player, pos, state, blockEntity)) {
            return false;
        }
        boolean removed = level.removeBlock(pos, false);
        if (!this.isCreative()) {
            ItemStack tool = this.player.getMainHandItem();
            ItemStack toolBefore = tool.copy();
            boolean correctTool = this.player.hasCorrectToolForDrops(state);
            Tool toolComponent = tool.get(DataComponents.TOOL);
            if (toolComponent != null && toolComponent.damagePerBlock() > 0 && state.getDestroySpeed(level, pos) != 0.0F) {
                tool.hurtAndBreak(toolComponent.damagePerBlock(), this.player, EquipmentSlot.MAINHAND);
            }
            if (removed && correctTool) {
                state.getBlock().playerDestroy(level, this.player, pos, state, blockEntity, toolBefore);
            }
        }
        if (removed) {
            LoaderHooks.current().afterBlockBreak(level, this.player, pos, state, blockEntity);
        }
        return removed;
    }
}
