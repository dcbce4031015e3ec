/*
 * Static helpers that read device, network, package and display details, forward login, payment,
 * logout and URL requests to the shared GameActivity instance, and handle the clipboard, crash
 * reports, APK installs, video playback and small key-value storage. Almost every method goes
 * through the static GameActivity.m_gameActivity and other GameActivity statics, so that activity
 * must exist before any of them is called. Results come back as strings. Failure shows up as an
 * empty string, "0" or null rather than as a thrown exception. payFromSdk hands an order to
 * GameActivity by writing its static fields first and only then opening the pay dialog.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTools {

    /**
     * Starts empty and getLoginName returns its current value. No method in this class reassigns
     * it.
     */
    public static  String loginName = "";

	//渠道平台
	public static String getChannelPlatform() {
        Context appcon = GameActivity.getContext();
        // Comes from a string resource, so the value is fixed per build rather than decided at
        // runtime.
        String channelPlatform =  appcon.getString(R.string.chanel_platform);
        System.out.println("getChannelPlatform=" + channelPlatform);
        return channelPlatform;
    }

	//服务器中标记的渠道名称
	public static String getServerFlag() {
        Context appcon = GameActivity.getContext();
        String serverFlag =  appcon.getString(R.string.server_flag);
        System.out.println("getServerFlag=" + serverFlag);
        return serverFlag;
    }
    //获取SnsfunAid
    public static String getSnsfunAid() {
        String strRet =  GameActivity.m_gameActivity.getSnsfunAid();
        System.out.println("getSnsfunAid=" + strRet);

        return strRet;
    }
    //玩家登录名
    public static String getLoginName() {
       
        System.out.println("getLoginName=" + loginName);
        return loginName;
    }

    //打开渠道登录界面，并处理返回的结果
    public static void loginSdk() {

        System.out.println("wly loginSdk");

        GameActivity.m_gameActivity.loginSdk();
    }

    //权限检查
	public static void checkPermission() {

        System.out.println("wly checkPermission");

        GameActivity.m_gameActivity.checkPermission();
    }

    //初始化sdk
	public static void initSdk() {

        System.out.println("wly initSdk");

        GameActivity.m_gameActivity.initSdk();
    }

    //微信登录
    public static String wxLogin(){
        System.out.println("wxLogin");
        GameActivity.m_gameActivity.wxLogin();
        // Always returns an empty string at once. The login only starts on GameActivity, and its
        // outcome never comes back through this return value. qqLogin and faceBookLogin follow the
        // same pattern.
        return "";
    }

    //QQ登录
    public static String qqLogin(){
        System.out.println("qqLogin");
        GameActivity.m_gameActivity.qqLogin();
        return "";
    }
    //脸书登录
    public static String faceBookLogin(){
        System.out.println("faceBookLogin");
        GameActivity.m_gameActivity.faceBookLogin();
        return "";
    }
    //跳转链接
    public static void toUrl(String url) {
        System.out.println("toUrl:"  + url);
        GameActivity.m_gameActivity.toUrl(url);
    }
    //获取屏幕宽高
    public static String getPhoneWinSize() {
        WindowManager windowManager = GameActivity.m_gameActivity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the default display, so the result follows the current orientation,
        // for example "1080,1920" in portrait.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        String strRet = width + "," + height;
        System.out.println("WinSize："  + strRet);
        return strRet;
    }
    //支付
    public static void payFromSdk(String payString) {
        System.out.println("payFromSdk=" + payString);
        try {
            // A malformed string or any missing key throws JSONException, which the catch below
            // handles. Fields set before the failing key keep their new values, later fields keep
            // their old ones, and the pay dialog is not opened.
            JSONObject payObject = new JSONObject(payString);
            GameActivity.m_username = payObject.getString("username");
            GameActivity.m_serverId = payObject.getString("serverid");
            GameActivity.m_loginname = payObject.getString("loginname");
            GameActivity.m_roleName = payObject.getString("roleName");
            //触发支付某一项内容的标识
            GameActivity.m_payTypeTag = payObject.getString("payTypeTag");
            //支付金钱数
            GameActivity.m_payNum = payObject.getString("payNum");
            //额外字符串参数
            GameActivity.m_payExStr = payObject.getString("exStr");

            // Reached only after all seven keys parsed.
            GameActivity.m_gameActivity.openPayDialog();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //退出渠道
    public static void logoutFromSdk() {

        GameActivity.m_gameActivity.logoutFromSdk();

    }

    //将玩家登录数据及进入游戏对服务器的说明
    public static void sendExtInfoToServer(String  infoString) {
    	System.out.println("sendExtInfoToServer:"  + infoString);
        GameActivity.m_gameActivity.sendExtInfoToServer(infoString);
    }
    //sdk需要获取到设备的标识
    public static String getEquipmentId() {

        String strRet = "";

        // A non-empty cached m_deviceId wins. The telephony lookup runs only when it is empty.
        // m_deviceId must not be null, or equals throws here.
        String strDev = GameActivity.m_deviceId;
        //已有的设备id优先
        if (strDev.equals("")) {
            // Any exception, such as a denied phone-state permission, is swallowed and leaves
            // strRet at "". getDeviceId itself may also return null.
            try {
                TelephonyManager tm = (TelephonyManager) GameActivity.m_gameActivity.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    strRet = tm.getDeviceId();
                }
            } catch (Exception e) {
            }

        } else {
            return GameActivity.m_deviceId;
        }

        System.out.println("getEquipmentId=" + strRet);
        return strRet;
    }
    //获取oaid
    public static String getOaid() {
        String strRet = GameActivity.m_oaid;

        System.out.println("getOaid=" + strRet);

        return strRet;
    }
    //获取系统版本号
    public static String getAndroidVersion() {
    	String strRet = String.valueOf(android.os.Build.VERSION.SDK_INT);
    	System.out.println("getAndroidVersion=" + strRet);
        return strRet;
    }
    //获取手机号
    public static String getNativePhoneNumber() {
        String NativePhoneNumber="";
        String strRet = "";
        try {
            TelephonyManager tm = (TelephonyManager) GameActivity.m_gameActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns early only when all three permissions are missing. If any one is granted,
            // getLine1Number is tried, and an exception from it is swallowed, leaving the empty
            // default.
            if (ActivityCompat.checkSelfPermission(GameActivity.m_gameActivity, Manifest.permission.READ_SMS)!= PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(GameActivity.m_gameActivity, Manifest.permission.READ_PHONE_NUMBERS)!= PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(GameActivity.m_gameActivity, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED)
            {
                System.out.println("getNativePhoneNumber nopermission");
                return strRet;
            }

            NativePhoneNumber=tm.getLine1Number();
        } catch (Exception e) {
        }
        System.out.println("getNativePhoneNumber" + NativePhoneNumber);
        return NativePhoneNumber;
    }
    //获取IP
    public static String getIpStr()
    {
        // Returns null when there is no connected active network, when the type is neither mobile
        // nor Wi-Fi, or when the mobile scan finds no address.
        final ConnectivityManager conMan = (ConnectivityManager) GameActivity.m_gameActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = conMan.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnected()) {

            if( netinfo.getType() == ConnectivityManager.TYPE_MOBILE)// 手机网络
            {
                try {
                    // On mobile data, scans every interface and returns the first non-loopback
                    // IPv4 address it meets, in the order the system lists them.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
                    {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr =  intf.getInetAddresses();enumIpAddr.hasMoreElements(); )
                        {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet4Address)
                            {
                                return inetAddress.getHostAddress() ;
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }
            else if( netinfo.getType() == ConnectivityManager.TYPE_WIFI)// wifi网络
            {
                WifiManager wifiManager = (WifiManager) GameActivity.m_gameActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Wi-Fi reports the address as one int with the first octet in the lowest byte, so
                // it is converted below.
                int ipAddress = wifiInfo.getIpAddress();
                String ip = intIP2StringIP(ipAddress);
                return  ip;
            }

        }
        return null;
    }

    public static String intIP2StringIP(int ip)
    {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }
  //获取游戏的版本号
  public static String getGameVersionCode() {
      PackageManager pm = GameActivity.m_gameActivity.getPackageManager();
      String packageName = GameActivity.m_gameActivity.getApplication().getPackageName();
      try {
          // Looks up this app's own package. "0" is the fallback if the lookup fails, and
          // getGameVersionName uses "" for the same case.
          PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
          return String.valueOf(pi.versionCode);
      } catch (NameNotFoundException e) {
          e.printStackTrace();
      }
      return "0";
  }

  public static String getGameVersionName() {
      PackageManager pm = GameActivity.m_gameActivity.getPackageManager();
      String packageName = GameActivity.m_gameActivity.getApplication().getPackageName();
      try {
          PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
          return pi.versionName;
      } catch (NameNotFoundException e) {
          e.printStackTrace();
      }
      return "";
  }

    //播放视频
    public static void playVideo(String url) {
        System.out.println("playeVideo:" + url);

        // The work is posted to the UI thread. Because path is static, calling playVideo on a
        // throwaway instance stores the URL where the new activity will read it. That is why the
        // URL must be set before startActivity.
        GameActivity.m_gameActivity.runOnUiThread(new Runnable() {
    	    @Override
    	    public void run() {	
    	    	
    	        MyVideoPlayer videoPlayer=new MyVideoPlayer();

    	        videoPlayer.playVideo(url);

    	        Intent intent = new Intent(GameActivity.m_gameActivity, MyVideoPlayer.class);
    	        GameActivity.m_gameActivity.startActivity(intent);
    	    }
        });	
    }

    //复制字符串到剪贴板，成功返回"1"，失败返回空串
    public static String copyStringToClipboard(String strContent){

    	// Stays false unless setPrimaryClip returns normally, so any exception, including a null
    	// clipboard service, gives "".
    	boolean blsucceed = false;
		try {
		    //获取剪贴板管理器：
			ClipboardManager cm = (ClipboardManager) GameActivity.m_gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			

			//创建一个新的文本clip对象
			ClipData mClip = ClipData.newPlainText("战报", strContent);  
			
			//把数据集设置（复制）到剪贴板
			cm.setPrimaryClip(mClip);
			blsucceed = true;
			System.out.println("copyStringToClipboard:" + strContent);
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return blsucceed ? "1" : "";
    }
    //提交错误报告至bugly
    public static void submitError(String strInfo) {

        try {
            // Bad JSON or a missing "version", "name" or "content" key is caught below and only
            // logged, so nothing is posted.
            JSONObject jsonobject = new JSONObject(strInfo);
            String versionName = jsonobject.getString("version");
            String name = jsonobject.getString("name");
            String message = jsonobject.getString("content");

            System.out.println("submitError:" + jsonobject.toString());

            // The report name joins version and name with no separator, so "1.0.3" and "Boot"
            // become "1.0.3Boot".
            CrashReport.postException(4, "JSERROR", versionName + name, message, null);



        } catch (Exception e) {
            BuglyLog.v("submitError", e.toString());

        }
    }
	//安装包下载进行安装
    public static void installPackage(String filePath) {
        System.out.println("installGameAPK:"  + filePath);

        // An empty path does nothing. A null path throws at equals.
        if (!filePath.equals("")) {

            // Sets the file mode to 755 first so the installer can read the downloaded file. The
            // spawned process is not waited for.
            addPermission(filePath);

            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String packageName= GameActivity.m_gameActivity.getPackageName();
                System.out.println("packageName="  + packageName);

                Uri uri = MyFileProvide.getUriForFile(GameActivity.m_gameActivity, packageName+ ".fileprovider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            GameActivity.m_gameActivity.startActivity(intent);

        }

    }
	//修改文件权限
    public static void addPermission(String filePath)
    {
        // Passing the path as its own array element runs chmod directly, so spaces in the path are
        // not split by a shell.
        String[] command = {"chmod", "755", filePath};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //直接到wifi设置界面
	public static void GoToWifiSetting() {
        GameActivity.m_gameActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    //按指定的action打开界面
    public static void newIntent(String strAction) {

        // startActivity throws ActivityNotFoundException if no activity handles the given action.
        GameActivity.m_gameActivity.startActivity(new Intent(strAction));
    }

    public static void putTmpString(String Key, String value){
        System.out.println("putTmpString "  + Key + ":" + value);
        // Stores the value in the private "wly" preferences file. commit writes synchronously on
        // the calling thread before returning.
        SharedPreferences preferences = Cocos2dxActivity.getContext().getSharedPreferences("wly", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Key, value);
        editor.commit();
    }

    public static String getTmpString(String Key){
        SharedPreferences preferences = Cocos2dxActivity.getContext().getSharedPreferences("wly", Context.MODE_PRIVATE);
        // A missing key reads back as "".
        String value = preferences.getString(Key, "");
        System.out.println("getTmpString "  + Key + "=" + value);
        return value;
    }

}
