/*
 * Hooks the end of method_1607 in class_312 to replace the window's GLFW mouse-button callback
 * with a wrapper. The wrapper first offers left presses to the expanded island and then forwards
 * every event it doesn't swallow to the callback that was installed before it. Normal input
 * handling therefore continues unless ZenteNixRenderer reports the click as consumed.
 */
package com.zentenix.mixin;

import com.zentenix.hud.ZenteNixRenderer;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class MouseMixin {

    // After mouse setup has installed its callback, wrap that callback with our own.
    @Inject(method = "method_1607", at = @At("TAIL"))
    private void onSetup(long window, CallbackInfo ci) {
        // Capture the currently installed callback
        GLFWMouseButtonCallback originalCallback = GLFW.glfwSetMouseButtonCallback(window, null);

        // Chain our check onto it
        GLFW.glfwSetMouseButtonCallback(window, (win, button, action, mods) -> {
            // Only left-button presses are checked; releases and other buttons go straight to the
            // original callback.
            if (action == GLFW.GLFW_PRESS && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                if (ZenteNixRenderer.isExpanded()) {
                    class_310 client = class_310.method_1551();
                    // The click is offered to the island only while the client's field_1755 is
                    // non-null; otherwise the press is forwarded untouched.
                    if (client.field_1755 != null) {
                        double[] mx = new double[1], my = new double[1];
                        GLFW.glfwGetCursorPos(win, mx, my);
                        // The raw GLFW cursor position is divided by this factor before
                        // handleMouseClick sees it; for example, x 960 with a factor of 2 becomes
                        // 480.
                        double scaleFactor = client.method_22683().method_4495();
                        double scaledX = mx[0] / scaleFactor;
                        double scaledY = my[0] / scaleFactor;
                        boolean consumed = ZenteNixRenderer.handleMouseClick(scaledX, scaledY);
                        if (consumed) {
                            // Swallow the event entirely.
                            return;
                        }
                    }
                }
            }
            // Forward to the original callback
            if (originalCallback != null) {
                // Runs for every event not consumed above, including releases. The original
                // handler therefore still receives the release of a press that was swallowed.
                originalCallback.invoke(win, button, action, mods);
            }
        });
    }
}
