/*
 * For each DAO class in the order given, reads its table name from a fresh DaoConfig and renames
 * an existing table to NAME_TEMP. It then calls the DAO's static createTable(db, true) by
 * reflection and copies the columns present in both tables with one INSERT ... SELECT. Last, it
 * drops the temporary table. A table that did not exist is only created.
 */
package app.device.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Moves the rows of each DAO's table into the table's new form on a schema upgrade: the old table
 * is renamed, the new one created, the columns both share are copied over, and the old one dropped.
 */
public final class MigrationHelper {

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqLiteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqLiteDatabase);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + "_TEMP";
            boolean exists = tableExists(db, table);
            if (exists) {
                // Clears any table already holding the temporary name, so the rename cannot
                // collide with it.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            try {
                // A DAO without a static createTable(Database, boolean) ends the migration with
                // IllegalStateException, and the tables handled before it stay migrated.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + table, e);
            }
            if (exists) {
                List<String> shared = columns(db, temp);
                // Only names in both tables are copied: e.g. old A,B,C and new A,B,D copy A and B,
                // D takes its column default, and C's data is not carried over.
                shared.retainAll(columns(db, table));
                // With no shared column nothing is copied, yet the old table is still dropped.
                if (!shared.isEmpty()) {
                    String list = "\"" + String.join("\",\"", shared) + "\"";
                    db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
                }
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
            return cursor.moveToFirst();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows but still reports the column names.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        }
    }
}
