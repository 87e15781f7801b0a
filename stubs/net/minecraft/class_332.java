// Stand-in for Minecraft's DrawContext: prints each draw call as one line (when printing), with
// the matrix stack applied to its coordinates.
package net.minecraft;

import java.io.PrintStream;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Draw calls are printed or dropped and never drawn, and a texture that is not found is reported
 * as missing rather than drawn.
 */
public class class_332 {
    private final int width;
    private final PrintStream out;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    /** out is null for a frame that is drawn but not printed. */
    public class_332(int width, PrintStream out) {
        this.width = width;
        this.out = out;
    }

    public int method_51421() {
        return width;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    private String at(float x, float y) {
        Vector2f p = matrices.transformPosition(x, y, new Vector2f());
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    private void print(String line) {
        if (out != null) out.println(line);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        print(String.format("fill %s %s #%08X", at(x1, y1), at(x2, y2), color));
    }

    /**
     * The font and the shadow flag are ignored, so a shadowed text line prints the same as a plain
     * one.
     */
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        print(String.format("text \"%s\" %s #%08X", text, at(x, y), color));
    }

    public void method_25290(String pipeline, class_2960 id, int x, int y, float u, float v, int w, int h,
            int textureWidth, int textureHeight) {
        class_1043 texture = class_310.method_1551().method_1531().get(id);
        String source = texture != null ? "registered " + texture.image.width + "x" + texture.image.height
                : class_332.class.getResource("/assets/" + id.namespace() + "/" + id.path()) != null ? "resource" : "missing";
        print(String.format("texture %s %s %s %s", id, at(x, y), at(x + w, y + h), source));
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        print(String.format("scissor %s %s", at(x1, y1), at(x2, y2)));
    }

    public void method_44380() {
        print("scissor off");
    }
}
