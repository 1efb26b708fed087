// Stand-in for TaCZ's explosion data.
package com.tacz.guns.resource.pojo.data.gun;

public class ExplosionData {
    private final float radius;

    public ExplosionData(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
