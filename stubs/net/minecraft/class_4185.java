// Stand-in for Minecraft's ButtonWidget: a labelled rectangle that runs its action when clicked.
package net.minecraft;

/**
 * Buttons are always active and visible and make no click sound, while Minecraft's ButtonWidget
 * checks both flags and plays one.
 */
public class class_4185 {
    public interface PressAction {
        void onPress(class_4185 button);
    }

    public final class_2561 message;
    private final PressAction action;
    private final int x, y, width, height;

    private class_4185(class_2561 message, PressAction action, int x, int y, int width, int height) {
        this.message = message;
        this.action = action;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder method_46430(class_2561 message, PressAction action) {
        return new Builder(message, action);
    }

    public boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void press() {
        action.onPress(this);
    }

    /**
     * A flat grey fill stands in for Minecraft's textured button sprite.
     */
    public void render(class_332 context, class_327 font) {
        context.method_25294(x, y, x + width, y + height, 0xFF404040);
        String text = message.getString();
        context.method_51433(font, text, x + (width - font.method_1727(text)) / 2, y + (height - font.field_2000) / 2, 0xFFFFFFFF, true);
    }

    public static class Builder {
        private final class_2561 message;
        private final PressAction action;
        private int x, y, width = 150, height = 20;

        private Builder(class_2561 message, PressAction action) {
            this.message = message;
            this.action = action;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(message, action, x, y, width, height);
        }
    }
}
