package com.zentenix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import launcher.Launcher;

/** Starts the stand-in game the way the launcher does and runs its typed commands. */
public final class Game {
    /**
     * Path.of throws on a null argument, so loading this class fails when SMTC_PLAYLIST is unset.
     */
    public static final Path PLAYLIST = Path.of(System.getenv("SMTC_PLAYLIST"));

    /** Writes the media session's playlist (one track a line), then starts the game. */
    public static void start(String... tracks) throws Exception {
        Files.write(PLAYLIST, java.util.List.of(tracks));
        Launcher.start();
    }

    /** Runs the commands and returns what they printed. */
    public static String run(String... commands) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer before System.out is put back.
        System.setOut(new PrintStream(printed, true));
        try {
            for (String command : commands) Launcher.command(command);
        } finally {
            // Restored in finally so a failing command does not leave later output captured.
            System.setOut(out);
        }
        return printed.toString();
    }
}
