// Stand-in for TaCZ's bullet data: damage, and explosion data for explosive rounds.
package com.tacz.guns.resource.pojo.data.gun;

public class BulletData {
    public final float damage;
    private final ExplosionData explosionData;

    public BulletData(float damage, ExplosionData explosionData) {
        this.damage = damage;
        this.explosionData = explosionData;
    }

    public ExplosionData getExplosionData() {
        return explosionData;
    }
}
