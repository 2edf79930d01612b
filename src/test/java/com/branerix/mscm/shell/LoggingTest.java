/*
 * Exercises the file logger through the UI and by direct calls. The Logging screen shows the log
 * text, offers the file as a content URI through a send chooser, and deletes it. The level saved
 * with setLogLevel decides which calls reach the file, and the saved size caps its length. Each
 * test sets the level before logging, because the level comes from the saved setting rather than
 * from each call.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.LoggingActivity;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LoggingTest extends ShellTestBase {

    /**
     * Reads the whole log file as UTF-8; Files.readAllBytes throws if the file does not exist.
     */
    private String readLog() throws Exception {
        return new String(Files.readAllBytes(LoggerUtility.getLogFile(app).toPath()), "UTF-8");
    }

    @Test
    public void loggingMenuShowsSendsAndDeletesTheLogFile() throws Exception {
        // INFO is needed so the I/ line written when the Logging menu item fires reaches the file
        // and then the screen.
        LoggerUtility.setLogLevel(app, LoggerUtility.LEVEL_INFO);
        addProfile("Main", serverUrl());
        addProfile("Second", serverUrl() + "2");
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));

        shadowOf(home).clickMenuItem(R.id.logging);
        LoggingActivity logging = start(LoggingActivity.class, nextStarted());
        TextView shown = logging.findViewById(R.id.message);
        assertTrue(shown.getText().toString().contains("I/HomeActivity: Triggered Logging menu item."));

        shadowOf(logging).clickMenuItem(R.id.sendToEmail);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent under EXTRA_INTENT, and the attachment is the log
        // file exposed through the app's file provider rather than as a file URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.branerix.mscm.shell.fileprovider/logs/MSCMShellLog.txt", attached.toString());

        shadowOf(logging).clickMenuItem(R.id.deleteLogs);
        assertFalse(LoggerUtility.getLogFile(app).exists());
        // Deleting also clears the text already on screen.
        assertEquals("", shown.getText().toString());
    }

    @Test
    public void logFileTakesOnlyTheSavedLevelAndKeepsWithinTheSavedSize() throws Exception {
        // At WARNING only the e and w lines are written; i, d and comm all fall below it.
        LoggerUtility.setLogLevel(app, LoggerUtility.LEVEL_WARNING);
        LoggerUtility.e("T", "error line", app);
        LoggerUtility.w("T", "warning line", app);
        LoggerUtility.i("T", "info line", app);
        LoggerUtility.d("T", "debug line", app);
        LoggerUtility.comm("traffic line", app);
        String log = readLog();
        assertTrue(log.contains("E/T: error line") && log.contains("W/T: warning line"));
        assertFalse(log.contains("info line") || log.contains("debug line") || log.contains("traffic line"));

        // NONE suppresses even error lines.
        LoggerUtility.setLogLevel(app, LoggerUtility.LEVEL_NONE);
        LoggerUtility.e("T", "silent line", app);
        assertFalse(readLog().contains("silent line"));

        LoggerUtility.setLogLevel(app, LoggerUtility.LEVEL_ERROR);
        // 0.001 MB is 0.001 × 1024 × 1024, about 1048 bytes. Forty lines of about 50 characters
        // each pass that, so the file must be kept under the cap after every write while the
        // newest line survives.
        LoggerUtility.setLogSize(app, 0.001f);
        File logFile = LoggerUtility.getLogFile(app);
        for (int i = 0; i < 40; i++) {
            LoggerUtility.e("T", "line " + i + " of a log that outgrows its maximum size", app);
            assertTrue(logFile.length() <= 0.001f * 1024 * 1024);
        }
        assertTrue(readLog().contains("line 39 of"));
    }
}
