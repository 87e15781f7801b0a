/*
 * Reads the current media session from the Windows media transport controls, and sends playback
 * keys, through one long-running PowerShell process. extractSidecar must run first: it records the
 * config folder and writes the script, with the album art path baked in. pollNow starts the
 * process on demand, writes a poll line and parses the single JSON line returned into
 * SpotifyState. sendCommand writes transport commands from a short-lived thread. Every access to
 * the process and its two streams happens under LOCK, and shutdown or an I/O failure tears them
 * down so a later poll starts a fresh process.
 */
package com.zentenix.spotify;

import com.zentenix.ZenteNixMod;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Bridge to Windows SMTC via a persistent PowerShell process.
 *
 * Architecture:
 *   - One long-lived PowerShell process runs SmtcReader.ps1
 *   - Communication is via stdin/stdout text lines:
 *       stdin  → command strings: "poll", "playpause", "next", "prev", "exit"
 *       stdout → responses: JSON for poll, "READY" on startup
 *
 * This avoids spawning a new PowerShell process on every poll cycle.
 */
public class SmtcBridge {

    private static final Gson GSON = new Gson();

    /**
     * Set only after the script file is written; ensureProcessRunning refuses to start while this
     * is null or the file no longer exists.
     */
    private static File sidecarScript = null;
    /**
     * Folder holding the script and album art; getAlbumArtPath returns an empty string until this
     * is set.
     */
    private static Path configDir = null;

    // Persistent process management
    private static Process persistentProcess = null;
    /**
     * Replaced together with the process and nulled by destroyProcess, so both streams are valid
     * only while persistentProcess is non-null.
     */
    private static BufferedWriter processStdin = null;
    private static BufferedReader processStdout = null;
    /**
     * A poll holds this lock across its write and its blocking read. A command from another thread
     * therefore can't slip its line between a poll and its reply.
     */
    private static final Object LOCK = new Object();

    // ── Setup ──

