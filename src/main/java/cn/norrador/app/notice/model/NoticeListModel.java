/*
 * Loads two notice lists over HTTP and hands the results to the UI through EventBus rather than
 * return values. loadSystemNoticeList fetches one fixed page of up to 50 announcements as
 * NoticeBean items under the "GET_NOTICE_MESSAGE_LIST" event. loadUserNoticeList fetches pages of
 * 10 as SystemNoticeBean items under "GET_SYSTEM_NOTICE_MESSAGE_LIST". Each event carries the
 * requesting activity's class and either the item list or null on failure. The user-list path
 * keeps paging state (pageCount, currentPage, params) that loadNextPage reads, so
 * loadUserNoticeList must run before loadNextPage.
 */
package cn.norrador.app.notice.model;

import android.app.Activity;
import android.content.Context;

import cn.norrador.app.AppConfig;
import cn.norrador.app.dto.SystemNoticeListDto;
import cn.norrador.app.dto.SystemNoticeListResult;
import cn.norrador.app.dto.SystemNoticeMessageListDto;
import cn.norrador.app.dto.SystemNoticeMessageListResult;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.notice.model.bean.NoticeBean;
import cn.norrador.app.notice.model.bean.SystemNoticeBean;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;

import com.google.gson.Gson;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 通知列表数据加载
 */
public class NoticeListModel extends ContextModel {
    public NoticeListModel(Context context) {
        super(context);
    }

    /**
     * Returns false only when offline; true means the request was sent, not that it succeeded, and
     * the real outcome arrives later as the event.
     */
    public boolean loadSystemNoticeList(Activity activity) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("网络不可用");
            // Posting the null event even when offline lets the listener end its loading state the
            // same way it does for a failed request.
            EventBusUtil.sendEvent(new Event("GET_NOTICE_MESSAGE_LIST", activity.getClass(), null));
            return false;
        }

        SslUtils.defaultHeaders().url("https://api.example/base/notice/getSystemNoticeList.do?")
                .addParam("pageNum", "1")//第一页
                .addParam("pageSize", "50")//最大50
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseSystemNoticeList(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_NOTICE_MESSAGE_LIST", activity.getClass(), null));
            }

            // A null result, null data, null record list or a parse exception all end in the same
            // null event; only a present record list, possibly empty, yields a list.
            public void parseSystemNoticeList(String response, int id) {
                try {
                    SystemNoticeListResult result = new Gson().fromJson(response, SystemNoticeListResult.class);
                    if (result != null) {
                        SystemNoticeListDto dto = result.getData();
                        if (dto != null) {
                            List<SystemNoticeListDto.Record> recordList = dto.getRecordList();
                            if (recordList != null) {
                                List itemEntityList = new ArrayList<>();
                                for (SystemNoticeListDto.Record record : recordList) {
                                    itemEntityList.add(new NoticeBean(activity, record.getCreatetime(), record.getTitle(), record.getIcon(), record.getId()));
                                }
                                EventBusUtil.sendEvent(new Event("GET_NOTICE_MESSAGE_LIST", activity.getClass(), itemEntityList));
                                // Returning here skips the failure event below, so each reply
                                // posts exactly one event.
                                return;
                            }
                        }
                    }
                    EventBusUtil.sendEvent(new Event("GET_NOTICE_MESSAGE_LIST", activity.getClass(), null));
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_NOTICE_MESSAGE_LIST", activity.getClass(), null));
                }
            }
        });

        return true;
    }

    /**
     * Both are written from each user-list reply and read by loadNextPage; they stay 0 until the
     * first reply parses, so loadNextPage sends nothing before then.
     */
    private int pageCount;//页数
    private int currentPage;//当前页
    /**
     * Holds the very map the caller passed to loadUserNoticeList, so page numbers written into it
     * are visible to that caller too.
     */
    private Map<String, String> params;

    /**
     * Requests the page after currentPage while currentPage is below pageCount. With pageCount 3
     * and currentPage 2 it requests page 3 and returns true; at currentPage 3 it returns false
     * without a request.
     */
    public boolean loadNextPage(Activity activity) {
        boolean hasNext = false;
        if (currentPage < pageCount) {
            currentPage++;
            params.put("pageNum", currentPage + "");
            hasNext = loadUserNoticeList(activity, params);
            // Undoing the increment when offline makes a later retry ask for the same page.
            if (!hasNext) {
                currentPage--;
            }
        }

        return hasNext;
    }

    public boolean loadUserNoticeList(Activity activity, Map<String, String> params) {
        if (!AppConfig.isNetworkConnected) {
            Logger.debug("网络不可用");
            EventBusUtil.sendEvent(new Event("GET_SYSTEM_NOTICE_MESSAGE_LIST", activity.getClass(), null));
            return false;
        }
        // Stored so loadNextPage can resend the same parameters with a new pageNum.
        this.params = params;
        SslUtils.defaultHeaders().url("https://api.example/base/notice/getUserNoticeList.do?")
                .addParam("pageSize", "10")
                .putAllParams(params)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseSystemNoticeList(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                EventBusUtil.sendEvent(new Event("GET_SYSTEM_NOTICE_MESSAGE_LIST", activity.getClass(), null));
            }

            public void parseSystemNoticeList(String response, int id) {
                try {
                    SystemNoticeMessageListResult result = new Gson().fromJson(response, SystemNoticeMessageListResult.class);
                    if (result != null) {
                        SystemNoticeMessageListDto dto = result.getData();
                        if (dto != null) {
                            try {
                                // The server's page figures overwrite the local ones, including
                                // the increment made by loadNextPage. If either is missing or not
                                // a number, both fall back to 1, which makes loadNextPage report
                                // no further page.
                                pageCount = Integer.valueOf(dto.getPageCount());
                                currentPage = Integer.valueOf(dto.getCurrentPage());
                            } catch (Exception e) {
                                pageCount = 1;
                                currentPage = 1;
                            }
                            List<SystemNoticeMessageListDto.RecordList> recordList = dto.getRecordList();
                            if (recordList != null) {
                                List itemEntityList = new ArrayList<>();
                                for (SystemNoticeMessageListDto.RecordList record : recordList) {
                                    // imageUrl is passed empty, and extras carries the raw JSON
                                    // that the item decodes when clicked.
                                    itemEntityList.add(new SystemNoticeBean(activity, record.getCreatetime(), record.getTag(), "", record.getExtras()));
                                }
                                EventBusUtil.sendEvent(new Event("GET_SYSTEM_NOTICE_MESSAGE_LIST", activity.getClass(), itemEntityList));
                                return;
                            }
                        }
                    }
                    EventBusUtil.sendEvent(new Event("GET_SYSTEM_NOTICE_MESSAGE_LIST", activity.getClass(), null));
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBusUtil.sendEvent(new Event("GET_SYSTEM_NOTICE_MESSAGE_LIST", activity.getClass(), null));
                }
            }
        });

        return true;
    }
}
