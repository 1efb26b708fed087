// Stand-in for TaCZ's shot results.
package com.tacz.guns.api.entity;

public enum ShootResult {
    SUCCESS, NOT_DRAW, NO_AMMO, NEED_BOLT, CANCELED
}
