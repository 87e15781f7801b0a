// Stand-in for Minecraft's render tick counter, handed to HUD callbacks; the mod reads nothing from it.
package net.minecraft;

public class class_9779 {
}
