package com.zentenix;

import com.zentenix.config.ConfigManager;
import com.zentenix.hud.ZenteNixRenderer;
import com.zentenix.hud.PositionSelectScreen;
import com.zentenix.keybind.KeybindManager;
import com.zentenix.spotify.SpotifyPoller;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWMouseButtonCallbackI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dynamic Island HUD — main mod entry point.
 * Renders Spotify "Now Playing" info as a floating pill on the screen.
 */
public class ZenteNixMod implements ClientModInitializer {

    public static final String MOD_ID = "zentenix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private boolean mouseCallbackInstalled = false;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing Dynamic Island Spotify HUD...");

        // Load config first
        ConfigManager.load();

        // Register keybindings
        KeybindManager.register();

        // Register HUD renderer
        ZenteNixRenderer.register();

        // Tick handler for keybinds and mouse callback setup
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            KeybindManager.tick();

            // Install mouse callback once the window is available
            if (!mouseCallbackInstalled && client.method_22683() != null) {
                // The window handle is only usable once non-zero; until then the flag stays false
                // and installation is retried on the next tick.
                long handle = client.method_22683().method_4490();
                if (handle != 0L) {
                    installMouseCallback(handle);
                    // Set only after a successful install, so the callback is chained exactly once
                    // and never wraps itself.
                    mouseCallbackInstalled = true;
                }
            }
        });

        // Start Spotify polling
        SpotifyPoller.start();

        // Add "Edit HUD Position" button to screens whose title mentions Dynamic Island
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // A screen with a null title is skipped; the match is a case-sensitive substring of
            // the rendered title text.
            if (screen.method_25440() != null && screen.method_25440().getString().contains("Dynamic Island")) {
                Screens.getButtons(screen).add(
                    class_4185.method_46430(class_2561.method_43470("Edit HUD Position (Visual)"), btn -> {
                        // The current screen is passed as parent so the position editor can return
                        // to it.
                        client.method_1507(new PositionSelectScreen(screen));
                    })
                    .method_46434(scaledWidth / 2 - 100, 22, 200, 20)
                    .method_46431()
                );
            }
        });

        // Clean up on shutdown
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            LOGGER.info("Shutting down Dynamic Island...");
            // Stops polling before the client exits so the poller does not outlive the game.
            SpotifyPoller.stop();
        });
    }

    /**
     * Install a GLFW mouse button callback that intercepts clicks on the HUD.
     * Chains with the original callback.
     */
    private void installMouseCallback(long windowHandle) {
        // Setting null returns the previously installed callback, which is kept so it can still
        // receive events.
        GLFWMouseButtonCallbackI original = GLFW.glfwSetMouseButtonCallback(windowHandle, null);

        GLFW.glfwSetMouseButtonCallback(windowHandle, (window, button, action, mods) -> {
            // Only handle left-click press when the HUD is expanded and a screen is open
            if (action == GLFW.GLFW_PRESS && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                if (ZenteNixRenderer.isExpanded()) {
                    // Only intercept if a Minecraft screen is open
                    class_310 mc = class_310.method_1551();
                    // With no screen open, clicks are left to the game.
                    if (mc.field_1755 != null) {
                        double[] mx = new double[1];
                        double[] my = new double[1];
                        GLFW.glfwGetCursorPos(window, mx, my);

                        // Convert cursor position to scaled GUI coords
                        double scaleFactor = mc.method_22683().method_4495();
                        // GLFW reports cursor position in window pixels; dividing by the GUI scale
                        // gives GUI coordinates, e.g. 640 px at scale 2 becomes 320.
                        double scaledX = mx[0] / scaleFactor;
                        double scaledY = my[0] / scaleFactor;

                        boolean consumed = ZenteNixRenderer.handleMouseClick(scaledX, scaledY);
                        if (consumed) {
                            // Returning here skips the original callback, so the game never sees a
                            // click the HUD consumed.
                            return; // Don't forward this click to the game
                        }
                    }
                }
            }

            // Forward all other events (and unconsumed clicks) to the original callback
            if (original != null) {
                // Releases, other buttons and unconsumed presses reach the previous handler
                // unchanged.
                original.invoke(window, button, action, mods);
            }
        });

        LOGGER.info("HUD mouse click callback installed");
    }
}
