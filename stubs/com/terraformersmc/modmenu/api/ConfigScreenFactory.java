// Stand-in for Mod Menu's config screen factory: builds a mod's config screen over its parent.
package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

public interface ConfigScreenFactory<S extends class_437> {
    S create(class_437 parent);
}
