/*
 * Shows one post passed in the launching Intent under "info": its author, date, text, avatar,
 * first image and comment list, and lets the signed-in user like it or add a comment. init() fills
 * the views once from the post and wires the buttons, and onClick routes back, like, comment and
 * send. The fields huifurenId and beihuifuid hold who is writing and whom they reply to, and
 * GetReviewInfotask reads them when it runs. A comment that succeeds swaps in the list the server
 * returns and sets isCommented, and that flag decides whether back reports RESULT_OK to the
 * caller.
 */
package com.obleria.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obleria.R;
import com.obleria.adapter.PengYouQuanInfoAdapter;
import com.obleria.db.DateInfo;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.entitys.ReviewLists;
import com.obleria.entitys.Zan;
import com.obleria.lview.RoundCornerListView;
import com.obleria.until.ISFirstUntil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class PengYouQuanInfoActivity extends Activity implements View.OnClickListener{
    
	//获得日志的id
	int rizhiId; 
	//评论人id
	String huifurenId;
	//被回复评论人id
	String beihuifuid;
	
	RoundCornerListView pinglun_list;
	
	/**
	 * Starts as the same list object as info.ReviewList. The item click listener reads this field,
	 * so after a refresh taps index into the new list.
	 */
	List<ReviewLists> list_review;
	ImageView touxiang;
	
	TextView name;
	
	TextView time;
	
	TextView neirong;
	
	ImageView penyouquan_tupian;
	
	Button sendmessage;
	//点赞
	Button but_zan;
	//评论
	Button but_pinlun;
	
	LinearLayout cont;
	
	ScrollView scroll;
	
	EditText message_edit;
	
	Button back;
	
	Context context;
	
	FaBiaoInfo info;
	
	protected ImageLoader imageLoader ;
	DisplayImageOptions options;
	
	List<HashMap<String, Object>> list;
	
	private ProgressDialog progressDialog;
	
	List<Zan> list_zan;
	
	/**
	 * Set only when the comment task gets a non-null result, and read by the back button.
	 */
	private Boolean isCommented=false;
	@Override
	protected void onStop() {
		super.onStop();
		// Only logs the flag; the result for the caller is set in onClick, not here.
		Log.i("isCommented1:", ""+isCommented);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pengyouquaninfo);
		context=this;
		
		
		// If the extra is missing, init still wires the buttons but leaves every post view empty.
		info=(FaBiaoInfo) getIntent().getSerializableExtra("info");
		
		init();
	}
	
	public void init(){
		but_zan=(Button) findViewById(R.id.but_zan);
		but_pinlun=(Button) findViewById(R.id.but_pinglun);
		but_zan.setOnClickListener(this);
		but_pinlun.setOnClickListener(this);
		
		touxiang=(ImageView) findViewById(R.id.touxiang);
		imageLoader = ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder()
		
		.showStubImage(R.drawable.bg_3)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build(); 
		scroll=(ScrollView) findViewById(R.id.scroll);
		message_edit=(EditText) findViewById(R.id.message_edit);
		back=(Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		name=(TextView) findViewById(R.id.name);
		time=(TextView) findViewById(R.id.time);
		neirong=(TextView) findViewById(R.id.neirong);
		penyouquan_tupian=(ImageView) findViewById(R.id.penyouquan_tupian);
		
		sendmessage=(Button) findViewById(R.id.sendmessage);
		sendmessage.setOnClickListener(this);
		
		pinglun_list=(RoundCornerListView) findViewById(R.id.pinglun_list);
		cont=(LinearLayout) findViewById(R.id.cont);
		
		if(info!=null){
			name.setText(info.Name);
			// Keeps the text before the first "T", so a value with "T" at index 10 shows its first
			// 10 characters. When there is no "T", or it is the first character, the whole string
			// is shown.
			int index=info.Time.indexOf("T");
			String t=null;
			if(index>0){
			   t=info.Time.subSequence(0,index).toString();
			}else{
				t=info.Time;
			}
			time.setText(t);
			neirong.setText(info.Content);
			rizhiId=info.Id;
			
//****获取用户的信息*******************************
			String s_user=ISFirstUntil.isGetUserInfo(context);
			Log.i("====sss", ""+s_user);
			// Takes the fourth comma-separated field of the stored user info. If nothing is
			// stored, huifurenId stays null and sending a comment asks the user to log in.
			if(s_user!=null&&!"".equals(s_user)){
				String[] user_array=s_user.split(",");
				huifurenId=user_array[3];
			}
			// By default a comment replies to the post's MainId until a comment row is tapped.
			beihuifuid=info.MainId;
//**************图片*******************************************			
			// The avatar loads only when Img adds something to the base address.
			if(!"http://server.example:10001/".equals("http://server.example:10001/"+info.Img)){//判断是否有头像地址
				imageLoader.displayImage("http://server.example:10001/"+info.Img, touxiang,options);	
			}
			if(info.ImageList!=null&&!info.ImageList.isEmpty()){
			    // Only the first image of the post is shown.
			    imageLoader.displayImage("http://server.example:10001/"+info.ImageList.get(0).URL, penyouquan_tupian,options);
			}
			
//************构建评论列表*****************************************************************
		  list_review=info.ReviewList;
		  // A null review list hides the comment block, but an empty one still shows it.
		  if(list_review!=null){
			  cont.setVisibility(View.VISIBLE);
			  PengYouQuanInfoAdapter pengYouQuanInfoAdapter=new PengYouQuanInfoAdapter(list_review, PengYouQuanInfoActivity.this);
			  pinglun_list.setAdapter(pengYouQuanInfoAdapter);
			  setListViewHeightBasedOnChildren(pinglun_list);
			  pinglun_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 // Tapping a comment makes its Cid the reply target and shows that commenter's
					 // name in the hint.
					 beihuifuid=list_review.get(position).Cid+"";
					 message_edit.setHint("回复:"+list_review.get(position).Cname);
				}
			});
		  }else{
			  cont.setVisibility(View.GONE);
		  }
		  
		  // Filling the views and resizing the list can leave the scroll view moved down, so it is
		  // sent back to the top.
		  scroll.smoothScrollTo(0, 0);
		}
		
	}
	
	
	//*****动态改变listview的高度*******************************************************************************************************************************
    public static void setListViewHeightBasedOnChildren(ListView listView) { 
        // 获取ListView对应的Adapter 
        ListAdapter listAdapter = listView.getAdapter(); 
        // With no adapter, the list keeps its current layout height.
        if (listAdapter == null) { 
            return; 
        } 
  
        int totalHeight = 0; 
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
            View listItem = listAdapter.getView(i, null, listView); 
            // Passing 0 for both specs measures each row unconstrained, so each row reports its
            // natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高   
          
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
        
        } 
  
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        // Example: 3 rows of 100px with a 2px divider give 300 + 2*2 = 304. Math.max keeps an
        // empty list at 0 rather than one negative divider.
        params.height = totalHeight 
                + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0)); 
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        // The cast assumes the parent gives MarginLayoutParams, and any margins are dropped.
        mlp.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params); 
    } 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	case R.id.back:
    		Intent intent = new Intent(PengYouQuanInfoActivity.this, PengYouQuanActivity.class);
    		
    		intent.putExtra("result", 1);
    		// Without a comment, no result is set and the caller gets the default cancelled
    		// result.
    		if(isCommented){
        		setResult(Activity.RESULT_OK, intent);
        	
    		}
    		Toast.makeText(getApplicationContext(), "back", 1000).show();
    		finish();
    		break;
    	case R.id.but_zan:
    		String s_user=ISFirstUntil.isGetUserInfo(context);
			// Liking needs both stored user info and a post. The task gets the action name, post
			// id, MainId and the fourth user field, in that order.
			if(s_user!=null&&!"".equals(s_user)&&info!=null){
				String[] user_array=s_user.split(",");
				GetZantask getZantask=new GetZantask();
				getZantask.execute("UserPraise.ashx",info.Id+"",info.MainId+"",user_array[3]);
				// The toast appears as soon as the task starts, before any reply arrives.
				Toast.makeText(context,"你已赞了此日志", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context,"请先登录", Toast.LENGTH_SHORT).show();
			}
    		break;
    	case R.id.but_pinglun:
    		// Resets the reply target to the post itself, undoing a target chosen by tapping a
    		// comment.
    		message_edit.setHint("说几句吧~");
    		if(info!=null){
    		  beihuifuid=info.MainId;
    		}
    		break;
    	case R.id.sendmessage:
    		// A null huifurenId means no user info was found in init, so the send is blocked.
    		if(huifurenId!=null){
    		   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		   imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		   // Only an empty string is rejected; text made only of spaces is still sent.
    		   if(!"".equals(message_edit.getText().toString())){
    			   GetReviewInfotask getReviewInfotask=new GetReviewInfotask();
					getReviewInfotask.execute(message_edit.getText().toString());
    		   }else{
    			   Toast.makeText(PengYouQuanInfoActivity.this, "请先输入评论信息", Toast.LENGTH_LONG).show();
    		   }
    		}else{
    			Toast.makeText(PengYouQuanInfoActivity.this, "请先登录", Toast.LENGTH_LONG).show();
    		}
			// The input is cleared in every branch, including after a refusal.
			message_edit.setText("");
    		break;

		default:
			break;
		}
	}
	//评论
	class GetReviewInfotask extends AsyncTask<String, Void, List<?>> {
		
		@Override
		protected List<?> doInBackground(String... params){
	         // Sends the post id, commenter, reply target and the text as it was when sent to the "add" action.
	         return DateInfo.getDataFromReview(context,"Review.ashx","add",rizhiId+"" , huifurenId,beihuifuid, params[0], null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if(result!=null){
				isCommented=true;
				String  reString=result.toString();
				// A List prints as "[a, b]", so the brackets are cut off. An empty result gives
				// "[]", then "", and the list on screen stays as it was.
				String resStr = reString.subSequence(1, reString.length()-1)+"";
					if(!"".equals(resStr)){
						if(list_review!=null){
							// This also empties info.ReviewList, since both name the same object.
							list_review.clear();
						}
						list_review=(List<ReviewLists>)result;
						cont.setVisibility(View.VISIBLE);
						PengYouQuanInfoAdapter pengYouQuanInfoAdapter=new PengYouQuanInfoAdapter(list_review, PengYouQuanInfoActivity.this);
						pinglun_list.setAdapter(pengYouQuanInfoAdapter);
						setListViewHeightBasedOnChildren(pinglun_list);
					}
			}
			// Dismissed whether or not the result was used. The dialog was created in
			// onPreExecute, so it is not null here.
			progressDialog.dismiss();
		}
	
		@Override
		protected void onPreExecute() {
			// One dialog is built lazily and then reused by every later comment send.
			if(progressDialog==null){
				progressDialog=new ProgressDialog(context);
			}
			if(progressDialog.isShowing()){
		      	   progressDialog.dismiss();	   
		      }
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			 // The custom layout is set after show(), which replaces the default progress content
			 // that the dialog builds when it is shown.
			 View v = LayoutInflater.from(context).inflate(R.layout.progressdialog, null);
			 progressDialog.setContentView(v);
			super.onPreExecute();
			
			
		}
	}

	//点赞
	class GetZantask extends AsyncTask<String, Void, List<?>> {
		@Override
		protected List<?> doInBackground(String... params){
	         return  DateInfo.getDataFromSer(context, params[0],params[1], params[2], params[3], null);
		}

		@Override
		protected void onPostExecute(List<?> result) {
			if(result!=null){
				
				String  reString=result.toString();
				// Uses the same bracket stripping as the comment task, but the result is not used
				// to change the screen.
				String resStr = reString.subSequence(1, reString.length()-1)+"";
					if(!"".equals(resStr)){

					}
			}
		}
	
		@Override
		protected void onPreExecute() {
			
			
			super.onPreExecute();
			
			
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen; a load that ends later finds it closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
