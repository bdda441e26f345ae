/*
 * Unity's entry activity and its bridge to Java. On create it publishes its Handler in the static
 * mHandler and adds a launcher shortcut once. Unity calls the static methods to schedule or cancel
 * local notifications through AlarmReceiver and to start a purchase. Purchase stores the payload
 * and posts a PURCHASE message to the handler. The handler saves the SKU in m_szPID and starts an
 * async inventory query on m_Helper, so Purchase only works after onCreate has set mHandler.
 */
package com.ixvivan.jurassic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Main extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Purchase posts through this static field, so it depends on this assignment having run.
		mHandler = handler;

		AddShortcut(this);
		
		Log.d("Unity", "success eclipse");
	}
	
	public static void TestMsg(String str){
		Log.d("Unity", "Success : " + str);
	}
	
	private void AddShortcut(Context context){
		SharedPreferences sharedPreferences = getSharedPreferences("ochef", Context.MODE_PRIVATE);
		// The flag is written only after the broadcast is sent, so if an exception is thrown the
		// shortcut is tried again on the next onCreate.
		boolean inited = sharedPreferences.getBoolean("makeShortcut", false);
		if( inited )
			return;

		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo app = pm.getApplicationInfo("com.ixvivan.jurassic", 0);
					
			// icon
			Resources appResource = pm.getResourcesForApplication(app);
			int appRid = app.icon;
			String iconName = appResource.getResourceName(appRid);
			
			//application name
			String title = appResource.getString(app.labelRes);
						
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				
			// 快捷方式启动的 Intent 和名称
			shortcut.putExtra("android.intent.extra.shortcut.INTENT", pm.getLaunchIntentForPackage("com.ixvivan.jurassic"));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			// The icon is passed by package and resource name, not by id, so the launcher can
			// resolve it in this package.
			Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
			iconResource.packageName = "com.ixvivan.jurassic";
			iconResource.resourceName = iconName;
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);   
			//是否允许重复创建
			shortcut.putExtra("duplicate", false); 
	
			context.sendBroadcast(shortcut);
				
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("makeShortcut", true);
			editor.commit();
				
		}catch(Exception ex){
			ex.printStackTrace();
		}
			
	}
	
	public static void SetLocalPush(String nName, String nTitle, String nMsg, int seconds, int nIndex)
	{
		// The instance is only a helper, since the alarm itself lives in AlarmManager.
		AlarmReceiver ar = new AlarmReceiver();
		ar.startAlarm(nName, nTitle, nMsg, seconds, nIndex);
	}
	
	public static void CancelLocalPush(int nIndex)
	{
		AlarmReceiver ar = new AlarmReceiver();
		ar.cancelAlarm(nIndex);
	}
	
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Messages with any other code are ignored.
			if(msg.what == PURCHASE){
						
				// One-time product purchases :Unity3D has passed to the ID
				m_szPID = (String)msg.obj;
				try{
					// The result arrives later at mGotInventoryListener, not here.
					m_Helper.queryInventoryAsync(mGotInventoryListener);
				}catch(Exception e){
					Log.d("Unity", "============launchPurchaseFlow ==============="+ e);
				}						
			}
		}
	};
	
	// 购买
	public static void Purchase(String sku, String payLoad){	
		// The payload is stored in a static field, and only the SKU travels in the message as obj,
		// which handleMessage casts back to String.
		m_szPayLoad = payLoad;
		mHandler.sendMessage(Message.obtain(mHandler,PURCHASE,sku));
	}
	
    public static Handler mHandler;
    public static final int PURCHASE = 1000;
}
