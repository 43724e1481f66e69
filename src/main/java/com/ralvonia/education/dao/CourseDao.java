/*
 * Maps Course entities to the COURSE table, keyed by the MLID column. Static methods create and
 * drop the table. bindValues writes an entity's thirteen fields into a statement, and the two
 * readEntity overloads read a cursor row back; both use the column order listed in Properties. A
 * null field is left unbound and is read back as null, the read flag is stored as 0 or 1, and
 * after an insert the new row id becomes the entity's key.
 */
package com.ralvonia.education.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralvonia.education.entity.Course;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The Long key matches the nullable MLID; a null key lets SQLite assign one on insert.
 */
public class CourseDao extends AbstractDao<Course, Long> {

    public static final String TABLENAME = "COURSE";

    public CourseDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession uses this constructor so the DAO is tied to that session.
     */
    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists; without it,
        // an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must match the Properties ordinals and the bind and read indexes;
        // MLID as INTEGER PRIMARY KEY is an alias for SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE\" (" +
                "\"MLID\" INTEGER PRIMARY KEY ," + // 0: mlid
                "\"UID\" INTEGER," + // 1: uid
                "\"LID\" INTEGER," + // 2: lid
                "\"SECOND\" INTEGER," + // 3: second
                "\"COURSE_NAME\" TEXT," + // 4: courseName
                "\"TEACHER_NAME\" TEXT," + // 5: teacherName
                "\"DESCRIPTION\" TEXT," + // 6: description
                "\"THUMBNAIL\" TEXT," + // 7: thumbnail
                "\"PRICE\" REAL," + // 8: price
                "\"EDIT_TIME\" INTEGER," + // 9: editTime
                "\"OID\" TEXT," + // 10: oid
                "\"PAID\" INTEGER," + // 11: paid
                "\"READ\" INTEGER);"); // 12: read
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Course entity) {
        // Statements can be reused across calls, so clearing first makes every field skipped below
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long mlid = entity.getMlid();
        if (mlid != null) {
            // Bind indexes are 1-based, one more than the Properties ordinal: Mlid has ordinal 0
            // and is bound at 1, Read has ordinal 12 and is bound at 13.
            stmt.bindLong(1, mlid);
        }

        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }

        Integer lid = entity.getLid();
        if (lid != null) {
            stmt.bindLong(3, lid);
        }

        Long second = entity.getSecond();
        if (second != null) {
            stmt.bindLong(4, second);
        }

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(5, courseName);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(6, teacherName);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(8, thumbnail);
        }

        Float price = entity.getPrice();
        if (price != null) {
            // The Float is widened to double for binding; readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(9, price);
        }

        Long editTime = entity.getEditTime();
        if (editTime != null) {
            stmt.bindLong(10, editTime);
        }

        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(11, oid);
        }

        Integer paid = entity.getPaid();
        if (paid != null) {
            stmt.bindLong(12, paid);
        }

        Boolean read = entity.getRead();
        if (read != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(13, read ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, which is non-zero when other
        // columns come first; column offset + 0 is MLID.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Course readEntity(Cursor cursor, int offset) {
        // Builds a new Course through its 13-argument constructor in column order, turning each
        // SQL NULL into a null field; read becomes true for any non-zero stored value, such as 1.
        Course entity = new Course(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mlid
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // lid
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // second
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // courseName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // teacherName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumbnail
                cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // price
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // editTime
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // oid
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // paid
                cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // read
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        // Every field of the existing instance is overwritten, so a NULL column also clears the
        // matching field.
        entity.setMlid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSecond(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCourseName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeacherName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumbnail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPrice(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setEditTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setOid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPaid(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRead(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Course entity, long rowId) {
        // The new rowid is the MLID value, so after insert the entity carries its row's key.
        entity.setMlid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Course entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getMlid() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update existing rows of this entity.
        return true;
    }

    /**
     * Ordinals, Java types and column names must stay aligned with createTable and the bind and
     * read code; only Mlid is marked as the primary key.
     */
    public static class Properties {

        public final static Property Mlid = new Property(0, Long.class, "mlid", true, "MLID");
        public final static Property Uid = new Property(1, Integer.class, "uid", false, "UID");
        public final static Property Lid = new Property(2, Integer.class, "lid", false, "LID");
        public final static Property Second = new Property(3, Long.class, "second", false, "SECOND");
        public final static Property CourseName = new Property(4, String.class, "courseName", false, "COURSE_NAME");
        public final static Property TeacherName = new Property(5, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property Thumbnail = new Property(7, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Price = new Property(8, Float.class, "price", false, "PRICE");
        public final static Property EditTime = new Property(9, Long.class, "editTime", false, "EDIT_TIME");
        public final static Property Oid = new Property(10, String.class, "oid", false, "OID");
        public final static Property Paid = new Property(11, Integer.class, "paid", false, "PAID");
        public final static Property Read = new Property(12, Boolean.class, "read", false, "READ");
    }

}
