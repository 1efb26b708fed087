// Stand-in for TaCZ's gun data: ammo, fire modes, magazine, reload time and whether it is bolted by hand.
package com.tacz.guns.resource.pojo.data.gun;

import com.tacz.guns.api.item.gun.FireMode;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GunData {
    public final int magazineSize;
    public final int reloadTicks;
    public final boolean manualBolt;
    private final ResourceLocation ammoId;
    private final List<FireMode> fireModes;

    public GunData(ResourceLocation ammoId, List<FireMode> fireModes, int magazineSize, int reloadTicks, boolean manualBolt) {
        this.ammoId = ammoId;
        this.fireModes = fireModes;
        this.magazineSize = magazineSize;
        this.reloadTicks = reloadTicks;
        this.manualBolt = manualBolt;
    }

    public ResourceLocation getAmmoId() {
        return ammoId;
    }

    public List<FireMode> getFireModeSet() {
        return fireModes;
    }
}
