/*
 * Draws a floating music "island" at the top of the HUD from the current playback snapshot, and
 * animates it between a one-line collapsed pill and an expanded card with art, controls and a
 * progress bar. Expansion is requested through toggleIsland, which sets target sizes. Each render
 * frame eases the current width, height and progress towards those targets and advances the state
 * when they meet. The expanded layout records the control hotspots in unscaled coordinates, and
 * handleMouseClick later maps scaled clicks back into that space. All of this lives in static
 * fields, so rendering and click handling share one island.
 */
package com.zentenix.hud;

import com.zentenix.ZenteNixMod;
import com.zentenix.config.ConfigManager;
import com.zentenix.config.ModConfig;
import com.zentenix.spotify.SmtcBridge;
import com.zentenix.spotify.SpotifyPoller;
import com.zentenix.spotify.SpotifyState;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.minecraft.class_9848;

public class ZenteNixRenderer {

    // ── State ────────────────────────────────────────────────
    private static IslandState state = IslandState.COLLAPSED;
    /**
     * Set only by toggleIsland. While true, an inactive player does not force the island closed.
     */
    private static boolean userToggledExpanded = false;

    // ── Animation target values ──────────────────────────────
    private static final float ANIM_SPEED = 8.0f;
    /**
     * Multiplied by the configured animationSpeed to form the exponential easing rate per second.
     */
    private static final float COLLAPSED_WIDTH = 150;
    private static final float COLLAPSED_HEIGHT = 26;
    private static final float EXPANDED_WIDTH = 260;
    private static final float EXPANDED_HEIGHT = 105;

    // Current animated values (lerped each frame)
    private static float currentWidth = COLLAPSED_WIDTH;
    private static float currentHeight = COLLAPSED_HEIGHT;
    /**
     * Drives the crossfade between collapsed and expanded content rather than the size.
     */
    private static float expandProgress = 0f;   // 0 = collapsed, 1 = expanded

    // Target values to animate towards
    private static float targetWidth = COLLAPSED_WIDTH;
    private static float targetHeight = COLLAPSED_HEIGHT;
    private static float targetExpandProgress = 0f;

    /**
     * Zero means no frame has been drawn yet, so the first frame gets a zero time step.
     */
    private static long lastRenderTime = 0;

    // ── Textures ─────────────────────────────────────────────
    private static final class_2960 TEX_MUSIC_NOTE    = class_2960.method_60655("zentenix", "textures/gui/music_note.png");
    private static final class_2960 TEX_PLAY          = class_2960.method_60655("zentenix", "textures/gui/play.png");
    private static final class_2960 TEX_PAUSE         = class_2960.method_60655("zentenix", "textures/gui/pause.png");
    private static final class_2960 TEX_PREV          = class_2960.method_60655("zentenix", "textures/gui/prev.png");
    private static final class_2960 TEX_NEXT          = class_2960.method_60655("zentenix", "textures/gui/next.png");
    private static final class_2960 TEX_EQUALIZER     = class_2960.method_60655("zentenix", "textures/gui/equalizer.png");
    private static final class_2960 TEX_SCRUBBER      = class_2960.method_60655("zentenix", "textures/gui/scrubber_dot.png");
    /**
     * Path under which loaded album art is registered at runtime rather than a file shipped with
     * the mod.
     */
    private static final class_2960 TEX_ALBUM_ART     = class_2960.method_60655("zentenix", "dynamic/album_art");

    /**
     * Key built as "trackName-artistName" that identifies whose art currently sits in
     * TEX_ALBUM_ART.
     */
    private static String lastLoadedTrackId = "";
    private static boolean albumArtLoaded = false;

    /**
     * Each holds {left, top, right, bottom} in unscaled island space. renderExpandedContent
     * rewrites them on every frame it draws, and handleMouseClick reads them.
     */
    private static final int[] btnPrevBounds = new int[4];
    private static final int[] btnPlayBounds = new int[4];
    private static final int[] btnNextBounds = new int[4];

    // Last drawn island bounds
    private static int islandX, islandY, islandW, islandH;
    // hudScale is applied around this point (the aligned edge or centre at the island's top)
    private static float islandPivotX, islandScale = 1f;