    public static void extractSidecar() {
        try {
            // The script and album art file live in the zentenix folder of the game's config
            // directory.
            Path dir = FabricLoader.getInstance().getConfigDir().resolve("zentenix");
            Files.createDirectories(dir);
            // Assigned before the script is built because getPowerShellScript reads it through
            // getAlbumArtPath; in the other order the art path inside the script would be empty.
            configDir = dir;

            File psScript = dir.resolve("SmtcReader.ps1").toFile();
            // The script is rewritten on each call. If writing fails, sidecarScript stays unset
            // and the process is never started.
            try (FileWriter fw = new FileWriter(psScript, StandardCharsets.UTF_8)) {
                fw.write(getPowerShellScript());
            }
            sidecarScript = psScript;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAlbumArtPath() {
        if (configDir == null) return "";
        // Absolute, so the script finds the same file whatever its working directory is.
        return configDir.resolve("albumart.png").toAbsolutePath().toString();
    }

    // ── Process lifecycle ──

    /**
     * Starts (if needed) and ensures the persistent PowerShell process is alive.
     * Returns true if the process is running, false otherwise.
     */
    private static boolean ensureProcessRunning() {
        synchronized (LOCK) {
            // A live process is reused as is; nothing is restarted while isAlive holds.
            if (persistentProcess != null && persistentProcess.isAlive()) {
                return true;
            }

            // Without a written script there is nothing to run, and pollNow publishes the stopped
            // state instead.
            if (sidecarScript == null || !sidecarScript.exists()) {
                return false;
            }

            try {
                // -NoProfile keeps a user profile from changing the script's environment, and
                // -NonInteractive keeps a prompt from blocking on the pipes.
                ProcessBuilder pb = new ProcessBuilder(
                    "powershell",
                    "-NoProfile",
                    "-NonInteractive",
                    "-ExecutionPolicy", "Bypass",
                    "-File", sidecarScript.getAbsolutePath()
                );
                // stderr is merged into stdout, so error text arrives as ordinary lines that
                // sendAndReceive drains before each command.
                pb.redirectErrorStream(true);

                // The pipes of a process that has ended are released before a new one is started.
                destroyProcess();
                persistentProcess = pb.start();

                processStdin = new BufferedWriter(new OutputStreamWriter(
                    persistentProcess.getOutputStream(), StandardCharsets.UTF_8));
                processStdout = new BufferedReader(new InputStreamReader(
                    persistentProcess.getInputStream(), StandardCharsets.UTF_8));

                // Wait for READY signal
                String readyLine = processStdout.readLine();
                // The script writes READY once, before its command loop. This read blocks until
                // then, and because LOCK is held, pollers and commands wait as well.
                if (readyLine != null && readyLine.trim().equals("READY")) {
                    ZenteNixMod.LOGGER.info("SMTC bridge process started successfully");
                    return true;
                } else {
                    // A different first line is logged but not treated as fatal. The process is
                    // still used while alive, and a READY that arrives later is discarded by the
                    // drain in sendAndReceive.
                    ZenteNixMod.LOGGER.warn("SMTC bridge did not send READY signal, got: {}", readyLine);
                    // Still might work if the process is alive
                    return persistentProcess.isAlive();
                }
            } catch (Exception e) {
                // Any failure returns false, so pollNow publishes the stopped state for this
                // cycle.
                ZenteNixMod.LOGGER.error("Failed to start SMTC bridge process", e);
                return false;
            }
        }
    }

    // ── Polling ──

    /**
     * Sends a "poll" command through stdin and reads the JSON response from stdout.
     * This is synchronous; the process is already running.
     */
    public static void pollNow(SpotifyState state) {
        // Called from the poller thread. When the process can't be started, the state becomes an
        // empty stopped track, which TrackData marks inactive.
        if (!ensureProcessRunning()) {
            state.update("", "", "", "stopped", "", 0, 0);
            return;
        }

        String json = sendAndReceive("poll");
        // Null means the process was dead, its output ended, or the exchange threw; each of these
        // publishes the stopped state.
        if (json == null || json.trim().isEmpty()) {
            state.update("", "", "", "stopped", "", 0, 0);
            return;
        }

        try {
            String trimmed = json.trim();
            // A line that isn't a JSON object leaves the previous state untouched instead of
            // clearing it.
            if (!trimmed.startsWith("{")) return;

            JsonObject obj = GSON.fromJson(trimmed, JsonObject.class);
            // Missing keys fall back to defaults. For the script's {"status":"stopped"} reply this
            // yields an empty title and zero times. A key whose value is JSON null makes
            // getAsString throw, and the catch below then leaves the state unchanged.
            String title = obj.has("title") ? obj.get("title").getAsString() : "";
            String artist = obj.has("artist") ? obj.get("artist").getAsString() : "";
            String status = obj.has("status") ? obj.get("status").getAsString() : "stopped";
            String albumArt = obj.has("albumArt") ? obj.get("albumArt").getAsString() : "";
            double positionSec = obj.has("positionSec") ? obj.get("positionSec").getAsDouble() : 0;
            double durationSec = obj.has("durationSec") ? obj.get("durationSec").getAsDouble() : 0;
            // The album is passed as empty because the script's JSON has no album field.
            state.update(title, artist, "", status, albumArt, positionSec, durationSec);
        } catch (Exception ignored) {
        }
    }

    // ── Commands (fire-and-forget) ──

    /**
     * Sends a command to the persistent process.
     * Async fire-and-forget — no response expected for transport commands.
     */
    public static void sendCommand(String cmd) {
        // The write runs on a new thread, so the caller never waits on LOCK while a poll is
        // blocked in readLine.
        new Thread(() -> {
            synchronized (LOCK) {
                // Commands never start the process; one sent before the first successful poll, or
                // after the process died, is dropped.
                if (persistentProcess == null || !persistentProcess.isAlive()) return;
                try {
                    // The script writes nothing for transport commands, so nothing is read back
                    // here and the next poll's reply stays in step.
                    processStdin.write(cmd);
                    processStdin.newLine();
                    processStdin.flush();
                } catch (IOException e) {
                    ZenteNixMod.LOGGER.warn("SMTC command failed", e);
                }
            }
        }, "SMTC-Cmd").start();
    }

    // ── Internal I/O ──

    /**
     * Sends a command and reads back the single-line response.
     * Thread-safe: synchronized on LOCK.
     */
    private static String sendAndReceive(String command) {
        synchronized (LOCK) {
            if (persistentProcess == null || !persistentProcess.isAlive()) return null;

            try {
                // Lines left unread from before, such as merged stderr text or a late READY, are
                // dropped so that the line read below is the reply to this command.
                while (processStdout.ready()) processStdout.readLine();
                processStdin.write(command);
                processStdin.newLine();
                processStdin.flush();

                // Blocks until the script writes a full line. The script's poll branch always
                // writes exactly one compact JSON line, falling back to the stopped object on any
                // error.
                return processStdout.readLine();
            } catch (IOException e) {
                ZenteNixMod.LOGGER.warn("SMTC bridge process communication failed, will restart", e);
                // Closing the streams and killing the process makes the next ensureProcessRunning
                // start a fresh one.
                destroyProcess();
                return null;
            }
        }
    }

    /**
     * Shuts down the persistent PowerShell process cleanly.
     * Called from SpotifyPoller.stop().
     */
    public static void shutdown() {
        synchronized (LOCK) {
            if (persistentProcess != null) {
                try {
                    if (persistentProcess.isAlive()) {
                        // exit makes the script's loop break so it can end on its own; the
                        // two-second wait below gives it time to do so.
                        processStdin.write("exit");
                        processStdin.newLine();
                        processStdin.flush();

                        // Wait briefly for clean exit, then force kill
                        if (!persistentProcess.waitFor(2, TimeUnit.SECONDS)) {
                            persistentProcess.destroyForcibly();
                        }
                    }
                } catch (Exception ignored) {
                    // If writing exit fails, the process is killed at once.
                    persistentProcess.destroyForcibly();
                }
                // Streams are closed and the fields cleared whether or not the exit was clean, so
                // a later poll would start a new process.
                destroyProcess();
            }
        }
    }

    /**
     * Every caller holds LOCK. Each step checks for null, so it also runs cleanly when there is no
     * process or no streams.
     */
    private static void destroyProcess() {
        try { if (processStdin != null) processStdin.close(); } catch (Exception ignored) {}
        try { if (processStdout != null) processStdout.close(); } catch (Exception ignored) {}
        if (persistentProcess != null) {
            // Killed even if it has already exited. The field is then cleared so later isAlive
            // checks see no process at all.
            persistentProcess.destroyForcibly();
            persistentProcess = null;
        }
        processStdin = null;
        processStdout = null;
    }

    // ── PowerShell Script ──

    private static String getPowerShellScript() {
        // Single quotes are doubled so the path stays inside the PowerShell single-quoted literal
        String artPath = getAlbumArtPath().replace("\\", "\\\\").replace("'", "''");

        // Lines are joined with CRLF. The script finds the one-parameter AsTask overload for
        // IAsyncOperation so Await can block on WinRT calls, writes READY, then handles one
        // command per line until exit or end of input. poll writes one JSON line: stopped when
        // there is no session or anything throws, otherwise title, artist, playing or paused, the
        // art path, and position and end time in seconds. Art is saved only while the title
        // differs from the last saved one. Transport commands send a key character through the
        // shell object and write nothing.
        return String.join("\r\n",
            "[Console]::OutputEncoding = [System.Text.Encoding]::UTF8",
            "[Console]::InputEncoding = [System.Text.Encoding]::UTF8",
            "[void][Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager, Windows.Media.Control, ContentType = WindowsRuntime]",
            "Add-Type -AssemblyName System.Runtime.WindowsRuntime",
            "",
            "$asTaskGeneric = ([System.WindowsRuntimeSystemExtensions].GetMethods() | Where-Object {",
            "    $_.Name -eq 'AsTask' -and $_.GetParameters().Count -eq 1 -and",
            "    $_.GetParameters()[0].ParameterType.Name -eq 'IAsyncOperation`1'",
            "})[0]",
            "",
            "Function Await($WinRtTask, $ResultType) {",
            "    $asTask = $asTaskGeneric.MakeGenericMethod($ResultType)",
            "    $netTask = $asTask.Invoke($null, @($WinRtTask))",
            "    $netTask.Wait(-1) | Out-Null",
            "    $netTask.Result",
            "}",
            "",
            "# Get AsStreamForRead method for WinRT-to-.NET stream conversion",
            "$asStreamMethod = [System.IO.WindowsRuntimeStreamExtensions].GetMethods() | Where-Object {",
            "    $_.Name -eq 'AsStreamForRead' -and $_.GetParameters().Count -eq 1",
            "}",
            "",
            "# Pre-create the WScript.Shell for media keys",
            "$wshell = New-Object -ComObject wscript.shell",
            "",
            "# Track the last title so we only extract album art on track change",
            "$lastTitle = ''",
            "$albumArtPath = '" + artPath + "'",
            "",
            "# Signal ready to Java",
            "Write-Output 'READY'",
            "",
            "# ── Main loop: read commands from stdin ──",
            "while ($true) {",
            "    try {",
            "        $cmd = [Console]::ReadLine()",
            "        if ($null -eq $cmd -or $cmd -eq 'exit') { break }",
            "",
            "        switch ($cmd.Trim()) {",
            "            'poll' {",
            "                try {",
            "                    $manager = Await ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager]::RequestAsync()) ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager])",
            "                    $session = $manager.GetCurrentSession()",
            "",
            "                    if ($null -eq $session) {",
            "                        Write-Output '{\"status\":\"stopped\"}'",
            "                    } else {",
            "                        $props = Await ($session.TryGetMediaPropertiesAsync()) ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionMediaProperties])",
            "                        $info = $session.GetPlaybackInfo()",
            "                        $timeline = $session.GetTimelineProperties()",
            "",
            "                        $status = if ($info.PlaybackStatus -eq 'Playing') { 'playing' } else { 'paused' }",
            "                        $pos = if ($null -ne $timeline) { $timeline.Position.TotalSeconds } else { 0 }",
            "                        $dur = if ($null -ne $timeline) { $timeline.EndTime.TotalSeconds } else { 0 }",
            "",
            "                        # Extract album art when the track changes, and again on each poll until it is written",
            "                        $currentTitle = $props.Title",
            "                        $artPathResult = ''",
            "                        if ($currentTitle -ne $lastTitle) {",
            "                            try {",
            "                                $thumb = $props.Thumbnail",
            "                                if ($null -ne $thumb) {",
            "                                    $streamRef = Await ($thumb.OpenReadAsync()) ([Windows.Storage.Streams.IRandomAccessStreamWithContentType])",
            "                                    if ($null -ne $streamRef) {",
            "                                        # Use .NET stream interop \u2014 WinRT COM objects don't expose .Size/.Close() in PS",
            "                                        $netStream = $asStreamMethod.Invoke($null, @($streamRef))",
            "                                        $memStream = New-Object System.IO.MemoryStream",
            "                                        $netStream.CopyTo($memStream)",
            "                                        $bytes = $memStream.ToArray()",
            "                                        $memStream.Dispose()",
            "                                        $netStream.Dispose()",
            "                                        if ($bytes.Length -gt 0) {",
            "                                            [System.IO.File]::WriteAllBytes($albumArtPath, $bytes)",
            "                                            $artPathResult = $albumArtPath",
            "                                            $lastTitle = $currentTitle",
            "                                        }",
            "                                    }",
            "                                }",
            "                            } catch {",
            "                                # Thumbnail extraction failed \u2014 not critical",
            "                            }",
            "                        } else {",
            "                            # Same track \u2014 reuse existing art if file exists",
            "                            if (Test-Path $albumArtPath) {",
            "                                $artPathResult = $albumArtPath",
            "                            }",
            "                        }",
            "",
            "                        $data = @{",
            "                            title = $props.Title",
            "                            artist = $props.Artist",
            "                            status = $status",
            "                            albumArt = $artPathResult",
            "                            positionSec = $pos",
            "                            durationSec = $dur",
            "                        }",
            "                        $data | ConvertTo-Json -Compress | Write-Output",
            "                    }",
            "                } catch {",
            "                    Write-Output '{\"status\":\"stopped\"}'",
            "                }",
            "            }",
            "            'playpause' { $wshell.SendKeys([char]179) }",
            "            'next'      { $wshell.SendKeys([char]176) }",
            "            'prev'      { $wshell.SendKeys([char]177) }",
            "            default     { }",
            "        }",
            "    } catch {",
            "        # If stdin breaks, the Java process is gone \u2014 exit",
            "        break",
            "    }",
            "}"
        );
    }
}
