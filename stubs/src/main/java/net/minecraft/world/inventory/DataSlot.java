// Stand-in for Minecraft 26.1 net.minecraft.world.inventory.DataSlot: one synced int of a menu.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            @Override
            public int get() {
                return value;
            }

            @Override
            public void set(int value) {
                this.value = value;
            }
        };
    }

    /** A slot reading and writing one cell of an array. */
    public static DataSlot shared(int[] data, int index) {
        return new DataSlot() {
            @Override
            public int get() {
                return data[index];
            }

            @Override
            public void set(int value) {
                data[index] = value;
            }
        };
    }
}