    /**
     * A collapsing island counts as not expanded, so its controls stop taking clicks as soon as
     * collapse starts.
     */
    public static boolean isExpanded() {
        return state == IslandState.EXPANDED || state == IslandState.EXPANDING;
    }

    /**
     * Flips the user's choice and retargets the animation. The render loop carries out the actual
     * size change over the following frames.
     */
    public static void toggleIsland() {
        userToggledExpanded = !userToggledExpanded;
        if (userToggledExpanded) {
            state = IslandState.EXPANDING;
            targetWidth = EXPANDED_WIDTH;
            targetHeight = EXPANDED_HEIGHT;
            targetExpandProgress = 1f;
        } else {
            state = IslandState.COLLAPSING;
            targetWidth = COLLAPSED_WIDTH;
            targetHeight = COLLAPSED_HEIGHT;
            targetExpandProgress = 0f;
        }
    }

    public static void register() {
        HudRenderCallback.EVENT.register(ZenteNixRenderer::render);
    }

    /**
     * Returns true only when a click lands on a control, so the caller can consume the event.
     * Clicks are ignored unless the island is expanding or expanded.
     */
    public static boolean handleMouseClick(double mouseX, double mouseY) {
        if (!isExpanded()) return false;
        // Clicks are mapped back through hudScale into the unscaled space the bounds were recorded in.
        mouseX = islandPivotX + (mouseX - islandPivotX) / islandScale;
        // This undoes the scale about (pivotX, islandY). With pivot 100, scale 2 and mouse x 140,
        // the result is 100 + 40/2 = 120.
        mouseY = islandY + (mouseY - islandY) / islandScale;
        if (isInBounds(mouseX, mouseY, btnPrevBounds)) {
            SmtcBridge.sendCommand("prev");
            return true;
        }
        if (isInBounds(mouseX, mouseY, btnPlayBounds)) {
            SmtcBridge.sendCommand("playpause");
            return true;
        }
        if (isInBounds(mouseX, mouseY, btnNextBounds)) {
            SmtcBridge.sendCommand("next");
            return true;
        }
        return false;
    }

    /**
     * Edges are inclusive, so a click exactly on the padded border still counts.
     */
    private static boolean isInBounds(double mx, double my, int[] bounds) {
        return mx >= bounds[0] && mx <= bounds[2] && my >= bounds[1] && my <= bounds[3];
    }

