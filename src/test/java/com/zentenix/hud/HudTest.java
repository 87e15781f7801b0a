/*
 * Seven ordered tests share one game and one playlist, each going on from the state the previous
 * one left. Setup writes a 64x48 PNG, a file that is not an image, and removes the config and
 * late.png so the third track's art only shows up partway through. The playlist lines read as
 * title|artist|seconds|art, and polling is cut to 500 ms so track changes show up within the 1700
 * ms waits. The tests press keys and click through Game.run, then compare the drawing commands
 * that frame prints.
 */
package com.zentenix.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import com.zentenix.Game;
import com.zentenix.config.ConfigManager;
import com.zentenix.spotify.SmtcBridge;
import com.zentenix.spotify.SpotifyPoller;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The player's jobs, in order on one running game: pill, expand, album art, keys, clicks. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HudTest {
    private static final String LONG_TITLE = "A Very Long Title That Has To Scroll Along";

    @BeforeAll
    static void start() throws Exception {
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_ARGB), "png", new File("art.png"));
        Files.writeString(Path.of("bad.png"), "not an image");
        Files.deleteIfExists(Path.of("config/zentenix.json"));
        Files.deleteIfExists(Path.of("late.png"));
        Game.start("Short|Band|125|art.png", LONG_TITLE + "|Some Artist With A Rather Long Name|0|bad.png", "Late|Band|60|late.png");
        // Set after start, this replaces the default 1500 ms interval for the polls that follow.
        ConfigManager.getConfig().pollingIntervalMs = 500;
        Game.run("wait 2000");
    }

    private static String track() {
        return SpotifyPoller.state.getData().trackName;
    }

    @Test
    @Order(1)
    void pillShowsTitleArtistNoteAndEqualizer() throws Exception {
        String frame = Game.run("frame");
        // In the pill, 146,12 to 156,22 is the note icon, and the title and artist are joined with
        // " - ".
        assertTrue(frame.contains("texture zentenix:textures/gui/music_note.png 146,12 156,22 resource"), frame);
        assertTrue(frame.contains("text \"Short - Band\" 177,12 #FFEBEBEB"), frame);
        assertTrue(frame.contains("fill 151,4 275,5 #D80F0F0F"), frame);
        // There are five equalizer bars starting at x 270, 273, 276, 279 and 282.
        for (int bar = 270; bar <= 282; bar += 3) assertTrue(frame.contains("fill " + bar + ","), frame);
        // F1 hides the GUI, so nothing is drawn; the second F1 shows it again for the tests that
        // follow.
        assertEquals("", Game.run("key F1", "frame"));
        Game.run("key F1");
    }

    @Test
    @Order(2)
    void expandShowsArtTitleControlsAndTimes() throws Exception {
        // The one-second wait after V lets the expand animation finish before the frame is
        // printed.
        String frame = Game.run("key V", "wait 1000", "frame");
        // The art is drawn in a 50×50 box at 93,14, while the registered texture keeps the image's
        // own 64x48 size.
        assertTrue(frame.contains("texture zentenix:dynamic/album_art 93,14 143,64 registered 64x48"), frame);
        assertTrue(frame.contains("text \"Short\" 153,18"), frame);
        assertTrue(frame.contains("text \"Band\" 153,32"), frame);
        assertTrue(frame.contains("texture zentenix:textures/gui/prev.png 207,48 219,60 resource"), frame);
        assertTrue(frame.contains("texture zentenix:textures/gui/pause.png 237,48 249,60 resource"), frame);
        assertTrue(frame.contains("texture zentenix:textures/gui/next.png 267,48 279,60 resource"), frame);
        // For the 125 s track a few seconds in, for example 3 s, the times read 0:03 on the left
        // and -2:02 (125 − 3 = 122 s) at the right.
        assertTrue(frame.matches("(?s).*text \"0:0\\d\" 93,77 .*text \"-2:0\\d\" \\d+,77 .*"), frame);
        assertFalse(frame.contains("Short - Band"), frame);
    }

    @Test
    @Order(3)
    void albumArtThatArrivesAfterTheTrackChangeIsLoaded() throws Exception {
        // LEFT_BRACKET is the previous-track key; from the first track it wraps to the last one,
        // "Late".
        Game.run("key LEFT_BRACKET", "wait 1700");
        assertEquals("Late", track());
        // late.png does not exist yet, so no art texture is drawn.
        assertFalse(Game.run("frame").contains("dynamic/album_art"));
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "png", new File("late.png"));
        // The file appears without a track change, and a later poll still loads it, as 32x32.
        assertTrue(Game.run("wait 1700", "frame").contains("texture zentenix:dynamic/album_art 93,14 143,64 registered 32x32"));
        Game.run("key RIGHT_BRACKET", "wait 1700");
        assertEquals("Short", track());
    }

    @Test
    @Order(4)
    void mediaKeysSendPlayPauseNextAndPrevious() throws Exception {
        Game.run("key G", "wait 1700");
        // G toggles play/pause; the pause icon is replaced by the play icon.
        assertEquals("paused", SpotifyPoller.state.getData().status);
        assertTrue(Game.run("frame").contains("texture zentenix:textures/gui/play.png"));
        Game.run("key RIGHT_BRACKET", "wait 1700");
        assertEquals(LONG_TITLE, track());
        Game.run("key LEFT_BRACKET", "wait 1700");
        assertEquals("Short", track());
        // Back from the track whose art did not decode, its own art shows again.
        assertTrue(Game.run("frame").contains("texture zentenix:dynamic/album_art 93,14 143,64 registered 64x48"));
    }

    @Test
    @Order(5)
    void clicksOnTheControlsAreTakenOthersReachTheGame() throws Exception {
        // 272,54 lies on the next button (267 to 279, 48 to 60). The press is taken by the HUD, so
        // only the release reaches the game menu, while a click away from the controls reaches it
        // in full.
        assertEquals("game mouse release 0 at 272,54 (Game Menu)\n", Game.run("esc", "click 272 54", "wait 1700"));
        assertEquals(LONG_TITLE, track());
        assertEquals("game mouse press 0 at 100,150 (Game Menu)\ngame mouse release 0 at 100,150 (Game Menu)\n",
                Game.run("click 100 150"));
        // With no screen open the same spot over the previous button goes to the world, and the
        // track does not change.
        assertTrue(Game.run("esc", "click 212 54", "wait 1700").contains("press 0 at 212,54 (world)"));
        assertEquals(LONG_TITLE, track());
        Game.run("key V", "wait 1000");
        // Once the island is collapsed, the buttons are gone and the click reaches the game menu.
        assertTrue(Game.run("esc", "click 212 54", "esc", "wait 1700").contains("press 0 at 212,54 (Game Menu)"));
        assertEquals(LONG_TITLE, track());
    }

    @Test
    @Order(6)
    void longTextScrollsOrTruncatesAndUnknownDurationEmptiesTheBar() throws Exception {
        String collapsed = Game.run("frame");
        // The long "title - artist" line is clipped to x 158 to 268 in the collapsed pill.
        assertTrue(collapsed.contains("scissor 158,4 268,30"), collapsed);
        assertTrue(collapsed.contains("text \"" + LONG_TITLE + " - Some Artist"), collapsed);

        String expanded = Game.run("key V", "wait 1000", "frame");
        // Expanded, each line is cut short with "..." instead of scrolling.
        assertTrue(expanded.contains("text \"A Very Long Title That Has ...\" 153,18"), expanded);
        assertTrue(expanded.contains("text \"Some Artist With A Rather L...\" 153,32"), expanded);
        // A zero duration gives a progress fill of zero width, and both times read 0:00.
        assertTrue(expanded.contains("fill 93,72 93,74 #FFFFFFFF"), expanded);
        assertTrue(expanded.contains("text \"0:00\" 93,77") && expanded.contains("text \"-0:00\""), expanded);
        // The bridge's art is not an image: no texture, the note placeholder instead.
        assertFalse(expanded.contains("dynamic/album_art"), expanded);
        assertTrue(expanded.contains("texture zentenix:textures/gui/music_note.png 110,31 126,47 resource"), expanded);
    }

    @Test
    @Order(7)
    void nothingIsDrawnWithoutActiveMedia() throws Exception {
        // An empty playlist and a stopped bridge leave no active media, so after 2.5 s the frame
        // prints nothing, not even the pill.
        Files.write(Game.PLAYLIST, List.of());
        SmtcBridge.shutdown();
        Game.run("key V", "wait 2500");
        assertFalse(SpotifyPoller.state.getData().isActive);
        assertEquals("", Game.run("frame"));
    }
}
