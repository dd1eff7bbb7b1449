/*
 * Runs account and box requests on background threads and reports each outcome back to the caller
 * on the Android main thread. Each public request method draws an id from IDGenerator, stores the
 * caller's callback under that id in a synchronized map, then starts a thread that calls UserDao
 * or GatherUtil. That thread hands either the result or the caught exception to notifyUpLayer.
 * notifyUpLayer posts to the main looper, removes the callback by id and invokes it with a type
 * code from IEntityNotifyCallbk. The callback is removed before it runs, so each request id fires
 * at most once.
 */
package com.sylarex.thinkernewview.Interface;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sylarex.thinkernewview.boxloginutil.UserDao;
import com.sylarex.thinkernewview.data.GetBoxListParameter;
import com.sylarex.thinkernewview.data.ReSetNameParameter;
import com.sylarex.thinkernewview.data.SBBoxInfo;
import com.sylarex.thinkernewview.data.UnbindBoxParameter;
import com.sylarex.thinkernewview.data.User;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.IDGenerator;
import com.sylarex.thinkernewview.util.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserEntity {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it, so
     * every caller shares one callback map.
     */
    private static UserEntity instance = new UserEntity();

    /**
     * Entries are added on the calling thread and removed on the main thread, hence the
     * synchronized wrapper; an entry lives from the request call until its single result is
     * delivered.
     */
    private Map<Integer, IEntityNotifyCallbk> mCallbkMap = Collections.synchronizedMap(new HashMap<Integer, IEntityNotifyCallbk>());

    private IEntityNotifyCallbk callbk;

    /**
     * Each operation has one success code and one failure code; obj is the operation's result on
     * success and the caught Exception on failure, so a receiver must check type before casting
     * obj.
     */
    public interface IEntityNotifyCallbk {
        public static final int CALLBACK_TYPE_REGIST_SUCCESS = 1;
        public static final int CALLBACK_TYPE_REGIST_EXCEPTION = 2;
        public static final int CALLBACK_TYPE_LOGIN_SUCCESS = 5;
        public static final int CALLBACK_TYPE_LOGIN_EXCEPTION = 6;

        public static final int CALLBACK_TYPE_GET_BOXLIST_OK = 35;
        public static final int CALLBACK_TYPE_GET_BOXLIST_FAIL = 36;

        public static final int CALLBACK_TYPE_GET_RENAME_OK = 37;
        public static final int CALLBACK_TYPE_GET_RENAME_FAIL = 38;

        public static final int CALLBACK_TYPE_GET_UNBIND_OK = 39;
        public static final int CALLBACK_TYPE_GET_UNBIND_FAIL = 40;

        void onEvent(int type, Object obj);
    }

    private UserEntity() {

    }

    public static UserEntity getInstance() {
        return instance;
    }


    /**
     * 注册用户
     *
     * @param u
     * @return
     */
    public int registAccount(final User u, IEntityNotifyCallbk callbk) {
        // The id is returned so the caller can match it with the later onEvent, and it is also
        // passed down to UserDao.
        final int requestId = IDGenerator.generateId();
        this.callbk = callbk;
        addCallBack(requestId, callbk);
        //对密码进行加密
        u.setPassword(Md5Util.getMD5Str(u.getPassword()));
        // By this point the password inside u has already been replaced in place with its MD5
        // digest on the calling thread, so the worker sends only the hashed value.
        new Thread() {

            public void run() {

                try {
                    User result = new UserDao().addUser(u, requestId);
                    notifyUpLayer(requestId,
                            IEntityNotifyCallbk.CALLBACK_TYPE_REGIST_SUCCESS, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the DAO becomes a REGIST_EXCEPTION event that carries the
                    // exception itself, so the callback is still removed and called once on
                    // failure.
                    notifyUpLayer(requestId,
                            IEntityNotifyCallbk.CALLBACK_TYPE_REGIST_EXCEPTION, e);
                }

            }
        }.start();

        // Returns as soon as the thread starts; the result arrives later through the callback,
        // never as this return value.
        return requestId;
    }

    /**
     * 注销用户
     *
     * @return
     */
    public int unRegistAccount() {
        return 0;
    }

    /**
     * 登录
     *
     * @param mobile
     * @param password
     * @param callbk
     * @return
     */
    public int login(final String mobile, String password, IEntityNotifyCallbk callbk) {
        final int requestId = IDGenerator.generateId();
        this.callbk = callbk;
        addCallBack(requestId, callbk);
        //密码加密
        final String md5Password = Md5Util.getMD5Str(password);
        // Only the MD5 digest of the password reaches UserDao, the same hashing registAccount
        // applies before its call.
        new Thread() {
            public void run() {
                try {
                    User result = new UserDao().login(mobile, md5Password, requestId);
                    // If login returns null, getId throws here, and the request is reported as
                    // LOGIN_EXCEPTION instead of LOGIN_SUCCESS.
                    Log.e("boxlogin", " uid" + result.getId() + " uName" + result.getMobile());
                    notifyUpLayer(requestId, IEntityNotifyCallbk.CALLBACK_TYPE_LOGIN_SUCCESS, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyUpLayer(requestId, IEntityNotifyCallbk.CALLBACK_TYPE_LOGIN_EXCEPTION, e);
                }

            }
        }.start();
        return requestId;
    }

    /**
     * 获取小智列表
     *
     * @param parameter
     * @param callbk
     */
    public void getBoxes(final GetBoxListParameter parameter, IEntityNotifyCallbk callbk) {
        // Unlike registAccount and login, this method does not return the request id, so the
        // caller can tell its result apart only by the callback it passed.
        final int requestId = IDGenerator.generateId();
        this.callbk = callbk;
        addCallBack(requestId, callbk);
        new Thread() {
            public void run() {
                try {
                    // The cast expects an ArrayList; any other list type throws
                    // ClassCastException, which the catch turns into GET_BOXLIST_FAIL.
                    ArrayList<SBBoxInfo> result = (ArrayList<SBBoxInfo>) GatherUtil.getBoxList(parameter, requestId);
                    notifyUpLayer(requestId, IEntityNotifyCallbk.CALLBACK_TYPE_GET_BOXLIST_OK, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyUpLayer(requestId, IEntityNotifyCallbk.CALLBACK_TYPE_GET_BOXLIST_FAIL, e);
                }

            }
        }.start();

    }

    /**
     * 解绑盒子
     *
     * @param parameter
     * @param callbk
     */
    public void unbindBoxes(final UnbindBoxParameter parameter, IEntityNotifyCallbk callbk) {
        final int requestId = IDGenerator.generateId();
        this.callbk = callbk;
        addCallBack(requestId, callbk);
        new Thread() {
            public void run() {
                try {
                    // Unlike getBoxes, this call does not pass the request id to GatherUtil; the
                    // id only routes the result back.
                    String result = GatherUtil.unbindBox(parameter);
                    notifyUpLayer(requestId, IEntityNotifyCallbk.CALLBACK_TYPE_GET_UNBIND_OK, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyUpLayer(requestId, IEntityNotifyCallbk.CALLBACK_TYPE_GET_UNBIND_FAIL, e);
                }

            }
        }.start();

    }

    /**
     * 重命名盒子
     *
     * @param parameter
     * @param callbk
     */
    public void reName(final ReSetNameParameter parameter, IEntityNotifyCallbk callbk) {
        final int requestId = IDGenerator.generateId();
        this.callbk = callbk;
        addCallBack(requestId, callbk);
        new Thread() {
            public void run() {
                try {
                    String result = GatherUtil.reSetName(parameter);
                    notifyUpLayer(requestId, IEntityNotifyCallbk.CALLBACK_TYPE_GET_RENAME_OK, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyUpLayer(requestId, IEntityNotifyCallbk.CALLBACK_TYPE_GET_RENAME_FAIL, e);
                }

            }
        }.start();

    }

    /**
     * A null callback is stored as well, and notifyUpLayer then finds null and delivers nothing.
     */
    private void addCallBack(int requestId, IEntityNotifyCallbk callback) {
        if (mCallbkMap != null) {
            mCallbkMap.put(requestId, callback);
        }
    }

    /**
     * Returns the callback and forgets it in one step, so a second notification with the same id
     * finds nothing.
     */
    private IEntityNotifyCallbk removeCallBack(int requestId) {
        if (mCallbkMap != null) {
            return mCallbkMap.remove(requestId);
        }
        return null;
    }

    private void notifyUpLayer(final int requestId, final int type, final Object obj) {
        // A Handler bound to the main looper is made on each call, so callbacks run on the UI
        // thread whichever worker calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Removal happens on the main thread just before delivery, so results of different
                // requests reach the callback stored under their own id even when the threads
                // finish out of order.
                IEntityNotifyCallbk cb = removeCallBack(requestId);
                if (cb != null) {
                    cb.onEvent(type, obj);
                }
            }
        });
    }


}