    /**
     * Runs every HUD frame in a fixed order: advance the animation, compute the position, push the
     * scale, draw, pop, then load any new art. Any exception is logged so that one failing frame
     * does not break the HUD.
     */
    private static void render(class_332 context, class_9779 tickCounter) {
        try {
            class_310 client = class_310.method_1551();
            // Draws nothing when the client or its options are missing or when that options flag
            // is set.
            if (client == null || client.field_1690 == null || client.field_1690.field_1842) return;

            SpotifyState spotify = SpotifyPoller.state;
            if (spotify == null) return;
            SpotifyState.TrackData data = spotify.getData();
            // An inactive player with a fully collapsed island draws nothing. A mid-animation or
            // expanded island keeps drawing so it can finish collapsing.
            if (!data.isActive && state == IslandState.COLLAPSED) return;

            // Safety: if Spotify becomes inactive, force collapse
            if (!data.isActive && state == IslandState.EXPANDED && !userToggledExpanded) {
                // Only the settled EXPANDED state is forced closed here. An island that is still
                // EXPANDING finishes first and is caught on a later frame.
                state = IslandState.COLLAPSING;
                targetWidth = COLLAPSED_WIDTH;
                targetHeight = COLLAPSED_HEIGHT;
                targetExpandProgress = 0f;
            }

            long now = System.currentTimeMillis();
            if (lastRenderTime == 0) lastRenderTime = now;
            // The step is capped at 0.1 s, so a long pause such as a menu or a stall cannot jump
            // the animation in a single frame.
            float dtSec = Math.min((now - lastRenderTime) / 1000f, 0.1f);
            lastRenderTime = now;

            // ── Smooth lerp animation ──
            float speed = ConfigManager.getConfig().animationSpeed;
            // This is frame-rate-independent easing. With speed 1 and a 16 ms frame, t = 1 −
            // e^(−0.128) ≈ 0.12, so each frame closes about 12% of the remaining gap. The 0.1 s
            // cap limits t to about 0.55.
            float t = 1.0f - (float) Math.exp(-ANIM_SPEED * speed * dtSec);

            currentWidth += (targetWidth - currentWidth) * t;
            currentHeight += (targetHeight - currentHeight) * t;
            expandProgress += (targetExpandProgress - expandProgress) * t;

            // Snap & update state
            if (Math.abs(currentWidth - targetWidth) < 0.5f) {
                // Only the width gap is tested. Height and progress snap along with it, and this
                // snap is the only place where EXPANDING and COLLAPSING reach their end states.
                currentWidth = targetWidth;
                currentHeight = targetHeight;
                expandProgress = targetExpandProgress;
                if (state == IslandState.EXPANDING) state = IslandState.EXPANDED;
                if (state == IslandState.COLLAPSING) state = IslandState.COLLAPSED;
            }

            int screenWidth = context.method_51421();
            // Truncation to int makes the drawn size step by whole pixels while the float values
            // keep easing smoothly.
            int w = (int) currentWidth;
            int h = (int) currentHeight;

            // ── Position ──
            ModConfig cfg = ConfigManager.getConfig();
            // A null alignment falls back to CENTER, and any unrecognised value also takes the
            // centred branch.
            String alignment = cfg.horizontalAlignment != null ? cfg.horizontalAlignment.toUpperCase() : "CENTER";
            int x;
            switch (alignment) {
                case "LEFT":   x = cfg.hudOffsetX; break;
                // The absolute value makes the offset push inward from the right edge whatever its
                // sign. With screen 400, width 150 and offset −5, x = 245.
                case "RIGHT":  x = screenWidth - w - Math.abs(cfg.hudOffsetX); break;
                // Centring uses the float width to reduce jitter. With screen 400, width 150 and
                // offset 0, x = 125.
                default:       x = (int)((screenWidth - currentWidth) / 2f) + cfg.hudOffsetX; break;
            }
            int y = cfg.hudOffsetY;

            islandX = x; islandY = y; islandW = w; islandH = h;

            // ── Scale ── around the aligned point, so the scaled island keeps its placement
            float anchor = alignment.equals("LEFT") ? 0f : alignment.equals("RIGHT") ? 1f : 0.5f;
            // The pivot is the island's left edge, right edge or middle, so scaling grows the
            // island away from its anchored side.
            islandPivotX = x + currentWidth * anchor;
            islandScale = cfg.hudScale;
            context.method_51448().pushMatrix();
            // Translate, scale, translate back: this scales about (pivotX, y). Every draw until
            // popMatrix happens in unscaled island coordinates.
            context.method_51448().translate(islandPivotX, y).scale(islandScale).translate(-islandPivotX, -y);

            // ── Background ──
            int bgAlpha = (int)(cfg.hudOpacity * 255);
            // hudOpacity is expected in 0–1. For example, 0.8 gives alpha 204 over a near-black
            // fill.
            int bgColor = class_9848.method_61324(bgAlpha, 15, 15, 15);
            // The radius is 13 for the 26-pixel collapsed height and capped at 14 once the island
            // is taller.
            int radius = Math.min(h / 2, 14);

            drawRoundedRect(context, x, y, w, h, radius, bgColor);

            // Subtle top highlight for depth
            int hlColor = class_9848.method_61324((int)(bgAlpha * 0.08f), 255, 255, 255);
            // The highlight uses 8% of the background alpha and is inset by the radius so it stays
            // off the rounded corners.
            context.method_25294(x + radius, y + 1, x + w - radius, y + 2, hlColor);

            class_327 tr = client.field_1772;

            // ── Content crossfade ──
            // Collapsed content fades out as expandProgress goes 0.6→1.0
            // Expanded content fades in as expandProgress goes 0.3→0.7
            float collapsedAlpha = Math.max(0f, Math.min(1f, (1f - expandProgress) * 2.5f));
            // Midway, at progress 0.5, collapsed alpha is 1.0 and expanded alpha is 0.5, so both
            // layers overlap briefly.
            float expandedAlpha = Math.max(0f, Math.min(1f, (expandProgress - 0.3f) * 2.5f));

            if (collapsedAlpha > 0.01f) {
                renderCollapsedContent(context, tr, data, x, y, w, h, collapsedAlpha);
            }
            if (expandedAlpha > 0.01f) {
                renderExpandedContent(context, tr, data, x, y, w, h, expandedAlpha);
            }
            context.method_51448().popMatrix();

            // Runs after the matrix is popped, so newly loaded art first shows on the next frame.
            tryLoadAlbumArt(client, data);
        } catch (Exception e) {
            ZenteNixMod.LOGGER.error("Error rendering Dynamic Island HUD", e);
        }
    }

