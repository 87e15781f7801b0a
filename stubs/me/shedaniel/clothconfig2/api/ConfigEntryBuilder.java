// Stand-in for Cloth Config's ConfigEntryBuilder: float, int, boolean and string dropdown entries,
// each holding its value, bounds and save consumer (defaults, choices and tooltips are not shown).
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * Each starter returns one mutable Entry, where Cloth Config uses separate builder and built entry
 * types.
 */
public class ConfigEntryBuilder {
    public Entry<Float> startFloatField(class_2561 name, float value) {
        return new Entry<>(name, value, Float::valueOf);
    }

    public Entry<Integer> startIntField(class_2561 name, int value) {
        return new Entry<>(name, value, Integer::valueOf);
    }

    public Entry<Boolean> startBooleanToggle(class_2561 name, boolean value) {
        return new Entry<>(name, value, Boolean::valueOf);
    }

    public Entry<String> startStringDropdownMenu(class_2561 name, String value) {
        return new Entry<>(name, value, text -> text);
    }

    public static class Entry<T extends Comparable<T>> {
        final class_2561 name;
        private final Function<String, T> parser;
        T value;
        private T min, max;
        private Consumer<T> saveConsumer = newValue -> { };

        Entry(class_2561 name, T value, Function<String, T> parser) {
            this.name = name;
            this.value = value;
            this.parser = parser;
        }

        /**
         * setDefaultValue, setSelections and setTooltip ignore their arguments in this stub, while
         * Cloth Config keeps the default, the dropdown choices and the tooltip.
         */
        public Entry<T> setDefaultValue(T defaultValue) {
            return this;
        }

        public Entry<T> setMin(T min) {
            this.min = min;
            return this;
        }

        public Entry<T> setMax(T max) {
            this.max = max;
            return this;
        }

        public Entry<T> setSelections(List<T> selections) {
            return this;
        }

        public Entry<T> setTooltip(class_2561 tooltip) {
            return this;
        }

        public Entry<T> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public Entry<T> build() {
            return this;
        }

        void parse(String text) {
            value = parser.apply(text);
        }

        boolean inRange() {
            return (min == null || value.compareTo(min) >= 0) && (max == null || value.compareTo(max) <= 0);
        }

        void save() {
            saveConsumer.accept(value);
        }
    }
}
