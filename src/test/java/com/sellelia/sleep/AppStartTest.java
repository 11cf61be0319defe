/*
 * Checks the app's database from start through its DAO. Three rows are inserted under two sns, and
 * the query by one sn must return only its two rows, in insertion order, as an ArrayList. After
 * deleteAll, both sns must come back empty.
 */
package com.sellelia.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellelia.sleep.db.DBDataBean;
import com.sellelia.sleep.db.DbDataDao;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(SleepTestRunner.class)
public class AppStartTest {

    private static DBDataBean sample(String sn, String line) {
        DBDataBean bean = new DBDataBean();
        bean.sn = sn;
        bean.line = line;
        return bean;
    }

    @Test
    public void appStartsAndStoresTrainingSamplesBySn() {
        // MyApplication.onCreate built the database; the first query opens it and validates the schema.
        DbDataDao dao = MyApplication.getInstance().getDB().dbDataDao();
        dao.insertAll(sample("AI0001", "10"), sample("AI0002", "20"), sample("AI0001", "30"));

        List<DBDataBean> rows = dao.getBasicData("AI0001");
        assertTrue(rows instanceof ArrayList);
        assertEquals(2, rows.size());
        assertEquals("10", rows.get(0).line);
        assertEquals("30", rows.get(1).line);
        assertEquals("AI0001", rows.get(1).sn);

        dao.deleteAll();
        assertTrue(dao.getBasicData("AI0001").isEmpty());
        assertTrue(dao.getBasicData("AI0002").isEmpty());
    }
}
