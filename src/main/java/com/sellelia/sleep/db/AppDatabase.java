/*
 * Room database exposing one accessor for the DbDataDao.
 */
package com.sellelia.sleep.db;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract DbDataDao dbDataDao();
}
