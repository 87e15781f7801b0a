/*
 * Holds the latest media snapshot as one immutable TrackData. The poller replaces it whole and
 * readers fetch it whole, so a reader never mixes fields from two different polls.
 */
package com.zentenix.spotify;

public class SpotifyState {

    public static class TrackData {
        public final String trackName;
        public final String artistName;
        public final String albumName;
        public final String status;
        public final String albumArtPath;
        public final double positionSec;
        public final double durationSec;
        public final long lastUpdateTimeMs;
        /**
         * True only when the track name is non-empty and the status isn't stopped. For example,
         * both the initial placeholder and the empty track from a failed poll are inactive.
         */
        public final boolean isActive;

        public TrackData(String trackName, String artistName, String albumName,
                String status, String albumArtPath,
                double positionSec, double durationSec) {
            this.trackName = trackName;
            this.artistName = artistName;
            this.albumName = albumName;
            this.status = status;
            this.albumArtPath = albumArtPath;
            this.positionSec = positionSec;
            this.durationSec = durationSec;
            // Stamped at construction, which happens inside update, so it records when the
            // snapshot was taken.
            this.lastUpdateTimeMs = System.currentTimeMillis();
            this.isActive = !trackName.isEmpty() && !"stopped".equals(status);
        }
    }

    /**
     * volatile so a snapshot published by the poller thread is visible to other threads without
     * locking.
     */
    private volatile TrackData data;

    public SpotifyState() {
        this.data = new TrackData("No track playing", "Spotify", "", "stopped", "", 0, 0);
    }

    public TrackData getData() {
        return data;
    }

    public void update(String track, String artist, String album, String stat,
            String artPath, double pos, double dur) {
        this.data = new TrackData(track, artist, album, stat, artPath, pos, dur);
    }
}
