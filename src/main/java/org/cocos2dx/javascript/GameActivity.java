/*
 * Hosts the Cocos2d-x game and links it to native code through static state. onCreate records the
 * instance, creates the message handler and sets up crash reporting, the preset pay amounts and an
 * Rms store. It then either stops for channels that need privacy consent first or runs the
 * permission check, which ends in permissionEnd and the device id step. Static methods called from
 * script reach the activity through m_gameActivity and send results back as JavaScript on the GL
 * thread.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.tencent.bugly.crashreport.CrashReport;
import com.welvavex.lying.maingamesnsfun.Wly_Uqee;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate, and every static method here goes through it, so none of them work before
     * onCreate has run.
     */
    public static GameActivity m_gameActivity;
    public static double m_payMoneyNum;
    public static boolean isReLogin;
    public static String m_serverId;
    public static String m_roleName;
    public static String m_loginname;
    public static Rms rms;
    public static String m_oaid = "";
    public static boolean isForcePermission = true;
    public static String m_deviceId = "";
    public static boolean hasPermitted = false;
    public static boolean hasInit = false;
    public static String m_payExStr;
    public static boolean isLogin = false;
    public static List<Double> allpayMoney;
    public static boolean freeChargeNum = true;
    public static int minPayMoney;
    public static int maxPayMoney;
    public static String m_payNum;
    public static String m_username;
    public static String m_payTypeTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("wly onCreate");
        super.onCreate(savedInstanceState);
        m_gameActivity = this;
        // Built here on the main thread, so messages sent by toUrl are handled there, where
        // dialogs and a WebView can be created.
        GameHandler.m_gameHandler = new GameHandler();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // Runs before the privacy and permission branches, so the pay presets are set on every
        // launch, even when startup stops early.
        m_gameActivity.initPay();
        rms = new Rms(this, "wly");

        // For these channels nothing in onCreate reaches checkPermission, so it must be called
        // later before permissions and device ids are set up.
        if (needPrivacyFirst())
            return;

        checkPermission();
    }

    public boolean needPrivacyFirst() {
        //需要隐私策略通过之后，才初始化sdk
        if (getChanelPlatForm().equals("wlyxm") || getChanelPlatForm().equals("WLYvivo"))
            return true;
        if (getChanelPlatForm().equals("lequ1344") && getSnsfunAid().equals("112898")) {
            return true;
        }
        return false;
    }
    /**
     * Runs at most once, guarded by hasPermitted. On API 23 and later a request is made when
     * forcing is on or no earlier answer is stored under permissionInit. Otherwise it goes
     * straight to permissionEnd.
     */
    public void checkPermission(){
        if (hasPermitted) {
            return;
        }
        if (getChanelPlatForm().equals("WLYvivo")) {
            isForcePermission = false;
        }
        System.out.println("initPermission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ( isForcePermission || rms.get("permissionInit") == null) {
                initPermission();
                return;
            }
        }
        permissionEnd();
    }
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Chooses an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    protected String[] permissions = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INSTALL_PACKAGES,
    };
    protected void initPermission() {
        if (getChanelPlatForm().equals("wlyxq") || getChanelPlatForm().equals("xiaoqi")) {
            // The replacement drops phone state, so INTERNET becomes the first entry, and the
            // field keeps this array for any later request.
            permissions = new String[] {
                    Manifest.permission.INTERNET,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INSTALL_PACKAGES,
            };
        }
        if (!permissionAllGranted(permissions)) {
            // Request code 1 is what onRequestPermissionsResult matches. When everything is
            // already granted, no prompt appears and startup goes on at once.
            ActivityCompat.requestPermissions(this,
                    permissions,
                    1);
        } else {
            permissionEnd();
        }

    }
    protected boolean permissionAllGranted(String [] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0) {
            // Any answer is recorded, so with forcing off a later launch skips the request in
            // checkPermission.
            rms.put("permissionInit", "1");
            // Only the first permission decides. For example, phone state granted with storage
            // denied still counts as granted.
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (granted) {
                permissionEnd();
            } else {
                // After "don't ask again" a new request is denied at once, so the game goes on
                // without the permission, as it does when permissions are not forced.
                if (!isForcePermission || !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    permissionEnd();
                } else {
                    // Asks again with the same list, so with forcing on the prompt repeats until
                    // it is granted or further prompts are turned off.
                    initPermission();
                }
            }
        }
    }
    public void permissionEnd() {
        System.out.println("wly permissionEnd");
        // Set before initSdk, so another checkPermission call returns early even while the device
        // id step is running.
        hasPermitted = true;
        hasInit = true;
        initSdk();
    }

    public void initSdk() {
        getDeviceIds();
    }

    public void getDeviceIds() {
        System.out.println("wly getDeviceId");
        new DemoHelper(null).getDeviceIds(this);
    }
    public String getSnsfunAid() {
        return  GameActivity.m_gameActivity.getContext().getString(R.string.snsfun_aid);
    }
    public void loginSdk(){
    }
    public void wxLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Wly_Uqee.WeixinLogin(m_gameActivity);
            }
        });
    }
    public void qqLogin() {
    }
    public void faceBookLogin() {
    }
    public static void setUserName(String userName) {
        System.out.println("setUserName:"+userName);
        GameTools.loginName = userName;
        // After the first non-empty name, every later call asks the script side to switch
        // accounts, even a call with an empty name. For example, "a" then "b" sets isLogin on the
        // first call and runs nativeExchangeAccount on the second.
        if (isLogin) {
            m_gameActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("cc.SDKMgr.nativeExchangeAccount();");
                }
            });
        } else if(!"".equals(userName)){
            isLogin = true;
        }
    }
    public static void nativeLoginResult(String result) {
        // 转义后放入JS单引号字符串
        String escaped = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        final String str = "cc.SDKMgr.nativeLoginResult('" + escaped + "');" ;
        System.out.println("login result:"+str);
        m_gameActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        });
    }

    public static String getEncodeStr(String msg) {
        // Returned unchanged if encoding throws. Otherwise form encoding applies, so a b&c becomes
        // a+b%26c.
        String str = "";
        try {
            str = URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public void AliPay(String subjectName, String rmb, String tradeNo, String orderName) {
    }

    public void toUrl(String url) {
        // The type goes in arg1, not what, because arg1 is what GameHandler.handleMessage switches
        // on. obj carries the URL.
        Message msg = new Message();
        msg.arg1 = GameHandler.GO_TO_WEB;
        msg.obj = url;
        GameHandler.m_gameHandler.sendMessage(msg);
    }

    public static String getChanelPlatForm() {
        String ChannelPlatform= GameActivity.getContext().getString(R.string.chanel_platform);
        System.out.println("getChannelPlatform=" + ChannelPlatform);
        return ChannelPlatform;
    }

    public void initPay() {
        System.out.println("initPay");
        // Cleared before refilling, so repeated calls keep exactly the eight amounts from 5 to
        // 1000 instead of appending duplicates.
        if(allpayMoney==null)allpayMoney=new ArrayList<Double>();
        allpayMoney.clear();
        allpayMoney.add(5.0);
        allpayMoney.add(10.0);
        allpayMoney.add(20.0);
        allpayMoney.add(50.0);
        allpayMoney.add(100.0);
        allpayMoney.add(200.0);
        allpayMoney.add(500.0);
        allpayMoney.add(1000.0);
        freeChargeNum = true;
        minPayMoney = 5;
        maxPayMoney = 50000;
    }

    public void openPayDialog() {
        // A tag of "0" opens PayDialog on the UI thread, and any other tag pays m_payNum directly.
        // m_payTypeTag must be set before this call.
        if(m_payTypeTag.equals("0")){
            m_gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayDialog payDialog = new PayDialog(m_gameActivity);
                    payDialog.show();
                }
            });
        }else{
            // m_payNum must hold a whole number, or Integer.parseInt throws NumberFormatException.
            // For example, "30" stores 30.0.
            m_payMoneyNum = Integer.parseInt(m_payNum);
            paySdk(m_payNum);
        }
    }

    public void paySdk(String numString) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Only the key-up half of a back press is consumed here. Key-down and all other keys go on
        // to super.
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_UP)
        {
            this.logoutFromSdk();
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }

    public void logoutFromSdk() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("wly onKeyDown:"+keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.logoutFromSdk();
        }
        return false;
    }

    public void sendExtInfoToServer(String info) {
        try {
            // getString throws JSONException for invalid text or a missing key, so the first
            // missing field ends parsing and is only printed.
            JSONObject json = new JSONObject(info);
            String zoneId = json.getString("zoneId");
            String zoneName = json.getString("zoneName");
            String roleId = json.getString("roleId");
            String roleName = json.getString("roleName");
            String rolelvl = json.getString("rolelvl");
            String crTime = json.getString("crTime");
            String vipLv = json.getString("vipLv");
            String acType = json.getString("acType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        System.out.println("wly onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        System.out.println("wly onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        System.out.println("wly onpause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        System.out.println("wly onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        System.out.println("wly onDestroy");
        super.onDestroy();
    }

}
