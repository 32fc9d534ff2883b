/*
 * Settings screen whose rows open other screens, check for app updates, share the app by SMS and
 * log the user out. onCreate reads the version name first, because init writes it into t_vison,
 * and then starts DownloadService and binds to it. conn stores the binder. The handler's update
 * dialog and cancel(View) act on the download through that binder, and onDestroy unbinds. Because
 * the service is started as well as bound, unbinding does not by itself stop it.
 */
package com.obleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.service.DownloadService;
import com.obleria.until.CameraHelpyer;
import com.obleria.until.ISFirstUntil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 功能描述:设置界面
 * **/
public class Setting extends Activity implements View.OnClickListener {
	/** 显示当前版本号 */
	TextView t_vison;
	Button set_back;
	RelativeLayout set_rels_1, set_rels_2, set_rels_3, set_rels_4, set_rels_5, set_rels_6, set_rels_7, set_rels_8;
	String version;
	private Context mContext = this;
	private DownloadService.DownloadBinder binder;
	/**
	 * Holds what bindService returned; onDestroy reads it to decide whether to unbind.
	 */
	private boolean bound;

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Until this runs, binder is null; cancel checks for that.
			binder = (DownloadService.DownloadBinder) service;
			Log.i("====bing sucess","ok");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		try {

			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// versionName comes from the installed package's manifest.
			version = info.versionName;

			return version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the package lookup throws; the fixed fallback keeps the version label
		// filled.
		version = "1.0.1";
		return version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// Must come before init, which reads version for the label.
		getVersion();

		init();
		
		Intent intent = new Intent(this, DownloadService.class);
		// Starting before binding keeps the service alive independently of this screen's binding.
		startService(intent);
		bound = bindService(intent, conn, BIND_AUTO_CREATE);

	}

	public void init() {
		t_vison = (TextView) findViewById(R.id.t_vison);
		t_vison.setText("版本  Android v" + version);
		set_back = (Button) findViewById(R.id.set_back);

		set_rels_1 = (RelativeLayout) findViewById(R.id.set_rels_1);
		set_rels_2 = (RelativeLayout) findViewById(R.id.set_rels_2);
		set_rels_3 = (RelativeLayout) findViewById(R.id.set_rels_3);
		set_rels_4 = (RelativeLayout) findViewById(R.id.set_rels_4);
		set_rels_5 = (RelativeLayout) findViewById(R.id.set_rels_5);
		set_rels_6 = (RelativeLayout) findViewById(R.id.set_rels_6);
		set_rels_7 = (RelativeLayout) findViewById(R.id.set_rels_7);
		set_rels_8 = (RelativeLayout) findViewById(R.id.set_rels_8);
		set_back.setOnClickListener(this);

		set_rels_1.setOnClickListener(this);
		set_rels_2.setOnClickListener(this);
		set_rels_3.setOnClickListener(this);
		set_rels_4.setOnClickListener(this);
		set_rels_5.setOnClickListener(this);
		set_rels_6.setOnClickListener(this);
		set_rels_7.setOnClickListener(this);
		set_rels_8.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.set_back:
			finish();
			break;

		case R.id.set_rels_1:
			Intent intent = new Intent(this, HotLine.class);
			startActivity(intent);

			break;

		case R.id.set_rels_2:
			// Opens the profile only when stored login info is non-null and non-empty; the value
			// is read twice.
			if (ISFirstUntil.isGetUserInfo(this) != null && ISFirstUntil.isGetUserInfo(this).length()>0) {
				Intent inte = new Intent(this, ShowUserInfo.class);
				startActivity(inte);
			} else {
				Toast.makeText(this, "你还未登陆，不能查看个人信息", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.set_rels_3:

			Intent in = new Intent(this, ChangePassword.class);
			startActivity(in);

			break;

		case R.id.set_rels_4:
			Intent ink = new Intent(this, MyLocationActivity.class);
			startActivity(ink);

			break;

		case R.id.set_rels_5:
			Toast.makeText(getApplicationContext(), "正在检测更新...", Toast.LENGTH_SHORT).show();
			// The listener is registered before update() so that it receives this check's result.
			// Statuses 0 to 3 are handled as the inline notes say, and any other code is ignored.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

					switch (updateStatus) {
					case 0: //有更新
						UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
						break;
					case 1: //无更新
						Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_LONG).show();
						break;
					case 2: //wifi断开
						Toast.makeText(getApplicationContext(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						break;
					case 3: //连接超时
						Toast.makeText(getApplicationContext(), "网络连接超时", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			UmengUpdateAgent.update(getApplicationContext());
			break;
		case R.id.set_rels_6:
			// "smsto:" with no number opens the messaging app with only the body filled in.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", "我正在使用婴悦会手机APP客户端，这款软件很适合有宝宝的妈妈使用。推荐给你。你可以在android市场上搜索“婴悦会”或直接点开下面的链接下载http://app.example/download/");
			startActivity(it);
			break;
		case R.id.set_rels_7:
			Intent ikk = new Intent(this,YiJianFanKui.class);
			startActivity(ikk);
			
			break;
		case R.id.set_rels_8:
			new AlertDialog.Builder(mContext).setTitle("注销").setMessage("是否清空用户信息").setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//注销
					ISFirstUntil.saveGetUseInfo(Setting.this,null);//清空登陆信息
					// The sex, time and VIP entries are overwritten with null as well.
					ISFirstUntil.saveSexInfo(Setting.this, null);
					ISFirstUntil.saveTimeInfo(Setting.this, null);
					ISFirstUntil.saveVipInfo(Setting.this, null);
					ISFirstUntil.isFirstUse(Setting.this);
					//删除缓存
					if(CameraHelpyer.avatarImageFile!=null && CameraHelpyer.avatarImageFile.exists()){
						CameraHelpyer.avatarImageFile.delete();
					}
					Toast.makeText(Setting.this, "缓存数据已清空", Toast.LENGTH_SHORT).show();
					// Register opens and this screen finishes, so Back does not return to settings
					// after the logout.
					startActivity(new Intent(Setting.this,Register.class));
					finish();
				}
			})
			.setNegativeButton("取消", null)
			.create().show();

		default:
			break;
		}

	}

	
	
	/**
	 * Message codes: 0 asks whether to update and starts the download through binder, 1 reports no
	 * update, and 2 reports a download in progress; any other code does nothing.
	 */
	protected final Handler hand = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				String mgs = "立即更新吗？";
				new AlertDialog.Builder(mContext).setTitle("发现新的版本可更新").setMessage(mgs)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Needs the service connection to have completed, since binder is
								// set only in onServiceConnected.
								binder.start();

							}
						}).setNegativeButton("取消", null).create().show();

				break;
			case 1:
				Toast.makeText(mContext, "您当前已经是最新版本！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, "最新版本正在下载！", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds whenever the bind succeeded, whether or not the connection has completed yet.
		if (bound) {
			unbindService(conn);
		}
	}

	
	public void cancel(View view) {
		// Does nothing before the service connects or when the download is already cancelled.
		if (binder != null && !binder.isCancelled())
			binder.cancel();
	}
	
}
