/*
 * Registers four keyboard bindings under one shared category and turns their presses into actions
 * once per call to tick. One binding toggles the island through ZenteNixRenderer; the other three
 * forward media commands to SmtcBridge. register must run before tick can do anything, because
 * tick skips every binding that is still null.
 */
package com.zentenix.keybind;

import com.zentenix.hud.ZenteNixRenderer;
import com.zentenix.spotify.SmtcBridge;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class KeybindManager {

    /**
     * All four bindings use this one category built from the zentenix identifier, so they are
     * grouped together.
     */
    private static final class_304.class_11900 CATEGORY = class_304.class_11900
            .method_74698(class_2960.method_60655("zentenix", "key"));

    private static class_304 toggleKey;
    private static class_304 playPauseKey;
    private static class_304 nextKey;
    private static class_304 prevKey;

    public static void register() {
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.zentenix.toggle",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_V,
                CATEGORY));

        playPauseKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.zentenix.playpause",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_G,
                CATEGORY));

        nextKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.zentenix.next",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_RIGHT_BRACKET,
                CATEGORY));

        prevKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.zentenix.prev",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_LEFT_BRACKET,
                CATEGORY));
    }

    public static void tick() {
        // Repeats the action for as long as method_1436 keeps returning true, so several presses
        // reported in one tick each run. The null check makes tick a no-op before register.
        while (toggleKey != null && toggleKey.method_1436()) {
            ZenteNixRenderer.toggleIsland();
        }

        while (playPauseKey != null && playPauseKey.method_1436()) {
            // The command string must match a case in the PowerShell script's switch. It is
            // written on its own thread and dropped if the bridge process isn't running.
            SmtcBridge.sendCommand("playpause");
        }

        while (nextKey != null && nextKey.method_1436()) {
            SmtcBridge.sendCommand("next");
        }

        while (prevKey != null && prevKey.method_1436()) {
            SmtcBridge.sendCommand("prev");
        }
    }
}
