// Stand-in for Forge's mod list: the mods the stand-in host provides, and this mod.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = Set.of("minecraft", "forge", "humancompanions_tacz_compat",
            "humancompanions", "tacz", "lrtactical", "taczaddon");

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
