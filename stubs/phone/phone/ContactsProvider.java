// Stand-in for the phone's contacts provider (authority com.android.contacts), with only what Main
// calls: query of Phone.CONTENT_URI and update of Phone.CONTENT_URI/<id>. It keeps the phone rows in
// SQLite, filled from the user's phonebook file (one contact a line: name,number), and writes the
// file back after each update.
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    /** The user's phonebook file, set before the provider is registered. */
    public static File phonebook;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY, "
                + Phone.DISPLAY_NAME + " TEXT, " + Phone.NUMBER + " TEXT)");
        try {
            for (String line : Files.readAllLines(phonebook.toPath())) {
                int comma = line.lastIndexOf(',');
                if (comma < 0) continue;
                ContentValues row = new ContentValues();
                row.put(Phone.DISPLAY_NAME, line.substring(0, comma));
                row.put(Phone.NUMBER, line.substring(comma + 1));
                db.insert("phones", null, row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    /**
     * The URI is ignored, so every query reads the whole phones table, unlike the real provider,
     * which answers by URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Selection and its arguments are ignored, and only the row whose id ends the URI changes,
        // unlike the real provider, which applies the selection.
        int count = db.update("phones", values, Phone._ID + "=?", new String[] {uri.getLastPathSegment()});
        List<String> lines = new ArrayList<>();
        try (Cursor rows = db.query("phones", null, null, null, null, null, Phone._ID)) {
            while (rows.moveToNext()) {
                lines.add(rows.getString(rows.getColumnIndex(Phone.DISPLAY_NAME)) + ","
                        + rows.getString(rows.getColumnIndex(Phone.NUMBER)));
            }
            Files.write(phonebook.toPath(), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // This stub throws here and in insert and delete, while the real provider returns MIME
        // types and supports inserting and deleting rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
