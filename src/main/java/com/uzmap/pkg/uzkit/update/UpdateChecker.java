/*
 * Asks the app-management server about regular and hot updates for the current app and passes the
 * raw HTTP outcome to a MamListener. Both check methods build a request against the host from the
 * shared AppContext, adding system type and app version. They send it through APICloudHttpClient
 * and convert the HttpResult into Results in the callback. Only the hot-update path also parses
 * the body into UpdateInfo entries and stores them in the UpdateCache before notifying. One lazily
 * created instance holds the cache and context.
 */
package com.uzmap.pkg.uzkit.update;

import com.uzmap.pkg.openapi.mam.MamListener;
import com.uzmap.pkg.openapi.mam.Results;
import com.uzmap.pkg.uzkit.common.AppContext;
import com.uzmap.pkg.uzkit.common.JsonParser;
import com.uzmap.pkg.uzkit.common.UpdateCache;
import com.uzmap.pkg.uzkit.common.UpdateInfo;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
	private UpdateCache updateCache;
	private AppContext appInfo;
	private static UpdateChecker instance;
	
	/**
	 * Returns null for an unsuccessful result or a body that is not valid JSON.
	 */
	private static List<UpdateInfo> parseUpdateList(HttpResult result) {
		if (result.success()) {
			try {
				JSONObject root = new JSONObject(result.data);
				List<UpdateInfo> list = JsonParser.parseUpdates(root, null);
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Copies status code, body, headers and error type without parsing, leaving interpretation of
	 * data to the listener.
	 */
	private static Results toResults(HttpResult result) {
		Results r = new Results(result.statusCode);
		r.data = result.data;
		r.headers = result.headers;
		r.setErrorType(result.getErrorType());
		return r;
	}
	
	public static void init() {
	}
	
	private UpdateChecker() {
		updateCache = new UpdateCache();
		appInfo = AppContext.getInstance();
	}
	
	/**
	 * Created on the first call, which binds the AppContext instance current at that moment.
	 */
	public static UpdateChecker getInstance() {
		if (null == instance) {
			instance = new UpdateChecker();
		}
		return instance;
	}
	
	/**
	 * 检查普通更新
	 */
	public void checkUpdate(String cbId, final MamListener listener) {
		final String url = appInfo.getHost() + "/AM_Service_API/CheckUpdate";
		RequestParam param = RequestParam.builder(cbId);
		param.setUrl(url);
		param.setMethod(1);
		param.setRqValue("systemType", appInfo.systemType);
		param.setRqValue("appVersion", appInfo.appVersion);
		param.setTag("checkUpdate");
		
		Request request = HttpParams.toRequest(param, APICloudHttpClient.instance());
		request.setCallback(new RequestCallback() {
			
			@Override
			public void onFinish(HttpResult result) {				
				// A null listener is allowed; the request is still sent and simply reports to no
				// one.
				if (null != listener) {
					listener.onFinish(toResults(result));
				}	
			}
		});
		APICloudHttpClient.instance().request(request);
	}
	
	/**
	 * 检查热更新
	 */
	public void checkSmartUpdate(String cbId, final MamListener listener) {
		final String url = appInfo.getHost() + "/AM_Service_API/CheckSmartUpdate";
		RequestParam param = RequestParam.builder(cbId);
		param.setUrl(url);
		param.setMethod(1);
		param.setEscape(false);
		param.setRqValue("systemType", appInfo.systemType);
		// Values are sent as strings; concatenation with "" turns a number such as 3 into "3".
		param.setRqValue("incNo", "" + appInfo.getIncNo());
		param.setRqValue("appVersion", "" + appInfo.appVersion);
		param.setTag("checkSmartUpdate");
		
		Request throwBall = HttpParams.toRequest(param, APICloudHttpClient.instance());
		throwBall.setCallback(new RequestCallback() {
			
			@Override
			public void onFinish(HttpResult result) {
				List<UpdateInfo> list = parseUpdateList(result);
				// The cache is updated before the listener runs, and store is called even when
				// parsing yielded null.
				updateCache.store(list);
				
				if (null != listener) {
					listener.onFinish(toResults(result));
				}
			}
		});
		APICloudHttpClient.instance().request(throwBall);
	}
}
