package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.Interface.UserEntity;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.boxloginutil.UserDao;
import com.sylarex.thinkernewview.data.UnbindBoxParameter;
import com.sylarex.thinkernewview.data.User;
import com.sylarex.thinkernewview.exception.AccountNotExistsException;
import com.sylarex.thinkernewview.exception.MobileAreadyExistsException;
import com.sylarex.thinkernewview.exception.PasswordNotOKException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The devices tab's camera page logs in to the box server and lists the user's boxes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J07BoxLoginTest {
    private final Object[] answer = new Object[2];

    private final UserEntity.IEntityNotifyCallbk callback = new UserEntity.IEntityNotifyCallbk() {
        @Override
        public void onEvent(int type, Object obj) {
            answer[0] = type;
            answer[1] = obj;
        }
    };

    private static String texts(MainActivity main) {
        StringBuilder b = new StringBuilder();
        AppRunner.collect(main.getWindow().getDecorView(), b);
        return b.toString();
    }

    @Test
    public void cameraPageLogsInAndListsTheBoxes() {
        AppRunner app = new AppRunner();
        MainActivity main = app.startLoggedIn();
        // The box account the Wi-Fi set-up page registers for this user (name + "sylarex").
        User u = new User();
        u.setMobile("13800138000");
        u.setPassword("13800138000sylarex");
        UserEntity.getInstance().registAccount(u, callback);
        app.run(1000);

        ((RadioButton) main.findViewById(R.id.tab_device)).setChecked(true);
        app.run(1500);
        SharedPreferences settings = main.getSharedPreferences("SylaRexXML", 0);
        assertEquals("the box login stored the account", "13800138000", settings.getString("phone", null));

        // A box answers the set-up page, which binds it by its serial and tells the camera page.
        UnbindBoxParameter bind = new UnbindBoxParameter();
        bind.setCommandType("assistantBindCmd");
        UnbindBoxParameter.Data data = new UnbindBoxParameter.Data();
        data.setDeviceSN("SB-0001");
        data.setUserID("" + settings.getInt("uid", 0));
        bind.setUserInfo(data);
        UserEntity.getInstance().unbindBoxes(bind, callback);
        app.run(1000);
        assertEquals(UserEntity.IEntityNotifyCallbk.CALLBACK_TYPE_GET_UNBIND_OK, answer[0]);
        main.sendBroadcast(new Intent("SBBoxConfigOk"));
        app.run(1500);
        app.show(main);
        assertTrue("the box is listed", texts(main).contains("SB-0001"));
    }

    @Test
    public void serverErrorCodesBecomeTheirExceptions() throws Exception {
        new AppRunner();
        UserDao dao = new UserDao();
        try {
            dao.login("13600136000", "x", 0);
            fail();
        } catch (AccountNotExistsException e) {
            // 0006
        }
        User result = dao.addUser(new User("13600136000", "pw1"), 0);
        assertEquals("13600136000", result.getMobile());
        assertNull("the password is not sent back", result.getPassword());
        try {
            dao.addUser(new User("13600136000", "pw2"), 0);
            fail();
        } catch (MobileAreadyExistsException e) {
            // 0004
        }
        try {
            dao.login("13600136000", "pw2", 0);
            fail();
        } catch (PasswordNotOKException e) {
            // 0007
        }
        assertEquals("13600136000", dao.login("13600136000", "pw1", 0).getMobile());
    }
}
