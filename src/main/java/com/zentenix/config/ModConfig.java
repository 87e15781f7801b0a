/*
 * Plain settings holder serialised by Gson field by field; initialisers supply defaults for new
 * objects and for missing keys.
 */
package com.zentenix.config;

public class ModConfig {
    public float hudScale = 1.0f;
    public float hudOpacity = 0.85f;
    public int pollingIntervalMs = 1500;
    public boolean showAlbumArt = true;
    public float animationSpeed = 1.0f;
    public float scrollSpeed = 1.0f;
    public String horizontalAlignment = "CENTER"; // "LEFT", "CENTER", "RIGHT"
    public int hudOffsetX = 0;
    public int hudOffsetY = 4;
}
