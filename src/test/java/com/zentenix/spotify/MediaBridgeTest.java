package com.zentenix.spotify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import com.zentenix.config.ConfigManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MediaBridgeTest {
    private static final Path PLAYLIST = Path.of(System.getenv("SMTC_PLAYLIST"));
    /** Found on PATH before the PowerShell stand-in. */
    private static final Path OWN_BRIDGE = Path.of("bin/powershell");

    @AfterEach
    void endBridge() throws Exception {
        SmtcBridge.shutdown();
        Files.deleteIfExists(OWN_BRIDGE);
    }

    /**
     * The bridge counts as running when any live descendant of this JVM has "powershell" in its
     * command line.
     */
    private static boolean bridgeRunning() {
        return ProcessHandle.current().descendants()
                .anyMatch(p -> p.isAlive() && p.info().commandLine().orElse("").contains("powershell"));
    }

    private static void await(Predicate<SpotifyState.TrackData> condition) throws InterruptedException {
        // Waits up to 100 × 50 ms = 5 s for the condition, then asserts it and reports the track
        // name shown at that point.
        for (int i = 0; i < 100 && !condition.test(SpotifyPoller.state.getData()); i++) Thread.sleep(50);
        assertTrue(condition.test(SpotifyPoller.state.getData()), () -> "state: " + SpotifyPoller.state.getData().trackName);
    }

    @Test
    void pollerFollowsThePlaylistAndCommandsAndStopEndsTheBridge() throws Exception {
        // The second title carries quotes and a backslash, which have to reach trackName
        // unchanged.
        Files.write(PLAYLIST, List.of("One|Artist A|180|", "Two \"quoted\" \\ title|Artist B|240|"));
        ConfigManager.getConfig().pollingIntervalMs = 500;
        SpotifyPoller.start();
        await(data -> data.trackName.equals("One") && data.artistName.equals("Artist A") && data.isActive);
        assertEquals("playing", SpotifyPoller.state.getData().status);

        SmtcBridge.sendCommand("next");
        await(data -> data.trackName.equals("Two \"quoted\" \\ title") && data.durationSec == 240);
        SmtcBridge.sendCommand("playpause");
        await(data -> data.status.equals("paused") && data.isActive);

        SpotifyPoller.stop();
        assertTrue(!bridgeRunning());
    }

    @Test
    void unreadableRepliesAndADeadBridgeThatRestartsOnTheNextPoll() throws Exception {
        Files.write(PLAYLIST, List.of("One|Artist A|180|"));
        Files.createDirectories(OWN_BRIDGE.getParent());
        // After READY, the script answers the first command with a warning line, then reads the
        // second command and exits without replying.
        Files.writeString(OWN_BRIDGE, "#!/bin/sh\necho READY\nread c\necho 'WARNING: no session'\nread c\n");
        OWN_BRIDGE.toFile().setExecutable(true);
        SmtcBridge.extractSidecar();
        SpotifyState state = new SpotifyState();
        state.update("Kept", "Artist", "", "playing", "", 1, 2);
        SpotifyState.TrackData kept = state.getData();

        SmtcBridge.pollNow(state);
        // An unreadable reply leaves the very same TrackData object in place.
        assertSame(kept, state.getData());
        SmtcBridge.pollNow(state);
        // When no reply comes because the bridge ended, the state becomes stopped and inactive.
        assertEquals("stopped", state.getData().status);
        assertTrue(!state.getData().isActive);

        Files.delete(OWN_BRIDGE);
        Thread.sleep(200);
        SmtcBridge.pollNow(state);
        assertEquals("One", state.getData().trackName);
    }
}
