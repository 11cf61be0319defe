/*
 * Builds the SQLite layer behind AppDatabase. It provides an open helper that creates, validates
 * and drops the single DBDataBean table, an invalidation tracker watching that table, a bulk
 * delete, and a lazily created DbDataDao. Room calls createOpenHelper with its configuration. On
 * first open the delegate creates the tables and stamps the identity hash; on later opens the hash
 * and the live table shape are checked against what this class expects. onOpen records the
 * database handle and starts invalidation tracking before registered callbacks run.
 */
package com.sellelia.sleep.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO. It is volatile so that any thread seeing it non-null also sees a fully built
  // object, which the unlocked first check in dbDataDao relies on.
  private volatile DbDataDao _dbDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. RoomOpenHelper compares it with the stored database version to
    // choose between creating, migrating or simply opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the only non-null column and its values are assigned by SQLite. Every other column
        // is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBDataBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT, `game_record_id` TEXT, `sn` TEXT, `delta_basic` TEXT, `theta_basic` TEXT, `low_alpha_basic` TEXT, `high_alpha_basic` TEXT, `low_beta_basic` TEXT, `high_beta_basic` TEXT, `low_gamma_basic` TEXT, `middle_gamma_basic` TEXT, `theta` TEXT, `high_beta` TEXT, `line_med` TEXT, `amp` TEXT, `high_alpha` TEXT, `line` TEXT, `low_beta` TEXT, `delta` TEXT, `low_alpha` TEXT, `intense` TEXT, `extend1` TEXT, `extend2` TEXT, `extend3` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity hash into row 42 of the master table. The same string is the first
        // hash passed to RoomOpenHelper below, so a database stamped with any other hash counts as
        // having a changed schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3ed32e300512adc09f27918f6d543c49')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: the table and all its rows are discarded, and then each
        // registered callback is notified.
        _db.execSQL("DROP TABLE IF EXISTS `DBDataBean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Called only for a freshly created database, after createAllTables, so registered
        // callbacks can seed or inspect it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and invalidation tracking is set up before callbacks run, so
        // callbacks already see a tracked, usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before any migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape: 25 columns, matching the map's initial capacity. Each Column
        // takes a name, a type, a not-null flag and a primary-key position. id is not null at
        // position 1; all other columns are nullable with position 0, meaning they are not part of
        // the key.
        final HashMap<String, TableInfo.Column> _columnsDBDataBean = new HashMap<String, TableInfo.Column>(25);
        _columnsDBDataBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("game_record_id", new TableInfo.Column("game_record_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("sn", new TableInfo.Column("sn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("delta_basic", new TableInfo.Column("delta_basic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("theta_basic", new TableInfo.Column("theta_basic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("low_alpha_basic", new TableInfo.Column("low_alpha_basic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("high_alpha_basic", new TableInfo.Column("high_alpha_basic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("low_beta_basic", new TableInfo.Column("low_beta_basic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("high_beta_basic", new TableInfo.Column("high_beta_basic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("low_gamma_basic", new TableInfo.Column("low_gamma_basic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("middle_gamma_basic", new TableInfo.Column("middle_gamma_basic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("theta", new TableInfo.Column("theta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("high_beta", new TableInfo.Column("high_beta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("line_med", new TableInfo.Column("line_med", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("amp", new TableInfo.Column("amp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("high_alpha", new TableInfo.Column("high_alpha", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("line", new TableInfo.Column("line", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("low_beta", new TableInfo.Column("low_beta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("delta", new TableInfo.Column("delta", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("low_alpha", new TableInfo.Column("low_alpha", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("intense", new TableInfo.Column("intense", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("extend1", new TableInfo.Column("extend1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("extend2", new TableInfo.Column("extend2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDBDataBean.put("extend3", new TableInfo.Column("extend3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so an index present on the existing table would
        // fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBDataBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBDataBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBDataBean = new TableInfo("DBDataBean", _columnsDBDataBean, _foreignKeysDBDataBean, _indicesDBDataBean);
        // Reads the table as it actually exists on disk. equals then compares columns, foreign
        // keys and indices against the expected TableInfo.
        final TableInfo _existingDBDataBean = TableInfo.read(_db, "DBDataBean");
        if (! _infoDBDataBean.equals(_existingDBDataBean)) {
          // The failure result carries both descriptions, so the error shows the expected and
          // found schemas side by side.
          return new RoomOpenHelper.ValidationResult(false, "DBDataBean(com.sellelia.sleep.db.DBDataBean).\n"
                  + " Expected:\n" + _infoDBDataBean + "\n"
                  + " Found:\n" + _existingDBDataBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3ed32e300512adc09f27918f6d543c49", "bf39c4c9871f3c5eb2b723af7d346f6f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from Room's configuration picks the concrete SQLite helper, and
    // configuration.name supplies the database file name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views, so DBDataBean is the only
    // table whose changes reach observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DBDataBean");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction. If it throws, setTransactionSuccessful is skipped
      // and endTransaction rolls the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DBDataBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint is forced and its cursor closed at once.
      // VACUUM then runs only when no outer transaction remains open, because SQLite rejects
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DbDataDao dbDataDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each building one.
    if (_dbDataDao != null) {
      return _dbDataDao;
    } else {
      synchronized(this) {
        if(_dbDataDao == null) {
          _dbDataDao = new DbDataDao_Impl(this);
        }
        return _dbDataDao;
      }
    }
  }
}
