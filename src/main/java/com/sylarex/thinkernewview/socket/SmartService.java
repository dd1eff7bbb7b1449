/*
 * Android service that builds the Api object and wires each of its sub-handles to this app's
 * observers when it is created. onCreate copies the server address and ports from GlobalVariable.
 * init then creates the event loop and thread launchers, calls Api.createApi, and for each handle
 * stores it in GlobalVariable and registers a matching observer. It finally publishes itself as
 * GlobalVariable.mSmartService, which classes such as SlaveHandler use to reach mApi. Bound
 * clients get the service through ServiceBind, and onDestroy stops the network.
 */
package com.sylarex.thinkernewview.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.AndroidEventLoop;
import com.gl.AndroidThreadLauncher;
import com.gl.Api;
import com.gl.GlDeviceHandle;
import com.gl.GlMacroHandle;
import com.gl.GlPlugHandle;
import com.gl.GlRoomsHandle;
import com.gl.GlSecurityHandle;
import com.gl.GlThinkerHandle;
import com.gl.GlUserHandle;

public class SmartService extends Service {

    static {
        // The library is loaded in the static initializer, so it is present before onCreate
        // creates the Api.
        System.loadLibrary("mx3_android");
    }

    private String IP = null;
    private short localPort ;
    private short serverPort ;
    private boolean isJuAnTai;
    private boolean istest = false;
    public  Api mApi;
    public DeviceHandle deviceHandle;
    public UserHandle userHandle;
    private GlPlugHandle plugSerivce;
    private GlDeviceHandle deviceSerive;
    private GlMacroHandle macroSerive;
    private GlRoomsHandle roomsSerive;
    private GlSecurityHandle securitySerive;
    private GlThinkerHandle thinkerSerive;
    public GlUserHandle userSerive;
    @Override
    public void onCreate() {
        super.onCreate();
        // GlobalVariable.IP and both ports must be set before the service starts, because they are
        // read only here.
        IP = GlobalVariable.IP;
        localPort = GlobalVariable.localPort;
        serverPort = GlobalVariable.serverPort;
        init();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that hands out this same service instance, giving clients
        // direct access to mApi and the public handle fields.
        return new ServiceBind();
    }

    public class ServiceBind extends Binder {
        public SmartService getSmartService() {
            return SmartService.this;
        }
    }

    private void init() {
        if(istest){
            serverPort = 9608 ;
            IP = "203.0.113.10";
        }

        AndroidEventLoop eventLoop = new AndroidEventLoop();
        AndroidThreadLauncher socketThread = new AndroidThreadLauncher();
        AndroidThreadLauncher mUpgradeThread = new AndroidThreadLauncher();
        AndroidThreadLauncher perhapsyThread = new AndroidThreadLauncher();
        Log.e("SmartService", " IP:" + IP + " companyType:" + GlobalVariable.companyType.ordinal() + " serverPort:" + serverPort
                + " localPort:" + localPort + " isJuAnTai:" + isJuAnTai);
        // createApi receives the app files directory path, the event loop and the three thread
        // launchers, together with the address, both ports and GlobalVariable.companyType.
        mApi = Api.createApi(getFilesDir().getAbsolutePath(), eventLoop, socketThread,mUpgradeThread, perhapsyThread,
                IP, serverPort,localPort, true, isJuAnTai, GlobalVariable.companyType);

        plugSerivce =  mApi.observerPlugHandle();
        GlobalVariable.mPlugHandle = plugSerivce;
        GlobalVariable.mPlugHandle.init(new PlugHandle().glPlugHandleObserver);

        deviceSerive = mApi.observerDeviceHandle();
        GlobalVariable.mDeviceHandle = deviceSerive;
        // DeviceHandle and UserHandle are kept in public fields. The other observer holders are
        // created inline, and only their observer is passed on.
        deviceHandle = new DeviceHandle(this);
        GlobalVariable.mDeviceHandle.init(deviceHandle.glDeviceHandleObserver);

        macroSerive = mApi.observerMacroHandle();
        GlobalVariable.mMacroHandle = macroSerive;
        GlobalVariable.mMacroHandle.macroInit(new MacroHandle().glMacroHandleObserver);

        roomsSerive = mApi.observerRoomsHandle();
        GlobalVariable.mRoomsHandle = roomsSerive;
        GlobalVariable.mRoomsHandle.init(new RoomsHandle().glRoomsHandleObserver);

        securitySerive = mApi.observerSecurityHandle();
        GlobalVariable.mSecurityHandle = securitySerive;
        GlobalVariable.mSecurityHandle.securityInit(new SecurityHandle().glSecurityHandleObserver);

        thinkerSerive = mApi.observerThinkerHandle();
        GlobalVariable.mThinkerHandle = thinkerSerive;
        GlobalVariable.mThinkerHandle.thinkerInit(new ThinkerHandle().glThinkerHandleObserver);

        GlobalVariable.mSingleHandle = mApi.observerSingleHandle();
        GlobalVariable.mSingleHandle.init(new SingleHandle().glSingleHandleObserver);

        GlobalVariable.mDebugHandle = mApi.observerDebugHandle();
        GlobalVariable.mDebugHandle.init(new DebugHandle().glDebugHandleObserver);

        GlobalVariable.mLocationHandle = mApi.observerLocationHandle() ;
        GlobalVariable.mLocationHandle.init(new LocationHandle());

        GlobalVariable.mSlaveHandle = mApi.observerSlaveHandle();
        GlobalVariable.mSlaveHandle.init(new SlaveHandler());
        userSerive = mApi.observerUserHandle();
        GlobalVariable.mUserHandle = userSerive;
        userHandle = new UserHandle();
        GlobalVariable.mUserHandle.init(userHandle.glUserHandleObserver);

        // This is assigned last, so GlobalVariable.mSmartService is non-null only after every
        // handle has been registered.
        GlobalVariable.mSmartService = this;
    }

    @Override
    public void onDestroy() {

        // The Api network is stopped before the framework tears the service down.
        mApi.networkStop();
        super.onDestroy();
    }

}
