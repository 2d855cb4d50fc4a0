/*
 * Stores memos in a SQLite table MEMO in "Memo3.db" at schema version 5, through one shared helper
 * instance. getAllMemos and searchMemos run a query and pass the cursor to readMemos, which turns
 * each row into a Document by column position. getMaxId and the three statement methods
 * (executeSql, runSql, execStatement) open a writable connection, close it after use and show any
 * error through UiHelper instead of throwing. onCreate builds the current table layout, and
 * onUpgrade moves older layouts to it one step at a time.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Document;
import app.ui.support.UiHelper;

import java.util.LinkedList;
import java.util.List;

public class MemoDatabaseHelper extends SQLiteOpenHelper {
    private static MemoDatabaseHelper instance;
    private final Context context;

    private MemoDatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * The instance is made on the first call and keeps that call's context for Documents and error
     * messages; later calls ignore their context argument.
     */
    public static MemoDatabaseHelper getInstance(final Context context) {
        if (instance == null)
            instance = new MemoDatabaseHelper(context, "Memo3.db", null, 5);
        return instance;
    }

    /**
     * Columns are read by position in onCreate's order: id, contentText, textSize,
     * backgroundColor, thumbnailString, date, modifiedDate, contentSummary. Each row is inserted
     * at index 0, so rows A, B, C come out as C, B, A.
     */
    private void readMemos(final Cursor cursor, final List<Document> list){
        while (cursor.moveToNext()) {
            final int id = cursor.getInt(0);
            final String contentText = cursor.getString(1);
            final int textSize = cursor.getInt(2);
            final int backgroundColor = cursor.getInt(3);
            final String thumbnailString = cursor.getString(4);
            final long date = cursor.getLong(5);
            final long modifiedDate = cursor.getLong(6);
            String contentSummary = cursor.getString(7);
            // The column is NOT NULL DEFAULT '', so an empty value means no summary was stored, as
            // after the version 4 migration; a shortened form of the content is used instead.
            if (contentSummary.isEmpty())
                contentSummary = UiHelper.getInstance().shortenText(contentText);

            list.add(0, new Document(context, id, contentText, contentSummary, textSize, backgroundColor, thumbnailString, date, modifiedDate));
        }
    }

    public int getMaxId() {
        try {
            final SQLiteDatabase db = getWritableDatabase();

            final Cursor c = db.rawQuery("SELECT MAX(id) FROM MEMO", null);

            int max = 0;
            // moveToFirst guards the case of no result row, leaving max at 0.
            if (c.moveToFirst())
                max = c.getInt(0);

            db.close();
            c.close();

            return max;
        } catch (final Exception e) {
            UiHelper.showError(context, e.getMessage());
            return 0;
        }
    }

    public List<Document> getAllMemos() {
        final List<Document> list = new LinkedList<>();
        final SQLiteDatabase db = getReadableDatabase();
        // SELECT * only works with readMemos while the table keeps onCreate's column order.
        final Cursor cursor = db.rawQuery("SELECT * FROM  MEMO", null);

        readMemos(cursor, list);

        db.close();
        cursor.close();

        return list;
    }

    public List<Document> searchMemos(final String keyword) {
        final List<Document> list = new LinkedList<>();
        final SQLiteDatabase db = getReadableDatabase();
        // The keyword is bound as an argument and wrapped in % wildcards, so "cat" matches any
        // contentText containing "cat"; any % or _ typed in the keyword also acts as a wildcard.
        final Cursor cursor = db.rawQuery("SELECT * FROM  MEMO WHERE contentText like ?", new String[]{"%" + keyword + "%"});

        readMemos(cursor, list);

        db.close();
        cursor.close();

        return list;
    }

    /**
     * Runs one statement that returns no rows; a failure is shown to the user and not rethrown, so
     * callers cannot tell if it succeeded.
     */
    public void executeSql(final String sql) {
        try {
            final SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
            db.close();
        } catch (final Exception e) {
            UiHelper.showError(context, e.getMessage());
        }
    }

    public void runSql(final String sql) {
        try {
            final SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
            db.close();
        } catch (final Exception e) {
            UiHelper.showError(context, e.getMessage());
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        try {
            // The column order here is the one readMemos depends on.
            db.execSQL("CREATE TABLE MEMO (id INTEGER, contentText LONGTEXT NOT NULL DEFAULT '', textSize INTEGER DEFAULT 20," +
                    " backgroundColor INTEGER DEFAULT -1, thumbnailString TEXT DEFAULT NULL, date INTEGER DEFAULT 0, modifiedDate INTEGER DEFAULT 0, contentSummary VARCHAR(50) DEFAULT '' NOT NULL);");
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // A failed migration is ignored; its transaction is ended without being marked successful.
        // Each older step goes on to the next one, so versions 1 to 3 reach the current schema.
        if (oldVersion == 4) {
            try {
                db.beginTransaction();

                // Rebuilds the table with the current layout because the version 4 table lacks
                // modifiedDate and contentSummary.
                db.execSQL("CREATE TABLE MEMO2 (id INTEGER, contentText LONGTEXT NOT NULL DEFAULT '', textSize INTEGER DEFAULT 20," +
                        " backgroundColor INTEGER DEFAULT -1, thumbnailString TEXT DEFAULT NULL, date INTEGER DEFAULT 0, modifiedDate INTEGER DEFAULT 0, contentSummary VARCHAR(50) DEFAULT '' NOT NULL);");

                // date and modifiedDate are reset to 0, and contentSummary takes its default '',
                // so readMemos fills summaries from the content.
                db.execSQL("INSERT INTO MEMO2 (id, contentText, textSize, backgroundColor, thumbnailString, date, modifiedDate)" +
                        " SELECT id, contentText, textSize, backgroundColor, thumbnailString, 0, 0" +
                        " FROM MEMO");

                db.execSQL("DROP TABLE MEMO");

                db.execSQL("ALTER TABLE MEMO2" +
                                    " RENAME TO MEMO");

                // Reached only if every statement above succeeded; otherwise endTransaction rolls
                // all of them back and the old table stays.
                db.setTransactionSuccessful();
            } catch (final IllegalStateException | SQLiteException ignored) {
            } finally {
                db.endTransaction();
            }

        } else if (oldVersion == 3) {
            try {
                db.beginTransaction();

                // The version 3 table used other column names; this copy maps list_id,
                // dbContentText, dbsSize, dbMiniBmp and dbDate onto the new names.
                db.execSQL("CREATE TABLE MEMO2 (id INTEGER, contentText LONGTEXT, textSize INTEGER DEFAULT 20," +
                        " backgroundColor INTEGER DEFAULT -1, thumbnailString LONGTEXT DEFAULT NULL, date TEXT);");

                db.execSQL("INSERT INTO MEMO2 (id, contentText, textSize, backgroundColor, thumbnailString, date)" +
                        " SELECT list_id, dbContentText, CAST(dbsSize AS INTEGER), dbBackgroundColor, dbMiniBmp, dbDate" +
                        " FROM MEMO");

                db.execSQL("DROP TABLE MEMO");

                db.execSQL("ALTER TABLE MEMO2" +
                        " RENAME TO MEMO");

                db.setTransactionSuccessful();
            } catch (final IllegalStateException | SQLiteException ignored) {
            } finally {
                db.endTransaction();
            }
            // Runs whether or not the step above was committed.
            onUpgrade(db, 4, newVersion);
        } else if (oldVersion == 2) {
            try {
                db.beginTransaction();

                // A version 2 table lacks only noteGridPosition, which version 1 also lacks along
                // with transProgress.
                db.execSQL("ALTER TABLE MEMO ADD COLUMN noteGridPosition Integer DEFAULT 0");

                db.setTransactionSuccessful();
            } catch (final IllegalStateException | SQLiteException ignored) {
            } finally {
                db.endTransaction();
            }
            // The version 3 rebuild copies only named columns, so columns added here are dropped
            // again.
            onUpgrade(db, 3, newVersion);
        } else if (oldVersion == 1) {
            try {
                db.beginTransaction();

                db.execSQL("ALTER TABLE MEMO ADD COLUMN transProgress Integer DEFAULT 100");
                db.execSQL("ALTER TABLE MEMO ADD COLUMN noteGridPosition Integer DEFAULT 0");

                db.setTransactionSuccessful();
            } catch (final IllegalStateException | SQLiteException ignored) {
            } finally {
                db.endTransaction();
            }
            onUpgrade(db, 3, newVersion);
        }
    }

    public void execStatement(final String sql) {
        try {
            final SQLiteDatabase db = getWritableDatabase();
            db.execSQL(sql);
            db.close();
        } catch (final Exception e) {
            UiHelper.showError(context, e.getMessage());
        }
    }
}
