/*
 * Checks that a User written through RoomManager's UserDao on the app's disk executor can be read
 * back by guid and by phone. RoomManager is initialised with the test application before its dao
 * is used. The write is wrapped in a FutureTask so the test can wait for it and see any failure.
 * The reads go through BackendCase.await.
 */
package com.ixnovik.homehelper.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixnovik.homehelper.BackendCase.await;

import android.app.Application;

import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.core.ExecutorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * A user saved through RoomManager's dao comes back from load(guid) and loadByPhone(phone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDaoTest {

    @Test
    public void savedUserLoadsByGuidAndByPhone() throws Exception {
        // RoomManager has to be initialised with a context before getInstance gives a usable dao.
        RoomManager.init(RuntimeEnvironment.getApplication());
        final UserDao dao = RoomManager.getInstance().getUserDao();
        final User user = new User();
        user.setGuid("g-1");
        user.setPhone("13800138000");
        user.setNick("nick");
        user.setIsvip88(true);
        // Room refuses queries on the main thread, so the write goes where the app puts it.
        FutureTask<Void> save = new FutureTask<>(() -> dao.save(user), null);
        ExecutorManager.getInstance().disk().execute(save);
        // This waits up to five seconds for the write to finish, and any exception thrown by save
        // comes back through get.
        save.get(5, TimeUnit.SECONDS);

        User byGuid = await(dao.load("g-1"));
        assertEquals("13800138000", byGuid.getPhone());
        assertEquals("nick", byGuid.getNick());
        assertTrue(byGuid.isIsvip88());
        assertEquals("g-1", await(dao.loadByPhone("13800138000")).getGuid());
    }
}
