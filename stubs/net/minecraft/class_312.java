// Stand-in for Minecraft's mouse handler: method_1607 installs the game's own GLFW mouse-button
// callback, which hands presses and releases to the current screen in GUI coordinates (a cursor
// moved while held reaches it as a drag) and reports clicks with no screen open as the world's.
package net.minecraft;

import launcher.Launcher;

import org.lwjgl.glfw.GLFW;

public class class_312 {
    private final class_310 client;
    private double pressX, pressY;

    public class_312(class_310 client) {
        this.client = client;
    }

    public void method_1607(long window) {
        GLFW.glfwSetMouseButtonCallback(window, (win, button, action, mods) -> onButton(win, button, action));
        Launcher.tail(this, "method_1607", window);
    }

    private void onButton(long window, int button, int action) {
        double[] x = new double[1], y = new double[1];
        GLFW.glfwGetCursorPos(window, x, y);
        double scale = client.method_22683().method_4495();
        class_11909 click = new class_11909(x[0] / scale, y[0] / scale, button);
        class_437 screen = client.field_1755;
        String press = action == GLFW.GLFW_PRESS ? "press" : "release";
        System.out.printf("game mouse %s %d at %.0f,%.0f (%s)%n", press, button, click.comp_4798(), click.comp_4799(),
                screen == null ? "world" : screen.method_25440().getString());
        if (screen == null) return;
        if (action == GLFW.GLFW_PRESS) {
            pressX = click.comp_4798();
            pressY = click.comp_4799();
            screen.method_25402(click, false);
        } else if (action == GLFW.GLFW_RELEASE) {
            // The drag arrives once, at release, with the whole offset; the game sends one drag
            // per cursor move while held.
            if (click.comp_4798() != pressX || click.comp_4799() != pressY) {
                screen.method_25403(click, click.comp_4798() - pressX, click.comp_4799() - pressY);
            }
            screen.method_25406(click);
        }
    }
}
