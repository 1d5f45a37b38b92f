/*
 * Connects game calls to the UC game SDK. init stores the activity and, on the UI thread, reads
 * cpid, serverId, gameid, env and LK_Orientation through getMetaDataByKey, then registers a logout
 * listener and initializes the SDK. Login, pay, logout, user center, exit and role submission each
 * post their SDK call to that activity's UI thread and report results through inherited hooks such
 * as onLoginFinish, onPayFinish and onLogoutFinish. mActivity is shared by every method, so init
 * must run first. precode is shared by the login and logout listeners.
 */
package com.lk.sdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformState extends BasePlatformState{
	public static final String TAG = "LK_Platform";
	/**
	 * Set in init before ucSdkInit reads it. It is LANDSCAPE only when LK_Orientation equals
	 * "landscape" ignoring case, so any other or missing value gives PORTRAIT.
	 */
	private UCOrientation ori;
	private Activity mActivity;
	private static PlatformState instance = null;
	/**
	 * Lazily created and unsynchronized; callers are expected to reach it from one thread, as
	 * PluginInterface does.
	 */
	public static PlatformState getInstance(){
		if(instance == null){
			instance = new PlatformState();
		}
		return instance;
	}
	
	/**
	 * Only mActivity is set synchronously; the configuration reads and SDK setup run later on the
	 * UI thread.
	 */
	public void init(Activity context){
		mActivity = context;
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String cpId = getMetaDataByKey(mActivity,"cpid");
				String serverId = getMetaDataByKey(mActivity,"serverId");
				String gameid = getMetaDataByKey(mActivity,"gameid");
				String env = getMetaDataByKey(mActivity,"env");
				
				Log.i(TAG,"cpId : "+cpId+"  ,serverId : "+serverId+"  ,gameId  : " +gameid+"  ,env  : "+env);
				
			    ori = "landscape".equalsIgnoreCase(getMetaDataByKey(mActivity,"LK_Orientation")) ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT;
				
			    // cpId, serverId and gameid must be decimal integers: ucSdkInit parses them, and a
			    // value like "abc" throws NumberFormatException. The catch-all there swallows it,
			    // so initSDK is never called and onInitFinish never fires.
			    ucSdkInit(cpId, serverId, gameid, env);
			}
		});
	}
	private void ucSdkInit(String cpid,String serverid,String gameid,String env)
	{
		try {
			// The listener is registered before initSDK; if registration throws, the error is only
			// printed and initialization still proceeds.
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {

				public void callback(int statuscode, String msg) {

					// 注销通知
					String s = "游戏接收到用户退出通知。" + msg + statuscode;
					Log.e("UCGameSDK", s);
					if (0 == statuscode) {
						// 注销成功：移除悬浮按钮并通知游戏

					    ucSdkDestoryFloatButton();
					    // Resetting to 9090 makes the next login cancel reportable again.
					    precode = 9090;
					    
						onLogoutFinish();
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}

		// SDK初始化
		try {
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(Integer.parseInt(cpid));
			gpi.setGameId(Integer.parseInt(gameid));
			gpi.setServerId(Integer.parseInt(serverid));

			gpi.setFeatureSwitch(new FeatureSwitch(true, false));
			
			UCGameSDK.defaultSDK().setOrientation(ori);

			UCGameSDK.defaultSDK().setLoginUISwitch(
					UCLoginFaceType.USE_WIDGET);

			// Only the exact, case-sensitive value "debug" selects the test environment; anything
			// else, including null, selects live.
			UCGameSDK.defaultSDK().initSDK(
					mActivity,
					UCLogLevel.DEBUG, // LOG打印的级别。
				     "debug".equals(env),// SDK环境设置：false应用线上环境，true应用测试环境
					gpi, new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							Log.d(TAG, "initcallback code "+code+" msg = "+msg);

							// Only code 0 reaches onInitFinish; every other code is only logged.
							switch (code) {
							case 0:
								// 初始化成功
								onInitFinish();
								break;
							default:
								break;
							}
						}
					}
					);

		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public void login(){
    	mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ucSdkLogin();
			}
		});
    }
    
    /**
     * Arguments are reordered to match ucSdkPay. amount is parsed on the UI thread, e.g. "6.00"
     * becomes 6.0f; a malformed amount throws there uncaught.
     */
    public void pay(final String customInfo,final String amount,final String notifyUrl,final String ext){
        mActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                ucSdkPay(customInfo,ext,notifyUrl,Float.parseFloat(amount));
            }
        });
    }
    
    /**
     * Login status of the last reported event; 9090 is a start value other than 0, set again on
     * logout, so a cancel before any success, or after a logout, is reported.
     */
    private int precode = 9090;
    
    /**
     * 充值：ext为JSON，读取其中的roleId、roleName、roleLevel。
     */
    private void ucSdkPay(final String customInfo, final String ext,final String notifyUrl, final float amount) {
        Log.i(TAG, "ucSdkPay ");
        PaymentInfo pInfo = new PaymentInfo();
        pInfo.setCustomInfo(customInfo);//设置透传参数
        // 测试环境、正式环境都传0。
        pInfo.setServerId(0);

        JSONObject jobj = new JSONObject();
        try {
            // If ext is not valid JSON, jobj stays an empty object, so roleId, roleName and grade
            // become "" and the payment is still sent. For example,
            // {"roleId":"1001","roleLevel":"12"} gives roleId "1001", grade "12" and roleName "".
            jobj = new JSONObject(ext);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        pInfo.setRoleId(jobj.optString("roleId"));
        pInfo.setRoleName(jobj.optString("roleName"));
        pInfo.setGrade(jobj.optString("roleLevel"));
        pInfo.setNotifyUrl(notifyUrl);// 设置充值回调通知地址
        pInfo.setAmount(amount);//设置商品价格

        try {
            UCGameSDK.defaultSDK().pay(mActivity.getApplicationContext(), pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
            // Only this exception reports FAILED here; the other outcomes arrive through
            // payResultListener.
            onPayFinish(PAY_STATUS.FAILED);
        }
    }
    
    /** 
     * 充值结果回调。 
     */  
    private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() { 
        @Override 
        public void callback(int statuscode,OrderInfo orderInfo) { 
                // Status 0 with a non-null orderInfo gives SUCCESS; status 0 with a null orderInfo
                // reports nothing. -500 gives CANCEL and -10 gives FAILED. Other codes are
                // ignored, so the game hears nothing for them.
                switch (statuscode) { 
                // 订单充值成功。 
                case 0: 
                    if(orderInfo != null){
                        String orderId=orderInfo.getOrderId();
                        float orderAmount=orderInfo.getOrderAmount();
                        int payWay=orderInfo.getPayWay();
                        String payWayName=orderInfo.getPayWayName();
                        Log.d(TAG, "payfinish  "+orderId+","+orderAmount+","+payWay+","+payWayName);
                        
                        onPayFinish(PAY_STATUS.SUCCESS);
                    }
                    break; 
                // 取消充值。 
                case -500: 
                    onPayFinish(PAY_STATUS.CANCEL);
                    break; 
                // 充值失败 
                case -10: 
                    onPayFinish(PAY_STATUS.FAILED);
                    break; 
                default:
                	break;
            } 
        }
    }; 
	
    /**
     * Errors are discarded. The outcome arrives only through the logout listener registered in
     * ucSdkInit.
     */
    public void logout(){
    	mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().logout();
				} catch (Exception e) {
				}
			}
		});
    }
    
   private void ucSdkLogin(){
       // 开启SDK的登录界面。
       try {
           UCCallbackListener<String> loginCallbackListener = new UCCallbackListener <String> () {
               @Override
               public void callback(int code, String msg) {
                   Log.d(TAG, "uc login code="+code+",msg="+msg);

                   // Codes other than 0, -10 and -600 fall through the switch unreported.
                   switch (code) {
                   case 0:
                       //登录成功的情况。
                	   precode = code;
                	   
                	   // The session id is fetched after success and passed to onLoginFinish with
                	   // an empty first argument. A failure while creating the float button is
                	   // only printed and does not stop onLoginFinish.
                	   final String sid = UCGameSDK.defaultSDK().getSid();
                       
                       try {
                       		UCGameSDK.defaultSDK().createFloatButton(mActivity,new UCCallbackListener<String>(){

								@Override
								public void callback(int statuscode, String data) {
								}});
                       		UCGameSDK.defaultSDK().showFloatButton(mActivity, 100, 50, true);
    			    	} catch (Exception e) {
    			    		e.printStackTrace();
    			    	}
                       
                       onLoginFinish("",sid);
                       break;
                   case -10:
                       // 登录出错的情况。
                	   onLoginFailed();
                       break;
                   case -600:
                       // 登录界面被取消的情况。
                       // 已登录成功后不再回调取消
                       if (precode != 0) {
                           precode = code;
                           onLoginCancel();
                       }
                       break;
                   }
                   
               }
           };
           UCGameSDK.defaultSDK().login(mActivity, loginCallbackListener);
       } catch (UCCallbackListenerNullException e) {
           e.printStackTrace();
       }
   }
   
  /**
   * Posted to the UI thread because it is called from SDK callbacks, the logout listener and the
   * exit listener.
   */
  private void ucSdkDestoryFloatButton(){
	  mActivity.runOnUiThread(new Runnable() {
          
          @Override
          public void run() {
        	  UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
          }
      });
      
  }
   
	public void deinit(){
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UCGameSDK.defaultSDK().exitSDK(mActivity, new UCCallbackListener<String>(){

					@Override
					public void callback(int code, String msg) {
						// Only -702 destroys the float button and calls onLeavePlatform; any other
						// code leaves the game running with nothing reported.
						if (-702 ==code){
							ucSdkDestoryFloatButton();
						   //用户当次调用选择退出游戏。
						    onLeavePlatform();
						}
						
					}});
			}
		});
	}
	
	public void userCenter(){
		Log.i(TAG, "userCenter");
		 // The SDK call is posted to the UI thread like the others, while the log line runs on the
		 // caller's thread.
		 mActivity.runOnUiThread(new Runnable() {
             
             @Override
             public void run() {
		 try {
	            UCGameSDK.defaultSDK().enterUserCenter(mActivity.getApplicationContext(), new UCCallbackListener<String>(){
	    			
	    			public void callback(int statuscode, String data){
	    				switch (statuscode) {
	    				// -11 reopens login through login(); -10 reruns init(mActivity), which
	    				// registers the logout listener and calls initSDK again. Other codes are
	    				// ignored.
	    				case -11:
                            //玩家未登录或session失效，引导到登录界面
	    				   login();
                            break;
	    				case -10:
                            //SDK内部发生错误，重新初始化
	    				   init(mActivity);
                            break;
	    				}
	    			}
	            });
	        }catch (UCCallbackListenerNullException e) {
	            e.printStackTrace();
	        }
             }
		 });
	}
	
	/**
     * 提交角色数据到UC
     * @param serverID 区服ID
     * @param json 角色信息
     */
    public void enterGame(final String serverID,final String json){
      // This is the only method that checks mActivity; called before init, it does nothing.
      if(mActivity !=null){
           mActivity.runOnUiThread(new Runnable() {

               @Override
               public void run() {
                   try{
                       JSONObject jobj = new JSONObject(json);
                         
                         JSONObject jsonExData = new JSONObject();
                         jsonExData.put("roleId",jobj.optString("roleId"));
                         jsonExData.put("roleName",jobj.optString("roleName"));
                         jsonExData.put("roleLevel",jobj.optString("roleLevel"));
                         // serverID must be an integer string, and serverName from json becomes
                         // zoneName. A bad serverID or invalid json is caught below, so no data is
                         // submitted and the log line is skipped.
                         jsonExData.put("zoneId",Integer.parseInt(serverID));
                         jsonExData.put("zoneName",jobj.optString("serverName"));

                         UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
                         Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
                   }
                   
                   catch(Exception e){
                       e.printStackTrace();
                   }
               }

           });
      }
    }
}
