/*
 * Defines a Room database holding only the Contact entity at schema version 1. It is reached
 * through getDatabase, which builds one instance on first call using the application from
 * ApplicationLoader and returns that same instance afterwards.
 */
package ir.sysara.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import ir.sysara.ApplicationLoader
import ir.sysara.contact.Contact

@Database(entities = [Contact::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun contactDao(): ContactDao

    companion object {

        private var db: AppDatabase? = null

        /**
         * Synchronized so two threads making the first call at the same time cannot build two
         * database instances. Because of fallbackToDestructiveMigration, a schema version change
         * without a migration drops the tables, losing stored contacts.
         */
        @Synchronized
        fun getDatabase(): AppDatabase {

            if (db == null) {
                db = Room.databaseBuilder(
                    ApplicationLoader.getApp(),
                    AppDatabase::class.java,
                    "sysara_db"
                )
                    .fallbackToDestructiveMigration()
                    .build()
            }
            return db!!
        }
    }
}
