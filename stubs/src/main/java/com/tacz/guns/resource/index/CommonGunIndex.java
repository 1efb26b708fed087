// Stand-in for TaCZ's common gun index.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

public class CommonGunIndex {
    private final String type;
    private final GunData gunData;
    private final BulletData bulletData;

    public CommonGunIndex(String type, GunData gunData, BulletData bulletData) {
        this.type = type;
        this.gunData = gunData;
        this.bulletData = bulletData;
    }

    public String getType() {
        return type;
    }

    public GunData getGunData() {
        return gunData;
    }

    public BulletData getBulletData() {
        return bulletData;
    }
}