    /**
     * Keeps TEX_ALBUM_ART in step with the snapshot's art path. Art is reloaded only when the
     * track key changes or nothing is loaded yet.
     */
    private static void tryLoadAlbumArt(class_310 client, SpotifyState.TrackData data) {
        // Null name parts become empty strings, so a missing field still yields a stable key such
        // as "-Artist".
        String currentTrackId = (data.trackName != null ? data.trackName : "") + "-" +
                                (data.artistName != null ? data.artistName : "");
        
        if (data.albumArtPath == null || data.albumArtPath.isEmpty()) {
            // The texture is released only once. Once a path appears again, for this track or
            // another, the art is loaded from it.
            if (albumArtLoaded) {
                client.method_1531().method_4615(TEX_ALBUM_ART);
                albumArtLoaded = false;
                lastLoadedTrackId = currentTrackId;
            }
            return;
        }

        // Art is loaded at most once per track key. After a failure, albumArtLoaded stays false
        // and every later frame retries.
        if (albumArtLoaded && currentTrackId.equals(lastLoadedTrackId)) return; // Already loaded for this track

        File artFile = new File(data.albumArtPath);
        // A missing or empty file clears the loaded flag, so the next frame tries again without
        // touching the registered texture.
        if (!artFile.exists() || artFile.length() == 0) {
            albumArtLoaded = false;
            return; // Wait for file to finish downloading
        }

        try (InputStream is = new FileInputStream(artFile)) {
            class_1011 image = class_1011.method_4309(is);
            // The previous texture is released before re-registering under the same path, but only
            // after the new image has parsed.
            if (albumArtLoaded) {
                client.method_1531().method_4615(TEX_ALBUM_ART);
            }
            class_1043 texture = new class_1043(() -> "zentenix_albumart", image);
            client.method_1531().method_4616(TEX_ALBUM_ART, texture);
            albumArtLoaded = true;
            // Only update tracking ID on success to ensure we try loading if file was partial before
            lastLoadedTrackId = currentTrackId;
            ZenteNixMod.LOGGER.info("Loaded album art for: {}", currentTrackId);
        } catch (Exception e) {
            albumArtLoaded = false;
            // Keep lastLoadedTrackId as old so we try again next time (e.g. download).
        }
    }

    /**
     * Draws a square icon texture at the given position.
     */
    private static void drawIcon(class_332 context, class_2960 texture, int x, int y, int size) {
        context.method_25290(class_10799.field_56883, texture, x, y, 0, 0, size, size, size, size);
    }

