/*
 * Keeps one shared ModConfig in a static field, reads it from and writes it to zentenix.json in
 * the Fabric config directory as pretty-printed Gson JSON, and builds a Cloth Config editing
 * screen over that same object. Until load runs, the field holds a fresh ModConfig with its
 * initialiser defaults. Each entry on the screen writes into the shared object through its save
 * consumer, and the builder's saving runnable then persists it with save.
 */
package com.zentenix.config;

import com.zentenix.ZenteNixMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class initialises, so FabricLoader must already be available when
     * ConfigManager is first touched.
     */
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "zentenix.json");

    private static ModConfig config = new ModConfig();

    public static void load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                // Gson builds the object through ModConfig's no-argument constructor, so keys
                // missing from the file keep their field initialiser values; an empty file makes
                // fromJson return null.
                config = GSON.fromJson(reader, ModConfig.class);
            } catch (Exception e) {
                // On a parse or read error the previous in-memory config is kept, and the file is
                // left as it is so that the user's settings in it are not overwritten.
                ZenteNixMod.LOGGER.error("Failed to load config, using defaults", e);
                return;
            }
        }
        // Catches the null Gson returns for an empty file or a JSON null; when no file exists the
        // existing default object is still in place, and save then creates the file.
        if (config == null) config = new ModConfig();
        // Writing back after every successful load adds fields missing from an older file with their
        // default values.
        save(); // save back to fix any new missing fields
    }

    /**
     * Rewrites the whole file from the current object; an IOException is only printed and not
     * rethrown, so callers cannot tell that the write did not happen.
     */
    public static void save() {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live shared instance itself, so field changes made through it are seen by every
     * caller and written by the next save; a later load replaces the field, and old references
     * stop tracking it.
     */
    public static ModConfig getConfig() {
        return config;
    }

    /**
     * Every entry starts from the current config value, and its setDefaultValue mirrors the
     * matching initialiser in ModConfig, so the two must be changed together.
     */
    public static class_437 createConfigScreen(class_437 parent) {
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(class_2561.method_43471("text.config.zentenix.title"));
        
        // Entries change only the in-memory object; this runnable is what puts the edited values
        // on disk when the screen saves.
        builder.setSavingRunnable(ConfigManager::save);

        // The categories appear in the order they are created: appearance, position, then
        // behavior.
        ConfigCategory appearance = builder.getOrCreateCategory(class_2561.method_43471("text.config.zentenix.category.appearance"));
        ConfigCategory position = builder.getOrCreateCategory(class_2561.method_43471("text.config.zentenix.category.position"));
        ConfigCategory behavior = builder.getOrCreateCategory(class_2561.method_43471("text.config.zentenix.category.behavior"));
        
        // One entry builder serves every field below.
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // Appearance
        appearance.addEntry(entryBuilder.startFloatField(class_2561.method_43471("text.config.zentenix.option.hudScale"), config.hudScale)
            .setDefaultValue(1.0f)
            .setMin(0.5f)
            .setMax(2.0f)
            .setTooltip(class_2561.method_43471("text.config.zentenix.option.hudScale.tooltip"))
            .setSaveConsumer(newValue -> config.hudScale = newValue)
            .build());

        // The screen limits opacity to 0.1 through 1.0, but a value loaded from JSON is not
        // clamped here.
        appearance.addEntry(entryBuilder.startFloatField(class_2561.method_43471("text.config.zentenix.option.hudOpacity"), config.hudOpacity)
            .setDefaultValue(0.85f)
            .setMin(0.1f)
            .setMax(1.0f)
            .setTooltip(class_2561.method_43471("text.config.zentenix.option.hudOpacity.tooltip"))
            .setSaveConsumer(newValue -> config.hudOpacity = newValue)
            .build());

        // The toggle's default of true matches showAlbumArt's initialiser.
        appearance.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43471("text.config.zentenix.option.showAlbumArt"), config.showAlbumArt)
            .setDefaultValue(true)
            .setTooltip(class_2561.method_43471("text.config.zentenix.option.showAlbumArt.tooltip"))
            .setSaveConsumer(newValue -> config.showAlbumArt = newValue)
            .build());
            
        // Allowed range 0.5 to 5.0 with default 1.0, the same default as the initialiser.
        appearance.addEntry(entryBuilder.startFloatField(class_2561.method_43471("text.config.zentenix.option.scrollSpeed"), config.scrollSpeed)
            .setDefaultValue(1.0f)
            .setMin(0.5f)
            .setMax(5.0f)
            .setTooltip(class_2561.method_43471("text.config.zentenix.option.scrollSpeed.tooltip"))
            .setSaveConsumer(newValue -> config.scrollSpeed = newValue)
            .build());

        // Position
        List<String> alignmentOptions = Arrays.asList("LEFT", "CENTER", "RIGHT");
        // The choices are limited to the three strings listed above, so the stored value is LEFT,
        // CENTER or RIGHT unless the JSON file holds something else.
        position.addEntry(entryBuilder.startStringDropdownMenu(class_2561.method_43471("text.config.zentenix.option.horizontalAlignment"), config.horizontalAlignment)
            .setDefaultValue("CENTER")
            .setSelections(alignmentOptions)
            .setTooltip(class_2561.method_43471("text.config.zentenix.option.horizontalAlignment.tooltip"))
            .setSaveConsumer(newValue -> config.horizontalAlignment = newValue)
            .build());
            
        // The horizontal offset may be negative, from -500 to 500.
        position.addEntry(entryBuilder.startIntField(class_2561.method_43471("text.config.zentenix.option.hudOffsetX"), config.hudOffsetX)
            .setDefaultValue(0)
            .setMin(-500)
            .setMax(500)
            .setTooltip(class_2561.method_43471("text.config.zentenix.option.hudOffsetX.tooltip"))
            .setSaveConsumer(newValue -> config.hudOffsetX = newValue)
            .build());
            
        // Unlike X, the vertical offset has a floor of 0; its default of 4 matches hudOffsetY's
        // initialiser.
        position.addEntry(entryBuilder.startIntField(class_2561.method_43471("text.config.zentenix.option.hudOffsetY"), config.hudOffsetY)
            .setDefaultValue(4)
            .setMin(0)
            .setMax(500)
            .setTooltip(class_2561.method_43471("text.config.zentenix.option.hudOffsetY.tooltip"))
            .setSaveConsumer(newValue -> config.hudOffsetY = newValue)
            .build());

        // Behavior
        behavior.addEntry(entryBuilder.startIntField(class_2561.method_43471("text.config.zentenix.option.pollingIntervalMs"), config.pollingIntervalMs)
            .setDefaultValue(1500)
            .setMin(500)
            .setMax(10000)
            .setTooltip(class_2561.method_43471("text.config.zentenix.option.pollingIntervalMs.tooltip"))
            .setSaveConsumer(newValue -> config.pollingIntervalMs = newValue)
            .build());

        // Range 0.1 to 5.0; the value is stored as is, and this file does not read it.
        behavior.addEntry(entryBuilder.startFloatField(class_2561.method_43471("text.config.zentenix.option.animationSpeed"), config.animationSpeed)
            .setDefaultValue(1.0f)
            .setMin(0.1f)
            .setMax(5.0f)
            .setTooltip(class_2561.method_43471("text.config.zentenix.option.animationSpeed.tooltip"))
            .setSaveConsumer(newValue -> config.animationSpeed = newValue)
            .build());

        // Returns whatever Cloth Config's build produces, with parent as the screen to go back to.
        return builder.build();
    }
}
