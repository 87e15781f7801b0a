// Stand-in for the Minecraft client: one client with a real GLFW window on GLFW's null platform
// (854x480 at GUI scale 2, no display needed), the current screen, the options, the font and the
// texture manager.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

import org.lwjgl.glfw.GLFW;

/**
 * Models only what the mod touches, and the GUI scale is fixed, so scaled sizes are always
 * 427x240.
 */
public class class_310 {
    private static class_310 instance;

    private final Window window = new Window();
    private final TextureManager textures = new TextureManager();
    public final class_312 mouse = new class_312(this);
    public final Options field_1690 = new Options();
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;

    public static synchronized class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    public Window method_22683() {
        return window;
    }

    public TextureManager method_1531() {
        return textures;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen == null) return;
        screen.init(this, window.scaledWidth(), window.scaledHeight());
        for (ScreenEvents.AfterInit listener : ScreenEvents.AFTER_INIT.listeners()) {
            listener.afterInit(this, screen, window.scaledWidth(), window.scaledHeight());
        }
    }

    public static class Window {
        private final long handle;

        Window() {
            GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
            if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start");
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
            handle = GLFW.glfwCreateWindow(854, 480, "Minecraft", 0L, 0L);
        }

        public long method_4490() {
            return handle;
        }

        /**
         * Always 2 in this stub, while Minecraft derives the scale from the GUI scale option and
         * the window size.
         */
        public double method_4495() {
            return 2.0;
        }

        public int scaledWidth() {
            return (int) (854 / method_4495());
        }

        public int scaledHeight() {
            return (int) (480 / method_4495());
        }
    }

    public static class Options {
        public boolean field_1842;
    }

    public static class TextureManager {
        private final Map<class_2960, class_1043> registered = new HashMap<>();

        public void method_4616(class_2960 id, class_1043 texture) {
            registered.put(id, texture);
        }

        public void method_4615(class_2960 id) {
            registered.remove(id);
        }

        public class_1043 get(class_2960 id) {
            return registered.get(id);
        }
    }
}
