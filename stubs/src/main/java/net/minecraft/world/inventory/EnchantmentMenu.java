// Stand-in for Minecraft 26.1 net.minecraft.world.inventory.EnchantmentMenu: the enchanting table (item + lapis, three offers from bookshelf power and the seed).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.IdMap;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EnchantingTableBlock;

public class EnchantmentMenu extends AbstractContainerMenu {
    private final Container enchantSlots = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            EnchantmentMenu.this.slotsChanged(this);
        }
    };
    private final ContainerLevelAccess access;
    private final RandomSource random = RandomSource.create();
    private final DataSlot enchantmentSeed = DataSlot.standalone();
    public int[] costs = new int[3];
    public int[] enchantClue = new int[]{-1, -1, -1};
    public int[] levelClue = new int[]{-1, -1, -1};

    /** Client side: the mirror of a server menu. */
    public EnchantmentMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public EnchantmentMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ENCHANTMENT, containerId);
        this.access = access;
        addSlot(new Slot(enchantSlots, 0, 15, 47) {
            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        addSlot(new Slot(enchantSlots, 1, 35, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.LAPIS_LAZULI);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlot(DataSlot.shared(costs, 0));
        addDataSlot(DataSlot.shared(costs, 1));
        addDataSlot(DataSlot.shared(costs, 2));
        addDataSlot(enchantmentSeed).set(inventory.player.getEnchantmentSeed());
        addDataSlot(DataSlot.shared(enchantClue, 0));
        addDataSlot(DataSlot.shared(enchantClue, 1));
        addDataSlot(DataSlot.shared(enchantClue, 2));
        addDataSlot(DataSlot.shared(levelClue, 0));
        addDataSlot(DataSlot.shared(levelClue, 1));
        addDataSlot(DataSlot.shared(levelClue, 2));
    }

    /** Recomputes the three offers when the item changes (server side, through the table's level). */
    @Override
    public void slotsChanged(Container container) {
        if (container == enchantSlots) {
            ItemStack stack = container.getItem(0);
            if (!stack.isEmpty() && stack.isEnchantable()) {
                access.execute((level, pos) -> computeOffers(level, pos, stack));
            } else {
                for (int i = 0; i < 3; i++) {
                    costs[i] = 0;
                    enchantClue[i] = -1;
                    levelClue[i] = -1;
                }
            }
        }
    }

    private void computeOffers(Level level, BlockPos pos, ItemStack stack) {
        IdMap<Holder<Enchantment>> ids = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).asHolderIdMap();
        int power = 0;
        for (BlockPos offset : EnchantingTableBlock.BOOKSHELF_OFFSETS) {
            if (EnchantingTableBlock.isValidBookShelf(level, pos, offset)) {
                power++;
            }
        }
        random.setSeed(enchantmentSeed.get());
        for (int i = 0; i < 3; i++) {
            costs[i] = EnchantmentHelper.getEnchantmentCost(random, i, power, stack);
            enchantClue[i] = -1;
            levelClue[i] = -1;
            if (costs[i] < i + 1) {
                costs[i] = 0;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (costs[i] > 0) {
                List<EnchantmentInstance> offers = getEnchantmentList(level.registryAccess(), stack, i, costs[i]);
                if (!offers.isEmpty()) {
                    EnchantmentInstance shown = offers.get(random.nextInt(offers.size()));
                    enchantClue[i] = ids.getId(shown.enchantment());
                    levelClue[i] = shown.level();
                }
            }
        }
        broadcastChanges();
    }

    /** Enchants with offer {@code id}: charges id+1 lapis and id+1 levels. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= costs.length) {
            return false;
        }
        ItemStack target = enchantSlots.getItem(0);
        ItemStack lapis = enchantSlots.getItem(1);
        int needed = id + 1;
        boolean infinite = player.hasInfiniteMaterials();
        if ((lapis.isEmpty() || lapis.getCount() < needed) && !infinite) {
            return false;
        }
        if (costs[id] <= 0 || target.isEmpty()
                || (player.experienceLevel < needed || player.experienceLevel < costs[id]) && !infinite) {
            return false;
        }
        access.execute((level, pos) -> {
            List<EnchantmentInstance> list = getEnchantmentList(level.registryAccess(), target, id, costs[id]);
            if (list.isEmpty()) {
                return;
            }
            player.onEnchantmentPerformed(target, needed);
            ItemStack enchanted = target.is(Items.BOOK) ? target.transmuteCopy(Items.ENCHANTED_BOOK) : target;
            for (EnchantmentInstance instance : list) {
                enchanted.enchant(instance.enchantment(), instance.level());
            }
            enchantSlots.setItem(0, enchanted);
            if (!infinite) {
                lapis.shrink(needed);
                if (lapis.isEmpty()) {
                    enchantSlots.setItem(1, ItemStack.EMPTY);
                }
            }
            // Unlike Minecraft, which at this point also awards the enchant-item statistic and
            // fires the enchanted-item advancement trigger for a server player, this stub does
            // neither.
            enchantSlots.setChanged();
            enchantmentSeed.set(player.getEnchantmentSeed());
            slotsChanged(enchantSlots);
            level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1.0F,
                    level.getRandom().nextFloat() * 0.1F + 0.9F);
        });
        return true;
    }

    /** The enchantments offer {@code slot} would give, drawn from the seed. */
    private List<EnchantmentInstance> getEnchantmentList(RegistryAccess registries, ItemStack stack, int slot, int cost) {
        random.setSeed(enchantmentSeed.get() + slot);
        IdMap<Holder<Enchantment>> all = registries.lookupOrThrow(Registries.ENCHANTMENT).asHolderIdMap();
        Stream<Holder<Enchantment>> candidates = StreamSupport.stream(all.spliterator(), false)
                .filter(holder -> holder.is(EnchantmentTags.IN_ENCHANTING_TABLE));
        List<EnchantmentInstance> list = new ArrayList<>(EnchantmentHelper.selectEnchantment(random, stack, cost, candidates));
        if (stack.is(Items.BOOK) && list.size() > 1) {
            list.remove(random.nextInt(list.size()));
        }
        return list;
    }

    public int getGoldCount() {
        ItemStack lapis = enchantSlots.getItem(1);
        return lapis.isEmpty() ? 0 : lapis.getCount();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, enchantSlots));
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).getBlock() instanceof EnchantingTableBlock
                && player.isWithinBlockInteractionRange(pos, 4.0), true);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            ItemStack before = stack.copy();
            boolean moved;
            if (index == 0 || index == 1) {
                moved = moveItemStackTo(stack, 2, 38, true);
            } else if (stack.is(Items.LAPIS_LAZULI)) {
                moved = moveItemStackTo(stack, 1, 2, true);
            } else if (!slots.get(0).hasItem() && slots.get(0).mayPlace(stack)) {
                slots.get(0).setByPlayer(stack.split(1));
                moved = true;
            } else {
                moved = false;
            }
            result = finishQuickMove(player, slot, stack, before, moved);
        }
        return result;
    }
}
