/*
 * Runs one daemon thread that writes the PowerShell script, then polls SmtcBridge into the shared
 * state, sleeping the configured interval between polls. stop ends the loop and shuts the bridge
 * process down.
 */
package com.zentenix.spotify;

import com.zentenix.config.ConfigManager;

public class SpotifyPoller {

    public static final SpotifyState state = new SpotifyState();

    private static Thread pollerThread;
    /**
     * volatile so the loop sees the write from stop; start checks it to avoid launching a second
     * thread.
     */
    private static volatile boolean running = false;

    public static void start() {
        if (running)
            return;
        running = true;

        pollerThread = new Thread(() -> {
            // Extraction runs on the poller thread, so the first poll comes only after the script
            // is written.
            SmtcBridge.extractSidecar();

            while (running) {
                try {
                    SmtcBridge.pollNow(state);
                    // The interval is read from config on every pass, so a change applies from the
                    // next sleep.
                    Thread.sleep(ConfigManager.getConfig().pollingIntervalMs);
                } catch (InterruptedException e) {
                    // The interrupt from stop usually lands in this sleep; the flag is restored
                    // and the loop exits.
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        pollerThread.setDaemon(true);
        pollerThread.setName("Spotify-Poller");
        pollerThread.start();
    }

    public static void stop() {
        running = false;
        if (pollerThread != null) {
            pollerThread.interrupt();
        }
        // Shut down the persistent PowerShell process cleanly
        SmtcBridge.shutdown();
    }
}
