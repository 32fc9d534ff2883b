/*
 * Runs in the background and polls the server for the user's message list every 500 seconds,
 * posting a sound notification whenever the list has grown. onCreate builds the notification, the
 * manager and a PendingIntent that opens Message with FLAG_ACTIVITY_CLEAR_TOP, then starts
 * MessageThread. onDestroy clears isRunning and interrupts that thread. The thread and
 * getServerMessage share list_message and messagenum, and the count is also mirrored in
 * MyApplication.messagenum.
 */
package com.obleria.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obleria.R;
import com.obleria.base.MyApplication;
import com.obleria.db.DateInfo;
import com.obleria.entity.MyMessage;

import java.util.List;

public class MessageService extends Service{
	String serverMessage;
	List<MyMessage> list_message;
	private MessageThread messageThread=null;
	private Intent messageIntent=null;
	private PendingIntent messagePendingIntent=null;
	 MyApplication app=new MyApplication();
	 /**
	  * The count starts from the shared static value, so a new service instance compares against
	  * the last size saved.
	  */
	 int messagenum=MyApplication.messagenum;
	private int messageNotificationID=1000;
	private Notification messageNotification=null;
	private NotificationManager messageNotificatioManager=null;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		
		messageNotification=new Notification();
		messageNotification.icon=R.drawable.ic_launcher;
		messageNotification.tickerText="新消息";
		messageNotification.defaults=Notification.DEFAULT_SOUND;
		//定义NotificationManager  并实例化
		messageNotificatioManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		//通知所要启动的Intent . 也就是发送通知之后 . 点击通知栏上的消息之后能跳转到哪里
		messageIntent=new Intent(this,Message.class);
		messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//实例化PendingIntent
		messagePendingIntent=PendingIntent.getActivity(this, 0, messageIntent, 0);
		
		messageThread=new MessageThread();
		messageThread.isRunning=true;
		messageThread.start();
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		// The interrupt ends the current sleep, so the loop sees this flag at once.
		messageThread.isRunning=false;
		messageThread.interrupt();
		super.onDestroy();
	}
	class MessageThread extends Thread{
		public volatile boolean isRunning=true;
		
		@Override
		public void run() {
			while(isRunning){
				try {
					// 500*1000 ms is 500 seconds, and it is waited before the first fetch as well.
					sleep(500*1000);
					list_message = (List<MyMessage>) DateInfo.getDataFromSer(
							MessageService.this, "GetMyMessageList.ashx", null,
							null, null, null);
					// A failed fetch with nothing stored gives null; the next poll tries again.
					if (list_message == null) {
						continue;
					}
					
				// Only growth counts as new mail: with 3 stored and 5 fetched, a notice is posted
				// and 5 is saved; with 2 fetched, the count drops to 2 and nothing is posted.
				if (messagenum< list_message.size()) {
					MyApplication.messagenum= list_message.size();
					messagenum = list_message.size();
					serverMessage = "你有一条新信息未读取!";
				} else {
					messagenum = list_message.size();
					MyApplication.messagenum = list_message.size();
					serverMessage = "";
				}
					
					//更新通知栏上显示的内容
					
					if(serverMessage!=null&&(!"".equals(serverMessage))){
						
						messageNotification.setLatestEventInfo(MessageService.this, "新消息", serverMessage+"", messagePendingIntent);
						messageNotificatioManager.notify(messageNotificationID,messageNotification);
						// A fresh ID for each notice keeps earlier ones on screen instead of
						// replacing them.
						messageNotificationID=messageNotificationID+1;
					}
				} catch (InterruptedException e) {
				
					e.printStackTrace();
				}
			}
		}
	};
	
	public String getServerMessage(){
		Log.i("sssss", "num+"+list_message);
		// The thread sets messagenum to the list size after each poll, so this returns text only
		// while the count is below the current size.
		if (list_message != null && messagenum< list_message.size()) {
			return "你有一条新信息未读取!";
		} else {
			return null;
		}
	}
}
