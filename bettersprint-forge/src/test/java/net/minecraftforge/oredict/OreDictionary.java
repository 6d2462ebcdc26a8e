package net.minecraftforge.oredict;

import net.minecraft.item.ItemStack;

/** Test stand-in for Forge 1.12's OreDictionary: counts the lookups it is asked for. */
public final class OreDictionary {
    public static int lookups;

    private OreDictionary() {}

    public static int[] getOreIDs(ItemStack stack) {
        lookups++;
        return new int[] {7};
    }
}
