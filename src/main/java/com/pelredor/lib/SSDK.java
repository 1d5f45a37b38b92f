/*
 * Static facade over the single plugin interface held in mPluginInterface. The activity lifecycle
 * and game-script commands call in here, and every method that reaches the plugin catches any
 * Exception or Error and prints it instead of propagating it. init defers plugin initialisation
 * and callback registration by two seconds through a Handler. The login, switch-account and deinit
 * callbacks report back by running script strings through SUtility.excFromUIThread, and logout's
 * callback ends the process. pay and feedback read role details from users/feedback.ini under the
 * data path and pass them on as a JSON string with a CRC32-based role id.
 */
package com.pelredor.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lk.sdk.BasePluginInterface;
import com.lk.sdk.PluginInterface;

import java.io.File;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class SSDK {
        /**
         * Called from SNativeActivity.onCreate before NativeActivity's own onCreate runs.
         */
        public static void onCreate(){
        try{
            mPluginInterface.onCreate();
        }
        catch (Exception  e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }

    public static void onResume(){
        try{
            mPluginInterface.onResume();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        catch(Error e){
            e.printStackTrace();
        }
    }

    public static void onPause(){
        try{
            mPluginInterface.onPause();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        catch(Error e){
            e.printStackTrace();
        }
    }
    public static void onStop(){
        try{
            mPluginInterface.onStop();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        catch(Error e){
            e.printStackTrace();
        }
    }
    public static void onStart(){
        try{
            mPluginInterface.onStart();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        catch(Error e){
            e.printStackTrace();
        }
    }
    public static void onDestroy(){
        try{
            mPluginInterface.onDestroy();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        catch(Error e){
            e.printStackTrace();
        }
    }
    public static void onNewIntent(Intent intent){}
    public static void onActivityResult(int requestCode, int resultCode,Intent data){}
    public static void onConfigChged(Configuration newConfig){}
    /**
     * The Handler binds to the calling thread's Looper, so init must run on a thread that has one,
     * such as the UI thread. Otherwise construction throws and the catch below swallows it,
     * leaving the plugin uninitialised.
     */
    public static void init(final Activity activity, final String gameId) {

        try {
            mHandler = new Handler(  ) {
                public void handleMessage(Message msg) {

                }
            };

            // Plugin setup is delayed by two seconds
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    // Initialisation and the pay and switch-account callbacks are registered in
                    // this order within one delayed run. The init and pay callbacks only log.
                    mPluginInterface.init(activity, gameId, new BasePluginInterface.Callback() {
                        @Override
                        public void onFinish(int state, String desc) {
                            Log.d("UCSog", state + ":" + desc);
                        }
                    });
                    mPluginInterface.setPayCallback(new BasePluginInterface.Callback() {
                        @Override
                        public void onFinish(int state, String desc) {
                            Log.d("PayCallback", state + ":" + desc);
                        }
                    });
                    mPluginInterface.setSwitchAccountCallBack(new BasePluginInterface.Callback() {
                        @Override
                        public void onFinish(int state, String desc) {
                            Log.d("SwitchAccount", state + ":" + desc);
                            // A switch-account event tells the game script to leave, so it can
                            // reset its session.
                            SUtility.excFromUIThread("OnSdkEvent.Leave()");
                        }
                    });

                }
            },2000);
        }
        catch (Exception  e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only state 0 is acted on. desc must be JSON with "uid" and "token"; for example
     * {"uid":"42","token":"ab"} runs OnSdkEvent.Notify('42=ab'). A missing key throws
     * JSONException, which is printed, and no script runs. Other states are only logged.
     */
    public static void login(Activity activity, String ext) {
        try {
            mPluginInterface.login(activity,ext , new BasePluginInterface.Callback() {
                @Override
                public void onFinish(int state, String desc) {
                    Log.d("360Sog", state + ":" + desc);
                    if (state == 0) {
                        try {
                            JSONObject jsonParser = new JSONObject(desc);
                            String szUid = jsonParser.getString("uid");
                            String szToken = jsonParser.getString("token");

                            String szScript = String.format("OnSdkEvent.Notify('%s=%s')", szUid, szToken);
                            SUtility.excFromUIThread(szScript);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        catch (Exception  e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Whatever state the plugin reports, the callback ends the process with System.exit(0).
     */
    public  static  void logout(String useless)
    {   try{
        mPluginInterface.logout(useless, new BasePluginInterface.Callback() {
            @Override
            public void onFinish(int state, String desc) {
                Log.d("Logout", state + ":" + desc);

                try{
                    System.exit(0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                catch (Error e)
                {
                    e.printStackTrace();
                }
            }
        });
     }catch (Exception  e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }

    public static void setAuth(String token, String userName)
    {
        try{
            mPluginInterface.setAuth(token, userName);
        }catch (Exception  e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }
    public static void pay(String orderId, String amount, String customInfo, String productName, String productDesc, String productId, String rate, String notifyURL, String ext)
    {
        try {
        // With data path "/d" the file is "/d/users/feedback.ini". Only RoleName and RoleLv are
        // kept from these reads.
        SUtility.SIniReader reader = new SUtility.SIniReader(SUtility.getDataPath() + File.separator+"users"+File.separator+"feedback.ini");
        String sRoleName = reader.getValue("Param", "RoleName");
        reader.getValue("Param", "AccId");
        reader.getValue("Param", "AccName");
        String sRoleLevel = reader.getValue("Param", "RoleLv");
        reader.getValue("Param", "ZoneName");

        // Role id is derived from the CRC32 of the role name
        CRC32 CRCHelper = new CRC32();
        // getBytes uses the platform default charset, so a given name maps to the same id on a
        // given device.
        CRCHelper.update(sRoleName.getBytes());
        // CRC32 yields an unsigned 32-bit value held in a long, 0 to 4294967295, so %d never
        // prints a negative id.
        long nRoleId = CRCHelper.getValue();
        // For example, name "Ann" and level "5" give {"roleId":"<crc>", "roleName":"Ann",
        // "roleLevel":"5"}. Quotes in the name are escaped.
        String json = "{\"roleId\":\"%d\", \"roleName\":%s, \"roleLevel\":\"%s\"}";
        json =String.format(json, nRoleId, JSONObject.quote(sRoleName), sRoleLevel);
        Log.i("SOG", "\u05a7\ufffd\ufffd\ufffd\ufffd" + json);
        // The built role JSON goes into the last argument position, where the ext parameter would
        // otherwise go.
        mPluginInterface.pay(orderId, amount, customInfo, productName, productDesc, productId, rate, notifyURL, json);
        }catch (Exception  e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }
    public static void userCenter(String useless)
    {
        try{
        mPluginInterface.userCenter(useless);
        }catch (Exception  e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }
    public static void enterBBS(String useless)
    {try{
        mPluginInterface.enterBBS(useless);}
        catch (Exception  e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only sCmd "entergame" sends anything. Any other value reads the ini and returns. A null sCmd
     * throws at equals and is caught.
     */
    public static void feedback(String sCmd)
    {
        try {
        SUtility.SIniReader reader = new SUtility.SIniReader(SUtility.getDataPath() + File.separator+"users"+File.separator+"feedback.ini");
        String sRoleName = reader.getValue("Param", "RoleName");
        reader.getValue("Param", "AccId");
        reader.getValue("Param", "AccName");
        String sRoleLevel = reader.getValue("Param", "RoleLv");
        String sServerName = reader.getValue("Param", "ZoneName");

        CRC32 CRCHelper = new CRC32();
        CRCHelper.update(sRoleName.getBytes());
        long nRoleId = CRCHelper.getValue();

        if(sCmd.equals("entergame")){
            // The same role JSON as pay, plus serverName taken from the ZoneName key.
            String json = "{\"roleId\":\"%d\", \"roleName\":%s, \"roleLevel\":\"%s\",\"serverName\":\"%s\"}";
            json = String.format(json, nRoleId, JSONObject.quote(sRoleName),sRoleLevel,sServerName);
            Log.i("SOG", json);
            mPluginInterface.enterGame("1",json);
        }

        }catch (Exception  e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Returns 1 when the plugin call itself returns normally and 0 when it throws. The exit result
     * arrives later in the callback, which runs OnSdkEvent.UserExit().
     */
    public static int deinit() {
        try {
            mPluginInterface.deinit(new BasePluginInterface.Callback() {
                @Override
                public void onFinish(int state, String desc) {
                    Log.d("360Sog", state + ":" + desc);
                    SUtility.excFromUIThread("OnSdkEvent.UserExit()");
            }
            });
        } catch (Exception  e)
        {
            e.printStackTrace();
            return 0;
        }
        catch (Error e)
        {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

        /**
         * Created once when the class loads and shared by every method, including the lifecycle
         * forwards.
         */
        private static PluginInterface mPluginInterface = new PluginInterface();
        /**
         * Assigned by each init call; the delayed plugin setup is posted to it.
         */
        static Handler mHandler;
    }
