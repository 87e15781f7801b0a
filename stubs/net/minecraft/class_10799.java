// Stand-in for Minecraft's render pipelines: only the textured GUI pipeline the mod draws with.
package net.minecraft;

public class class_10799 {
    /**
     * A plain string here; the game's field is a render pipeline object.
     */
    public static final String field_56883 = "gui_textured";
}
