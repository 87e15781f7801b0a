/*
 * Lets the player drag a preview of the island pill around the screen and stores where it was
 * dropped. On open, method_25426 turns the saved alignment and offsets into a top-left pixel
 * position. The three mouse handlers then share the dragging flag and grab offsets: a left press
 * on the pill starts a drag, each drag event moves and clamps the pill, and the release ends the
 * drag. method_25394 redraws the pill, instruction text and hover border each frame from posX and
 * posY. method_25419 turns the final position back into a CENTER-relative offset, saves it and
 * returns to the parent screen.
 */
package com.zentenix.hud;

import com.zentenix.config.ConfigManager;
import com.zentenix.config.ModConfig;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_9848;

import org.lwjgl.glfw.GLFW;

public class PositionSelectScreen extends class_437 {
    /**
     * Screen that method_25419 switches back to after saving.
     */
    private final class_437 parent;

    // Current pill position (top-left corner of the pill)
    private int posX;
    private int posY;

    // Pill dimensions
    private static final int PILL_WIDTH = 150;
    private static final int PILL_HEIGHT = 26;
    /**
     * Half of PILL_HEIGHT, so drawRoundedRect gives the pill fully round ends; drawRoundedRect
     * caps the radius at that value anyway.
     */
    private static final int PILL_RADIUS = 13; // corner radius for rounded rect

