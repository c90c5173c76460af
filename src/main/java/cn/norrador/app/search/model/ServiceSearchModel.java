/*
 * Fetches a paged list of services near the stored device location from an HTTP endpoint and turns
 * each record into a UserServiceBaseBean. It also builds a fixed set of filter groups. Both
 * results go out as bus events tagged with the requesting activity's class rather than as return
 * values. loadServiceList stores the query map, and once a response is parsed it also stores the
 * total and current page; loadNextPage later reads these to request the following page with the
 * same map. Each record's media (video, photo count, voice text) picks a two-digit type code
 * through getSkillsType, and that code decides which media fields go into the bean.
 */
package cn.norrador.app.search.model;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.norrador.app.AppConfig;
import cn.norrador.app.dto.ServiceListDto;
import cn.norrador.app.dto.ServiceListResult;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.mvp.model.base.ContextModel;
import cn.norrador.app.search.model.bean.FilterConditionBean;
import cn.norrador.app.util.BeanConvertUtil;
import cn.norrador.app.util.Logger;
import cn.norrador.app.util.SslUtils;
import cn.norrador.app.util.StringCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ServiceSearchModel extends ContextModel {

	/**
	 * Page totals from the last parsed response. Both start at 0, so loadNextPage returns false
	 * until a first response arrives.
	 */
	private int totalPages;
	private int currentPage;
	/**
	 * The caller's map, kept by reference; loadNextPage writes pageNum into this same map.
	 */
	private Map<String, String> queryParams;

	public ServiceSearchModel(Context context) {
		super(context);
	}

	/**
	 * Example: after a response with pageCount 3 and currentPage 1, pageNum becomes "2" and true
	 * is returned. On the last page no request is made and false is returned. The results of a
	 * request arrive later as an event.
	 */
	public boolean loadNextPage(FragmentActivity activity, boolean isSwitchUser) {
		if (currentPage < totalPages) {
			queryParams.put("pageNum", "" + (currentPage + 1));
			loadServiceList(activity, queryParams, isSwitchUser);
			return true;
		}
		return false;
	}

	public void loadServiceList(final FragmentActivity activity, Map<String, String> queryParams, final boolean isSwitchUser) {
		// A missing location, or a latitude or longitude of exactly 0, counts as no location. In
		// that case an event with null data is sent, no request is made, and the stored map and
		// page counters stay as they were.
		if (AppConfig.location == null
				|| AppConfig.location.longitude == 0d
				|| AppConfig.location.latitude == 0d) {
			Logger.debug("暂无位置信息，无法获取搜索结果");
			EventBusUtil.sendEvent(new Event<>("GET_SEARCH_SERVICE_LIST", activity.getClass(), null));
			return;
		}

		this.queryParams = queryParams;

		// Location is sent as "latitude,longitude"; for example, 31.2 and 121.5 give "31.2,121.5".
		// Page size is fixed at 20, and the caller's map supplies the remaining parameters, such
		// as pageNum.
		SslUtils.defaultHeaders()
				.url("https://api.app.example/friends/skill/searchSkillListPage.do?")
				.addParams("location", AppConfig.location.latitude + "," + AppConfig.location.longitude)
				.addParams("pageSize", "20")
				.params(queryParams)
				.build()
				.execute(new StringCallback() {
					// A network failure sends the same event key with null data, the same signal
					// used for a missing location and for malformed JSON.
					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						EventBusUtil.sendEvent(new Event<>("GET_SEARCH_SERVICE_LIST", activity.getClass(), null));
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							// The list is built up and sent once after the loop. Records lacking
							// skills or a category add nothing to it.
							List<UserServiceBaseBean> baseBeanList = new ArrayList<>();
							Gson gson = new Gson();
							ServiceListResult serviceListResult = gson.fromJson(response, ServiceListResult.class);
							if (serviceListResult != null) {
								ServiceListDto serviceListDto = serviceListResult.getData();
								if (serviceListDto != null) {
									List<ServiceListDto.Record> recordList = serviceListDto.getRecordList();
									if (recordList == null) {
										recordList = new ArrayList<>();
									}
									// If either page value fails to convert, both fall back to 1,
									// which makes loadNextPage report that there is no further
									// page.
									try {
										totalPages = Integer.valueOf(serviceListDto.getPageCount());
										currentPage = Integer.valueOf(serviceListDto.getCurrentPage());
									}catch (Exception e){
										totalPages = 1;
										currentPage = 1;
									}

									for (ServiceListDto.Record record : recordList) {
										ServiceListDto.Skills skills = record.getSkills();
										if (skills != null) {
											ServiceListDto.Category category = skills.getCategory();
											if (category != null) {
												// The base bean is built from the record, the
												// category title and the fwjs text; the switch then
												// adds media fields according to the type code.
												UserServiceBaseBean baseBean = BeanConvertUtil.buildActivityUserBean(activity, record,
														category.getTitle(), skills.getFwjs(), "", false, isSwitchUser);
												// Codes ending in 2 also pass getYyjs. Codes 41 and
												// 42 pass the video's picture and video, and
												// getSkillsType returns those codes only when
												// getVideo() is non-null. Codes 51 and 52 pass no
												// photos.
												switch (getSkillsType(skills)) {
													case 11:
														baseBean = BeanConvertUtil.convertUserServiceBean(baseBean, "11",
																null, skills.getPhotos(), null, null);
														break;
													case 12:
														baseBean = BeanConvertUtil.convertUserServiceBean(baseBean, "12",
																skills.getYyjs(), skills.getPhotos(), null, null);
														break;
													case 21:
														baseBean = BeanConvertUtil.convertUserServiceBean(baseBean, "21",
																null, skills.getPhotos(), null, null);
														break;
													case 22:
														baseBean = BeanConvertUtil.convertUserServiceBean(baseBean, "22",
																skills.getYyjs(), skills.getPhotos(), null, null);
														break;
													case 31:
														baseBean = BeanConvertUtil.convertUserServiceBean(baseBean, "31",
																null, skills.getPhotos(), null, null);
														break;
													case 32:
														baseBean = BeanConvertUtil.convertUserServiceBean(baseBean, "32",
																skills.getYyjs(), skills.getPhotos(), null, null);
														break;
													case 41:
														baseBean = BeanConvertUtil.convertUserServiceBean(baseBean, "41",
																null, skills.getPhotos(), skills.getVideo().getPicture(), skills.getVideo().getVideo());
														break;
													case 42:
														baseBean = BeanConvertUtil.convertUserServiceBean(baseBean, "42",
																skills.getYyjs(), skills.getPhotos(), skills.getVideo().getPicture(), skills.getVideo().getVideo());
														break;
													case 51:
														baseBean = BeanConvertUtil.convertUserServiceBean(baseBean, "51",
																null, null, null, null);
														break;
													case 52:
														baseBean = BeanConvertUtil.convertUserServiceBean(baseBean, "52",
																skills.getYyjs(), null, null, null);
														break;
													default:
														continue;
												}
												baseBeanList.add(baseBean);
											}
										}
									}
								}
								// Sent only when the response parsed to a non-null result; if its
								// data object is null, an empty list is sent.
								EventBusUtil.sendEvent(new Event<>("GET_SEARCH_SERVICE_LIST", activity.getClass(), baseBeanList));
							}
						} catch (JsonSyntaxException e) {
							// Malformed JSON is reported with null data, like the other failures.
							e.printStackTrace();
							EventBusUtil.sendEvent(new Event<>("GET_SEARCH_SERVICE_LIST", activity.getClass(), null));
						}
					}
				});
	}

	/**
	 * 11：图文介绍  ==> 1图文
	 * 12：图文介绍  ==> 1图文 + 语音介绍
	 * 21：图文介绍  ==> 2图文
	 * 22：图文介绍  ==> 2图文 + 语音介绍
	 * 31：图文介绍  ==> 3张及以上图文
	 * 32：图文介绍  ==> 3张及以上图文 + 语音介绍
	 * 41：视频介绍
	 * 42：视频介绍 + 语音介绍
	 * 51：无图片
	 * 52：无图片 + 语音介绍
	 */
	private int getSkillsType(ServiceListDto.Skills skills) {
		// Video takes precedence over photos: with a video the code is 41 or 42 whatever the photo
		// count. Otherwise the tens digit comes from the photo count (5 for none, then 1, 2, or 3
		// for three or more), and the units digit is 2 when the voice text is non-empty. Example:
		// five photos, no video and voice text present hit the default branch for 31, which
		// becomes 32.
		boolean hasVoiceType = !TextUtils.isEmpty(skills.getYyjs());
		boolean hasVideoType = skills.getVideo() != null;
		int pictureCount = 0;
		List<String> imageList = skills.getPhotos();
		// A null photo list counts as zero photos.
		if (imageList != null && imageList.size() > 0) {
			pictureCount = imageList.size();
		}
		int skillsType;
		if (hasVideoType) {
			skillsType = 41;
			if (hasVoiceType) {
				skillsType = 42;
			}
		} else {
			switch (pictureCount) {
				case 0:
					skillsType = 51;
					if (hasVoiceType) {
						skillsType = 52;
					}
					break;
				case 1:
					skillsType = 11;
					if (hasVoiceType) {
						skillsType = 12;
					}
					break;
				case 2:
					skillsType = 21;
					if (hasVoiceType) {
						skillsType = 22;
					}
					break;
				default:
					skillsType = 31;
					if (hasVoiceType) {
						skillsType = 32;
					}
					break;
			}
		}
		return skillsType;
	}

	/**
	 * Uses no network. Five groups (gender, age, distance, verification, media), each with the
	 * no-restriction option first, are sent at once in this order under their own event key.
	 */
	public void loadFilterConditions(FragmentActivity activity) {
		List<FilterConditionBean> filterConditionList = new ArrayList<>();
		FilterConditionBean genderFilter = new FilterConditionBean(activity, "性别", Arrays.asList("不限", "男", "女"));
		FilterConditionBean ageFilter = new FilterConditionBean(activity, "年龄", Arrays.asList("不限", "25岁以下", "25-35岁之间", "35岁以上"));
		FilterConditionBean distanceFilter = new FilterConditionBean(activity, "距离", Arrays.asList("不限", "5公里内", "10公里内"));
		FilterConditionBean authFilter = new FilterConditionBean(activity, "认证", Arrays.asList("不限", "身份认证", "技能认证"));
		FilterConditionBean mediaFilter = new FilterConditionBean(activity, "多媒体", Arrays.asList("不限", "视频介绍", "语音介绍"));

		filterConditionList.add(genderFilter);
		filterConditionList.add(ageFilter);
		filterConditionList.add(distanceFilter);
		filterConditionList.add(authFilter);
		filterConditionList.add(mediaFilter);
		EventBusUtil.sendEvent(new Event<>("GET_FILTER_CONDITION_LIST", activity.getClass(), filterConditionList));
	}
}
