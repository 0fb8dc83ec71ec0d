/*
 * Keeps saved signatures as rows of one SQLite table. addSignature flattens a signature into a
 * row: its ink lines become JSON text, with each coordinate stored as a string, and its stamp
 * rectangle becomes comma-separated text. getSignatures reads the rows back in _id order and
 * rebuilds each signature, giving it the row's _id as its id. removeSignatures deletes rows by
 * that id. All three methods are synchronized on the instance, so a read never runs while an
 * insert or delete is under way.
 */
package com.pspdfkit.signatures.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.signatures.Signature;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The signature storage of the app: an SQLite database in the app's private storage. The ink lines
 * are kept as a JSON array of point arrays ([[x, y, x, y, ...], ...]).
 */
public final class DefaultSignatureStorage extends SQLiteOpenHelper implements SignatureStorage {

    private static final String DATABASE_NAME = "pspdfkit_signatures.db";
    private static final String TABLE = "signatures";

    public DefaultSignatureStorage(@NonNull Context context) {
        // The application context is taken so the helper never holds a shorter-lived context such
        // as an activity; SQLiteOpenHelper calls onCreate when the database file is first opened.
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps row ids from ever being reused, so an id handed out by getSignatures
        // can only ever delete its own row. Only annotation_type and lines must be non-null.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, annotation_type TEXT NOT NULL, "
                + "ink_color INTEGER, line_width REAL, lines TEXT NOT NULL, draw_width_ratio REAL, "
                + "bitmap_id INTEGER, stamp_rect TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    @Override
    public synchronized void addSignature(@NonNull Signature signature) {
        ContentValues values = new ContentValues();
        values.put("annotation_type", signature.getAnnotationType().name());
        values.put("ink_color", signature.getInkColor());
        values.put("line_width", signature.getLineWidth());
        JSONArray lines = new JSONArray();
        for (List<PointF> line : signature.getLines()) {
            JSONArray points = new JSONArray();
            for (PointF point : line) {
                // Each point adds two string entries, so (12.5, 40) is stored as "12.5","40.0";
                // getSignatures parses them back with getDouble, which accepts numeric strings.
                points.put(String.valueOf(point.x)).put(String.valueOf(point.y));
            }
            lines.put(points);
        }
        values.put("lines", lines.toString());
        values.put("draw_width_ratio", signature.getSignatureDrawWidthRatio());
        values.put("bitmap_id", signature.getBitmapIdentifier());
        RectF stampRect = signature.getStampRect();
        if (stampRect != null) {
            // Stored as "left,top,right,bottom", for example "0.0,0.0,100.0,50.0", which readRect
            // splits again; without a rectangle the column stays null and reads back as null.
            values.put("stamp_rect", stampRect.left + "," + stampRect.top + "," + stampRect.right + "," + stampRect.bottom);
        }
        getWritableDatabase().insert(TABLE, null, values);
    }

    @NonNull
    @Override
    public synchronized List<Signature> getSignatures() {
        List<Signature> signatures = new ArrayList<>();
        // Ordering by the ascending _id lists the oldest rows first; try-with-resources closes the
        // cursor even when parsing throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                JSONArray lines = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("lines")));
                List<List<PointF>> signatureLines = new ArrayList<>();
                for (int i = 0; i < lines.length(); i++) {
                    JSONArray points = lines.getJSONArray(i);
                    List<PointF> line = new ArrayList<>();
                    // Values are read in pairs, and a trailing unpaired value is dropped: five
                    // values give two points. An empty inner array gives an empty line.
                    for (int j = 0; j + 1 < points.length(); j += 2) {
                        line.add(new PointF((float) points.getDouble(j), (float) points.getDouble(j + 1)));
                    }
                    signatureLines.add(line);
                }
                String stampRect = cursor.getString(cursor.getColumnIndexOrThrow("stamp_rect"));
                signatures.add(Signature.create(
                        AnnotationType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("annotation_type"))),
                        cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("ink_color")),
                        cursor.getFloat(cursor.getColumnIndexOrThrow("line_width")),
                        signatureLines,
                        null,
                        cursor.getFloat(cursor.getColumnIndexOrThrow("draw_width_ratio")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("bitmap_id")),
                        stampRect == null ? null : readRect(stampRect)));
            }
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so getSignatures needs no throws
            // clause; by this point the cursor is already closed.
            throw new IllegalStateException("Stored signature lines could not be read.", e);
        }
        return signatures;
    }

    @NonNull
    private static RectF readRect(@NonNull String rect) {
        // This expects exactly the four-part text that addSignature writes; fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String[] sides = rect.split(",");
        return new RectF(Float.parseFloat(sides[0]), Float.parseFloat(sides[1]), Float.parseFloat(sides[2]),
                Float.parseFloat(sides[3]));
    }

    @Override
    public synchronized void removeSignatures(@NonNull List<Signature> signatures) {
        // One delete runs per signature, each matching its id; a signature whose row is already
        // gone deletes nothing.
        SQLiteDatabase db = getWritableDatabase();
        for (Signature signature : signatures) {
            db.delete(TABLE, "_id = ?", new String[] {String.valueOf(signature.getId())});
        }
    }
}
