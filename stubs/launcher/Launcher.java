// Stand-in for the game's launcher with Fabric Loader and Mixin: reads fabric.mod.json, creates the
// client, calls each "client" entrypoint, applies each mixin's TAIL injects, sets up the mouse,
// then runs the game on the commands typed on standard input (see the README).
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Launcher {
    private static final Map<String, List<Object[]>> TAIL_INJECTS = new HashMap<>();
    private static JsonObject mod;

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            command(line.trim());
        }
        stop();
        System.exit(0);
    }

    public static void start() throws Exception {
        mod = json("fabric.mod.json");
        class_2561.loadLanguage(mod.get("id").getAsString());
        class_310 client = class_310.method_1551();
        for (Object entrypoint : entrypoints("client")) ((ClientModInitializer) entrypoint).onInitializeClient();
        for (JsonElement config : mod.getAsJsonArray("mixins")) applyMixins(json(config.getAsString()));
        client.mouse.method_1607(client.method_22683().method_4490());
    }

    public static void stop() {
        for (var listener : ClientLifecycleEvents.CLIENT_STOPPING.listeners()) listener.onClientStopping(class_310.method_1551());
    }

    /** Runs every TAIL inject aimed at the method that has just run on target. */
    public static void tail(Object target, String method, Object... args) {
        for (Object[] inject : TAIL_INJECTS.getOrDefault(target.getClass().getName() + "." + method, List.of())) {
            Object[] withInfo = Arrays.copyOf(args, args.length + 1);
            withInfo[args.length] = new CallbackInfo();
            try {
                ((Method) inject[1]).invoke(inject[0], withInfo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void command(String line) throws Exception {
        String[] arg = line.split("\\s+");
        class_310 client = class_310.method_1551();
        long window = client.method_22683().method_4490();
        switch (arg[0]) {
            case "key" -> {
                int code = GLFW.class.getField("GLFW_KEY_" + arg[1]).getInt(null);
                if (code == GLFW.GLFW_KEY_F1) client.field_1690.field_1842 = !client.field_1690.field_1842;
                for (class_304 binding : KeyBindingHelper.REGISTERED) if (binding.code == code) binding.press();
            }
            case "wait" -> run(Long.parseLong(arg[1]));
            case "frame" -> frame(true);
            case "click" -> {
                mouse(window, arg[1], arg[2], GLFW.GLFW_PRESS);
                mouse(window, arg[1], arg[2], GLFW.GLFW_RELEASE);
            }
            case "drag" -> {
                mouse(window, arg[1], arg[2], GLFW.GLFW_PRESS);
                mouse(window, arg[3], arg[4], GLFW.GLFW_RELEASE);
            }
            case "modmenu" -> {
                for (Object api : entrypoints("modmenu")) {
                    client.method_1507(((ModMenuApi) api).getModConfigScreenFactory().create(client.field_1755));
                }
            }
            case "set" -> {
                if (!(client.field_1755 instanceof ConfigBuilder.ConfigScreen screen)) System.out.println("no config screen open");
                else if (!screen.set(arg[1], arg[2])) System.out.println("no option " + arg[1]);
            }
            case "save" -> {
                if (!(client.field_1755 instanceof ConfigBuilder.ConfigScreen screen)) System.out.println("no config screen open");
                else {
                    String refused = screen.save();
                    System.out.println(refused == null ? "saved" : "refused: " + refused + " is out of range");
                }
            }
            case "esc" -> {
                // With no screen open, Esc here opens a plain screen titled "Game Menu" instead of
                // Minecraft's own pause menu.
                if (client.field_1755 != null) client.field_1755.method_25419();
                else client.method_1507(new class_437(class_2561.method_43470("Game Menu")));
            }
            default -> System.out.println("unknown command: " + line);
        }
    }

    private static void run(long millis) throws InterruptedException {
        long now = System.currentTimeMillis(), end = now + millis, nextTick = now, nextFrame = now;
        for (; now < end; now = System.currentTimeMillis()) {
            if (now >= nextTick) {
                for (var listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(class_310.method_1551());
                nextTick += 50;
            }
            if (now >= nextFrame) {
                frame(false);
                nextFrame += 16;
            }
            Thread.sleep(Math.max(1, Math.min(Math.min(nextTick, nextFrame), end) - now));
        }
    }

    private static void frame(boolean print) {
        class_310 client = class_310.method_1551();
        class_332 context = new class_332(client.method_22683().scaledWidth(), print ? System.out : null);
        for (HudRenderCallback callback : HudRenderCallback.EVENT.listeners()) callback.onHudRender(context, new class_9779());
        class_437 screen = client.field_1755;
        if (screen == null) return;
        if (print) System.out.println("screen \"" + screen.method_25440().getString() + "\"");
        double[] x = new double[1], y = new double[1];
        GLFW.glfwGetCursorPos(client.method_22683().method_4490(), x, y);
        double scale = client.method_22683().method_4495();
        screen.method_25394(context, (int) (x[0] / scale), (int) (y[0] / scale), 0f);
    }

    /** Moves the cursor to GUI coordinates, then hands the event to the window's current callback. */
    private static void mouse(long window, String x, String y, int action) {
        double scale = class_310.method_1551().method_22683().method_4495();
        GLFW.glfwSetCursorPos(window, Double.parseDouble(x) * scale, Double.parseDouble(y) * scale);
        GLFWMouseButtonCallback callback = GLFW.glfwSetMouseButtonCallback(window, null);
        GLFW.glfwSetMouseButtonCallback(window, callback);
        if (callback != null) callback.invoke(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, action, 0);
    }

    private static void applyMixins(JsonObject config) throws Exception {
        // Only the config's "client" list is read; Mixin also applies the mixins in the config's
        // shared "mixins" list.
        for (JsonElement name : config.getAsJsonArray("client")) {
            Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
            var constructor = mixin.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object instance = constructor.newInstance();
            for (Class<?> target : mixin.getAnnotation(Mixin.class).value()) {
                for (Method method : mixin.getDeclaredMethods()) {
                    Inject inject = method.getAnnotation(Inject.class);
                    // Only injects whose first "at" is TAIL are recorded, and every other
                    // injection point is skipped, while Mixin applies them all.
                    if (inject == null || !inject.at()[0].value().equals("TAIL")) continue;
                    method.setAccessible(true);
                    for (String targetMethod : inject.method()) {
                        TAIL_INJECTS.computeIfAbsent(target.getName() + "." + targetMethod, k -> new ArrayList<>())
                                .add(new Object[] {instance, method});
                    }
                }
            }
        }
    }

    private static List<Object> entrypoints(String name) throws Exception {
        List<Object> instances = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all.has(name)) {
            // Each entry is read as a plain class name and built with its no-argument constructor;
            // Fabric Loader also accepts object entries that name a language adapter, as well as
            // "Class::member" references.
            for (JsonElement cls : all.getAsJsonArray(name)) {
                instances.add(Class.forName(cls.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return instances;
    }

    private static JsonObject json(String resource) throws Exception {
        try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/" + resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
