// Stand-in for Forge's item handler over a container; extraction shrinks the container's own stack.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container inventory;

    public InvWrapper(Container inventory) {
        this.inventory = inventory;
    }

    @Override
    public int getSlots() {
        return inventory.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inventory.m_8020_(slot);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack stack = inventory.m_8020_(slot);
        int taken = Math.max(0, Math.min(amount, stack.m_41613_()));
        ItemStack extracted = new ItemStack(stack.m_41720_(), taken);
        extracted.tag.putAll(stack.tag);
        // Unlike Forge, extraction that is not simulated shrinks the slot's stack directly and
        // never calls the container's setChanged.
        if (!simulate) {
            stack.shrink(taken);
        }
        return extracted;
    }
}
