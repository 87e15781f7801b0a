// Stand-in for Minecraft's text renderer: a fixed-width font, 6 px a character, 9 px a line.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        // Every code point counts 6 px here; the game's font measures each glyph's own width.
        return text.codePointCount(0, text.length()) * 6;
    }
}
