/*
 * Starts the game with no config file and checks what the mod set up on start: four key bindings
 * in a fixed order with their translation keys, exactly one listener on each of four Fabric
 * events, the handover of the window's mouse-button callback, and the default config written to
 * disk. The second test runs TestReflection with System.out captured and compares its whole
 * printed output.
 */
package com.zentenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.system.Callback;

class LaunchTest {
    @Test
    void startWiresKeysListenersAndConfig() throws Exception {
        // Without a config file, start has to write the defaults, so the last assertions cannot
        // pass on a file left behind by another test.
        Files.deleteIfExists(Path.of("config/zentenix.json"));
        Game.start();

        assertEquals(List.of(GLFW.GLFW_KEY_V, GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_RIGHT_BRACKET, GLFW.GLFW_KEY_LEFT_BRACKET),
                KeyBindingHelper.REGISTERED.stream().map(binding -> binding.code).toList());
        assertEquals(List.of("key.zentenix.toggle", "key.zentenix.playpause", "key.zentenix.next", "key.zentenix.prev"),
                KeyBindingHelper.REGISTERED.stream().map(binding -> binding.translationKey).toList());
        assertEquals(1, HudRenderCallback.EVENT.listeners().size());
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
        assertEquals(1, ScreenEvents.AFTER_INIT.listeners().size());
        assertEquals(1, ClientLifecycleEvents.CLIENT_STOPPING.listeners().size());

        // Right after start the window's callback is a MouseMixin class; after 100 ms of ticks and
        // frames it has been replaced by one whose class name starts with ZenteNixMod, so the
        // handover needs at least one tick to happen.
        assertTrue(mouseCallback().startsWith("com.zentenix.mixin.MouseMixin"), mouseCallback());
        Game.run("wait 100");
        assertTrue(mouseCallback().startsWith("com.zentenix.ZenteNixMod"), mouseCallback());

        var config = JsonParser.parseString(Files.readString(Path.of("config/zentenix.json"))).getAsJsonObject();
        assertEquals("CENTER", config.get("horizontalAlignment").getAsString());
        assertEquals(1500, config.get("pollingIntervalMs").getAsInt());
    }

    /** The class of the window's current mouse-button callback. */
    private static String mouseCallback() {
        long window = class_310.method_1551().method_22683().method_4490();
        // Setting null returns the current callback, and the next line puts it back at once so the
        // window keeps it for later clicks.
        GLFWMouseButtonCallback callback = GLFW.glfwSetMouseButtonCallback(window, null);
        GLFW.glfwSetMouseButtonCallback(window, callback);
        // Callback.get maps the native address back to the Java object, whose class is what the
        // assertions check.
        return Callback.get(callback.address()).getClass().getName();
    }

    @Test
    void testReflectionPrintsKeyBindingNestedClass() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TestReflection.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The expected text is exact, so any extra line or a different line ending fails the test.
        assertEquals("Inner class: " + class_304.class_11900.class.getName() + "\nMethod: method_74698 1\n", printed.toString());
    }
}
