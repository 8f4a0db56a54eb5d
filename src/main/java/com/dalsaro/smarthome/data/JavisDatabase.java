/*
 * Defines the app's Room database over seven DAOs and keeps one shared instance in a volatile
 * static field, built lazily under the class lock with a second check inside. The build names the
 * file "javis_database" and registers the migrations 1→2, 2→3 and 3→4, which Room chains when it
 * opens an older file. The companion can also close and forget the instance, clear all tables, run
 * an integrity check and force a WAL checkpoint whose result rows are logged. Closing, clearing
 * and checkpointing do nothing when no instance exists, while the integrity check builds one
 * through getInstance.
 */
package com.dalsaro.smarthome.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dalsaro.smarthome.data.dao.ACSavedDao;
import com.dalsaro.smarthome.data.dao.ChannelDao;
import com.dalsaro.smarthome.data.dao.DeviceDao;
import com.dalsaro.smarthome.data.dao.DeviceScriptDao;
import com.dalsaro.smarthome.data.dao.RoomDao;
import com.dalsaro.smarthome.data.dao.SceneDao;
import com.dalsaro.smarthome.data.dao.SceneStatusDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.room.migration.Migration;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class JavisDatabase extends RoomDatabase {
    /**
     * Volatile, so a thread that reads this outside the lock sees the fully built instance once
     * another thread has assigned it.
     */
    public static volatile JavisDatabase instance;
    public static final JavisDatabase.Companion Companion = new JavisDatabase.Companion(null);

    public static final class Companion {
        public final JavisDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Once the database exists, callers return here without taking the lock.
            if(JavisDatabase.instance == null) {
                // Build the database while holding the class lock
                synchronized (JavisDatabase.class) {
                    // Another thread may have built it while this one waited for the lock
                    if (JavisDatabase.instance != null) return JavisDatabase.instance;
                    // The application context keeps the database from holding on to an Activity or
                    // other short-lived context.
                    Context applicationContext = context.getApplicationContext();
                    RoomDatabase.Builder builder = Room.databaseBuilder(applicationContext, JavisDatabase.class, "javis_database");
                    // A version-1 file is upgraded by running 1_2, 2_3 and 3_4 in turn; Room fails
                    // to open a file whose version has no migration path.
                    builder.addMigrations(this.getMIGRATION_1_2());
                    builder.addMigrations(this.getMIGRATION_2_3());
                    builder.addMigrations(this.getMIGRATION_3_4());
                    JavisDatabase.instance = (JavisDatabase) builder.build();
                }
            }

            return JavisDatabase.instance;
        }

        public Companion() {}

        /**
         * The marker is unused; the Companion field passes null for it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * After this, the next getInstance call builds and registers a fresh database.
         */
        public final void destroyInstance() {
            this.closeInstance();
            JavisDatabase.instance = null;
        }

        private final void closeInstance() {
            JavisDatabase database = JavisDatabase.instance;
            // Only an open database is closed, so a second destroyInstance call is harmless.
            if(database != null && database.isOpen()) {
                database = JavisDatabase.instance;
                if(database != null) {
                    database.close();
                }
            }

        }

        /**
         * Deletes every row but keeps the schema; Room requires this call to run off the main
         * thread.
         */
        public final void clearAllTables() {
            JavisDatabase database = JavisDatabase.instance;
            if(database != null) {
                database.clearAllTables();
            }

        }

        public final boolean checkValidDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            try {
                JavisDatabase instance = this.getInstance(context);
                if(instance != null) {
                    Cursor cursor = instance.query("PRAGMA integrity_check", null);
                    if(cursor != null) {
                        Intrinsics.checkNotNullExpressionValue(cursor, "getInstance(context)?.qu\u2026          ?: return false");
                        // integrity_check answers with a single column, so this logs 1.
                        Log.d("INFO_PRAGMA_CHECK", String.valueOf(cursor.getColumnCount()));
                        // A sound file answers a single row "ok"; otherwise the rows list the errors
                        return cursor.moveToFirst() && "ok".equals(cursor.getString(0));
                    }
                }
            } catch (Exception exception) {}

            return false;
        }

        /**
         * Runs a WAL checkpoint on the existing instance, copying write-ahead log pages into the
         * main database file.
         */
        public final void commitDatabase() {
            JavisDatabase database = JavisDatabase.instance;
            if(database != null && database.isOpen()) {
                database = JavisDatabase.instance;
                if(database != null) {
                    // With no mode given SQLite runs a passive checkpoint, which returns one row
                    // with the columns busy, log and checkpointed; for example busy=0, log=5,
                    // checkpointed=5 means all five log frames were copied.
                    Cursor cursor = database.query("PRAGMA wal_checkpoint", null);
                    if(cursor != null) {
                        Intrinsics.checkNotNullExpressionValue(cursor, "instance?.query(\"PRAGMA \u2026ckpoint\", null) ?: return");

                        // Log every column of every checkpoint row
                        while(cursor.moveToNext()) {
                            StringBuilder builder = new StringBuilder();
                            int columnCount = cursor.getColumnCount();

                            for(int i = 0; i < columnCount; ++i) {
                                builder.append("\n\tColumnName = ").append(cursor.getColumnName(i)).append(" Value=").append(cursor.getString(i));
                            }

                            Log.d("INFO_PRAGMA", builder.toString());
                        }
                    }
                }
            }

        }

        /**
         * getInstance reads the migrations through these getters.
         */
        public final Migration getMIGRATION_1_2() {
            return JavisDatabase.MIGRATION_1_2;
        }

        public final Migration getMIGRATION_2_3() {
            return JavisDatabase.MIGRATION_2_3;
        }

        public final Migration getMIGRATION_3_4() {
            return JavisDatabase.MIGRATION_3_4;
        }
    }

    // Kotlin reads the Java field Companion as the nested class, so its callers use these
    public static JavisDatabase getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static void destroyInstance() {
        Companion.destroyInstance();
    }

    public static void commitDatabase() {
        Companion.commitDatabase();
    }

    /**
     * Room's generated subclass implements these DAO accessors.
     */
    public abstract ChannelDao channelDao();

    public abstract DeviceDao deviceDao();

    public abstract DeviceScriptDao deviceScriptDao();

    public abstract RoomDao roomDao();

    public abstract SceneStatusDao sceneStatusDao();

    public abstract SceneDao sceneDao();

    public abstract ACSavedDao acSavedDao();

    // Adds the ac_saved table
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // IF NOT EXISTS lets the step run on a file that already has the table, and ON DELETE
            // CASCADE removes a channel's ac_saved rows when that channel is deleted.
            database
                    .execSQL("CREATE TABLE IF NOT EXISTS `ac_saved` (`id` INTEGER NOT NULL, `temperature` REAL NOT NULL, `operation` TEXT NOT NULL, `fan` TEXT NOT NULL, `channel_id` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`channel_id`) REFERENCES `channel`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        }
    };

    // Adds the token column to device
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // The column is nullable with no default, so existing device rows get NULL tokens.
            database.execSQL("ALTER TABLE `device` ADD `token` TEXT");
        }
    };

    // Adds priority columns to channel, device and scene
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // All six columns are nullable INTEGERs, so existing channel, device and scene rows
            // get NULL in both priority columns.
            database.execSQL("ALTER TABLE `channel` ADD `priority` INTEGER");
            database.execSQL("ALTER TABLE `channel` ADD `priority_home` INTEGER");
            database.execSQL("ALTER TABLE `device` ADD `priority` INTEGER");
            database.execSQL("ALTER TABLE `device` ADD `priority_home` INTEGER");
            database.execSQL("ALTER TABLE `scene` ADD `priority` INTEGER");
            database.execSQL("ALTER TABLE `scene` ADD `priority_home` INTEGER");
        }
    };
}
