// Stand-in for Minecraft's KeyBinding: a named key code in a category that counts its presses.
package net.minecraft;

public class class_304 {
    public static final class class_11900 {
        private final class_2960 id;

        private class_11900(class_2960 id) {
            this.id = id;
        }

        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }

    public final String translationKey;
    public final int code;
    private int timesPressed;

    /**
     * Type and category are dropped here; the game's KeyBinding keeps both.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
    }

    /** The host presses the key once. */
    public void press() {
        timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
