// Stand-in for TaCZ's reload state.
package com.tacz.guns.api.entity;

public class ReloadState {
    private final StateType stateType;

    public ReloadState(StateType stateType) {
        this.stateType = stateType;
    }

    public StateType getStateType() {
        return stateType;
    }

    public enum StateType {
        NOT_RELOADING, RELOADING;

        public boolean isReloading() {
            return this == RELOADING;
        }
    }
}