    // ═══════════════════════════════════════════════════════
    //  COLLAPSED CONTENT  (  ♫  Song - Artist  ≋  )
    // ═══════════════════════════════════════════════════════
    private static void renderCollapsedContent(class_332 context, class_327 tr,
                                                SpotifyState.TrackData data,
                                                int x, int y, int w, int h, float alpha) {
        // alpha is converted to 0–255 for the colour helpers, and nearly invisible frames are
        // skipped.
        int a = (int)(alpha * 255);
        if (a <= 5) return;

        // Music note icon
        int iconSize = 10;
        int iconY = y + (h - iconSize) / 2;
        drawIcon(context, TEX_MUSIC_NOTE, x + 8, iconY, iconSize);

        // Animated equalizer bars on right
        boolean isPlaying = "playing".equals(data.status);
        long time = System.currentTimeMillis();
        // Five bars, 2 px wide on a 3 px stride, occupy x + w − 18 to x + w − 4.
        int eqX = x + w - 18;
        int eqCenterY = y + h / 2;
        int white = class_9848.method_61324(a, 255, 255, 255);

        for (int i = 0; i < 5; i++) {
            float barH;
            if (isPlaying) {
                float phase = i * 1.4f;
                // The phase offsets stagger the bars. The sine maps barH into 3–10 px; when not
                // playing, the bars sit flat at 3 px.
                barH = 3f + (float)(Math.sin(time * 0.006 + phase) + 1.0) * 3.5f;
            } else {
                barH = 3f;
            }
            int bx = eqX + i * 3;
            // Bars grow equally up and down from the vertical centre. Integer halving makes odd
            // heights lose a pixel.
            int halfH = (int)(barH / 2);
            context.method_25294(bx, eqCenterY - halfH, bx + 2, eqCenterY + halfH, white);
        }

        // Song - Artist with scrolling
        String trackName = data.trackName != null ? data.trackName : "";
        String artistName = data.artistName != null ? data.artistName : "";
        // Without an artist the text is just the title. An empty title with an artist still shows
        // " - Artist".
        String displayText = artistName.isEmpty() ? trackName : trackName + " - " + artistName;

        int textColor = class_9848.method_61324(a, 235, 235, 235);
        // The fit test uses w − 44, while the clip window below is w − 40 wide.
        int availableWidth = w - 44;
        int textWidth = tr.method_1727(displayText);
        int clipL = x + 20;
        int clipR = x + w - 20;
        int textY = y + (h - tr.field_2000) / 2;

        // Text that fits is centred. Longer text loops continuously inside the clip window.
        if (textWidth > availableWidth) {
            float scrollSpeed = ConfigManager.getConfig().scrollSpeed;
            float pixelsPerSecond = 30.0f * scrollSpeed;
            int gap = 50;
            float totalCycle = textWidth + gap;
            // One cycle is the time to move textWidth + 50 px. With width 200 and speed 1 (30
            // px/s), that is 250/30 s ≈ 8333 ms.
            long cycleTimeMs = (long)((totalCycle / pixelsPerSecond) * 1000.0f);
            // Keeps the modulo divisor positive when the configured speed makes the cycle zero or
            // negative.
            if (cycleTimeMs <= 0) cycleTimeMs = 1;
            // The offset climbs from 0 to about totalCycle and wraps, giving a seamless leftward
            // scroll.
            float scrollOffset = ((time % cycleTimeMs) * pixelsPerSecond) / 1000.0f;

            context.method_44379(clipL, y, clipR, y + h);
            // A second copy one cycle to the right fills the gap as the first copy slides out of
            // the clip.
            for (int copy = 0; copy < 2; copy++) {
                int cx = (int)(clipL - scrollOffset + copy * (int)totalCycle);
                context.method_51433(tr, displayText, cx, textY, textColor, false);
            }
            context.method_44380();
        } else {
            int textX = x + (w - textWidth) / 2;
            context.method_51433(tr, displayText, textX, textY, textColor, false);
        }
    }

