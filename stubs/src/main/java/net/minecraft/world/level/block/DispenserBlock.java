// Stand-in for Minecraft 26.1 net.minecraft.world.level.block.DispenserBlock: the item -> behaviour registry and dispensing.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.core.dispenser.OptionalDispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DispenserBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    public static final BooleanProperty TRIGGERED = BlockStateProperties.TRIGGERED;

    /**
     * Item -> behaviour. Holds the vanilla bone meal behaviour from first use on (installed lazily,
     * since Items and Blocks load each other).
     */
    public static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new IdentityHashMap<>() {
        @Override
        public DispenseItemBehavior get(Object key) {
            installDefaults();
            return super.get(key);
        }

        @Override
        public boolean containsKey(Object key) {
            installDefaults();
            return super.containsKey(key);
        }
    };
    private static boolean defaultsInstalled;
    private static final DispenseItemBehavior DEFAULT_BEHAVIOR = new DefaultDispenseItemBehavior();

    private static void installDefaults() {
        if (defaultsInstalled) return;
        defaultsInstalled = true;
        // Vanilla bone meal fertilises a bonemealable block in front; no block here is bonemealable
        // (sugar cane is not, in vanilla either), so the dispense fails and the stack stays.
        DISPENSER_REGISTRY.putIfAbsent(Items.BONE_MEAL, new OptionalDispenseItemBehavior() {
            @Override
            protected ItemStack execute(BlockSource source, ItemStack stack) {
                setSuccess(false);
                return stack;
            }
        });
    }

    public DispenserBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TRIGGERED, false));
    }

    public static void registerBehavior(ItemLike item, DispenseItemBehavior behavior) {
        installDefaults();
        DISPENSER_REGISTRY.put(item.asItem(), behavior);
    }

    protected DispenseItemBehavior getDispenseMethod(Level level, ItemStack stack) {
        DispenseItemBehavior behavior = DISPENSER_REGISTRY.get(stack.getItem());
        return behavior != null ? behavior : DEFAULT_BEHAVIOR;
    }

    /** Dispenses one random stack: its behaviour returns what stays in the slot. */
    public void dispenseFrom(ServerLevel level, BlockState state, BlockPos pos) {
        DispenserBlockEntity be = level.getBlockEntity(pos, BlockEntityType_DISPENSER()).orElse(null);
        if (be == null) return;
        BlockSource source = new BlockSource(level, pos, state, be);
        int slot = be.getRandomSlot(level.getRandom());
        if (slot < 0) {
            level.levelEvent(1001, pos, 0);
            return;
        }
        ItemStack stack = be.getItem(slot);
        be.setItem(slot, getDispenseMethod(level, stack).dispense(source, stack));
    }

    private static net.minecraft.world.level.block.entity.BlockEntityType<DispenserBlockEntity> BlockEntityType_DISPENSER() {
        return net.minecraft.world.level.block.entity.BlockEntityType.DISPENSER;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DispenserBlockEntity(pos, state);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placement gives only horizontal facings here, unlike vanilla, which uses the placer's
        // nearest looking direction, so a vanilla dispenser can face up or down.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // No neighbour-change or tick handling exists in this stub, so TRIGGERED stays false and
        // dispenseFrom runs only when called directly, unlike vanilla, which dispenses on a rising
        // redstone signal.
        builder.add(FACING, TRIGGERED);
    }
}
