/*
 * Wraps the app's HTTP form-post endpoints: each public method takes an endpoint name (one of the
 * constants below), maps its loosely named string arguments (w, h, mid, info, …) onto that
 * endpoint's form fields, posts them to ROOT plus the name through MyTools.Post, and returns the
 * reply. Non-empty replies are written to SharedPreferences under the endpoint name, and
 * read-style calls fall back to that stored copy when the post yields null, so the last data can
 * still be shown. List-returning methods parse the JSON into entity lists via JSONUtil, while
 * submit-style calls return the raw reply string, bare or in a one-element list. Every failure,
 * including any exception, ends in a null return.
 */
package com.obleria.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.obleria.entity.CompanyInfo;
import com.obleria.entity.ErWeiMaInfo;
import com.obleria.entity.GetUserVipOut;
import com.obleria.entity.Kenow;
import com.obleria.entity.KenowAll;
import com.obleria.entity.MyMessage;
import com.obleria.entity.ProductDetail;
import com.obleria.entity.Products;
import com.obleria.entity.PushInfo;
import com.obleria.entity.Shop;
import com.obleria.entity.SlideModel;
import com.obleria.entity.UseInfo;
import com.obleria.entity.UserMessages;
import com.obleria.entity.YinYueHuiEntity;
import com.obleria.entity.YinYueHuis;
import com.obleria.entitys.BackGroudImageFriend;
import com.obleria.entitys.FaBiaoInfo;
import com.obleria.entitys.ReviewLists;
import com.obleria.entitys.Zan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 使用http协议从网上下载数据
 *
 */
public class DateInfo {

	private static final String TAG = "DateInfo";
	
	public final static String IP = "http://service.example:10001/";
	/**
	 * Every request URL is this prefix followed by one endpoint name, so the name is always the
	 * last path segment.
	 */
	public final static String ROOT = "http://service.example:10001/Interface/";
	/**
	 * Each endpoint name has three roles: the URL suffix, the case-insensitive key the methods
	 * dispatch on, and the SharedPreferences key under which its last reply is stored.
	 */
	public final static String getPush = "GetPushInfo.ashx";//获取推送信息列表
	
	public final static String CompanyInfo ="CompanyInfo.ashx";//企业信息 
	public final static String CheckLogin="CheckUserLogin.ashx";//校验登录信息
	public final static String First = "GetSlide.ashx";//获取分页数据
	public final static String Product="GetProductCategory.ashx";//获取产品信息
	public final static String UserMessage="GetUserInfo.ashx";//用户登录后,获取个人信息
	public final static String APPLY_MEMBER = "ApplyMember.ashx";//注册
	public final static String GetYanZhengCord = "GetVerificationCode.ashx";//获取验证码
	public final static String ChangePassword="UpdatePassword.ashx";//修改密码
	public final static String ForgetPassword="ForgetPassword.ashx";//忘记密码
	public final static String AddUser="EditUserInfo.ashx";//修改个人信息
	public final static String UPLOAD_IMG="EditUserImg.ashx";//上传图片
	public final static String GetMessage="GetMyMessageList.ashx";//获取我的消息
	public final static String GET_PRODUCT_IFNO="GetProductInfo.ashx";//产品具体信息
	public final static String ProductInfo="GetProduct2.ashx";//产品具体信息
	public final static String TiJiaoLingQu="ReceiveGift.ashx";//提交领取
	public final static String UserLogin="UserLogin.ashx";//用户登录
	public static final String CHECK_UPDATE="GetVersions.ashx";//版本更新
	public final static String	Shoping="GetShopList.ashx";//展示商品
	public final static String Review="Review.ashx";//留言回复
	public final static String YiJianFanKui="UserFeedBack.ashx";//意见反馈
	public final static String GetVipInfo="GetMember.ashx";//获取会员信息
	public final static String ErWeiMa="QuickMarkInfo.ashx";//获取二维码地址
	public final static String DeleteGift="DeleteGift.ashx";//删除领取
	public final static String AddJournalInfo="AddJournalInfo.ashx";//发表日志
	public final static String GetJournalInfo="GetJournalInfo.ashx";//获取日志
	