    // ═══════════════════════════════════════════════════════
    //  EXPANDED CONTENT
    // ═══════════════════════════════════════════════════════
    private static void renderExpandedContent(class_332 context, class_327 tr,
                                               SpotifyState.TrackData data,
                                               int x, int y, int w, int h, float alpha) {
        // Same alpha handling as the collapsed view. This also means hotspot bounds are not
        // refreshed on skipped frames.
        int a = (int)(alpha * 255);
        if (a <= 5) return;

        int pad = 10;
        int artSize = 50;
        // The art square sits 10 px in from the top-left corner. Text and controls start after it.
        int artX = x + pad;
        int artY = y + pad;

        // Album art
        if (albumArtLoaded && ConfigManager.getConfig().showAlbumArt) {
            context.method_25290(class_10799.field_56883, TEX_ALBUM_ART, artX, artY, 0, 0, artSize, artSize, artSize, artSize);
        } else {
            int artBg = class_9848.method_61324(a, 30, 30, 35);
            context.method_25294(artX, artY, artX + artSize, artY + artSize, artBg);
            int noteSize = 16;
            drawIcon(context, TEX_MUSIC_NOTE, artX + (artSize - noteSize) / 2, artY + (artSize - noteSize) / 2, noteSize);
        }

        // Subtle border
        int borderColor = class_9848.method_61324((int)(a * 0.15f), 255, 255, 255);
        context.method_25294(artX, artY, artX + artSize, artY + 1, borderColor);
        context.method_25294(artX, artY + artSize - 1, artX + artSize, artY + artSize, borderColor);
        context.method_25294(artX, artY, artX + 1, artY + artSize, borderColor);
        context.method_25294(artX + artSize - 1, artY, artX + artSize, artY + artSize, borderColor);

        // Text begins at x + 70. At the expanded width of 260, maxTextW is 180, leaving 10 px of
        // padding on both sides of the text column.
        int textX = artX + artSize + pad;
        int maxTextW = w - artSize - pad * 3;

        String tName = (data.trackName != null && !data.trackName.isEmpty()) ? data.trackName : "Unknown";
        String aName = (data.artistName != null && !data.artistName.isEmpty()) ? data.artistName : "Unknown Artist";
        String trackDisplay = truncateText(tr, tName, maxTextW);
        String artistDisplay = truncateText(tr, aName, maxTextW);

        context.method_51433(tr, trackDisplay, textX, artY + 4, class_9848.method_61324(a, 255, 255, 255), false);
        context.method_51433(tr, artistDisplay, textX, artY + 18, class_9848.method_61324((int)(a * 0.6f), 200, 200, 200), false);

        boolean isPlaying = "playing".equals(data.status);
        int controlY = artY + 34;
        // Controls are centred under the text column. At width 260, centerX = x + 160.
        int centerX = textX + maxTextW / 2;
        int ctrlSize = 12;
        int clickPad = 4;

        // Buttons are 12 px icons whose centres are 30 px apart. The hotspots below add 4 px on
        // each side, making 20×20 targets.
        int prevX = centerX - 30 - ctrlSize / 2;
        int playX = centerX - ctrlSize / 2;
        int nextX = centerX + 30 - ctrlSize / 2;

        drawIcon(context, TEX_PREV, prevX, controlY, ctrlSize);
        drawIcon(context, isPlaying ? TEX_PAUSE : TEX_PLAY, playX, controlY, ctrlSize);
        drawIcon(context, TEX_NEXT, nextX, controlY, ctrlSize);

        // Hotspots
        btnPrevBounds[0] = prevX - clickPad;  btnPrevBounds[1] = controlY - clickPad;  btnPrevBounds[2] = prevX + ctrlSize + clickPad;  btnPrevBounds[3] = controlY + ctrlSize + clickPad;
        btnPlayBounds[0] = playX - clickPad;   btnPlayBounds[1] = controlY - clickPad;  btnPlayBounds[2] = playX + ctrlSize + clickPad;   btnPlayBounds[3] = controlY + ctrlSize + clickPad;
        btnNextBounds[0] = nextX - clickPad;   btnNextBounds[1] = controlY - clickPad;  btnNextBounds[2] = nextX + ctrlSize + clickPad;   btnNextBounds[3] = controlY + ctrlSize + clickPad;

        // Progress bar
        double currentPos = data.positionSec;
        // Between snapshots the position is extrapolated from lastUpdateTimeMs. For example, 30 s
        // plus 2500 ms elapsed shows 32.5 s.
        if (isPlaying) currentPos += (System.currentTimeMillis() - data.lastUpdateTimeMs) / 1000.0;
        // Clamping keeps extrapolation from running past the track end and the remaining time from
        // going negative.
        if (currentPos > data.durationSec) currentPos = data.durationSec;

        // A zero or negative duration gives an empty bar instead of dividing by zero.
        float pct = data.durationSec > 0 ? (float)(currentPos / data.durationSec) : 0f;
        pct = Math.max(0f, Math.min(1f, pct));

        int barY = artY + artSize + 8;
        int barLeft = x + pad;
        int barRight = x + w - pad;

        context.method_25294(barLeft, barY, barRight, barY + 2, class_9848.method_61324((int)(a * 0.2f), 255, 255, 255));
        // The filled part spans pct of the bar. At 25% of a 240 px bar, it ends 60 px in.
        int activeEnd = barLeft + (int)((barRight - barLeft) * pct);
        context.method_25294(barLeft, barY, activeEnd, barY + 2, class_9848.method_61324(a, 255, 255, 255));

        int dotSize = 6;
        // The dot is centred on the fill end and on the 2 px bar.
        drawIcon(context, TEX_SCRUBBER, activeEnd - dotSize / 2, barY - dotSize / 2 + 1, dotSize);

        String elapsed = formatTime(currentPos);
        // Remaining time is shown with a leading minus and right-aligned to the bar end.
        String remaining = "-" + formatTime(data.durationSec - currentPos);
        int timeColor = class_9848.method_61324((int)(a * 0.5f), 200, 200, 200);
        context.method_51433(tr, elapsed, barLeft, barY + 5, timeColor, false);
        context.method_51433(tr, remaining, barRight - tr.method_1727(remaining), barY + 5, timeColor, false);
    }

