/*
 * Wraps the operations of one remote HTTP endpoint as typed Java calls. Each public method puts an
 * "api" operation name and its arguments into a POST request and reports back through an
 * OnResponse callback, with either responseOk(value, number) or responseFail(message). Plain form
 * requests are built as JStringRequest objects and queued on JVolley under the caller's tag. The
 * three file uploads build multipart bodies in a JAsyncPost, run it on the shared executor and
 * keep it in a list. Every reply is parsed as JSON and checked first by isRequestOK; most list and
 * detail replies are then copied into entity objects by matching JSON keys to public fields
 * through reflection, and cancelAllByTag stops both kinds of request that share a tag.
 */
package com.seltenia.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.JVolley;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JStringRequest;
import com.seltenia.entity.EntityArea;
import com.seltenia.entity.EntityComment;
import com.seltenia.entity.EntityFood;
import com.seltenia.entity.EntityFoodDetail;
import com.seltenia.entity.EntityHotWord;
import com.seltenia.entity.EntityPhoto;
import com.seltenia.entity.EntityUserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All requests go to the same base URL, so the "api" parameter in each request is the only thing
 * telling the operations apart. Callers choose a tag per call, and that tag is the handle for
 * logging and for cancellation. One instance is normally shared through getInstance, but the
 * public constructor also allows separate instances.
 */
public class JApi {

	/**
	 * Kept for the object's lifetime and used only to look up the JVolley instance each time a
	 * request is queued or cancelled.
	 */
	private Context context;
	/**
	 * Filled on the first getInstance call and returned unchanged by every later call.
	 */
	private static JApi jApi;
	// 基础接口地址
	private final static String baseInterfaceUrl = "https://www.api-host.example/Interface.php";
	/**
	 * Uploads started by this instance, in start order. Entries leave the list only in
	 * cancelAllByTag, so a finished upload stays here until a cancel with its tag removes it.
	 */
	private ArrayList<JAsyncPost> jAsyncPosts;
	/**
	 * Static, yet assigned in the constructor, so each new JApi replaces the pool for every
	 * instance. A cached pool starts threads on demand and reuses idle ones, so several uploads
	 * can run at once.
	 */
	private static ExecutorService executorService;

	/**
	 * 获得接口的实例
	 * 
	 * @param context
	 * @return
	 */
	public static JApi getInstance(Context context) {
		// Lazy creation: only the context from the first call is stored, and the context argument
		// of every later call is ignored. If a second instance is built with the public
		// constructor, it does not replace this singleton.
		if (jApi == null)
			jApi = new JApi(context);
		return jApi;
	}

	/**
	 * Each construction makes a fresh upload list, but it overwrites the shared static executor
	 * used by the upload methods of all instances.
	 */
	public JApi(Context context) {
		this.context = context;
		jAsyncPosts = new ArrayList<>();
		executorService = Executors.newCachedThreadPool();
	}

	/**
	 * Cancels by tag in two places. Multipart uploads are tracked by this class in jAsyncPosts,
	 * while form requests live in the JVolley queue. A null tag fails on tag.equals once the list
	 * has any entry. A tag with no matches leaves the list unchanged but is still passed to the
	 * queue.
	 */
	public void cancelAllByTag(String tag) {
		// The size is read again on every pass because removals shrink the list while the loop
		// runs.
		for (int i = 0; i < this.jAsyncPosts.size(); i++) {
			if (tag.equals(this.jAsyncPosts.get(i).getTag())) {
				this.jAsyncPosts.get(i).cancel(true);
				// Removal shifts later entries down by one, so the index is stepped back to look
				// at the same slot again. Example: with [A(x), B(x), C(y)] and tag x, A is removed
				// at i=0 and i becomes -1, then 0. B, now at slot 0, is checked and removed the
				// same way. C ends at slot 0 and is kept.
				this.jAsyncPosts.remove(i);
				i--;
			}
		}
		// Form requests were queued under the same tag in addToRequestQueue, so this call reaches
		// them as well.
		JVolley.getInstance(context).cancelFromRequestQueue(tag);
	}

	/**
	 * Adapts a transport-level Volley failure to the caller's OnResponse, so network errors and
	 * server-reported errors both arrive through responseFail. Inside JApi, the simple name Error
	 * refers to this class, not java.lang.Error.
	 */
	class Error implements Response.ErrorListener {
		private OnResponse<?> onResponse;

		public Error(OnResponse<?> onResponse) {
			this.onResponse = onResponse;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The VolleyError message is passed on as it is, with no fixed fallback text. This
			// differs from the JSON failures, which always report the same fixed string.
			onResponse.responseFail(error.getMessage());
		}
	}