	public final static String GetJournalInfoByArea="GetJournalInfoByArea.ashx";//会员推荐
	public final static String GetJournalInfoIsHot="GetJournalInfoIsHot.ashx";//热门日志推荐
	
	public static final String DeleteJournal="DeleteJournal.ashx";//删除发表录音
	
	public final static String UserPraise="UserPraise.ashx";//点赞
	
	public final static String GetJournalOfFriends="GetJournalOfFriends.ashx";//获取朋友的录音
	public final static String GuanZhu="Friends.ashx";//关注
	
	public final static String GetJournalBackgroundImg="GetJournalBackgroundImg.ashx";//朋友在朋友圈显示的背景图片
	public final static String UPLOADBG_IMG="EditJournalImg.ashx";//上传背景图片
	public final static String GetKnowledgeInfo="GetKnowledgeInfo.ashx";//乐动消息
	public final static String GetObleriaIntro="GetObleriaIntro.ashx";//音乐的乐动
	public final static String Club="GetObleriaClub.ashx";//俱乐部
	///////////////////////////////////////
	public final static String iRid="00000000-0000-0000-0000-000000000000";
	
	
	/**
	 * 获取数据，请求失败时使用缓存的数据（登录校验和领取、删除、关注、点赞、修改个人信息等提交操作除外）
	 * @param context
	 * @param type 方法类型
	 * @param w
	 * @param h
	 * @param mid
	 * @param info
	 * @return
	 */
	public static List<?> getDataFromSer(Context context, String type, String w, String h, String mid, String info){
		// Stays null on any failure and for any type that has no parse branch below.
		List<?> result = null;
		
		String backString = null;
        NameValuePair params = null;
        NameValuePair params1 = null;
        NameValuePair params2 = null;
		try {
			// Each branch fixes which argument feeds which form field, and the mapping differs per
			// endpoint, so callers must put values in the slot that branch reads. A type that
			// matches no branch sends nothing and leaves backString null, which then goes on to
			// the cache lookup.
			if(type.equalsIgnoreCase(First)){
				params = new BasicNameValuePair("w", w);
				params1 = new BasicNameValuePair("h", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}else if(type.equalsIgnoreCase(GetMessage)){
				// For GetMessage the slots are crossed: h goes out as "mid" and w as "i", and "i"
				// is posted first.
				params = new BasicNameValuePair("mid", h);
				params1 = new BasicNameValuePair("i", w);
				backString = MyTools.Post(ROOT+type, params1,params);
			}else if(type.equalsIgnoreCase(Product)){
				params = new BasicNameValuePair("w", w);
				params1 = new BasicNameValuePair("h", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}else if (type.equalsIgnoreCase(UserMessage)) {
				// w becomes PhoneNo, h Password and mid Uuid; the log line below prints only the
				// phone number and Uuid.
				params = new BasicNameValuePair("PhoneNo", w);
				params1 = new BasicNameValuePair("Password", h);
				params2 = new BasicNameValuePair("Uuid", mid);
				Log.i("===sss", ROOT+type+"?PhoneNo="+w+"&Uuid="+mid);
				backString = MyTools.Post(ROOT+type, params,params1,params2);
			}else if (type.equalsIgnoreCase(AddUser)) {
				params = new BasicNameValuePair("id", w);
				params1 = new BasicNameValuePair("content", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}else if (type.equalsIgnoreCase(ProductInfo)) {
				params = new BasicNameValuePair("name", w);
				backString = MyTools.Post(ROOT+type, params);
			}else if (type.equalsIgnoreCase(CheckLogin)) {
				params = new BasicNameValuePair("n", w);
				params1 = new BasicNameValuePair("mid", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}else if (type.equalsIgnoreCase(GET_PRODUCT_IFNO)) {
				// With a null w the post carries no fields at all instead of an empty "t".
				if (w!=null) {
					params = new BasicNameValuePair("t", w);
					backString = MyTools.Post(ROOT+type, params);
				}else {
					backString = MyTools.Post(ROOT+type);
				} 
			
			}else if (type.equalsIgnoreCase(CompanyInfo)) {
				params = new BasicNameValuePair("w", w);
				params1 = new BasicNameValuePair("h", h);
				backString = MyTools.Post(ROOT+type,params,params1);
			}else if (type.equalsIgnoreCase(Club)) {
				backString = MyTools.Post(ROOT+type);
			}else if (type.equalsIgnoreCase(getPush)) {
				// Same pattern as above: a null w posts with no "i" field.
				if (w!=null) {
					params = new BasicNameValuePair("i", w);
					backString = MyTools.Post(ROOT+type, params);
				}else {
					backString = MyTools.Post(ROOT+type);
				} 
			
			}else if (type.equalsIgnoreCase(ErWeiMa)) {
				params = new BasicNameValuePair("code", w);
				backString = MyTools.Post(ROOT+type, params);
			}else if (type.equalsIgnoreCase(GetVipInfo)) {
				params = new BasicNameValuePair("n", w);
				backString = MyTools.Post(ROOT+type, params);
			}else if (type.equalsIgnoreCase(TiJiaoLingQu)) {
				params = new BasicNameValuePair("id", w);
				backString = MyTools.Post(ROOT+type, params);
			}else if (type.equalsIgnoreCase(DeleteGift)) {
				params = new BasicNameValuePair("id", w);
				backString = MyTools.Post(ROOT+type, params);
			}else if (type.equalsIgnoreCase(GetJournalInfo)) {
				params = new BasicNameValuePair("uid", w);
				params1 = new BasicNameValuePair("i", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}else if (type.equalsIgnoreCase(GetJournalInfoByArea)) {
				params = new BasicNameValuePair("area", w);
				params1 = new BasicNameValuePair("i", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}else if (type.equalsIgnoreCase(GetJournalInfoIsHot)) {
				params = new BasicNameValuePair("i", w);
				backString = MyTools.Post(ROOT+type, params);
			}else if (type.equalsIgnoreCase(UserPraise)) {
				// A praise is always sent with f=add; w, h and mid become j, b and c.
				params=new BasicNameValuePair("f", "add");
				params1=new BasicNameValuePair("j",w);
				params2=new BasicNameValuePair("b",h);
				NameValuePair params3=new BasicNameValuePair("c",mid);
				backString = MyTools.Post(ROOT+type, params,params1,params2,params3);
			}else if (type.equalsIgnoreCase(GetJournalOfFriends)) {
				params = new BasicNameValuePair("uid", w);
				params1 = new BasicNameValuePair("i", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}else if (type.equalsIgnoreCase(GuanZhu)) {
				// Argument order differs from field order here: mid is sent as "t", w as "h" and h
				// as "f".
				params = new BasicNameValuePair("t", mid);
				params1 = new BasicNameValuePair("h", w);
				params2 = new BasicNameValuePair("f", h);
				backString = MyTools.Post(ROOT+type, params,params1,params2);
			}else if (type.equalsIgnoreCase(GetJournalBackgroundImg)) {
				params = new BasicNameValuePair("id", w);
				params1 = new BasicNameValuePair("uid", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}else if (type.equalsIgnoreCase(GetKnowledgeInfo)) {
				params = new BasicNameValuePair("t", w);
				params1 = new BasicNameValuePair("uid", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}else if (type.equalsIgnoreCase(GetObleriaIntro)) {
				params = new BasicNameValuePair("w", w);
				params1 = new BasicNameValuePair("h", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}
			// These logs run even when no branch matched, in which case backString prints as
			// "null".
			Log.i("====IP==", ROOT+type);
			Log.i("info==数据加载成功==", backString+"");
			
			// The fallback runs only when backString is exactly null; an empty reply skips it and
			// ends as a null result below. The excluded types are check or submit calls, so a
			// failed submission never reports an earlier stored reply as its outcome.
			if (backString == null && !type.equalsIgnoreCase(CheckLogin) && !type.equalsIgnoreCase(TiJiaoLingQu)
					&& !type.equalsIgnoreCase(DeleteGift) && !type.equalsIgnoreCase(GuanZhu)
					&& !type.equalsIgnoreCase(UserPraise) && !type.equalsIgnoreCase(AddUser)) {
				// Knowledge data is cached per w, so each category keeps its own copy: w "all"
				// reads key "GetKnowledgeInfo.ashxall". A null w gives the key
				// "GetKnowledgeInfo.ashxnull".
				if (type.equalsIgnoreCase(GetKnowledgeInfo)) {
					backString=SP.getSp(context).getString(type+w, null);
				} else {
					backString=SP.getSp(context).getString(type, null);
				}
			}
			
			// TextUtils.isEmpty treats null and "" alike, so both a failed post with no stored
			// copy and an empty reply return null here.
			if(TextUtils.isEmpty(backString)){
				Log.e(TAG, "getDataFromSer，获取到的数据为空");
				return result;
			}else {
				Log.i("info==数据加载成功==", backString+"");
				if (type.equalsIgnoreCase(GetKnowledgeInfo)) {
					// The write-back happens for cached values too, rewriting the same string; the
					// key choice mirrors the read above so the two stay paired. commit() writes
					// synchronously on the calling thread.
					SharedPreferences.Editor edit=SP.getSpEdit(context);
					edit.putString(type+w, backString);
					edit.commit();
				} else {
					SharedPreferences.Editor edit=SP.getSpEdit(context);
					edit.putString(type, backString);
					edit.commit();
				}
				
			}
			
			// Reached only with a non-empty backString, either fresh or from the cache.
			JSONUtil json = JSONUtil.getInstance();
			
			//以下是调用JSONUtil类中的toList()方法返回的List集合
			
			if (type.equalsIgnoreCase(First)) {
				result = json.toList(backString, SlideModel.class);
			}else if (type.equalsIgnoreCase(Product)) {
				result = json.toList(backString, Products.class);
			}else if (type.equalsIgnoreCase(UserMessage)) {
				result = json.toList(backString, UserMessages.class);
			}else if (type.equalsIgnoreCase(AddUser)){
				// AddUser is excluded from the cache fallback above but its reply is still parsed,
				// into UseInfo.
				result = json.toList(backString, UseInfo.class);
			}else if (type.equalsIgnoreCase(GetMessage)){
				result = json.toList(backString, MyMessage.class);
			}else if (type.equalsIgnoreCase(ProductInfo)){
				result = json.toList(backString, ProductDetail.class);
			}
			else if (type.equalsIgnoreCase(CheckLogin)){
				// CheckLogin, TiJiaoLingQu, DeleteGift and GuanZhu skip JSON parsing and return
				// the raw reply as the single element of a list, so callers read element 0.
				List<String> list = new ArrayList<String>();
				list.add(backString);
				return list;
			}
			else if (type.equalsIgnoreCase(TiJiaoLingQu)){
				List<String> list = new ArrayList<String>();
				list.add(backString);
				return list;
			}else if (type.equalsIgnoreCase(DeleteGift)){
				List<String> list = new ArrayList<String>();
				list.add(backString);
				return list;
			}else if (type.equalsIgnoreCase(GuanZhu)){
				List<String> list = new ArrayList<String>();
				list.add(backString);
				return list;
			}else if (type.equalsIgnoreCase(GET_PRODUCT_IFNO)){
				result = json.toList(backString, ProductDetail.class);
			}else if (type.equalsIgnoreCase(CompanyInfo)){
				result = json.toList(backString, CompanyInfo.class);
			}else if (type.equalsIgnoreCase(Club)){
				result = json.toList(backString, YinYueHuis.class);
			}else if (type.equalsIgnoreCase(getPush)){
				result = json.toList(backString, PushInfo.class);
			}else if (type.equalsIgnoreCase(ErWeiMa)){
				result = json.toList(backString, ErWeiMaInfo.class);
			}else if (type.equalsIgnoreCase(GetVipInfo)){
				result = json.toList(backString, GetUserVipOut.class);
			}else if (type.equalsIgnoreCase(GetJournalInfo)){
				result = json.toList(backString, FaBiaoInfo.class);
			}else if (type.equalsIgnoreCase(GetJournalInfoByArea)){
				result = json.toList(backString, FaBiaoInfo.class);
			}else if (type.equalsIgnoreCase(GetJournalInfoIsHot)){
				result = json.toList(backString, FaBiaoInfo.class);
			}else if (type.equalsIgnoreCase(UserPraise)){
				// UserPraise likewise gets no cache fallback but is parsed into Zan entities.
				result = json.toList(backString, Zan.class);
			}else if (type.equalsIgnoreCase(GetJournalOfFriends)){
				result = json.toList(backString, FaBiaoInfo.class);
			}else if (type.equalsIgnoreCase(GetJournalBackgroundImg)){
				result = json.toList(backString, BackGroudImageFriend.class);
			}else if (type.equalsIgnoreCase(GetKnowledgeInfo)){
				// "all" selects KenowAll and any other value Kenow; a null w throws here and the
				// catch below turns it into a null result.
				if (w.equals("all")) {
					result = json.toList(backString, KenowAll.class);
				} else {
					result = json.toList(backString, Kenow.class);
				}
			}else if (type.equalsIgnoreCase(GetObleriaIntro)){
				result = json.toList(backString, YinYueHuiEntity.class);
			}
		} catch (Exception e) {
			// Network, parsing and null-argument errors all land here and produce the same null
			// result.
			result = null;
			Log.i(TAG, "调用接口:getDataFromSer出错");
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取数据函数（修改密码、忘记密码）
	 * @param context
	 * @param type 方法类型
	 * @param w
	 * @param h
	 * @param mid
	 * @param info
	 * @param oldpw
	 * @param code
	 * @param token
	 * @param time
	 * @return
	 */
	public static String getDataFromService(Context context, String type, String w, String h, String mid, String info,String oldpw, String code, String token, String time){
		// Unlike getDataFromSer, this returns the raw reply string and never falls back to a
		// stored copy.
		String backString = null;
        NameValuePair params = null;
        NameValuePair params1 = null;
        NameValuePair params2 = null;
		try {
			
			// ChangePassword slots: w→id, h→mid, mid→n, info→oldp (old password), oldpw→newp (new
			// password), code→code, token→t, time→time.
			if (type.equalsIgnoreCase(ChangePassword)) {
				params = new BasicNameValuePair("id", w);
				params1 = new BasicNameValuePair("mid", h);
				params2 = new BasicNameValuePair("n", mid);
				NameValuePair params3 = new BasicNameValuePair("oldp", info);
				NameValuePair params4 = new BasicNameValuePair("newp", oldpw);
				NameValuePair params5 = new BasicNameValuePair("code", code);
				NameValuePair params6 = new BasicNameValuePair("t", token);
				NameValuePair params7 = new BasicNameValuePair("time", time);
				Log.e(TAG, "t="+token);
				backString = MyTools.Post(ROOT+type, params,params1,params2,params3,params4,params5,params6,params7);
			}else if (type.equalsIgnoreCase(ForgetPassword)) {
				// ForgetPassword shifts the slots: w→mid, h→n, mid→newp, info→code, oldpw→t; the
				// code, token and time parameters are not sent for this type.
				params = new BasicNameValuePair("mid", w);
				params1 = new BasicNameValuePair("n", h);
				params2 = new BasicNameValuePair("newp", mid);
				NameValuePair params3 = new BasicNameValuePair("code", info);
				NameValuePair params4 = new BasicNameValuePair("t", oldpw);
				Log.e(TAG, "t="+oldpw);
				backString = MyTools.Post(ROOT+type, params,params1,params2,params3,params4);
			}
			// Any other type leaves backString null and returns null here without a request.
			if(TextUtils.isEmpty(backString)){
				Log.e(TAG, "getDataFromSer，获取到的数据为空");
				return null;
			}else {
				// The reply is stored under type, but this method never reads it back.
				SharedPreferences.Editor edit=SP.getSpEdit(context);
				edit.putString(type, backString);
				edit.commit();
				Log.i("sss", backString);
			}
		} catch (Exception e) {
			// On an exception the method returns null, the same as an empty reply.
			backString = null;
			Log.i(TAG, "调用接口:getDataFromSer出错");
			e.printStackTrace();
		}
		return backString;
	}
	
	/**
	 * 获取数据函数（留言回复）
	 * @param context
	 * @param type
	 * @param w
	 * @param h
	 * @param mid
	 * @param info
	 * @param oldpw
	 * @param uuid
	 * @return
	 */
	public static List<?> getDataFromReview(Context context, String type, String w, String h, String mid, String info,String oldpw, String uuid){
		// Handles only Review, parsing the reply into ReviewLists entities.
		List<?> result = null;
		String backString = null;
        NameValuePair params = null;
        NameValuePair params1 = null;
        NameValuePair params2 = null;
		try {
			// w is the action sent as "f"; h, mid, info and oldpw become j, c, B and content.
			if (type.equalsIgnoreCase(Review)) {
				params = new BasicNameValuePair("f", w);
				params1 = new BasicNameValuePair("j", h);
				params2 = new BasicNameValuePair("c", mid);
				NameValuePair params3 = new BasicNameValuePair("B", info);
				NameValuePair params4 = new BasicNameValuePair("content", oldpw);
				backString = MyTools.Post(ROOT+type, params,params1,params2,params3,params4);
			}
			Log.i("=====ss", "ss:"+backString);
			// The fallback is skipped when the action is "add", so a failed post of a new message
			// returns null rather than the stored list; "add".equals(w) also lets a null w take
			// the fallback without throwing.
			if (backString == null && !"add".equals(w)) {
				backString=SP.getSp(context).getString(type, null);
			}
			if(TextUtils.isEmpty(backString)){
				Log.e(TAG, "getDataFromSer，获取到的数据为空");
				return result;
			}else {
				// A reply taken from the cache is written back unchanged.
				SharedPreferences.Editor edit=SP.getSpEdit(context);
				edit.putString(type, backString);
				edit.commit();
				JSONUtil json = JSONUtil.getInstance();
				// Other types leave result null even though their reply was stored.
				if (type.equalsIgnoreCase(Review)) {
					result = json.toList(backString, ReviewLists.class);
				}
			}
		} catch (Exception e) {
			result = null;
			Log.i(TAG, "调用接口:getDataFromSer出错");
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取数据函数（展示商品）
	 */
	public static List<?> getDataFromMathorShop(Context context, String type, String w, String h, String mid, String info,String oldpw, String uuid){
		// Fetches the Shoping list and parses it into Shop entities, with an unconditional cache
		// fallback.
		List<?> result = null;
		String backString = null;
        NameValuePair params = null;
        NameValuePair params1 = null;
        NameValuePair params2 = null;
		try {
			// w→mid, h→c, mid→i; the "uid" field is added only when info is non-null.
			if (type.equalsIgnoreCase(Shoping)) {
				params = new BasicNameValuePair("mid", w);
				params1 = new BasicNameValuePair("c", h);
				params2 = new BasicNameValuePair("i", mid);
				Log.i("====bigkind", "++"+info);
				if (info!=null) {
					NameValuePair paras4 = new BasicNameValuePair("uid", info);
					backString = MyTools.Post(ROOT+type, params,params1,params2,paras4);
				} else {
					backString = MyTools.Post(ROOT+type, params,params1,params2);//获取商品
				}
			}
			Log.i("===sss", ROOT+type);
			Log.i("=====ss", "ss:"+backString);
			// Every failed post falls back to the stored copy, and the key is the type alone, so
			// requests differing in mid, c, i or uid share one cache slot and the returned list
			// may come from a different request.
			if (backString == null) {
				backString=SP.getSp(context).getString(type, null);
			}
			if(TextUtils.isEmpty(backString)){
				Log.e(TAG, "getDataFromSer，获取到的数据为空");
				return result;
			}else {
				SharedPreferences.Editor edit=SP.getSpEdit(context);
				edit.putString(type, backString);
				edit.commit();
				JSONUtil json = JSONUtil.getInstance();
				if (type.equalsIgnoreCase(Shoping)) {
					result = json.toList(backString, Shop.class);
				}
			}
		} catch (Exception e) {
			result = null;
			Log.i(TAG, "调用接口:getDataFromSer出错");
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取数据函数
	 * 用户登录
	 */
	public static List<?> getDataFromUserLogin(Context context, String type, String w, String h, String mid, String info,String oldpw, String uuid, String time){
		// Posts a login or registration and returns the raw reply as the single element of a list.
		List<?> result = null;
		String backString = null;
        NameValuePair params = null;
        NameValuePair params1 = null;
        NameValuePair params2 = null;
		try {
			// w→mid, h→n, mid→p, and info is the request kind sent as "r".
			if (type.equalsIgnoreCase(UserLogin)) {
				params = new BasicNameValuePair("mid", w);
				params1 = new BasicNameValuePair("n", h);
				params2 = new BasicNameValuePair("p", mid);
				NameValuePair params3 = new BasicNameValuePair("r", info);//表示类型
				// info "registered" sends these four fields; any other value adds code, t and time
				// from oldpw, uuid and time. A null info throws and the catch returns null.
				if (info.equals("registered")) {
					backString = MyTools.Post(ROOT+type, params,params1,params2,params3);
				} else {
					NameValuePair params4 = new BasicNameValuePair("code", oldpw);
					NameValuePair params5 = new BasicNameValuePair("t", uuid);
					NameValuePair params6 = new BasicNameValuePair("time", time);
					backString = MyTools.Post(ROOT+type, params,params1,params2,params3,params4,params5,params6);
				}
			}
			Log.i("===return ",backString+"");
			// There is no cache fallback, so a failed post always yields null.
			if(TextUtils.isEmpty(backString)){
				Log.e(TAG, "getDataFromSer，获取到的数据为空");
				return result;
			}else {
				SharedPreferences.Editor edit=SP.getSpEdit(context);
				edit.putString(type, backString);
				edit.commit();
				// Any other type is cached but falls through to a null result.
				if (type.equalsIgnoreCase(UserLogin)) {
					List<String> list=new ArrayList<String>();
					list.add(backString);
					return list;
				}
			}
		} catch (Exception e) {
			result = null;
			Log.i(TAG, "调用接口:getDataFromSer出错");
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取数据函数
	 * 意见反馈
	 */
	public static String getDataFromYiJianFankui(Context context, String type, String w, String h, String mid, String info,String oldpw, String uuid){
		// Sends feedback, a verification-code request or a journal deletion and returns the raw
		// reply string.
		String backString = null;
        NameValuePair params = null;
        NameValuePair params1 = null;
        NameValuePair params2 = null;
		try {
			// w→t and h→c; info only goes to the log.
			if (type.equalsIgnoreCase(YiJianFanKui)) {
				params = new BasicNameValuePair("t", w);
				params1 = new BasicNameValuePair("c", h);
				Log.i("====bigkind", "++"+info);
				backString = MyTools.Post(ROOT+type, params,params1);
			} else if (type.equalsIgnoreCase(GetYanZhengCord)) {
				params = new BasicNameValuePair("mid", w);
				params1 = new BasicNameValuePair("n", h);
				params2 = new BasicNameValuePair("t", mid);
				NameValuePair params3 = new BasicNameValuePair("time", info);
				backString = MyTools.Post(ROOT+type, params,params1,params2,params3);
			} else if (type.equalsIgnoreCase(DeleteJournal)) {
				params = new BasicNameValuePair("id", w);
				params1 = new BasicNameValuePair("uid", h);
				backString = MyTools.Post(ROOT+type, params,params1);
			}
			// All three handled types are excluded, so this fallback is reached only for a name
			// that matched no branch, which returns whatever was last stored under that name.
			if (backString == null && !type.equalsIgnoreCase(GetYanZhengCord) && !type.equalsIgnoreCase(YiJianFanKui)
					&& !type.equalsIgnoreCase(DeleteJournal)) {
				backString=SP.getSp(context).getString(type, null);
			}
			if(TextUtils.isEmpty(backString)){
				Log.e(TAG, "getDataFromSer，获取到的数据为空");
				return null;
			}else {
				// The reply is stored even though, for the handled types, this method never reads
				// it back.
				SharedPreferences.Editor edit=SP.getSpEdit(context);
				edit.putString(type, backString);
				edit.commit();
			}
		} catch (Exception e) {
			backString = null;
			Log.i(TAG, "调用接口:getDataFromSer出错");
			e.printStackTrace();
		}
		return backString;
	}

}
