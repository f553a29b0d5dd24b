// Stand-in for Minecraft 26.1 net.minecraft.world.item.SpawnEggItem: plain state, nothing drawn.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** An egg for one entity type: used on a block it spawns that entity on the clicked face. */
public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();
    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        this.type = type;
        BY_ID.put(type, this);
    }

    public static SpawnEggItem byId(EntityType<?> type) {
        return BY_ID.get(type);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = context.getItemInHand();
        // Always one block out from the clicked face. Vanilla spawns inside a clicked block that
        // has no collision shape, and it turns a clicked spawner to this type instead of spawning.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        Entity entity = type.create(serverLevel, EntitySpawnReason.SPAWN_ITEM_USE);
        if (entity == null) {
            return InteractionResult.FAIL;
        }
        float yaw = context.getPlayer() != null ? context.getPlayer().getYRot() + 180.0F : 0.0F;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0.0F);
        serverLevel.addFreshEntity(entity);
        stack.consume(1, context.getPlayer());
        return InteractionResult.SUCCESS;
    }
}
