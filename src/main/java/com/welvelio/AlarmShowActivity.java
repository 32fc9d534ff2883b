/*
 * Plays the alarm sound in a loop and shows the alarm's title in a dialog. The sound comes from
 * the uri extra, or from the default ringtone when that extra is null or empty. Tapping the dialog
 * stops playback and closes the activity, and onDestroy releases the player. When the repeat mask
 * is 0 or less, the alarms row with the given id is marked disabled, so a one-off alarm shows as
 * off afterwards.
 */
package com.welvelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class AlarmShowActivity extends Activity {
    String uri,title;
    int day,id;
    /**
     * One player per activity instance. It is usable until onDestroy releases it.
     */
    final MediaPlayer mMediaPlayer = new MediaPlayer();

    SQLiteDatabase db;
    DateBaseHelper dbh; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 uri=getIntent().getStringExtra("uri");
	     title=getIntent().getStringExtra("title");
	     day=getIntent().getIntExtra("day", 0);
	     id=getIntent().getIntExtra("id", 0);
	     // reset puts the player in its idle state before setDataSource. Looping keeps the sound
	     // going until stop is called.
	     mMediaPlayer.reset();
	     mMediaPlayer.setLooping(true);
	     try {
             Log.i("===uri", ""+uri);
             if(uri!=null&&!"".equals(uri)){
            	 Uri u = Uri.parse(uri);

	     mMediaPlayer.setDataSource(this,u);
	     mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
	     mMediaPlayer.prepare();
	     mMediaPlayer.start();
             }
	     else{
	    	 Log.i("*******", "**"+RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)); 
	    	 mMediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri (RingtoneManager.TYPE_RINGTONE));
		     mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
		     mMediaPlayer.prepare();
		     mMediaPlayer.start();
	     }
         } catch (Exception e) {

         // Any failure to load or play the sound is only logged. The dialog still appears and the
         // row update below still runs.
         Log.e("Timedown", e.toString());

         }
	    new AlertDialog.Builder(this).setTitle("闹钟").setMessage(""+title).setPositiveButton("知道了", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 当用户点击确定的时候，音乐停止播放
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.stop(); 
				}
				AlarmShowActivity.this.finish();
			}
			
		}).create().show();
	    
	    Log.i("====day", day+"   id"+id);
	    // This runs as soon as the dialog is shown, not when it is dismissed. With no id extra,
	    // the update targets _id 0.
	    if(day<=0){
	    	dbh = new DateBaseHelper(this);
	    	db=dbh.getWritableDatabase();
	    	ContentValues cv = new ContentValues();
			cv.put("enabled", 0);
			db.update("alarms", cv, "_id=?",
					new String[] { id+"" });
			db.close();
	    }
	   
	}
	@Override
	protected void onDestroy() {
	// 当activity销毁的时候也要确定音乐停止播放
		if(mMediaPlayer.isPlaying()){
			// stop is skipped when nothing is playing, for example after the dialog already
			// stopped it or when setup failed. release runs either way.
			mMediaPlayer.stop();
		}
		mMediaPlayer.release();
		super.onDestroy();
    }

}
