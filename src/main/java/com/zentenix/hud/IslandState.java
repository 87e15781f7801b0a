/*
 * Lifecycle stages of the HUD island's expand and collapse animation.
 */
package com.zentenix.hud;

public enum IslandState {
    COLLAPSED,
    EXPANDING,
    EXPANDED,
    COLLAPSING,
    HIDDEN
}
