// Stand-in for TaCZ's API over a small gun pack.
package com.tacz.guns.api;

import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new LinkedHashMap<>();

    static {
        // Indexes come from this fixed table of five guns, unlike TaCZ, which builds them from
        // loaded gun packs.
        gun("tacz:pistol", "pistol", "tacz:9mm", 15, 20, false, 5.0F, null, FireMode.SEMI);
        gun("tacz:rifle", "rifle", "tacz:556x45", 30, 40, false, 6.0F, null, FireMode.BURST, FireMode.SEMI, FireMode.AUTO);
        gun("tacz:sniper", "sniper", "tacz:308", 5, 50, true, 15.0F, null, FireMode.SEMI);
        gun("tacz:rpg7", "rpg", "tacz:rpg_rocket", 1, 60, false, 20.0F, new ExplosionData(3.0F), FireMode.SEMI);
        gun("daffas_arsenal:smg", "smg", "daffas_arsenal:45acp", 25, 30, false, 4.0F, null, FireMode.BURST, FireMode.AUTO);
    }

    private TimelessAPI() {
    }

    private static void gun(String id, String type, String ammo, int magazine, int reloadTicks, boolean manualBolt,
                            float damage, ExplosionData explosion, FireMode... modes) {
        GunData data = new GunData(ResourceLocation.m_135820_(ammo), List.of(modes), magazine, reloadTicks, manualBolt);
        GUNS.put(ResourceLocation.m_135820_(id), new CommonGunIndex(type, data, new BulletData(damage, explosion)));
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(GUNS.get(gunId));
    }

    public static Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllCommonGunIndex() {
        return GUNS.entrySet();
    }
}
