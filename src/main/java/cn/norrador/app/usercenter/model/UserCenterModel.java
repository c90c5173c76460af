/*
 * Sends form requests for the user home page, favourites, likes and paged comments, and turns each
 * JSON response into calls on the presenter's callback interfaces. Each public method fills a
 * parameter map. executeRequest copies the map's non-empty entries into a request built from
 * SslUtils.defaultHeaders and runs it with a StringCallback. A "ret" field of "000" marks success,
 * and only fetchUserHome attaches the current location.
 */
package cn.norrador.app.usercenter.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.norrador.app.AppConfig;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.util.FormRequestBuilder;
import cn.norrador.app.util.LogUtil;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;
import cn.norrador.app.util.ToastUtils;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserCenterModel extends ContextModel {
	public UserCenterModel(Context context) {
		super(context);
	}

	public void fetchUserHome(String id, UserCenterPresenter.UserHomeCallback callback) {
		HashMap<String, String> map = new HashMap<>();
		map.put("fuserid", id);
		// appendLocation reads AppConfig.location directly: 0,0 before the first fix.
		appendLocation(map);
		executeRequest("https://api.service.example/friends/user/userHome.do?", map, new StringCallback() {
			@Override
			public void onError( Call call, Exception e, int id) {
				callback.showError(e.toString());
			}

			@Override
			public void onResponse(String response, int id) {
				handleResponse(response, id);
			}

			public void handleResponse( String response,  int id) {
				try {
					// The loading dialog is hidden before parsing, so it closes for success,
					// server-side failure and malformed responses alike.
					callback.hideLoading();
					JSONObject jsonObject  = new JSONObject(response);
					String ret = jsonObject.getString("ret");
					// Any other ret shows the server's msg and finishes the screen, so getContext
					// must be an Activity here. A JSONException thrown by onUserLoaded is caught
					// below as well and reported through showError.
					if (ret.equals("000")){
						callback.onUserLoaded(jsonObject.getJSONObject("data"));
					}else {
						ToastUtils.getInstance().showToast(""+jsonObject.optString("msg"));
						((Activity) getContext()).finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callback.showError(e.toString());
				}

			}
		});
	}

	/**
	 * favorite true posts to saveFavorite, false to delFavorite. The callback receives the raw ret
	 * code with action 100, whatever its value. A network error reaches no callback.
	 */
	public void setFavorite(String id, UserCenterPresenter.FavoriteCallback callback, boolean favorite) {
		String url = favorite ? "https://api.service.example/user/favorite/saveFavorite.do?"
				: "https://api.service.example/user/favorite/delFavorite.do?";
		HashMap<String, String> map = new HashMap<>();
		map.put("favoriteuserid", id);
		executeRequest(url, map, new StringCallback() {

			@Override
			public void onError( Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(String response, int id) {
				handleResponse(response, id);
			}

			public void handleResponse( String response,  int id) {
				try {
					JSONObject jsonObject  = new JSONObject(response);
					String ret = jsonObject.getString("ret");
					callback.onResult(ret,100,favorite);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * Same flow as setFavorite, but for likes: true picks saveDianzan and false picks
	 * deleteDianzan. Action 101 lets one FavoriteCallback tell likes from favourites.
	 */
	public void setLike(String id, UserCenterPresenter.FavoriteCallback callback, boolean favorite) {
		String url = !favorite ? "https://api.service.example/user/dianzan/deleteDianzan.do?"
				: "https://api.service.example/user/dianzan/saveDianzan.do?";
		HashMap<String, String> map = new HashMap<>();
		map.put("dzuserid", id);
		executeRequest(url, map, new StringCallback() {
			@Override
			public void onError( Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(String response, int id) {
				handleResponse(response, id);
			}

			public void handleResponse( String response,  int id) {
				try {
					JSONObject jsonObject  = new JSONObject(response);
					String ret = jsonObject.getString("ret");
					callback.onResult(ret,101,favorite);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * Requests one page of five comments. The callback receives (0, null) on a network error, a
	 * parse error or a pageCount of 0 or less. It receives (pageCount, items) when the page has
	 * records. When ret is not "000", or the record list is empty, no callback is made.
	 */
	public void fetchComments(String id, int page, UserCenterPresenter.CommentListCallback callback) {
		HashMap<String, String> map = new HashMap<>();
		map.put("skillid", id);
		map.put("pageNum", String.valueOf(page));
		map.put("pageSize", String.valueOf(5));
		executeRequest("https://api.service.example/friends/comment/getCommentListPage.do?", map, new StringCallback() {
			@Override
			public void onError( Call call, Exception e, int id) {
				callback.onCommentsLoaded(0, null);
			}

			@Override
			public void onResponse(String response, int id) {
				handleResponse(response, id);
			}

			public void handleResponse( String response,  int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String ret = jsonObject.getString("ret");
					if (ret != null && ret.equals("000")) {
						JSONObject data = jsonObject.getJSONObject("data");
						int pageCount = data.getInt("pageCount");
						if (pageCount <= 0) {
							callback.onCommentsLoaded(0, null);
							return;
						}
						List<UserCommentItem> result = new ArrayList<>();
						JSONArray recordList = data.getJSONArray("recordList");
						if (recordList.length() > 0) {
							// Each record is parsed by UserCommentItem, and one malformed record
							// throws, which discards the whole page.
							for (int i = 0; i < recordList.length(); i++) {
								result.add(new UserCommentItem(recordList.getJSONObject(i)));
							}
							callback.onCommentsLoaded(pageCount, result);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onCommentsLoaded(0, null);
				}
			}
		});
	}
	private HashMap<String, String> appendLocation(HashMap<String, String> map) {
		if (map != null) {
			// Formatted as "latitude,longitude", for example "31.2,121.5". The map is changed in
			// place and also returned.
			String local = AppConfig.location.latitude + "," + AppConfig.location.longitude;
			map.put("location", local);
			LogUtil.log("OverScrollDecor", "putLocation: " + local);
		}
		return map;
	}

	protected void executeRequest(String url, HashMap<String, String> params, StringCallback callback) {
		FormRequestBuilder builder = newRequestBuilder(url);
		Iterator<Map.Entry<String, String>> iterator;
		// A null params map sends the request with no parameters at all.
		if (params != null) {
			for (iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
				Map.Entry<String, String> entry = iterator.next();
				String k = entry.getKey();
				String v = entry.getValue();
				// A null or empty key or value is skipped, and the request is still sent with the
				// remaining parameters.
				if (k == null || v == null || TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
					Log.e("UserCenterModel", "commit URL parameter is null");
					continue;
				}
				builder.addParam(k, v);
			}
		}
		builder.build().execute(callback);
	}

	private static FormRequestBuilder newRequestBuilder(String url) {
		return SslUtils.defaultHeaders().url(url);
	}


}
