// Stand-in for Minecraft 26.1 net.minecraft.core.dispenser.OptionalDispenseItemBehavior: a behaviour that may fail (then nothing is dispensed).
package net.minecraft.core.dispenser;

public abstract class OptionalDispenseItemBehavior extends DefaultDispenseItemBehavior {
    private boolean success = true;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    protected void playSound(BlockSource source) {
        source.level().levelEvent(success ? 1000 : 1001, source.pos(), 0);
    }
}
