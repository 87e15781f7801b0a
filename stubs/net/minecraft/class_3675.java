// Stand-in for Minecraft's InputUtil: only the key type the mod's bindings use.
package net.minecraft;

public class class_3675 {
    public enum class_307 {
        /**
         * Only one kind here; the game's key type also has scancode and mouse kinds.
         */
        field_1668
    }
}
