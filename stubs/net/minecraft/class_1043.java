// Stand-in for Minecraft's NativeImageBackedTexture: a texture holding a decoded image.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 {
    public final class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        // The name is ignored and nothing is uploaded; the game's texture uploads the image to the
        // GPU.
        this.image = image;
    }
}
