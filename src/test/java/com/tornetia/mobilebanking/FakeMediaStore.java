/*
 * Stands in for the media provider in tests. Insert stores a copy of the values and returns the
 * given URI with a one-based id appended. openFile opens the file in the cache folder that the
 * item's DISPLAY_NAME names. Query returns file paths in the DATA column. The item list and the
 * folder are static and reset by onCreate, so every instance shares them and each new provider
 * starts empty. Delete, update and getType change nothing and report no rows and no type.
 */
package com.tornetia.mobilebanking;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the device's media store (authority "media"), keeping each inserted item as a
 * file in a folder, and answering queries with its _data path.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Set by onCreate; every item's file is resolved inside it.
     */
    static File folder;
    static final List<ContentValues> items = new ArrayList<>();

    @Override
    public boolean onCreate() {
        items.clear();
        folder = new File(getContext().getCacheDir(), "media");
        folder.mkdirs();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores a copy, so the caller's later changes to its values don't reach the stored item.
        // The id is the new list size, so the first insert gets id 1.
        items.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, items.size());
    }

    File file(long id) {
        // Maps a one-based id back to a list index: id 1 reads items.get(0). An id past the end of
        // the list throws IndexOutOfBoundsException.
        return new File(folder, items.get((int) id - 1).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        String last = uri.getLastPathSegment();
        // A numeric last segment selects that one item; any other URI lists every item. A URI
        // ending in 2 returns only item 2's path, and an unknown number gives an empty cursor.
        boolean one = last != null && last.matches("\\d+");
        for (long id = 1; id <= items.size(); id++) {
            if (!one || id == Long.parseLong(last)) {
                cursor.addRow(new Object[]{file(id).getPath()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