    // Drag state
    private boolean dragging = false;
    /**
     * Distance from the pill's top-left corner to the cursor at the moment of the press. It is
     * kept for the whole drag so the pill moves with the cursor instead of jumping its corner
     * under it.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    public PositionSelectScreen(class_437 parent) {
        super(class_2561.method_43470("Position Select"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Load current pill position from config.
        // Combine hudOffsetX with the alignment-based base position
        // so the pill shows where the island actually appears on screen.
        ModConfig cfg = ConfigManager.getConfig();
        // Upper-casing makes the match case-insensitive. A missing alignment, or any value that
        // isn't LEFT or RIGHT, lands in the CENTER branch.
        String alignment = cfg.horizontalAlignment != null
                ? cfg.horizontalAlignment.toUpperCase() : "CENTER";

        switch (alignment) {
            case "LEFT":
                posX = cfg.hudOffsetX;
                break;
            case "RIGHT":
                // For RIGHT the offset is taken as a distance from the right edge, whatever its
                // sign: with width 400 and offset -10, posX = 400 - 150 - 10 = 240.
                posX = this.field_22789 - PILL_WIDTH - Math.abs(cfg.hudOffsetX);
                break;
            case "CENTER":
            default:
                // Example: width 400 and offset 20 give (400 - 150) / 2 + 20 = 145.
                posX = ((this.field_22789 - PILL_WIDTH) / 2) + cfg.hudOffsetX;
                break;
        }
        posY = cfg.hudOffsetY;

        // Clamp into screen bounds
        posX = Math.max(0, Math.min(posX, this.field_22789 - PILL_WIDTH));
        // Clamping keeps an offset saved on a larger window from placing the pill off screen. On a
        // window narrower than the pill, the max with 0 wins and posX becomes 0.
        posY = Math.max(0, Math.min(posY, this.field_22790 - PILL_HEIGHT));

        // "Reset to Center" button
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset to Center"), btn -> {
            // Only moves the preview; nothing is stored until the screen is closed through
            // method_25419.
            posX = (this.field_22789 - PILL_WIDTH) / 2;
            posY = 4;
        }).method_46434(field_22789 / 2 - 50, field_22790 - 30, 100, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Semi-transparent dark overlay
        context.method_25294(0, 0, this.field_22789, this.field_22790, class_9848.method_61324(160, 0, 0, 0));

        // Draw the pill preview
        int pillColor = class_9848.method_61324(220, 15, 15, 15);
        drawRoundedRect(context, posX, posY, PILL_WIDTH, PILL_HEIGHT, PILL_RADIUS, pillColor);

        // Draw sample text on the pill
        String preview = "♫  Dynamic Island";
        int textColor = class_9848.method_61324(255, 235, 235, 235);
        int pillTextWidth = this.field_22793.method_1727(preview);
        // Centres the sample text in the pill using the font's string width and line height. Text
        // wider than 150 pixels gives a negative inset and overflows both sides evenly.
        int textX = posX + (PILL_WIDTH - pillTextWidth) / 2;
        int textY = posY + (PILL_HEIGHT - this.field_22793.field_2000) / 2;
        context.method_51433(this.field_22793, preview, textX, textY, textColor, false);

        // Instruction text
        String instruction = dragging ? "Release to set position" : "Click and drag the pill to move it";
        int instrColor = class_9848.method_61324(180, 200, 200, 200);
        int instrWidth = this.field_22793.method_1727(instruction);
        context.method_51433(this.field_22793, instruction, (field_22789 - instrWidth) / 2, field_22790 / 2, instrColor, false);

        // Highlight border when hovering/dragging
        if (isMouseOverPill(mouseX, mouseY) || dragging) {
            int borderColor = class_9848.method_61324(80, 100, 180, 255);
            // Draw 1px border around the pill
            context.method_25294(posX - 1, posY - 1, posX + PILL_WIDTH + 1, posY, borderColor);
            context.method_25294(posX - 1, posY + PILL_HEIGHT, posX + PILL_WIDTH + 1, posY + PILL_HEIGHT + 1, borderColor);
            context.method_25294(posX - 1, posY, posX, posY + PILL_HEIGHT, borderColor);
            context.method_25294(posX + PILL_WIDTH, posY, posX + PILL_WIDTH + 1, posY + PILL_HEIGHT, borderColor);
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Hit test in the same coordinates as posX/posY, inclusive on all four edges. It is used both
     * to start a drag and to show the hover border.
     */
    private boolean isMouseOverPill(double mouseX, double mouseY) {
        return mouseX >= posX && mouseX <= posX + PILL_WIDTH
            && mouseY >= posY && mouseY <= posY + PILL_HEIGHT;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Only a left press inside the pill is consumed here; every other click falls through to
        // the base handler.
        if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT && isMouseOverPill(click.comp_4798(), click.comp_4799())) {
            dragging = true;
            // The cursor doubles are truncated to ints so the offset math stays in whole pixels.
            dragOffsetX = (int) click.comp_4798() - posX;
            dragOffsetY = (int) click.comp_4799() - posY;
            return true;
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (dragging && click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // New corner = cursor minus grab offset. For example, grabbed at (30, 10) inside the
            // pill with the cursor at (200, 50), the corner goes to (170, 40) and is then clamped
            // as in setup.
            posX = (int) click.comp_4798() - dragOffsetX;
            posY = (int) click.comp_4799() - dragOffsetY;
            // Clamp to screen bounds
            posX = Math.max(0, Math.min(posX, field_22789 - PILL_WIDTH));
            posY = Math.max(0, Math.min(posY, field_22790 - PILL_HEIGHT));
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Ending the drag keeps posX/posY as they are; they reach the config only in method_25419.
        if (dragging && click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            dragging = false;
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public void method_25419() {
        // Save the new position to config.
        // We store posX as hudOffsetX relative to the default (CENTER-aligned)
        // position so the rendered pill lands exactly where the user placed it.
        ModConfig cfg = ConfigManager.getConfig();
        // Inverse of the CENTER branch in method_25426: posX 145 on a 400-wide screen stores 145 -
        // 125 = 20. The alignment is overwritten to CENTER even if the config held LEFT or RIGHT,
        // so reopening at the same width puts the pill back at 145.
        int centerX = (this.field_22789 - PILL_WIDTH) / 2;
        cfg.horizontalAlignment = "CENTER";
        cfg.hudOffsetX = posX - centerX;
        cfg.hudOffsetY = posY;
        ConfigManager.save();
        // The switch to the parent comes after the save, so closing through this method always
        // writes the config first.
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /** Simple rounded rect drawn with horizontal runs per row. */
    private static void drawRoundedRect(class_332 context, int x, int y, int width, int height, int radius, int color) {
        // Nothing is drawn for a zero or negative size.
        if (width <= 0 || height <= 0)
            return;
        // The radius is capped at half the smaller side; for the pill, min(13, min(75, 13)) keeps
        // 13. A radius of 0 falls back to a plain rectangle.
        radius = Math.min(radius, Math.min(width / 2, height / 2));
        if (radius <= 0) {
            context.method_25294(x, y, x + width, y + height, color);
            return;
        }

        // Top cap: row i sits dy = radius - i above the straight part, and the circle's x at that
        // dy gives the inset. With radius 13, row 0 has dy 13 and offset ceil(13 - 0) = 13. Row 12
        // has dy 1 and offset ceil(13 - sqrt(168)) = ceil(0.04) = 1.
        for (int i = 0; i < radius; i++) {
            double dy = radius - i;
            int offset = (int) Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
            context.method_25294(x + offset, y + i, x + width - offset, y + i + 1, color);
        }

        // The middle band exists only when the height exceeds two radii. For the 26-high pill with
        // radius 13 it is skipped, and the two caps cover all 26 rows.
        if (height > radius * 2) {
            context.method_25294(x, y + radius, x + width, y + height - radius, color);
        }

        // The bottom cap mirrors the top. dy = i + 1 grows downward, so row 0 (dy 1) is nearly
        // full width and the last row (dy = radius) is inset by the full radius.
        for (int i = 0; i < radius; i++) {
            double dy = i + 1;
            int offset = (int) Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
            context.method_25294(x + offset, y + height - radius + i, x + width - offset, y + height - radius + i + 1, color);
        }
    }
}
