/*
 * Runs once per process, before any screen opens. It sets up the shared image loader that
 * activities and adapters reach through ImageLoader.getInstance(), then starts MessageService. The
 * public static fields are a process-wide store that pages write and read directly. They are null
 * or zero until some page sets them, and are lost when the process ends.
 */
package com.obleria.base;

import android.app.Application;
import android.content.Intent;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obleria.activity.MessageService;
import com.obleria.entity.GiftList;
import com.obleria.service.DownloadServiceDate;

import java.util.HashMap;
import java.util.List;

/**
 * 应用入口：初始化图片加载器，保存各页面共用的数据
 */
public class MyApplication extends Application {
	public static int width;
	public static int height;
	public static float density;
	public static int densityDPI;
	public static List<String> list_pic;
	public static int messagenum;
	public static String productinfo;
	public static List<HashMap<String, Object>> list;
	public static List<GiftList> list_g;
	public static BMapManager mBMapManager;
	public static DownloadServiceDate.DownloadBinder binder;
	public static String cord;
	public static String city;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run before any displayImage call, which is why it sits in the application's
		// onCreate.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 新消息提醒服务
		startService(new Intent(this, MessageService.class));
	}

	/** 百度地图引擎的初始化结果 */
	public static class MyGeneralListener implements MKGeneralListener {
		/**
		 * Both callbacks have empty bodies, so network and permission errors reported by the map
		 * engine are ignored.
		 */
		public void onGetNetworkState(int iError) {
		}

		public void onGetPermissionState(int iError) {
		}
	}
}
