/*
 * One running game serves all three ordered tests, so each one starts from the state the previous
 * one left behind. Setup writes a malformed config, starts the game with a two-track playlist and
 * gives it two seconds of ticks and frames. The tests drive the game through Game.run commands and
 * then read the results from printed frames, from ConfigManager and from the JSON saved on disk.
 */
package com.zentenix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentenix.Game;
import com.zentenix.spotify.SpotifyPoller;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The settings jobs, in order on one running game: config file, config screen, position editor. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigTest {
    private static final Path FILE = Path.of("config/zentenix.json");
    /**
     * This is invalid JSON because of the trailing comma and the extra closing brace.
     */
    private static final String BROKEN = "{\n  \"hudScale\": 1.5,\n  \"hudOffsetX\": 12,\n}}\n";

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, BROKEN);
        Game.start("Song|Band|120|", "Other|Band|60|");
        Game.run("wait 2000");
    }

    private static JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @Test
    @Order(1)
    void brokenFileIsKeptEmptyGivesDefaultsAndMissingFieldsAreWrittenBack() throws Exception {
        // The broken file stays byte for byte as written, and the settings in memory fall back to
        // the default offset 0 instead of the 12 in the file.
        assertEquals(BROKEN, Files.readString(FILE));
        assertEquals(0, ConfigManager.getConfig().hudOffsetX);

        // A valid file that lacks fields keeps its own value when loaded, and it is rewritten with
        // the missing defaults added, such as pollingIntervalMs 1500.
        Files.writeString(FILE, "{\"hudOffsetX\": 12}");
        ConfigManager.load();
        assertEquals(12, saved().get("hudOffsetX").getAsInt());
        assertEquals(1500, saved().get("pollingIntervalMs").getAsInt());

        // An empty file gives defaults and is overwritten with them, so hudOffsetX is back to 0.
        Files.writeString(FILE, "");
        ConfigManager.load();
        assertEquals(0, saved().get("hudOffsetX").getAsInt());
    }

    @Test
    @Order(2)
    void configScreenRefusesOutOfRangeThenSavesAndTheHudFollows() throws Exception {
        // modmenu opens the screen from the mod's modmenu entrypoint, and frame prints each entry
        // as "Name: value".
        String screen = Game.run("modmenu", "frame");
        for (String option : new String[] {"HUD Scale: 1.0", "Background Opacity: 0.85", "Show Album Art: true",
                "Title Scroll Speed: 1.0", "Horizontal Alignment: CENTER", "Horizontal Offset: 0", "Vertical Offset: 4",
                "Polling Interval (ms): 1500", "Animation Speed: 1.0"}) {
            assertTrue(screen.contains("text \"" + option + "\""), option);
        }
        // Only save prints anything. The check stops at the first out-of-range entry and nothing
        // is applied, so the value in memory stays 1.0.
        assertEquals("refused: HUD Scale = 3.0 is out of range\n", Game.run("set hudScale 3", "save"));
        assertEquals(1.0f, ConfigManager.getConfig().hudScale);

        assertEquals("saved\n", Game.run("set hudScale 1.5", "set horizontalAlignment LEFT", "set hudOffsetX 10",
                "set hudOffsetY 20", "set hudOpacity 0.5", "save"));
        assertEquals(1.5f, saved().get("hudScale").getAsFloat());
        assertEquals("LEFT", saved().get("horizontalAlignment").getAsString());
        assertEquals(20, saved().get("hudOffsetY").getAsInt());

        // With LEFT alignment and offsets 10,20 the pill's fill starts at 30,20, and opacity 0.5
        // gives alpha 0x7F (0.5 × 255 = 127.5, printed as 127).
        String pill = Game.run("frame");
        assertTrue(pill.startsWith("fill 30,20 216,22 #7F0F0F0F"), pill);
        assertTrue(pill.contains("text \"Song - Band\" 73,32"), pill);

        // Expanded, the next button spans 286,86 to 304,104, so 295,95 is its centre. Esc opens
        // the game menu first, which shows that clicks on the controls still work while a screen
        // is open, and the poll afterwards reports the second track.
        String expanded = Game.run("key V", "wait 1000", "frame");
        assertTrue(expanded.contains("texture zentenix:textures/gui/next.png 286,86 304,104"), expanded);
        Game.run("esc", "click 295 95", "esc", "wait 1700");
        assertEquals("Other", SpotifyPoller.state.getData().trackName);
        // Collapses the island again so the position-editor test starts from the pill.
        Game.run("key V", "wait 1000");
    }

    @Test
    @Order(3)
    void positionEditorDragsWithinTheScreenResetsAndSavesOnClose() throws Exception {
        // On the config screen, a click at 213,32 opens the Position Select screen over it.
        String editor = Game.run("modmenu", "click 213 32", "frame");
        assertTrue(editor.contains("screen \"Position Select\""), editor);
        assertTrue(editor.contains("text \"♫  Dynamic Island\" 34,28"), editor);

        // The release point lies left of the screen's edge, yet the saved offsets keep the pill on
        // screen and switch it to CENTER alignment; vertically 20 + 90 = 110.
        Game.run("drag 20 30 -100 120", "esc");
        JsonObject placed = saved();
        assertEquals("CENTER", placed.get("horizontalAlignment").getAsString());
        assertEquals(-138, placed.get("hudOffsetX").getAsInt());
        assertEquals(110, placed.get("hudOffsetY").getAsInt());
        // Esc saved the position and went back to the settings screen, not to the game.
        assertTrue(Game.run("frame").contains("screen \"Dynamic Island Settings\""));

        // The second click, at 213,220 in the reopened editor, resets the position, and Esc saves
        // the defaults 0 and 4.
        Game.run("esc", "modmenu", "click 213 32", "click 213 220", "esc");
        assertEquals(0, saved().get("hudOffsetX").getAsInt());
        assertEquals(4, saved().get("hudOffsetY").getAsInt());
    }
}
