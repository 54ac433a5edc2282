package ir.sysara.database;

import android.database.Cursor;

import androidx.room.d_2;
import androidx.room.k;
import androidx.room.n;
import androidx.room.q;

import c.t.a.f_2;

import ir.sysara.contact.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.p;

public final class ContactDaoImpl implements ContactDao {
  private final k database;

  private final d_2<Contact> insertAdapter;

  private final q deleteAllQuery;

  public ContactDaoImpl(k database) {
    this.database = database;
    this.insertAdapter = new d_2<Contact>(database) {
      @Override
      public String d() {
        // INSERT OR REPLACE means an existing (name, phoneNumber) pair is overwritten rather than
        // rejected. Re-inserting a contact therefore updates its abbreviation, flag and hash.
        return "INSERT OR REPLACE INTO `contact` (`phoneNumber`,`name`,`abbreviation`,`has_sysara`,`hash`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, Contact value) {
        // Null fields take the separate branch, but every column is declared NOT NULL, so such a
        // row is refused by the table.
        if (value.getPhoneNumber() == null) {
          stmt.H(1);
        } else {
          stmt.l(1, value.getPhoneNumber());
        }
        if (value.getName() == null) {
          stmt.H(2);
        } else {
          stmt.l(2, value.getName());
        }
        if (value.getAbbreviation() == null) {
          stmt.H(3);
        } else {
          stmt.l(3, value.getAbbreviation());
        }
        // The boolean is stored as 1 or 0, and the reads below treat any non-zero value as true.
        final int _tmp = value.hasSysara() ? 1 : 0;
        stmt.x(4, _tmp);
        if (value.getHash() == null) {
          stmt.H(5);
        } else {
          stmt.l(5, value.getHash());
        }
      }
    };
    this.deleteAllQuery = new q(database) {
      @Override
      public String d() {
        final String _query = "DELETE FROM contact";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<Contact> contacts,
      kotlin.s.d_2<? super p> continuation) {
    return androidx.room.a.a(database, true, new Callable<p>() {
      @Override
      public p call() throws Exception {
        // All rows of the list are written between the same pair of database calls. The closing
        // call sits in finally, so it runs even when one row throws.
        database.c();
        try {
          insertAdapter.h(contacts);
          database.t();
          return p.a;
        } finally {
          database.g();
        }
      }
    }, continuation);
  }

  @Override
  public Object findByPhone(String phoneNumber, kotlin.s.d_2<? super Contact> continuation) {
    final String _sql = "SELECT * FROM contact WHERE phoneNumber = ?";
    final n _statement = n.j(_sql, 1);
    // A null number takes the separate bind branch. Because phoneNumber = NULL is never true in
    // SQL, no row matches and the result is null.
    if (phoneNumber == null) {
      _statement.H(1);
    } else {
      _statement.l(1, phoneNumber);
    }
    return androidx.room.a.a(database, false, new Callable<Contact>() {
      @Override
      public Contact call() throws Exception {
        final Cursor _cursor = androidx.room.u.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfPhoneNumber = androidx.room.u.b_2.b(_cursor, "phoneNumber");
          final int _cursorIndexOfName = androidx.room.u.b_2.b(_cursor, "name");
          final int _cursorIndexOfAbbreviation = androidx.room.u.b_2.b(_cursor, "abbreviation");
          final int _cursorIndexOfHas_sysara = androidx.room.u.b_2.b(_cursor, "has_sysara");
          final int _cursorIndexOfHash = androidx.room.u.b_2.b(_cursor, "hash");
          final Contact _result;
          // Only the first row is read. When several names share the phone number, the query has
          // no ORDER BY, so which row returns is not fixed.
          if(_cursor.moveToFirst()) {
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAbbreviation;
            _tmpAbbreviation = _cursor.getString(_cursorIndexOfAbbreviation);
            final boolean _tmpHas_sysara;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHas_sysara);
            _tmpHas_sysara = _tmp != 0;
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            _result = new Contact(_tmpPhoneNumber,_tmpName,_tmpAbbreviation,_tmpHas_sysara,_tmpHash);
          } else {
            // A missing number yields null rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.v();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(kotlin.s.d_2<? super p> continuation) {
    return androidx.room.a.a(database, true, new Callable<p>() {
      @Override
      public p call() throws Exception {
        // The DELETE has no WHERE clause and empties the whole table in one statement.
        final f_2 _stmt = deleteAllQuery.a();
        database.c();
        try {
          _stmt.m();
          database.t();
          return p.a;
        } finally {
          database.g();
          deleteAllQuery.f(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(kotlin.s.d_2<? super List<Contact>> continuation) {
    final String _sql = "SELECT * FROM contact";
    final n _statement = n.j(_sql, 0);
    return androidx.room.a.a(database, false, new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        final Cursor _cursor = androidx.room.u.c_2.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfPhoneNumber = androidx.room.u.b_2.b(_cursor, "phoneNumber");
          final int _cursorIndexOfName = androidx.room.u.b_2.b(_cursor, "name");
          final int _cursorIndexOfAbbreviation = androidx.room.u.b_2.b(_cursor, "abbreviation");
          final int _cursorIndexOfHas_sysara = androidx.room.u.b_2.b(_cursor, "has_sysara");
          final int _cursorIndexOfHash = androidx.room.u.b_2.b(_cursor, "hash");
          // The list is presized to the row count, so it never grows while filling. An empty table
          // gives an empty list, never null.
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Contact _item;
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAbbreviation;
            _tmpAbbreviation = _cursor.getString(_cursorIndexOfAbbreviation);
            final boolean _tmpHas_sysara;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHas_sysara);
            _tmpHas_sysara = _tmp != 0;
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            _item = new Contact(_tmpPhoneNumber,_tmpName,_tmpAbbreviation,_tmpHas_sysara,_tmpHash);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.v();
        }
      }
    }, continuation);
  }
}
