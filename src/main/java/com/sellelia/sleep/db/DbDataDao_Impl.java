/*
 * Implements DbDataDao on top of Room. One insertion adapter and one shared delete statement are
 * built once in the constructor over the same RoomDatabase, and the DAO methods reuse them.
 * insertAll and deleteAll run inside a transaction that commits only when setTransactionSuccessful
 * is reached. getBasicData binds the sn, walks the cursor and copies every column into a new
 * DBDataBean. Placeholder positions follow the order of the INSERT column list, so the query text,
 * the bind method and the entity fields must change together.
 */
package com.sellelia.sleep.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DbDataDao_Impl implements DbDataDao {
  // The single database handle shared by all three operations and by the statements built on it.
  private final RoomDatabase __db;

  // Compiles the INSERT once and binds each bean of a call into the same statement in turn.
  private final EntityInsertionAdapter<DBDataBean> __insertionAdapterOfDBDataBean;

  // Caches one compiled DELETE. Every acquire must be paired with a release so the statement can
  // be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DbDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBDataBean = new EntityInsertionAdapter<DBDataBean>(__db) {
      @Override
      public String createQuery() {
        // id is bound through nullif(?, 0), so a new row with id 0 gets the next autoincrement id.
        return "INSERT OR ABORT INTO `DBDataBean` (`id`,`token`,`game_record_id`,`sn`,`delta_basic`,`theta_basic`,`low_alpha_basic`,`high_alpha_basic`,`low_beta_basic`,`high_beta_basic`,`low_gamma_basic`,`middle_gamma_basic`,`theta`,`high_beta`,`line_med`,`amp`,`high_alpha`,`line`,`low_beta`,`delta`,`low_alpha`,`intense`,`extend1`,`extend2`,`extend3`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBDataBean value) {
        // The id is always bound as a number, even when it is 0. Example: a bean with id 0 becomes
        // NULL and receives the next row id. A bean with id 7, when row 7 already exists, makes
        // INSERT OR ABORT throw a constraint error.
        stmt.bindLong(1, value.id);
        // A null field binds SQL NULL instead of calling bindString. Android's binding rejects a
        // null string. Each index is the field's position in the column list: token is 2 and
        // extend3 is 25.
        if (value.token == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.token);
        }
        if (value.game_record_id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.game_record_id);
        }
        if (value.sn == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sn);
        }
        if (value.delta_basic == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.delta_basic);
        }
        if (value.theta_basic == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.theta_basic);
        }
        if (value.low_alpha_basic == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.low_alpha_basic);
        }
        if (value.high_alpha_basic == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.high_alpha_basic);
        }
        if (value.low_beta_basic == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.low_beta_basic);
        }
        if (value.high_beta_basic == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.high_beta_basic);
        }
        if (value.low_gamma_basic == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.low_gamma_basic);
        }
        if (value.middle_gamma_basic == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.middle_gamma_basic);
        }
        if (value.theta == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.theta);
        }
        if (value.high_beta == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.high_beta);
        }
        if (value.line_med == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.line_med);
        }
        if (value.amp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.amp);
        }
        if (value.high_alpha == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.high_alpha);
        }
        if (value.line == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.line);
        }
        if (value.low_beta == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.low_beta);
        }
        if (value.delta == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.delta);
        }
        if (value.low_alpha == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.low_alpha);
        }
        if (value.intense == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.intense);
        }
        if (value.extend1 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.extend1);
        }
        if (value.extend2 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.extend2);
        }
        // extend3 fills the last of the 25 placeholders. The number of question marks must equal
        // the number of columns and binds.
        if (value.extend3 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.extend3);
        }
      }
    };
    // The DELETE has no arguments, so the same compiled statement serves every call without
    // rebinding.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DBDataBean";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final DBDataBean... dataBeans) {
    __db.assertNotSuspendingTransaction();
    // Wraps the whole varargs array in one transaction, so every bean commits or none does. If the
    // third of five beans fails, the first two are rolled back as well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBDataBean.insert(dataBeans);
      // Reached only when every insert succeeded. An exception skips it, and the transaction rolls
      // back.
      __db.setTransactionSuccessful();
    } finally {
      // Commits if marked successful, otherwise rolls back. It runs in finally, so a failed insert
      // never leaves the transaction open.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and is released only after the
    // transaction ends, in the finally below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row regardless of sn. The count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to the shared slot even when the delete throws, so the next
      // deleteAll can reuse it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<DBDataBean> getBasicData(final String sn) {
    final String _sql = "SELECT * FROM DBDataBean WHERE sn = ?";
    // Takes a pooled query with one argument slot. The release in the finally below returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sn binds NULL. In SQL, sn = NULL is never true, so a null sn returns an empty list,
    // not the rows whose sn is null.
    if (sn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sn);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database and returns a live cursor, which the finally below
    // closes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column throws here
      // instead of yielding wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfGameRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_record_id");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfDeltaBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "delta_basic");
      final int _cursorIndexOfThetaBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "theta_basic");
      final int _cursorIndexOfLowAlphaBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "low_alpha_basic");
      final int _cursorIndexOfHighAlphaBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "high_alpha_basic");
      final int _cursorIndexOfLowBetaBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "low_beta_basic");
      final int _cursorIndexOfHighBetaBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "high_beta_basic");
      final int _cursorIndexOfLowGammaBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "low_gamma_basic");
      final int _cursorIndexOfMiddleGammaBasic = CursorUtil.getColumnIndexOrThrow(_cursor, "middle_gamma_basic");
      final int _cursorIndexOfTheta = CursorUtil.getColumnIndexOrThrow(_cursor, "theta");
      final int _cursorIndexOfHighBeta = CursorUtil.getColumnIndexOrThrow(_cursor, "high_beta");
      final int _cursorIndexOfLineMed = CursorUtil.getColumnIndexOrThrow(_cursor, "line_med");
      final int _cursorIndexOfAmp = CursorUtil.getColumnIndexOrThrow(_cursor, "amp");
      final int _cursorIndexOfHighAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "high_alpha");
      final int _cursorIndexOfLine = CursorUtil.getColumnIndexOrThrow(_cursor, "line");
      final int _cursorIndexOfLowBeta = CursorUtil.getColumnIndexOrThrow(_cursor, "low_beta");
      final int _cursorIndexOfDelta = CursorUtil.getColumnIndexOrThrow(_cursor, "delta");
      final int _cursorIndexOfLowAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "low_alpha");
      final int _cursorIndexOfIntense = CursorUtil.getColumnIndexOrThrow(_cursor, "intense");
      final int _cursorIndexOfExtend1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend1");
      final int _cursorIndexOfExtend2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend2");
      final int _cursorIndexOfExtend3 = CursorUtil.getColumnIndexOrThrow(_cursor, "extend3");
      // Sized from the row count. The query has no ORDER BY, so the rows come in whatever order
      // SQLite returns them.
      final List<DBDataBean> _result = new ArrayList<DBDataBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DBDataBean _item;
        _item = new DBDataBean();
        // The id is read as an int. The string reads below return null for NULL cells, which keeps
        // a missing value distinct from "".
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        _item.game_record_id = _cursor.getString(_cursorIndexOfGameRecordId);
        _item.sn = _cursor.getString(_cursorIndexOfSn);
        _item.delta_basic = _cursor.getString(_cursorIndexOfDeltaBasic);
        _item.theta_basic = _cursor.getString(_cursorIndexOfThetaBasic);
        _item.low_alpha_basic = _cursor.getString(_cursorIndexOfLowAlphaBasic);
        _item.high_alpha_basic = _cursor.getString(_cursorIndexOfHighAlphaBasic);
        _item.low_beta_basic = _cursor.getString(_cursorIndexOfLowBetaBasic);
        _item.high_beta_basic = _cursor.getString(_cursorIndexOfHighBetaBasic);
        _item.low_gamma_basic = _cursor.getString(_cursorIndexOfLowGammaBasic);
        _item.middle_gamma_basic = _cursor.getString(_cursorIndexOfMiddleGammaBasic);
        _item.theta = _cursor.getString(_cursorIndexOfTheta);
        _item.high_beta = _cursor.getString(_cursorIndexOfHighBeta);
        _item.line_med = _cursor.getString(_cursorIndexOfLineMed);
        _item.amp = _cursor.getString(_cursorIndexOfAmp);
        _item.high_alpha = _cursor.getString(_cursorIndexOfHighAlpha);
        _item.line = _cursor.getString(_cursorIndexOfLine);
        _item.low_beta = _cursor.getString(_cursorIndexOfLowBeta);
        _item.delta = _cursor.getString(_cursorIndexOfDelta);
        _item.low_alpha = _cursor.getString(_cursorIndexOfLowAlpha);
        _item.intense = _cursor.getString(_cursorIndexOfIntense);
        _item.extend1 = _cursor.getString(_cursorIndexOfExtend1);
        _item.extend2 = _cursor.getString(_cursorIndexOfExtend2);
        _item.extend3 = _cursor.getString(_cursorIndexOfExtend3);
        _result.add(_item);
      }
      // An empty ArrayList comes back when no row matches. The method never returns null.
      return _result;
    } finally {
      // Closes the cursor and then releases the pooled query, even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
