package com.sellelia.sleep.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DbDataDao {
    /**
     * The rows of one ring, oldest first. The list is an ArrayList, so it can go in a Bundle.
     */
    @Query("SELECT * FROM DBDataBean WHERE sn = :sn")
    List<DBDataBean> getBasicData(String sn);

    @Insert
    void insertAll(DBDataBean... dataBeans);

    @Query("DELETE FROM DBDataBean")
    void deleteAll();
}