    // ═══════════════════════════════════════════════════════
    //  HELPERS
    // ═══════════════════════════════════════════════════════
    private static void drawRoundedRect(class_332 context, int x, int y, int width, int height, int radius, int color) {
        // Draws a filled rectangle with rounded corners, one row at a time, using a circle-based
        // inset for each corner row.
        if (width <= 0 || height <= 0) return;
        // The radius is clamped to half the smaller side, so the corners can never overlap.
        radius = Math.min(radius, Math.min(width / 2, height / 2));
        if (radius <= 0) { context.method_25294(x, y, x + width, y + height, color); return; }

        // Top rounded rows
        for (int i = 0; i < radius; i++) {
            // The top rows measure their distance from the corner centre as radius − i, so row 0
            // is farthest away.
            double dy = radius - i;
            // The inset is r − sqrt(r² − dy²), rounded up. With r = 13, row 0 gets an inset of 13,
            // and row 12 (dy = 1) gets ceil(13 − 12.96) = 1.
            int offset = (int) Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
            context.method_25294(x + offset, y + i, x + width - offset, y + i + 1, color);
        }
        // Center body
        if (height > radius * 2)
            context.method_25294(x, y + radius, x + width, y + height - radius, color);
        // Bottom rounded rows
        for (int i = 0; i < radius; i++) {
            // The bottom rows mirror the top: dy grows to radius, so the last row has the largest
            // inset.
            double dy = i + 1;
            int offset = (int) Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
            context.method_25294(x + offset, y + height - radius + i, x + width - offset, y + height - radius + i + 1, color);
        }
    }

    /**
     * Formats seconds as m:ss, with negative values clamped to 0:00. For example, 125.7 gives
     * "2:05".
     */
    private static String formatTime(double totalSeconds) {
        if (totalSeconds < 0) totalSeconds = 0;
        // Minutes are not wrapped into hours, so 3725 s shows as "62:05".
        int m = (int)(totalSeconds / 60);
        int s = (int)(totalSeconds % 60);
        return m + ":" + (s < 10 ? "0" + s : s);
    }

    /**
     * Returns the longest prefix that fits with "..." appended, or the full text if it already
     * fits.
     */
    private static String truncateText(class_327 tr, String text, int maxWidth) {
        if (tr.method_1727(text) <= maxWidth) return text;
        String ellipsis = "...";
        int ew = tr.method_1727(ellipsis);
        // Scans from the longest prefix down, so the first prefix that fits is the one kept. The
        // string is measured once per step.
        for (int i = text.length() - 1; i > 0; i--) {
            if (tr.method_1727(text.substring(0, i)) + ew <= maxWidth)
                return text.substring(0, i) + ellipsis;
        }
        // When even a one-character prefix plus the ellipsis is too wide, only the ellipsis is
        // returned.
        return ellipsis;
    }
}
