// Stand-in for Minecraft's Text: a literal string, or a translation key resolved from
// assets/MODID/lang/en_us.json on the classpath.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class class_2561 {
    private static final Map<String, String> LANG = new HashMap<>();

    private final String literal;
    private final String key;

    private class_2561(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key);
    }

    /** Loads the mod's English translations (the launcher calls this for each mod id). */
    public static void loadLanguage(String modId) throws Exception {
        // Only English is read here; the game also loads the player's chosen language.
        try (InputStream in = class_2561.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return;
            LANG.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType()));
        }
    }

    /** The translation key, or null for a literal. */
    public String key() {
        return key;
    }

    public String getString() {
        return literal != null ? literal : LANG.getOrDefault(key, key);
    }
}
