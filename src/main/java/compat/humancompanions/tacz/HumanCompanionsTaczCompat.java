/*
 * Marks this class as the mod's entry point under MOD_ID and exposes one shared logger;
 * construction does nothing but log an initialization message.
 */
package compat.humancompanions.tacz;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(HumanCompanionsTaczCompat.MOD_ID)
public final class HumanCompanionsTaczCompat {
    public static final String MOD_ID = "humancompanions_tacz_compat";
    public static final Logger LOGGER = LogUtils.getLogger();

    public HumanCompanionsTaczCompat() {
        LOGGER.info("Human Companions: TaCZ Compat initialized");
    }
}