	/**
	 * 根据json状态判断请求结果
	 * 
	 * @param jsonObject
	 * @param onResponse
	 * @return
	 * @throws JSONException
	 */
	private boolean isRequestOK(JSONObject jsonObject,
			OnResponse<?> onResponse) throws JSONException {
		// The reply must carry an integer "s"; 0 means success and any other value means failure.
		// Example: {"s":0,"uid":"42"} returns true and leaves reporting to the caller.
		// {"s":1,"e":"bad code"} calls responseFail("bad code") and returns false, so the caller
		// skips responseOk. A missing or non-numeric "s" throws JSONException, which the caller
		// turns into its generic failure.
		if (0 != jsonObject.getInt("s")) {
			// On failure the reply must also hold "e". Without it, getString throws before
			// responseFail is called here, and the caller's catch then reports the fixed failure
			// text instead.
			String Error_msg = jsonObject.getString("e");
			onResponse.responseFail(Error_msg);
			return false;
		}
		return true;
	}

	/** 1 */
	/**
	 * 获取验证码
	 * 
	 * @param phone_num
	 *            手机号
	 * @param tag
	 * @param onResponse
	 *            成功提示码 无返回值
	 */
	public void GetAuthCode(String phone_num, final String tag,
			final OnResponse<String> onResponse) {

		// Asks the server to send a code to phone_num. On success the callback gets an empty
		// string and 0, because the reply carries no payload that is read.
		String api = "get_authcode";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Any reply that is not a JSON object, or that lacks "s", ends in the
						// catch below. That catch logs under the caller's tag and reports a fixed
						// failure text, not a server message.
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse))
								onResponse.responseOk("", 0);
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		// Parameters are put in before queuing, because the request is handed off at the last line
		// and the body has to be complete by then.
		jStringRequest.putParams("api", api);
		jStringRequest.putParams("phone_num", phone_num);
		// The tag serves both for the Log.d calls in the listener and as the key cancelAllByTag
		// uses to find this request.
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 2 */
	/**
	 * 忘记密码获得验证码
	 * 
	 * @param phone_num
	 *            手机号
	 * @param tag
	 * @param onResponse
	 *            成功提示码 无返回值
	 */
	public void GetAuthCodeForget(String phone_num, final String tag,
			final OnResponse<String> onResponse) {

		// Same flow as GetAuthCode, but the "get_authcode_pw" operation is used for the
		// forgotten-password path. Its success also gives an empty string and 0.
		String api = "get_authcode_pw";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse))
								onResponse.responseOk("", 0);
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("phone_num", phone_num);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 3 */
	/**
	 * 注册
	 * 
	 * @param phone_num
	 *            手机号
	 * @param pwd
	 *            密码
	 * @param authcode
	 *            验证码
	 * @param tag
	 * @param onResponse
	 *            用户id
	 */
	public void Register(String phone_num, String pwd, String authcode,
			final String tag, final OnResponse<String> onResponse) {

		// Sends the phone number, password and code in one request. On success it returns the new
		// account's id from the reply.
		String api = "user_reg";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								// The "uid" key is only read after "s" reports success. If it is
								// missing, JSONException turns a success reported by the server
								// into a generic failure for the caller.
								String uid = jsonObject.getString("uid");
								onResponse.responseOk(uid, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("pwd", pwd);
		jStringRequest.putParams("authcode", authcode);
		jStringRequest.putParams("phone_num", phone_num);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 4 */
	/**
	 * 登陆
	 * 
	 * @param phone_num
	 *            手机号
	 * @param pwd
	 *            密码
	 * @param tag
	 * @param onResponse
	 *            用户id
	 */
	public void Login(String phone_num, String pwd, final String tag,
			final OnResponse<String> onResponse) {

		// Same reply handling as Register: the caller receives the "uid" string and 0, or a
		// failure.
		String api = "user_login";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								// The id is passed on as a string even if the server sends a
								// number, so callers compare ids as text.
								String uid = jsonObject.getString("uid");
								onResponse.responseOk(uid, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("pwd", pwd);
		jStringRequest.putParams("phone_num", phone_num);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 5 */
	/**
	 * 修改密码
	 * 
	 * @param uid
	 *            用户id
	 * @param old_pwd
	 *            旧密码
	 * @param new_pwd
	 *            新密码
	 */
	public void ModifyPassword(String uid, String old_pwd, String new_pwd,
			final String tag, final OnResponse<String> onResponse) {

		// Needs both the current and the new password along with uid. Success carries an empty
		// string, so the caller has to keep the new value itself.
		String api = "up_pwd";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								onResponse.responseOk("", 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		jStringRequest.putParams("old_pwd", old_pwd);
		jStringRequest.putParams("new_pwd", new_pwd);

		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 6 */
	/**
	 * 修改昵称
	 * 
	 * @param uid
	 * @param nickname
	 *            昵称
	 * @param tag
	 * @param onResponse
	 *            昵称
	 */
	public void ModifyNickName(String uid, String nickname, final String tag,
			final OnResponse<String> onResponse) {

		// The callback receives the nickname echoed by the server, not the argument sent. Any
		// change the server makes to the value is what the caller sees.
		String api = "up_nickname";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								// If "nickname" is missing from a successful reply, the callback
								// gets the generic failure instead.
								onResponse.responseOk(
										jsonObject.getString("nickname"), 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		jStringRequest.putParams("nickname", nickname);

		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 7 */
	/**
	 * 修改地址
	 * 
	 * @param uid
	 * @param address
	 *            地址
	 * @param tag
	 * @param onResponse
	 *            地址
	 */
	public void ModifyAddress(String uid, String address, final String tag,
			final OnResponse<String> onResponse) {

		// Works like ModifyNickName: the address sent is replaced in the callback by the "address"
		// value the server returns.
		String api = "up_address";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								onResponse.responseOk(
										jsonObject.getString("address"), 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		jStringRequest.putParams("address", address);

		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 8 */
	/**
	 * 添加点赞
	 * 
	 * @param uid
	 * @param gid
	 *            美食id
	 * @param tag
	 * @param onResponse
	 */
	public void AddFavor(String uid, String gid, final String tag,
			final OnResponse<String> onResponse) {

		// Sends uid and gid under the "add_like" operation. del_like in CancleFavor takes the same
		// two parameters, so the pair can be toggled with the same ids.
		String api = "add_like";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								onResponse.responseOk("", 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		jStringRequest.putParams("gid", gid);

		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 9 */
	/**
	 * 取消点赞
	 * 
	 * @param uid
	 * @param gid
	 * @param tag
	 * @param onResponse
	 */
	public void CancleFavor(String uid, String gid, final String tag,
			final OnResponse<String> onResponse) {

		// Mirrors AddFavor with "del_like". Success has no payload, so the caller keeps its own
		// like state.
		String api = "del_like";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								onResponse.responseOk("", 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		jStringRequest.putParams("gid", gid);

		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 10 **/
	/**
	 * 添加收藏
	 * 
	 * @param uid
	 * @param gid
	 * @param tag
	 * @param onResponse
	 */
	public void AddCollect(String uid, String gid, final String tag,
			final OnResponse<String> onResponse) {

		// Same two-parameter shape as AddFavor, for the "add_collect" operation; success gives an
		// empty string.
		String api = "add_collect";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								onResponse.responseOk("", 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		jStringRequest.putParams("gid", gid);

		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 11 */
	/**
	 * 取消收藏
	 * 
	 * @param uid
	 * @param gid
	 * @param tag
	 * @param onResponse
	 */
	public void CancleCollect(String uid, String gid, final String tag,
			final OnResponse<String> onResponse) {

		// Undoes AddCollect using "del_collect" with the same uid and gid.
		String api = "del_collect";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								onResponse.responseOk("", 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		jStringRequest.putParams("gid", gid);

		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 12 */
	/**
	 * 添加评论
	 * 
	 * @param uid
	 * @param gid
	 * @param suid
	 * @param total_num
	 * @param colour_num
	 * @param content
	 * @param tag
	 * @param onResponse
	 */
	public void AddComment(String uid, String gid, String suid,
			String total_num, String colour_num, String content,
			final String tag, final OnResponse<String> onResponse) {

		// All six values are sent as strings exactly as given. total_num and colour_num are not
		// checked or converted here, so any range rule is left to the server.
		String api = "add_comment";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								onResponse.responseOk("", 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		// Parameter order does not matter to the reply handling. The request only needs all of
		// them put in before it is queued.
		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		jStringRequest.putParams("gid", gid);
		jStringRequest.putParams("suid", suid);
		jStringRequest.putParams("content", content);
		jStringRequest.putParams("total_num", total_num);
		jStringRequest.putParams("colour_num", colour_num);

		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 13 */
	/**
	 * 更新头像
	 * 
	 * @param uid
	 * @param pic
	 *            头像图片文件
	 * @param tag
	 * @param onResponse
	 *            头像url
	 */
	public void UpdataHeader(String uid, final File pic, final String tag,
			final OnResponse<String> onResponse) {
		// Uploads need a multipart body, so this uses JAsyncPost rather than JStringRequest. The
		// OnRequest passed in supplies the body through getMultipart and handles the raw reply in
		// requestOk. The outer onResponse is also handed to JAsyncPost directly.
		JAsyncPost jAsyncPost = new JAsyncPost(onResponse, new OnRequest() {

			@Override
			public void requestOk(String json) {
				// Parsing is the same as in the form requests: check status, then read one key,
				// with a JSON failure mapped to the fixed failure text.
				try {
					JSONObject jsonObject = new JSONObject(json);
					// On success the caller gets the "header" value from the reply, not the local
					// file.
					if (isRequestOK(jsonObject, onResponse))
						onResponse.responseOk(jsonObject.getString("header"), 0);
				} catch (JSONException e) {
					Log.d(tag, e.toString());
					onResponse.responseFail("请求失败");
				}
			}

			@Override
			public MultiPackaging getMultipart()
					throws UnsupportedEncodingException {
				// The body holds "api" and "uid" as text parts and the file as an image part named
				// "pic". It is built when JAsyncPost asks for it, not when UpdataHeader is called,
				// so pic is read at that time.
				return new MultiPackaging()
						.MultipartString("api", "up_header")
						.MultipartString("uid", uid)
						.MultipartImage("pic", pic);
			}
		});
		// The tag is set before the task starts and the task is added to jAsyncPosts, so
		// cancelAllByTag can match it while it is running.
		jAsyncPost.setTag(tag);
		// Runs on the shared pool rather than a default executor, so several uploads can run at
		// once. The base URL is the task's only argument.
		jAsyncPost.executeOnExecutor(executorService, baseInterfaceUrl);
		// Added after execution starts; there is no removal on completion.
		jAsyncPosts.add(jAsyncPost);
	}

	/** 14 */
	/**
	 * 获得用户详情
	 * 
	 * @param uid
	 * @param tag
	 * @param onResponse
	 *            用户信息实体
	 */
	public void GetUserInfo(String uid, final String tag,
			final OnResponse<EntityUserInfo> onResponse) {

		// Fetches one user record and fills an EntityUserInfo from the "data" object, one public
		// field per key.
		String api = "user_info";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Fields are only filled once the status check passes; on failure
							// isRequestOK has already reported the error.
							if (isRequestOK(jsonObject, onResponse)) {
								EntityUserInfo entityUserInfo = new EntityUserInfo();
								JSONObject jsonObject_data = jsonObject
										.getJSONObject("data");

								// Every key in "data" must match a public field, because getField
								// only looks up public members. One unknown key raises
								// NoSuchFieldException, and the whole reply becomes a failure with
								// no partial entity delivered. An empty "data" object gives an
								// entity with no fields set.
								Iterator<String> iterator = jsonObject_data
										.keys();
								while (iterator.hasNext()) {
									String key = iterator.next();
									String value = jsonObject_data
											.getString(key);
									Field field;
									// A key named "class" cannot be a Java field name, so it is
									// stored in the field clazz instead.
									if ("class".equals(key))
										field = entityUserInfo.getClass()
												.getField("clazz");
									else
										field = entityUserInfo.getClass()
												.getField(key);
									// getField already returns only public fields, so this call
									// does not widen which keys are accepted.
									field.setAccessible(true);
									// Every value is read as a string. A target field of another
									// type makes set throw IllegalArgumentException, which the
									// catch below reports as the generic failure.
									field.set(entityUserInfo, value);
								}
								onResponse.responseOk(entityUserInfo, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (NoSuchFieldException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalAccessException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 15 */
	/**
	 * 获得美食详情
	 * 
	 * @param uid
	 * @param gid
	 * @param tag
	 * @param onResponse
	 */
	public void GetFoodDetail(String uid, String gid, final String tag,
			final OnResponse<EntityFoodDetail> onResponse) {

		// Builds an EntityFoodDetail from "data". The "comment" key holds an array that becomes
		// EntityComment objects, and every other key fills a same-named public field.
		String api = "greens_details";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								EntityFoodDetail entityFoodDetail = new EntityFoodDetail();
								JSONObject jsonObject_data = jsonObject
										.getJSONObject("data");
								Iterator<String> iterator = jsonObject_data
										.keys();
								while (iterator.hasNext()) {
									String key = iterator.next();
									// "comment" is handled apart because its value is a JSON
									// array, not a string. Writing it into a field by reflection
									// would not yield comment objects.
									if ("comment".equals(key)) {
										JSONArray jsonArray_comment = jsonObject_data
												.getJSONArray("comment");
										for (int i = 0; i < jsonArray_comment
												.length(); i++) {
											EntityComment entityComment = new EntityComment();
											JSONObject jsonObject_comment = jsonArray_comment
													.getJSONObject(i);
											Iterator<String> iterator_comment = jsonObject_comment
													.keys();
											while (iterator_comment.hasNext()) {
												String key_comment = iterator_comment
														.next();
												String value_comment = jsonObject_comment
														.getString(key_comment);
												// Comment keys are matched to EntityComment fields
												// directly; unlike GetUserInfo, a "class" key gets
												// no special mapping here. An unknown key fails the
												// whole detail reply.
												Field field_comment = entityComment
														.getClass().getField(
																key_comment);
												field_comment.setAccessible(
														true);
												field_comment.set(
														entityComment,
														value_comment);
											}
											// Each parsed comment is appended in array order. This
											// relies on entityComments already being a list when
											// the loop runs. An empty array leaves it unchanged.
											entityFoodDetail.entityComments
													.add(entityComment);
										}
									} else {
										// Any non-comment key, including nested objects, is read
										// as a string and stored in the same-named field.
										String value = jsonObject_data
												.getString(key);
										Field field = entityFoodDetail
												.getClass().getField(key);
										field.setAccessible(true);
										field.set(entityFoodDetail, value);
									}
								}
								onResponse.responseOk(entityFoodDetail, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (NoSuchFieldException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalAccessException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("gid", gid);
		jStringRequest.putParams("uid", uid);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 16 */
	/**
	 * 获得省市区信息
	 * 
	 * @param fid
	 * @param tag
	 * @param onResponse
	 */
	public void GetArea(String fid, final String tag,
			final OnResponse<ArrayList<EntityArea>> onResponse) {

		// Fetches areas under the parent id fid. Each element of the "data" array becomes one
		// EntityArea, filled by key-to-field reflection.
		String api = "get_area";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								ArrayList<EntityArea> entityAreas = new ArrayList<>();
								// "data" must be an array here, not an object. An empty array
								// gives an empty list through responseOk.
								JSONArray jsonArray_data = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray_data
										.length(); i++) {
									EntityArea entity = new EntityArea();
									JSONObject jsonObject_area = jsonArray_data
											.getJSONObject(i);
									Iterator<String> iterator = jsonObject_area
											.keys();
									while (iterator.hasNext()) {
										String key = iterator.next();
										String value = jsonObject_area
												.getString(key);
										Field field = entity.getClass()
												.getField(key);
										field.setAccessible(true);
										field.set(entity, value);
									}
									// An area is added only after all its keys are copied. A
									// failure on any element discards the whole list, so no
									// partial list is delivered.
									entityAreas.add(entity);
								}
								onResponse.responseOk(entityAreas, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (NoSuchFieldException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalAccessException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("fid", fid);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 17 */
	/**
	 * 获得首页列表
	 * 
	 * @param clazz
	 * @param order
	 *            排序
	 * @param aid
	 *            地区id
	 * @param city_id
	 *            地区
	 * @param keyword
	 *            关键词
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param pageIndex
	 *            页码
	 * @param displayNumber
	 *            条数
	 * @param tag
	 * @param onResponse
	 *            美食实体集合和总页数
	 */
	public void GetIndexList(String clazz, String aid, String city_id,
			String order, String keyword, String longitude, String latitude,
			String pageIndex, String displayNumber, final String tag,
			final OnResponse<ArrayList<EntityFood>> onResponse) {

		// The only list call whose second callback argument is not 0: it passes the server's total
		// page count next to the foods on the requested page.
		String api = "index";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								ArrayList<EntityFood> entityFoods = new ArrayList<>();
								JSONArray jsonArray_data = jsonObject
										.getJSONArray("data");
								// "total_page" is read before the items, so a reply without it
								// fails even when "data" is valid. Example:
								// {"s":0,"total_page":5,"data":[...]} calls responseOk(foods, 5).
								int totalPage = jsonObject.getInt("total_page");
								for (int i = 0; i < jsonArray_data
										.length(); i++) {
									EntityFood entityFood = new EntityFood();
									JSONObject jsonObject_food = jsonArray_data
											.getJSONObject(i);
									Iterator<String> iterator = jsonObject_food
											.keys();
									while (iterator.hasNext()) {
										String key = iterator.next();
										String value = jsonObject_food
												.getString(key);
										Field field = entityFood.getClass()
												.getField(key);
										field.setAccessible(true);
										field.set(entityFood, value);
									}
									entityFoods.add(entityFood);
								}
								// The page count is passed through unchanged; how it relates to
								// pageIndex and displayNumber is decided by the server.
								onResponse.responseOk(entityFoods, totalPage);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (NoSuchFieldException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalAccessException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("aid", aid);
		// The clazz argument is sent under the key "class", the same name that GetUserInfo maps
		// back to clazz on the way in.
		jStringRequest.putParams("class", clazz);
		jStringRequest.putParams("order", order);
		jStringRequest.putParams("city_id", city_id);
		jStringRequest.putParams("keyword", keyword);
		jStringRequest.putParams("latitude", latitude);
		jStringRequest.putParams("longitude", longitude);
		jStringRequest.putParams("pageIndex", pageIndex);
		jStringRequest.putParams("displayNumber", displayNumber);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 18 */
	/**
	 * 获得商铺美食列表
	 * 
	 * @param suid
	 * @param tag
	 * @param onResponse
	 *            美食实体集合
	 */
	public void GetStoreFoodList(String suid, final String tag,
			final OnResponse<ArrayList<EntityFood>> onResponse) {

		// Lists the foods for suid with the same reflective EntityFood parsing as GetIndexList,
		// but with no page count: the callback gets 0.
		String api = "merchant_greens";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								ArrayList<EntityFood> entityFoods = new ArrayList<>();
								JSONArray jsonArray_data = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray_data
										.length(); i++) {
									EntityFood entityFood = new EntityFood();
									JSONObject jsonObject_food = jsonArray_data
											.getJSONObject(i);
									Iterator<String> iterator = jsonObject_food
											.keys();
									while (iterator.hasNext()) {
										String key = iterator.next();
										String value = jsonObject_food
												.getString(key);
										Field field = entityFood.getClass()
												.getField(key);
										field.setAccessible(true);
										field.set(entityFood, value);
									}
									entityFoods.add(entityFood);
								}
								// Every food element must have only keys that EntityFood declares
								// as public String fields, or the whole list fails.
								onResponse.responseOk(entityFoods, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (NoSuchFieldException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalAccessException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("suid", suid);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 19 */
	/**
	 * 获得商铺的照片集合
	 * 
	 * @param suid
	 * @param tag
	 * @param onResponse
	 *            照片实体集合
	 */
	public void GetStorePhotoList(String suid, final String tag,
			final OnResponse<ArrayList<EntityPhoto>> onResponse) {

		// Same pattern as GetStoreFoodList, filling EntityPhoto objects from the "merchant_album"
		// reply.
		String api = "merchant_album";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								ArrayList<EntityPhoto> entityPhotos = new ArrayList<>();
								JSONArray jsonArray_data = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray_data
										.length(); i++) {
									EntityPhoto entityPhoto = new EntityPhoto();
									JSONObject jsonObject_photo = jsonArray_data
											.getJSONObject(i);
									Iterator<String> iterator = jsonObject_photo
											.keys();
									while (iterator.hasNext()) {
										String key = iterator.next();
										String value = jsonObject_photo
												.getString(key);
										Field field = entityPhoto.getClass()
												.getField(key);
										field.setAccessible(true);
										field.set(entityPhoto, value);
									}
									// Photos keep the server's array order in the returned list.
									entityPhotos.add(entityPhoto);
								}
								onResponse.responseOk(entityPhotos, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (NoSuchFieldException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalAccessException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("suid", suid);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 20 */
	/**
	 * 获得个人评论集合
	 * 
	 * @param uid
	 * @param tag
	 * @param onResponse
	 *            评论实体集合
	 */
	public void GetMyCommentList(String uid, final String tag,
			final OnResponse<ArrayList<EntityComment>> onResponse) {

		// Returns the comments of uid as EntityComment objects, using the same key-to-field rule
		// as the comment array in GetFoodDetail.
		String api = "my_comment";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								ArrayList<EntityComment> entityComments = new ArrayList<>();
								JSONArray jsonArray_data = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray_data
										.length(); i++) {
									EntityComment entityComment = new EntityComment();
									JSONObject jsonObject_comment = jsonArray_data
											.getJSONObject(i);
									Iterator<String> iterator = jsonObject_comment
											.keys();
									while (iterator.hasNext()) {
										String key = iterator.next();
										String value = jsonObject_comment
												.getString(key);
										Field field = entityComment.getClass()
												.getField(key);
										field.setAccessible(true);
										field.set(entityComment, value);
									}
									entityComments.add(entityComment);
								}
								onResponse.responseOk(entityComments, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (NoSuchFieldException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalAccessException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 21 */
	/**
	 * 获得个人所有点赞食物
	 * 
	 * @param uid
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param tag
	 * @param onResponse
	 *            美食实体集合
	 */
	public void GetMyFavorList(String uid, final String longitude,
			final String latitude, final String tag,
			final OnResponse<ArrayList<EntityFood>> onResponse) {

		// Sends uid plus longitude and latitude; the coordinates are passed as strings and not
		// used in the parsing. The result is parsed like GetIndexList but without a page count.
		String api = "my_like";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								ArrayList<EntityFood> entityFoods = new ArrayList<>();
								JSONArray jsonArray_data = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray_data
										.length(); i++) {
									EntityFood entityFood = new EntityFood();
									JSONObject jsonObject_food = jsonArray_data
											.getJSONObject(i);
									Iterator<String> iterator = jsonObject_food
											.keys();
									while (iterator.hasNext()) {
										String key = iterator.next();
										String value = jsonObject_food
												.getString(key);
										Field field = entityFood.getClass()
												.getField(key);
										field.setAccessible(true);
										field.set(entityFood, value);
									}
									entityFoods.add(entityFood);
								}
								onResponse.responseOk(entityFoods, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (NoSuchFieldException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalAccessException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		// Coordinates are sent exactly as given. Their format and any distance values in the reply
		// are left to the server and end up as string fields on EntityFood.
		jStringRequest.putParams("latitude", latitude);
		jStringRequest.putParams("longitude", longitude);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 22 */
	/**
	 * 获得个人所有收藏
	 * 
	 * @param uid
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * 
	 * @param tag
	 * @param onResponse
	 *            美食实体集合
	 */
	public void GetMyCollectList(String uid, final String longitude,
			final String latitude, final String tag,
			final OnResponse<ArrayList<EntityFood>> onResponse) {

		// Identical in shape to GetMyFavorList, except that it uses the "my_collect" operation.
		String api = "my_collect";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								ArrayList<EntityFood> entityFoods = new ArrayList<>();
								JSONArray jsonArray_data = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray_data
										.length(); i++) {
									EntityFood entityFood = new EntityFood();
									JSONObject jsonObject_food = jsonArray_data
											.getJSONObject(i);
									Iterator<String> iterator = jsonObject_food
											.keys();
									while (iterator.hasNext()) {
										String key = iterator.next();
										String value = jsonObject_food
												.getString(key);
										Field field = entityFood.getClass()
												.getField(key);
										field.setAccessible(true);
										field.set(entityFood, value);
									}
									entityFoods.add(entityFood);
								}
								onResponse.responseOk(entityFoods, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (NoSuchFieldException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalAccessException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		jStringRequest.putParams("latitude", latitude);
		jStringRequest.putParams("longitude", longitude);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 23 */
	/**
	 * 获得搜索集合
	 * 
	 * @param keyword
	 *            关键字
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param tag
	 * @param onResponse
	 *            美食实体集合
	 */
	public void GetSearchList(String keyword, final String longitude,
			final String latitude, final String tag,
			final OnResponse<ArrayList<EntityFood>> onResponse) {

		// Sends the keyword with the coordinates and returns matching foods as one unpaged list;
		// the callback's number is always 0.
		String api = "index_search";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								ArrayList<EntityFood> entityFoods = new ArrayList<>();
								JSONArray jsonArray_data = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray_data
										.length(); i++) {
									EntityFood entityFood = new EntityFood();
									JSONObject jsonObject_food = jsonArray_data
											.getJSONObject(i);
									Iterator<String> iterator = jsonObject_food
											.keys();
									while (iterator.hasNext()) {
										String key = iterator.next();
										String value = jsonObject_food
												.getString(key);
										Field field = entityFood.getClass()
												.getField(key);
										field.setAccessible(true);
										field.set(entityFood, value);
									}
									entityFoods.add(entityFood);
								}
								onResponse.responseOk(entityFoods, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (NoSuchFieldException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalAccessException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("keyword", keyword);
		jStringRequest.putParams("latitude", latitude);
		jStringRequest.putParams("longitude", longitude);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 24 */
	/**
	 * 验证验证码
	 * 
	 * @param phone_num
	 *            手机号
	 * @param authcode
	 *            验证码
	 * @param tag
	 * @param onResponse
	 */
	public void VerifyCode(String phone_num, String authcode, final String tag,
			final OnResponse<String> onResponse) {

		// Checks the code for phone_num without returning any data. Success is signalled only by
		// responseOk("", 0).
		String api = "verify_code";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								onResponse.responseOk("", 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("authcode", authcode);
		jStringRequest.putParams("phone_num", phone_num);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 25 */
	/**
	 * 设置新密码
	 * 
	 * @param phone_num
	 *            手机号
	 * @param pwd
	 *            新密码
	 * @param tag
	 * @param onResponse
	 */
	public void ResetPassword(String phone_num, String pwd, final String tag,
			final OnResponse<String> onResponse) {

		// Sets a new password keyed by phone number, not uid. Success carries no payload.
		String api = "set_pwd";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								onResponse.responseOk("", 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("pwd", pwd);
		jStringRequest.putParams("phone_num", phone_num);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 26 */
	/**
	 * 获得所有城市
	 * 
	 * @param tag
	 * @param onResponse
	 *            城市实体集合
	 */
	public void Cities(final String tag,
			final OnResponse<ArrayList<EntityArea>> onResponse) {

		// Sends only the "api" parameter. Unlike GetArea, each city is built from the fixed keys
		// "id" and "name", so extra keys in an element are ignored.
		String api = "get_city";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {

								ArrayList<EntityArea> entities = new ArrayList<>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject_city = jsonArray
											.getJSONObject(i);
									EntityArea entity = new EntityArea();
									// A missing "id" or "name" in any element throws JSONException
									// and fails the whole list.
									entity.id = jsonObject_city.getString("id");
									entity.name = jsonObject_city
											.getString("name");
									entities.add(entity);
								}
								onResponse.responseOk(entities, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 27 */
	/**
	 * 判断用户是否评论美食
	 * 
	 * @param gid
	 *            美食id
	 * @param uid
	 *            用户id
	 * @param tag
	 * @param onResponse
	 *            true:已评论，false：未评论
	 */
	public void IsComment(String gid, String uid, final String tag,
			final OnResponse<Boolean> onResponse) {

		// The reply's "is_comment" integer becomes a Boolean for the callback.
		String api = "is_comment";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {

								// The result is true only when the value is exactly 1. Example: 1
								// gives true, while 0 or 2 give false. A missing or non-numeric
								// value fails through JSONException.
								onResponse.responseOk(1 == jsonObject
										.getInt("is_comment"), 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("gid", gid);
		jStringRequest.putParams("uid", uid);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 28 */
	/**
	 * 获得热点词
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param tag
	 * @param onResponse
	 *            热点实体集合
	 */
	public void HotWords(String longitude, String latitude, final String tag,
			final OnResponse<ArrayList<EntityHotWord>> onResponse) {

		// Reads five named keys from each element of "data" into EntityHotWord. Other keys are
		// ignored, and a missing one fails the whole list.
		String api = "hot_search";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {

								ArrayList<EntityHotWord> entities = new ArrayList<>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									EntityHotWord entity = new EntityHotWord();
									JSONObject jsonObject_word = jsonArray
											.getJSONObject(i);
									// Values are copied as strings one by one, not by reflection,
									// so renaming an EntityHotWord field means changing this code
									// too.
									entity.uid = jsonObject_word
											.getString("uid");
									entity.nickname = jsonObject_word
											.getString("nickname");
									entity.longitude = jsonObject_word
											.getString("longitude");
									entity.latitude = jsonObject_word
											.getString("latitude");
									entity.meters = jsonObject_word
											.getString("meters");

									entities.add(entity);
								}
								onResponse.responseOk(entities, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("latitude", latitude);
		jStringRequest.putParams("longitude", longitude);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 29 */
	/**
	 * 获取当前商铺相册
	 * 
	 * @param uid
	 *            用户id
	 * @param tag
	 * @param onResponse
	 *            照片实体集合
	 */
	public void RestaurantPhotos(String uid, final String tag,
			final OnResponse<ArrayList<EntityPhoto>> onResponse) {

		// Like GetStorePhotoList, but keyed by uid under "get_album". It reads only "id" and "img"
		// from each photo element instead of reflecting over all keys.
		String api = "get_album";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								ArrayList<EntityPhoto> entities = new ArrayList<>();
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									EntityPhoto entity = new EntityPhoto();
									JSONObject jsonObject_photo = jsonArray
											.getJSONObject(i);
									// Both keys are required for every element; one missing value
									// discards the list.
									entity.id = jsonObject_photo.getString("id");
									entity.img = jsonObject_photo
											.getString("img");
									entities.add(entity);
								}
								onResponse.responseOk(entities, 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		jStringRequest.putParams("api", api);
		jStringRequest.putParams("uid", uid);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 30 */
	/**
	 * 删除照片
	 * 
	 * @param id
	 * @param tag
	 * @param onResponse
	 */
	public void DelPhoto(String id, final String tag,
			final OnResponse<String> onResponse) {

		// Deletes one photo by its id; no uid is sent with the request. Success gives an empty
		// string.
		String api = "del_album";

		JStringRequest jStringRequest = new JStringRequest(Method.POST,
				baseInterfaceUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (isRequestOK(jsonObject, onResponse)) {
								onResponse.responseOk("", 0);
							}
						} catch (JSONException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						} catch (IllegalArgumentException e) {
							Log.d(tag, e.toString());
							onResponse.responseFail("请求失败");
						}
					}
				}, new Error(onResponse));

		// Putting "id" before "api" makes no difference to the reply handling; both only have to
		// be present before queuing.
		jStringRequest.putParams("id", id);
		jStringRequest.putParams("api", api);
		JVolley.getInstance(context).addToRequestQueue(jStringRequest, tag);
	}

	/** 31 */
	/**
	 * 上传照片
	 * 
	 * @param uid
	 * @param pic
	 *            图片文件
	 * @param tag
	 * @param onResponse
	 */
	public void UploadPhoto(String uid, final File pic, final String tag,
			final OnResponse<String> onResponse) {
		// Same upload flow as UpdataHeader, but success carries only an empty string; the reply's
		// payload is not read.
		JAsyncPost jAsyncPost = new JAsyncPost(onResponse, new OnRequest() {

			@Override
			public void requestOk(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (isRequestOK(jsonObject, onResponse))
						onResponse.responseOk("", 0);
				} catch (JSONException e) {
					Log.d(tag, e.toString());
					onResponse.responseFail("请求失败");
				}
			}

			@Override
			public MultiPackaging getMultipart()
					throws UnsupportedEncodingException {
				// Uses the "insert_album" operation, with the file again sent as the image part
				// "pic".
				return new MultiPackaging()
						.MultipartString("api", "insert_album")
						.MultipartString("uid", uid)
						.MultipartImage("pic", pic);
			}
		});
		jAsyncPost.setTag(tag);
		jAsyncPost.executeOnExecutor(executorService, baseInterfaceUrl);
		jAsyncPosts.add(jAsyncPost);
	}

	/** 32 */
	/**
	 * 商户发布美食
	 * 
	 * @param uid
	 *            用户id
	 * @param clazz
	 * @param style
	 * @param name
	 *            名称
	 * @param intro
	 *            描述
	 * @param pic
	 *            美食图片
	 * @param tag
	 * @param onResponse
	 */
	public void PublishFood(String uid, String clazz, String style,
			String name, String intro, final File pic, final String tag,
			final OnResponse<String> onResponse) {
		// Combines text fields and an image in one multipart upload. The clazz argument goes out
		// under the key "class", matching GetIndexList.
		JAsyncPost jAsyncPost = new JAsyncPost(onResponse, new OnRequest() {

			@Override
			public void requestOk(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (isRequestOK(jsonObject, onResponse))
						onResponse.responseOk("", 0);
				} catch (JSONException e) {
					Log.d(tag, e.toString());
					onResponse.responseFail("请求失败");
				}
			}

			@Override
			public MultiPackaging getMultipart()
					throws UnsupportedEncodingException {
				// All text parts are added before the image part. Their values are read when the
				// body is built on the worker side, so changes to the captured strings after the
				// call have no effect.
				return new MultiPackaging()
						.MultipartString("api", "insert_greens")
						.MultipartString("uid", uid)
						.MultipartString("class", clazz)
						.MultipartString("style", style)
						.MultipartString("name", name)
						.MultipartString("intro", intro)
						.MultipartImage("pic", pic);
			}
		});
		jAsyncPost.setTag(tag);
		jAsyncPost.executeOnExecutor(executorService, baseInterfaceUrl);
		jAsyncPosts.add(jAsyncPost);
	}
}
