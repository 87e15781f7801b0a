// Stand-in for Minecraft's Screen: a titled screen at the scaled window size that keeps its
// buttons in one list, presses the one clicked and draws them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps buttons as its only children, and drags and releases reach no child, while Minecraft's
 * Screen forwards them to its elements.
 */
public class class_437 {
    private final class_2561 title;
    private final List<class_4185> buttons = new ArrayList<>();
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;

    public class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 method_25440() {
        return title;
    }

    /** Called by the client when the screen is shown. */
    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        buttons.clear();
        method_25426();
    }

    public List<class_4185> buttons() {
        return buttons;
    }

    protected void method_25426() {
    }

    protected <T extends class_4185> T method_37063(T button) {
        buttons.add(button);
        return button;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4185 button : buttons) button.render(context, field_22793);
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_4185 button : List.copyOf(buttons)) {
            if (click.method_74245() == 0 && button.contains(click.comp_4798(), click.comp_4799())) {
                button.press();
                return true;
            }
        }
        return false;
    }

    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }
}
