/*
 * Gives Mod Menu a factory that builds the config screen through ConfigManager.createConfigScreen
 * for a parent screen.
 */
package com.zentenix.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ConfigManager::createConfigScreen;
    }
}
