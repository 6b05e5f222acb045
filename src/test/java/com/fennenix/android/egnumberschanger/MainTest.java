/*
 * Robolectric tests that drive Main as a user would: each test writes a phonebook file of
 * name,number lines into a temporary folder, starts Main on it through Launcher, taps buttons by
 * their text and checks the latest dialog's message. Backup is checked in the app's SQLite table,
 * while Convert and Restore are checked through the phonebook file, which the contacts provider
 * rewrites after each update. The helpers keep the phonebook path in a field, so numbers only
 * works after open.
 */
package com.fennenix.android.egnumberschanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import phone.Launcher;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File phonebook;

    /** Starts Main on a phonebook of these "name,number" lines, as the launcher does. */
    private Main open(String... contacts) throws Exception {
        // Each call gets a new empty file, and each contact becomes one line; Launcher.start
        // points the contacts provider at this file before Main starts.
        phonebook = folder.newFile();
        Files.write(phonebook.toPath(), Arrays.asList(contacts));
        return Launcher.start(phonebook);
    }

    /**
     * Taps OK on the welcome dialog that open leaves showing, so later taps reach the screen's
     * buttons.
     */
    private Main start(String... contacts) throws Exception {
        Main main = open(contacts);
        tap(main, "OK");
        return main;
    }

    private static void tap(Main main, String... words) throws Exception {
        for (String word : words) {
            // Fails at the first word that matches no button, with that word as the assertion
            // message.
            assertTrue(word, Launcher.tap(main, word));
        }
    }

    private static String message() {
        // Reads the most recent alert dialog, so call it right after the tap that shows the
        // expected message.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private List<String> numbers() throws Exception {
        return Files.readAllLines(phonebook.toPath());
    }

    @Test
    public void opensScreenWithButtonsAdAndWelcome() throws Exception {
        Main main = open();
        int[] ids = {R.id.contactsbackupbutton, R.id.dualoptionbutton, R.id.contactsrestorebutton};
        String[] words = {"Backup", "Convert", "Restore"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(words[i], ((Button) main.findViewById(ids[i])).getText().toString());
        }
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        assertTrue(message().startsWith("Welcome to the Mobile Numbers Changer for Egypt"));
        tap(main, "OK");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void backupStoresEachPhoneRowAfterYesOnly() throws Exception {
        Main main = start("Ahmed,012 345 6789", "Bassem,+20101234567");
        tap(main, "Backup", "No");
        // Answering No must not even create the backup database file.
        assertFalse(main.getDatabasePath("phonebook_DB.db").exists());
        tap(main, "Backup", "Yes");
        assertEquals("Completed successfully", message());
        List<String> saved = new ArrayList<>();
        try (Cursor rows = new DatabaseHelper(main).getReadableDatabase()
                .rawQuery("SELECT _ID, PhoneNumber FROM phonenumbers ORDER BY _ID", null)) {
            while (rows.moveToNext()) {
                saved.add(rows.getString(0) + ":" + rows.getString(1));
            }
        }
        // Row ids follow phonebook order from 1, and numbers are stored as written, spaces and
        // plus sign included.
        assertEquals(Arrays.asList("1:012 345 6789", "2:+20101234567"), saved);
    }

    @Test
    public void convertRewritesEachNumber() throws Exception {
        Main main = start("Ahmed,012 345 6789", "Bassem,+20101234567", "Carol,555");
        tap(main, "Convert", "Yes");
        assertEquals("Conversion completed successfully", message());
        // Spaces are dropped and the prefix changed: 012 345 6789 becomes 01223456789,
        // +20101234567 gains a 0 after its 10, and 555 matches no rule, so it stays.
        assertEquals(Arrays.asList("Ahmed,01223456789", "Bassem,+201001234567", "Carol,555"), numbers());
    }

    @Test
    public void restoreBringsBackTheBackupAfterConversion() throws Exception {
        Main main = start("Ahmed,012 345 6789", "Carol,0150-123-4567");
        tap(main, "Backup", "Yes", "OK", "Convert", "Yes");
        // 0150-123-4567 loses its dashes, and its 0150 becomes 0120, giving 01201234567.
        assertEquals(Arrays.asList("Ahmed,01223456789", "Carol,01201234567"), numbers());
        ShadowAlertDialog.getLatestAlertDialog().dismiss(); // its only button, Exit, ends the process
        tap(main, "Restore", "Yes");
        assertEquals("Completed successfully", message());
        // Restore writes back the backed-up forms, spaces and dashes included.
        assertEquals(Arrays.asList("Ahmed,012 345 6789", "Carol,0150-123-4567"), numbers());
    }

    @Test
    public void emptyPhonebookAndMissingBackupAreRefused() throws Exception {
        Main main = start();
        tap(main, "Backup", "Yes");
        assertEquals("Cannot backup. No contacts found!", message());
        tap(main, "OK", "Convert", "Yes");
        assertEquals("Cannot proceed with the conversion. No contacts found!", message());
        tap(main, "OK", "Restore", "Yes");
        assertEquals("Cannot restore. No previous backups found!", message());
    }

    @Test
    public void backKeyClosesTheScreenWithNoInterstitialLoaded() throws Exception {
        // The ads stub never loads an interstitial, so back should close Main directly.
        Main main = start();
        tap(main, "back");
        assertTrue(main.isFinishing());
    }

    @Test
    public void convertPhoneStringRules() {
        // The activity is built but not set up, so onCreate does not run and the conversion is
        // called on a bare instance.
        Main main = Robolectric.buildActivity(Main.class).get();
        String[][] rules = {{"012", "0122"}, {"017", "0127"}, {"018", "0128"}, {"0150", "0120"},
                {"010", "0100"}, {"016", "0106"}, {"019", "0109"}, {"0151", "0101"},
                {"011", "0111"}, {"014", "0114"}, {"0152", "0112"}, {"0155", "0115"}};
        for (String[] rule : rules) {
            // For {"0150","0120"}, old is 1501234567 and now is 1201234567, and each is tried
            // after the 0, 0020 and +20 prefixes.
            String old = rule[0].substring(1) + "1234567", now = rule[1].substring(1) + "1234567";
            assertEquals("0" + now, main.ConvertPhoneString("0" + old));
            assertEquals("0020" + now, main.ConvertPhoneString("0020" + old));
            assertEquals("+20" + now, main.ConvertPhoneString("+20" + old));
        }
        assertEquals("01223456789", main.ConvertPhoneString("(012) 345-6789"));
        assertEquals("01001234567", main.ConvertPhoneString("0100 123 4567"));
        // 013 matches no rule, so this number stays as it is.
        assertEquals("0131234567", main.ConvertPhoneString("0131234567"));
    }
}
