// Stand-in for LR Tactical's melee actions.
package me.xjqsh.lrtactical.api.melee;

public enum MeleeAction {
    LEFT, RIGHT
}
