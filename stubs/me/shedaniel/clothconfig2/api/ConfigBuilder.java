// Stand-in for Cloth Config's ConfigBuilder: build() gives a screen titled as the builder says,
// listing each category's entries with their values; saving refuses a value outside its entry's
// min/max, else applies every save consumer, runs the saving runnable and returns to the parent.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class ConfigBuilder {
    private class_437 parent;
    private class_2561 title = class_2561.method_43470("Config");
    private Runnable savingRunnable = () -> { };
    private final List<ConfigCategory> categories = new ArrayList<>();

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(class_437 parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigCategory getOrCreateCategory(class_2561 name) {
        for (ConfigCategory category : categories) {
            if (category.name.getString().equals(name.getString())) return category;
        }
        ConfigCategory category = new ConfigCategory(name);
        categories.add(category);
        return category;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    public class_437 build() {
        return new ConfigScreen();
    }

    public class ConfigScreen extends class_437 {
        ConfigScreen() {
            super(title);
        }

        private List<ConfigEntryBuilder.Entry<?>> entries() {
            List<ConfigEntryBuilder.Entry<?>> all = new ArrayList<>();
            for (ConfigCategory category : categories) all.addAll(category.entries);
            return all;
        }

        /** Edits the entry whose translation key ends with the option's name. */
        public boolean set(String option, String value) {
            for (ConfigEntryBuilder.Entry<?> entry : entries()) {
                if (entry.name.key() != null && entry.name.key().endsWith("." + option)) {
                    entry.parse(value);
                    return true;
                }
            }
            return false;
        }

        /** Returns the first entry out of range, or null once everything is saved. */
        public String save() {
            for (ConfigEntryBuilder.Entry<?> entry : entries()) {
                if (!entry.inRange()) return entry.name.getString() + " = " + entry.value;
            }
            for (ConfigEntryBuilder.Entry<?> entry : entries()) entry.save();
            savingRunnable.run();
            field_22787.method_1507(parent);
            return null;
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            String heading = method_25440().getString();
            context.method_51433(field_22793, heading, (field_22789 - field_22793.method_1727(heading)) / 2, 8, 0xFFFFFFFF, true);
            int y = 48;
            for (ConfigCategory category : categories) {
                context.method_51433(field_22793, category.name.getString(), 20, y, 0xFFFFFF55, false);
                y += 11;
                for (ConfigEntryBuilder.Entry<?> entry : category.entries) {
                    context.method_51433(field_22793, entry.name.getString() + ": " + entry.value, 30, y, 0xFFFFFFFF, false);
                    y += 11;
                }
            }
            super.method_25394(context, mouseX, mouseY, delta);
        }

        /**
         * Closing here always returns to the parent and drops unsaved edits, while Cloth Config
         * asks first to confirm quitting without saving.
         */
        @Override
        public void method_25419() {
            field_22787.method_1507(parent);
        }
    }
}
