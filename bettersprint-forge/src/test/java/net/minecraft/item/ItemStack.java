package net.minecraft.item;

/** Test stand-in for the 1.12 game's ItemStack: only the emptiness check that the transformer calls. */
public class ItemStack {
    private final boolean empty;

    public ItemStack(boolean empty) {
        this.empty = empty;
    }

    public boolean func_190926_b() {
        return empty;
    }
}
