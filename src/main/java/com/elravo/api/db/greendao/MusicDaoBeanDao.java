/*
 * Maps MusicDaoBean objects to rows of the MUSIC_DAO_BEAN SQLite table through greenDAO's
 * AbstractDao, in the same way as the house DAO. The static methods create and drop the table,
 * bindValues writes fields as 1-based statement parameters, and readEntity reads 0-based cursor
 * columns starting at offset. The key is localId, stored in "_id" and set from the row id after an
 * insert; it is separate from musicID, which is a plain text column. The boolean iflike is stored
 * as an INTEGER 0 or 1.
 */
package com.elravo.api.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.store.dao.DaoSession;

import com.elravo.api.entity.MusicDaoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUSIC_DAO_BEAN".
 */
public class MusicDaoBeanDao extends AbstractDao<MusicDaoBean, Long> {

    public static final String TABLENAME = "MUSIC_DAO_BEAN";

    /**
     * Properties of entity MusicDaoBean; each ordinal is the column's position.
     */
    public static class Properties {
        /**
         * The primary key maps to "_id". MUSIC_ID has no UNIQUE constraint, so the same musicID
         * can appear in several rows, each with its own localId.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Music_name = new Property(1, String.class, "music_name", false, "MUSIC_NAME");
        public final static Property Singer_name = new Property(2, String.class, "singer_name", false, "SINGER_NAME");
        /**
         * A primitive boolean, so its column is INTEGER NOT NULL and is always bound.
         */
        public final static Property Iflike = new Property(3, boolean.class, "iflike", false, "IFLIKE");
        public final static Property MusicID = new Property(4, String.class, "musicID", false, "MUSIC_ID");
    }

    public MusicDaoBeanDao(DaoConfig config) {
        super(config);
    }

    public MusicDaoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table exists does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_DAO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"MUSIC_NAME\" TEXT," + // 1: music_name
                "\"SINGER_NAME\" TEXT," + // 2: singer_name
                "\"IFLIKE\" INTEGER NOT NULL," + // 3: iflike
                "\"MUSIC_ID\" TEXT);"); // 4: musicID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_DAO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicDaoBean entity) {
        // Clears the old bindings first, because null strings below are skipped and would
        // otherwise keep the previous entity's values.
        stmt.clearBindings();
        // A null localId leaves parameter 1 as NULL, so SQLite assigns a new row id on insert.
        Long localIdValue = entity.getLocalId();
        if (localIdValue != null) {
            stmt.bindLong(1, localIdValue);
        }
        String music_nameValue = entity.getMusic_name();
        if (music_nameValue != null) {
            stmt.bindString(2, music_nameValue);
        }
        String singer_nameValue = entity.getSinger_name();
        if (singer_nameValue != null) {
            stmt.bindString(3, singer_nameValue);
        }
        // Writes true as 1 and false as 0.
        stmt.bindLong(4, entity.getIflike() ? 1L : 0L);
        String musicIDValue = entity.getMusicID();
        if (musicIDValue != null) {
            stmt.bindString(5, musicIDValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicDaoBean entity) {
        // Wraps the platform statement so both overloads bind identical values.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MusicDaoBean readEntity(Cursor cursor, int offset) {
        // Builds the entity with its all-field constructor instead of setters, so the argument
        // order must follow that constructor's parameters. For example, a row with IFLIKE 1 gives
        // iflike true.
        MusicDaoBean entity = new MusicDaoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.getShort(offset + 3) != 0,
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicDaoBean entity, int offset) {
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusic_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSinger_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero value counts as true, so a stored 2 also reads back as liked.
        entity.setIflike(cursor.getShort(offset + 3) != 0);
        entity.setMusicID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MusicDaoBean entity, long rowId) {
        // Puts the new row id into localId so that later updates and deletes target this row.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicDaoBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getLocalId() : null;
    }

    @Override
    public boolean hasKey(MusicDaoBean entity) {
        // False for an entity that has never been inserted; a null entity throws here.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
