package ir.sysara.database;

import androidx.room.h;
import androidx.room.k;
import androidx.room.m;
import androidx.room.u.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile ContactDao contactDaoInstance;

  @Override
  protected c.t.a.c_2 f(androidx.room.c_2 config) {
    final m _openCallback = new m(config, new m.a(1) {
      @Override
      public void a(c.t.a.b_2 _db) {
        // The primary key is the (name, phoneNumber) pair, so one number may be stored under
        // several names and one name under several numbers.
        _db.k("CREATE TABLE IF NOT EXISTS `contact` (`phoneNumber` TEXT NOT NULL, `name` TEXT NOT NULL, `abbreviation` TEXT NOT NULL, `has_sysara` INTEGER NOT NULL, `hash` TEXT NOT NULL, PRIMARY KEY(`name`, `phoneNumber`))");
        _db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash is the same literal passed as the first hash to the open callback
        // below; keep both in step whenever the schema changes.
        _db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5e390ee735cec622591821c4e608873')");
      }

      @Override
      public void b(c.t.a.b_2 _db) {
        // Only the contact table is dropped here, and its rows are not carried over.
        _db.k("DROP TABLE IF EXISTS `contact`");
        // The callback list may be null, so each loop over it is guarded.
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((k.b_2) AppDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void c(c.t.a.b_2 _db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((k.b_2) AppDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(c.t.a.b_2 _db) {
        AppDatabase_Impl.this.a_4 = _db;
        AppDatabase_Impl.this.o(_db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((k.b_2) AppDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void f(c.t.a.b_2 _db) {
        androidx.room.u.c_2.a(_db);
      }

      @Override
      public void e(c.t.a.b_2 _db) {
      }

      @Override
      protected m.b_2 g(c.t.a.b_2 _db) {
        // The fourth argument is the column's place in the primary key: name is 1, phoneNumber is
        // 2 and the rest are 0, matching the key order in CREATE TABLE.
        final HashMap<String, e_2.a> _columnsContact = new HashMap<String, e_2.a>(5);
        _columnsContact.put("phoneNumber", new e_2.a("phoneNumber", "TEXT", true, 2, null, 1));
        _columnsContact.put("name", new e_2.a("name", "TEXT", true, 1, null, 1));
        _columnsContact.put("abbreviation", new e_2.a("abbreviation", "TEXT", true, 0, null, 1));
        _columnsContact.put("has_sysara", new e_2.a("has_sysara", "INTEGER", true, 0, null, 1));
        _columnsContact.put("hash", new e_2.a("hash", "TEXT", true, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysContact = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesContact = new HashSet<e_2.d_2>(0);
        final e_2 _infoContact = new e_2("contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final e_2 _existingContact = e_2.a(_db, "contact");
        // Any mismatch with the live table fails validation, such as a changed type, nullability
        // or key order. The message then carries both descriptions.
        if (!_infoContact.equals(_existingContact)) {
          return new m.b_2(false, "contact(ir.sysara.contact.Contact).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        return new m.b_2(true, null);
      }
    }, "b5e390ee735cec622591821c4e608873", "de980f8ca3c3661ee7ca23be5182188a");
    final c.t.a.c_2.b_2 _sqliteConfig = c.t.a.c_2.b_2.a(config.b)
        .c(config.c)
        .b(_openCallback)
        .a();
    final c.t.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected h e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new h(this, _shadowTablesMap, _viewTables, "contact");
  }

  @Override
  public ContactDao contactDao() {
    // The field is volatile, so this unlocked read sees a fully built instance. The second check
    // inside the lock stops two threads from each creating one.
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
