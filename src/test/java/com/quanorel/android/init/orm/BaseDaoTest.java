/*
 * Runs the annotation-driven BaseDao against a fresh in-memory database per entity class, built
 * from OrmUtil's table and index SQL. Each test checks that common column types survive a write
 * and a read.
 */
package com.quanorel.android.init.orm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

    public enum Level { LOW, HIGH }

    /**
     * An int key plus an enum and a boolean column, both checked after an update.
     */
    @BaseEntity.Table(name = "note")
    public static class Note extends BaseEntity {
        @Column(name = "id", primaryKey = true)
        public int id;
        @Column(name = "title")
        public String title;
        @Column(name = "level")
        public Level level = Level.LOW;
        @Column(name = "done")
        public boolean done;
    }

    /**
     * A boxed Long key, an indexed column, a column never set, a blob and a java.sql.Date.
     */
    @BaseEntity.Table(name = "tag")
    public static class Tag extends BaseEntity {
        @Column(name = "tag_id", primaryKey = true)
        public Long id;
        @Column(name = "tag_name", index = "by_name")
        public String name;
        @Column(name = "note")
        public String note;
        @Column(name = "icon")
        public byte[] icon;
        @Column(name = "made")
        public Date made;
    }

    /**
     * A char primary key.
     */
    @BaseEntity.Table(name = "grade")
    public static class Grade extends BaseEntity {
        @Column(name = "letter", primaryKey = true)
        public char letter;
        @Column(name = "points")
        public int points;
    }

    private static <T extends BaseEntity> BaseDao<T> dao(Class<T> type) {
        // A null name makes SQLiteOpenHelper keep the database in memory, so each dao call gets
        // its own empty tables.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // onCreate runs when the database is first opened, creating the table and then
                // each index.
                db.execSQL(OrmUtil.createTableSql(type));
                for (String sql : OrmUtil.createIndexSql(type)) db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        BaseDao<T> dao = new BaseDao<>(type);
        dao.setDbHelper(new DbHelper(helper));
        return dao;
    }

    private static Note note(int id, String title) {
        Note note = new Note();
        note.id = id;
        note.title = title;
        return note;
    }

    @Test
    public void entitiesAreInsertedQueriedUpdatedAndDeleted() throws Exception {
        BaseDao<Note> dao = dao(Note.class);
        assertTrue(dao.saveAll(java.util.Arrays.asList(note(1, "a"), note(2, "b"))));
        Note second = note(2, "b2");
        second.level = Level.HIGH;
        second.done = true;
        assertEquals(1, dao.update(second));
        // The delete matches on the key alone: note 1 goes although its title differs from the
        // stored "a".
        assertTrue(dao.delete(note(1, "")));
        // Id 3 is new, so saveOrUpdate inserts it.
        assertTrue(dao.saveOrUpdate(note(3, "c")));

        List<Note> rows = dao.findAll();
        // Of ids 1, 2 and 3 only 2 and 3 remain, read back in that order with note 2's updated
        // fields.
        assertEquals(2, rows.size());
        assertEquals("b2", rows.get(0).title);
        assertEquals(Level.HIGH, rows.get(0).level);
        assertTrue(rows.get(0).done);
        assertEquals(3, rows.get(1).id);
    }

    @Test
    public void boxedKeysIndexedColumnsAndNullTextWork() throws Exception {
        BaseDao<Tag> dao = dao(Tag.class);
        Tag tag = new Tag();
        tag.id = 7L;
        tag.name = "x";
        tag.icon = new byte[] {1, 2};
        tag.made = new Date(1000L);
        assertTrue(dao.save(tag));
        tag.name = "y";
        assertEquals(1, dao.update(tag));

        Tag read = dao.findAll().get(0);
        assertEquals("y", read.name);
        // note was never assigned, so it was written as NULL and reads back null.
        assertNull(read.note);
        assertArrayEquals(new byte[] {1, 2}, read.icon);
        assertEquals(1000L, read.made.getTime());

        BaseDao<Grade> grades = dao(Grade.class);
        Grade grade = new Grade();
        grade.letter = 'A';
        assertTrue(grades.save(grade));
        grade.points = 4;
        // One row updated shows the row is found by its char key.
        assertEquals(1, grades.update(grade));
        assertEquals('A', grades.findAll().get(0).letter);
    }
}
