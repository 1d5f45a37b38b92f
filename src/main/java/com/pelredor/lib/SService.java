/*
 * Background sticky service. It loads a smaller set of native libraries, drives the native reload,
 * breathe and schedule entry points on a timer, and posts notifications that open SLaunchActivity.
 * onCreate stores the instance in the static g_Service, which every static method dereferences, so
 * those methods need the service to have been created first. Paths come from the "global" shared
 * preferences, and an empty data path makes onCreate skip all loading. A minute-tick receiver is
 * registered, and a crash handler restarts the service and kills the process on any uncaught
 * exception.
 */
package com.pelredor.lib;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.taldatec.szrad.uc.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SService extends Service {
	public SService() {
    	super();
    }
    
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.d("SOG Service","service OnStartup command");
    	// START_STICKY asks the system to recreate the service after it is killed.
    	return Service.START_STICKY;
    }
    
    public void onCreate() {
    	Log.d("SOG","sog service startuping");
    	// Must be set before getDataPath below, which reads preferences through g_Service.
    	g_Service = this;
    	
    	String dataChk = getDataPath();
		if (dataChk.length() == 0) {
			Log.d("SOG","sog service startup without install complete");
		} else {
        	try {
        		LinkedList<String> lModuleList = new LinkedList<String>();
    			lModuleList.add("gnustl_shared");	
    			lModuleList.add("compress");
    			lModuleList.add("script");
    			lModuleList.add("iconv");
    			lModuleList.add("push");
    			
    			// The same lookup as the activity: a copy in the lib path is preferred, otherwise
    			// the bundled library is used.
    			for (String lCurModule : lModuleList) {
    				String lTryModule = getLibPath() + File.separator + "lib" + lCurModule + ".so";
    				File file = new File(lTryModule);
    				if (!file.exists()) System.loadLibrary(lCurModule);
    				else System.load(lTryModule);
    			}
    			
    			Log.d("SOG","sog service reloading");
    			// reload is native, so it can only run after the modules above are loaded.
    			reload(getDataPath());
    			
    			try {
    				IntentFilter minuteTick = new IntentFilter(Intent.ACTION_TIME_TICK);
    				SReciever reciever = new SReciever();
    				registerReceiver(reciever, minuteTick);
    				// Stored only after registration succeeds, so onDestroy unregisters only a
    				// receiver that was actually registered.
    				m_Reciever = reciever;
    			} catch(Exception e) { e.printStackTrace(); } catch (Error e) { e.printStackTrace(); }
    			
    			// Installed for every thread in the process, as the last setup step.
    			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));
    			
    			Log.d("SOG","sog service startup when crash");
    		} 
        	catch (Exception e) {	e.printStackTrace(); } 
        	catch (Error e) {		e.printStackTrace(); }
		}
    }
    
    public IBinder onBind(Intent intent){ 
    	return null;
    }
    
    public boolean onUnbind(Intent intent){ 
    	return false;
    }
    
    public void onDestroy() {
    	Log.d("SOG","sog service shutdown");
    	// The null checks cover a skipped setup and a timer that timeStartup never started.
    	if (m_Reciever != null) unregisterReceiver(m_Reciever);
    	if (m_BreatheTimer != null) m_BreatheTimer.cancel();
    }
    
    /**
     * Returns false in every case; notification makes its own foreground check instead.
     */
    public static boolean isGameRunning() {
		return false;
    }
    
    /**
     * If the service was never created, g_Service is null, the call throws, the exception is
     * caught and nothing is posted.
     */
    public static void notification(String title, String content, long push_time) {
    	try {
    		// No notification while the game activity is in front
			ActivityManager am;
			am = (ActivityManager)g_Service.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is checked.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			for (ActivityManager.RunningTaskInfo task : tasks) {
				// Returns without posting while SNativeActivity is on top with at least one
				// running activity.
				if (task.topActivity.getClassName().equals("com.pelredor.lib.SNativeActivity") && task.numRunning >= 1) return;
			}

	    	NotificationManager nm;
	        nm = (NotificationManager)g_Service.getSystemService(Context.NOTIFICATION_SERVICE);
	    	
	    	if (nm != null) {
	    		Notification notification;
	    		
	    		Intent notificationIntent = new Intent(g_Service, SLaunchActivity.class);
	        	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        	// Request code 0 with no flags.
	        	PendingIntent contentIntent = PendingIntent.getActivity(g_Service, 0, notificationIntent, 0);

	        	// Notification.Builder.build() exists from API 16. Older devices use the legacy
	        	// constructor and setLatestEventInfo.
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {	
	        		notification = new Notification.Builder(g_Service)
	    	    	.setContentTitle(title)
	    	    	.setContentText(content) 
	    	    	.setContentIntent(contentIntent)
	    	    	.setAutoCancel(true)
	    	    	.setSmallIcon(R.drawable.ic_launcher)
	    	    	.setDefaults(Notification.DEFAULT_ALL)
	    	    	.build();
	        	} else {
	        		// On older devices the title shown is the app name, not the title argument.
	        		notification = new Notification(R.drawable.ic_launcher, content, System.currentTimeMillis());
		        	notification.flags |= Notification.FLAG_AUTO_CANCEL;
		        	notification.defaults |= Notification.DEFAULT_SOUND;
		        	notification.setLatestEventInfo(g_Service, g_Service.getResources().getString(R.string.app_name), content, contentIntent);
	        	}
	    	   
	    	    // The fixed id makes each notification replace the previous one, and lets
	    	    // clearAllNotify remove it.
	    	    nm.notify(g_NotificationId, notification);
			}
		} catch (Exception e) { e.printStackTrace(); } 
    	catch (Error e) { e.printStackTrace(); }
    }
    
    public static String getDataPath() {
		// An unset key returns "", which onCreate treats as an incomplete install.
		return g_Service.getSharedPreferences("global", Context.MODE_PRIVATE).getString("DataPath", "");
	}
	
	public static String getLibPath() {
		return g_Service.getSharedPreferences("global", Context.MODE_PRIVATE).getString("LibPath", "");
	}
	
	public static String getLogPath() {
		return g_Service.getSharedPreferences("global", Context.MODE_PRIVATE).getString("LogPath", "");
	}
    
    public static void clearAllNotify() {
    	try {
	    	NotificationManager nm;
	        nm = (NotificationManager)g_Service.getSystemService(Context.NOTIFICATION_SERVICE);
	    	
	    	if (nm != null) nm.cancel(g_NotificationId);
    	} catch (Exception e) { e.printStackTrace(); } catch (Error e) { e.printStackTrace(); }
    }
    
    /**
     * Converts seconds to milliseconds; for example, 60 gives a 60000 ms period with the first run
     * at once. Any previous timer is cancelled so only one runs. A value of 0 or below, or above
     * 2147483, gives a period Timer.schedule rejects.
     */
    public static void timeStartup(int nBreatheInterval) {
    	g_TimeBreatheInterval = nBreatheInterval * 1000;
    	
    	if (g_Service.m_BreatheTimer != null) g_Service.m_BreatheTimer.cancel();
    	g_Service.m_BreatheTimer = new Timer();
    	g_Service.m_BreatheTimer.schedule(new TimerTask() 
    	{ 
            public void run() 
            { 
            	try {
            		Log.d("SOG","sog service breathe begin");
            		// schedule() runs on every g_ScheduleTimes-th breathe
            		if (g_ScheduleCounter % g_ScheduleTimes == 0) schedule();
            		// With g_ScheduleTimes 5, schedule runs on breathes 1, 6 and 11, when the
            		// counter is 0, 5 and 10.
            		g_ScheduleCounter += 1;
	            	breathe();
                	Log.d("SOG","sog service breathe end"); 
            	} catch(Exception e) { e.printStackTrace(); } catch (Error e) { e.printStackTrace(); }
            } 
        }, 0, g_TimeBreatheInterval);
    }
     
    public native static void reload(String dataPath);
    public native static void breathe();
    public native static void schedule();
    
    static SService g_Service = null;
    
    /**
     * Holds 60 only until timeStartup replaces it with a millisecond period.
     */
    static int g_TimeBreatheInterval = 60;
    static final int g_ScheduleTimes = 5;
    /**
     * Static and never reset, so the count carries over when timeStartup restarts the timer.
     */
    static long g_ScheduleCounter = 0;
	static final int g_MinNotifyInterval = 600;
    static final int g_NotificationId = 6666;
    
    Timer m_BreatheTimer;
    SReciever m_Reciever;
    
    // Restarts the service and kills the process on an uncaught exception
    private class CrashHandler implements Thread.UncaughtExceptionHandler {
        private Context m_context;
 
        private CrashHandler(Context context) {
            m_context = context;
        }
 
        /**
         * The service is restarted before the process is killed, so the system can bring it back.
         * System.exit(10) runs only if the kill has not already ended the process.
         */
        public void uncaughtException(Thread thread, Throwable exception) {  
        	Intent i = new Intent();
			i.setClass(getApplicationContext(), SService.class);
			getApplicationContext().startService(i);
			
			android.os.Process.killProcess(android.os.Process.myPid());
        	System.exit(10);
        }
    }
}
