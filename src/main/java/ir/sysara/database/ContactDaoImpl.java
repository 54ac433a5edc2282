/*
 * Implements the contact queries as suspending calls: each method wraps its SQL in a Callable and
 * passes it, with the caller's continuation, to CoroutinesRoom.execute, which runs it against the
 * shared RoomDatabase. The writes, insertAll and deleteAll, pass true for the transaction flag and
 * also wrap their work in their own begin/end transaction; the reads pass false. The insertion
 * adapter and the shared DELETE statement are built once in the constructor and reused. Each read
 * acquires a pooled RoomSQLiteQuery per call and releases it after closing the cursor. Rows map to
 * Contact by column name, and has_sysara is stored as an integer.
 */
package ir.sysara.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ir.sysara.contact.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ContactDaoImpl implements ContactDao {
  private final RoomDatabase database;

  /**
   * Binds the five fields of each Contact into an INSERT OR REPLACE, so a row whose (name,
   * phoneNumber) key already exists is overwritten rather than rejected.
   */
  private final EntityInsertionAdapter<Contact> insertAdapter;

  /**
   * A reusable DELETE statement; it is acquired and released around each use so it can be shared
   * across calls.
   */
  private final SharedSQLiteStatement deleteAllQuery;

  public ContactDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<Contact>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `contact` (`phoneNumber`,`name`,`abbreviation`,`has_sysara`,`hash`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        // A null field is bound as NULL, which the NOT NULL column rejects, so that insert throws
        // instead of storing a value.
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhoneNumber());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAbbreviation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAbbreviation());
        }
        // The boolean is stored as an integer, true as 1 and false as 0; the readers below treat
        // any non-zero value as true.
        final int _tmp = value.getHasSysara() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getHash() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getHash());
        }
      }
    };
    this.deleteAllQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contact";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<Contact> contacts,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list goes in one transaction; if any row throws, endTransaction runs without
        // setTransactionSuccessful and all rows in the batch roll back.
        database.beginTransaction();
        try {
          insertAdapter.insert(contacts);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object findByPhone(String phoneNumber, Continuation<? super Contact> continuation) {
    // Matches on phoneNumber alone, but the key also includes name, so several rows can match;
    // only the first row the cursor returns is used.
    final String _sql = "SELECT * FROM contact WHERE phoneNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null phone number binds NULL, and "= NULL" is never true in SQL, so the query finds no row
    // and the result is null.
    if (phoneNumber == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, phoneNumber);
    }
    return CoroutinesRoom.execute(database, false, new Callable<Contact>() {
      @Override
      public Contact call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indices are looked up by name once, before reading; if a column is missing the
          // lookup throws.
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAbbreviation = CursorUtil.getColumnIndexOrThrow(_cursor, "abbreviation");
          final int _cursorIndexOfHas_sysara = CursorUtil.getColumnIndexOrThrow(_cursor, "has_sysara");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final Contact _result;
          // An empty result gives null rather than an exception.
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
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor and returns the query to its pool whether the read succeeded or
          // failed; the statement must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction begins and released in finally,
        // only after the transaction has ended.
        final SupportSQLiteStatement _stmt = deleteAllQuery.acquire();
        database.beginTransaction();
        try {
          // Deletes every row; the count of affected rows is discarded.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllQuery.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<Contact>> continuation) {
    final String _sql = "SELECT * FROM contact";
    // Takes no bind arguments; like findByPhone, it releases the statement in finally once the
    // rows are read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAbbreviation = CursorUtil.getColumnIndexOrThrow(_cursor, "abbreviation");
          final int _cursorIndexOfHas_sysara = CursorUtil.getColumnIndexOrThrow(_cursor, "has_sysara");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          // Sized to the row count; an empty table gives an empty list, never null.
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          // moveToNext starts before the first row, so every row is read, in the order the cursor
          // returns them.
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
          _statement.release();
        }
      }
    }, continuation);
  }
}
