/*
 * An in-memory ContentProvider registered under a chosen authority. Rows are insertion-ordered
 * maps. query projects them into a MatrixCursor, filtering on the number column when the path is a
 * phone_lookup, and insert appends a row. delete and update change nothing and return 0.
 */
package com.braromex.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An in-memory provider standing in for the system's contacts, call log and SMS providers: rows
 * in the order given, a phone_lookup path filtered by number (refused without one), inserts appended.
 */
public class FakeProvider extends ContentProvider {
    public final List<Map<String, Object>> rows = new ArrayList<>();
    /**
     * The column compared with the last path segment in phone_lookup queries. install() sets it
     * per authority, for example "data1" for contacts and "address" for sms.
     */
    private String numberColumn = "number";

    public static FakeProvider install(String authority, String numberColumn) {
        // Robolectric creates the provider and registers it under the authority, so content
        // resolver calls on that authority reach it.
        FakeProvider provider = Robolectric.setupContentProvider(FakeProvider.class, authority);
        provider.numberColumn = numberColumn;
        return provider;
    }

    /**
     * Arguments alternate key and value: add("number", "1", "name", "A") makes one row with two
     * columns. An odd count throws ArrayIndexOutOfBoundsException and a non-String key throws
     * ClassCastException. The method returns this for chaining.
     */
    public FakeProvider add(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        rows.add(row);
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String number = uri.getPath().contains("phone_lookup") ? uri.getLastPathSegment() : null;
        if (number != null && uri.getPathSegments().size() < 2) {
            throw new IllegalArgumentException("A phone number is required: " + uri);
        }
        // With a null projection, the columns are the union of all row keys in first-seen order;
        // the LinkedHashSet keeps that order and drops duplicates.
        Set<String> columns = new LinkedHashSet<>();
        if (projection != null) {
            for (String column : projection) columns.add(column);
        } else {
            for (Map<String, Object> row : rows) columns.addAll(row.keySet());
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (Map<String, Object> row : rows) {
            // String.valueOf lets numeric values match their text, and a row missing the column
            // compares as "null".
            if (number != null && !number.equals(String.valueOf(row.get(numberColumn)))) continue;
            List<Object> values = new ArrayList<>();
            // A column a row lacks is read as null.
            for (String column : columns) values.add(row.get(column));
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : values.keySet()) row.put(key, values.get(key));
        rows.add(row);
        // The returned id is the new row count, starting at 1: the first insert returns the uri
        // with /1 appended.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
