/*
 * Builds the SQLite open helper for the single contact table and hands out the contact DAO.
 * createOpenHelper wraps a RoomOpenHelper delegate at schema version 1, which creates, drops,
 * opens and validates the table, and passes it to the helper factory from the configuration. When
 * the database opens, the delegate stores the handle and starts invalidation tracking, which
 * createInvalidationTracker limits to the contact table. clearAllTables empties that table off the
 * main thread, and contactDao lazily builds one ContactDaoImpl that every caller then shares.
 */
package ir.sysara.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO; volatile so that the unlocked null check in contactDao sees an instance fully
   * published by another thread.
   */
  private volatile ContactDao contactDaoInstance;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 passed to Delegate is the schema version; the first hash string passed after the
    // delegate is the same value that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key (name, phoneNumber) lets two rows share a phone number when
        // their names differ, and the DAO's INSERT OR REPLACE overwrites a row whose pair already
        // exists.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`phoneNumber` TEXT NOT NULL, `name` TEXT NOT NULL, `abbreviation` TEXT NOT NULL, `has_sysara` INTEGER NOT NULL, `hash` TEXT NOT NULL, PRIMARY KEY(`name`, `phoneNumber`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash always goes in the row with id 42, and INSERT OR REPLACE keeps that to
        // a single row if the tables are created again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5e390ee735cec622591821c4e608873')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the contact table is dropped; every registered callback is then told of the
        // destructive migration with the same database handle.
        _db.execSQL("DROP TABLE IF EXISTS `contact`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened handle on the database object and starts invalidation tracking on it
        // before any user onOpen callback runs.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration; onPostMigrate does nothing
        // afterwards.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // In each expected column the arguments give its name, its SQL type, a not-null flag and
        // its position in the primary key: name is 1, phoneNumber is 2 and 0 means the column is
        // not in the key.
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(5);
        _columnsContact.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 2, null, 1));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
        _columnsContact.put("abbreviation", new TableInfo.Column("abbreviation", "TEXT", true, 0, null, 1));
        _columnsContact.put("has_sysara", new TableInfo.Column("has_sysara", "INTEGER", true, 0, null, 1));
        _columnsContact.put("hash", new TableInfo.Column("hash", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContact = new TableInfo("contact", _columnsContact, _foreignKeysContact, _indicesContact);
        // Compares the live table's columns, foreign keys and indices with the expected ones; on
        // any difference validation fails, and the message carries both descriptions.
        final TableInfo _existingContact = TableInfo.read(_db, "contact");
        if (!_infoContact.equals(_existingContact)) {
          return new RoomOpenHelper.ValidationResult(false, "contact(ir.sysara.contact.Contact).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b5e390ee735cec622591821c4e608873", "de980f8ca3c3661ee7ca23be5182188a");
    // The database file name comes from the configuration, and the configured factory decides
    // which concrete helper is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only the contact table is observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "contact");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the work below is blocking disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `contact`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs, then VACUUM, but VACUUM only runs
      // when no outer transaction is still open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ContactDao contactDao() {
    // Double-checked locking: a fast unlocked read, then a second check under the lock, so at most
    // one ContactDaoImpl is created for each database instance.
    if (contactDaoInstance != null) {
      return contactDaoInstance;
    } else {
      synchronized(this) {
        if(contactDaoInstance == null) {
          contactDaoInstance = new ContactDaoImpl(this);
        }
        return contactDaoInstance;
      }
    }
  }
}
