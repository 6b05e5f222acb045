// Stand-in for the phone: under Robolectric it starts Main as the phone's launcher does, with the
// contacts provider stand-in filled from the user's phonebook file, and passes the user's taps to it.
// Like a phone, it keeps the app's database folder between starts, in "databases" beside that file.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;

import com.fennenix.android.egnumberschanger.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /** Starts Main on the phonebook file that the property "phonebook" names; taps come on standard input. */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        File phonebook = new File(System.getProperty("phonebook")).getAbsoluteFile();
        File saved = new File(phonebook.getParentFile(), "databases");
        File databases = RuntimeEnvironment.getApplication().getDatabasePath(".").getParentFile();
        copy(saved, databases);
        Main main = start(phonebook);
        int printed = printDialogs(0);
        BufferedReader taps = new BufferedReader(new InputStreamReader(System.in));
        for (String tap; !main.isFinishing() && (tap = taps.readLine()) != null; ) {
            if (!tap(main, tap.trim())) {
                System.out.println("No button " + tap.trim());
            }
            copy(databases, saved);
            printed = printDialogs(printed);
        }
    }

    /** Registers the contacts provider for the phonebook and starts Main. */
    public static Main start(File phonebook) {
        ContactsProvider.phonebook = phonebook;
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /**
     * Taps the button with this word on the dialog that shows, else on the screen, or the back key
     * for "back"; then lets the worker thread and the main looper run until the progress dialog is
     * gone. Answers false when no button has the word.
     */
    public static boolean tap(Main main, String word) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean onDialog = dialog != null && dialog.isShowing();
        if (word.equals("back")) {
            if (onDialog) dialog.onBackPressed(); else main.onBackPressed();
        } else {
            View root = onDialog ? dialog.getWindow().getDecorView() : main.getWindow().getDecorView();
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(view -> !(view instanceof Button && ((Button) view).getText().toString().equals(word)));
            if (found.isEmpty()) return false;
            found.get(0).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike a phone, input waits here until the progress dialog closes, so no tap lands while
        // it shows.
        while (main.dialog != null && main.dialog.isShowing()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    private static int printDialogs(int printed) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(printed, shown.size())) {
            System.out.println(shadowOf((AlertDialog) dialog).getMessage());
        }
        return shown.size();
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        for (File file : files == null ? new File[0] : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
