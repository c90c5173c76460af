/*
 * Builds display beans for the service and order lists from server records in two steps. A build
 * method first fills a base bean from a record plus the hosting fragment or activity. A convert
 * method then picks a subclass by a category id or status string, copies the base bean's fields
 * into it by reflection, and adds the fields only that subclass has, such as media or amounts.
 * Callers must run the build step first, because the convert methods take every value except those
 * extras from the base bean they receive.
 */
package cn.norrador.app.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.norrador.app.dto.ServiceListDto;
import cn.norrador.app.dto.SkillOrderListDto;
import cn.norrador.app.favorite.FavoriteActivity;
import cn.norrador.app.main.order.NearbyFragment;
import cn.norrador.app.main.order.StarFragment;
import cn.norrador.app.main.model.bean.OrderBaseBean;
import cn.norrador.app.main.model.bean.OrderIsDealBean;
import cn.norrador.app.main.model.bean.OrderIsInvitedBean;
import cn.norrador.app.main.model.bean.OrderNotInvitedBean;
import cn.norrador.app.main.model.bean.UserServiceBaseBean;
import cn.norrador.app.main.model.bean.UserServiceBean11;
import cn.norrador.app.main.model.bean.UserServiceBean12;
import cn.norrador.app.main.model.bean.UserServiceBean21;
import cn.norrador.app.main.model.bean.UserServiceBean22;
import cn.norrador.app.main.model.bean.UserServiceBean31;
import cn.norrador.app.main.model.bean.UserServiceBean32;
import cn.norrador.app.main.model.bean.UserServiceBean41;
import cn.norrador.app.main.model.bean.UserServiceBean42;
import cn.norrador.app.main.model.bean.UserServiceBean51;
import cn.norrador.app.main.model.bean.UserServiceBean52;
import cn.norrador.app.search.SearchActivity;

import com.netease.nim.uikit.event.Event;
import com.netease.nim.uikit.event.EventBusUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BeanConvertUtil {

	/**
	 * Fills a base service bean from a list record for a list hosted in a fragment. The keyword is
	 * always blank here, and the name, description and send time come from the caller's arguments
	 * rather than from the record.
	 */
	public static UserServiceBaseBean buildFragmentUserBean(Fragment context, ServiceListDto.Record recordsInfo,
															String serviceName, String serviceDesc, String sendDate, boolean isCancelFavorite) {
		UserServiceBaseBean userServiceBaseBean=new UserServiceBaseBean();
		//以下为首页列表来源；
		if (context  instanceof StarFragment){
			userServiceBaseBean.setReferer("1");

		}else if (context instanceof NearbyFragment){
			userServiceBaseBean.setReferer("2");
		}else{
			userServiceBaseBean.setReferer("");
		}
		userServiceBaseBean.setFragment(context);
		userServiceBaseBean.setPortrait(recordsInfo.getAvatar());
		userServiceBaseBean.setNickname(recordsInfo.getNickname());
		userServiceBaseBean.setAge(recordsInfo.getAge());
		userServiceBaseBean.setSex(recordsInfo.getGender());
		userServiceBaseBean.setUserAuthPic(recordsInfo.getUserauthpic());
		userServiceBaseBean.setDistance(recordsInfo.getDistance());
		userServiceBaseBean.setServiceName(serviceName);
		userServiceBaseBean.setDescription(serviceDesc);
		userServiceBaseBean.setKeyword("");
		userServiceBaseBean.setLikeNum(recordsInfo.getDianzannum());
		userServiceBaseBean.setCollectionNum(recordsInfo.getFensinum());
		userServiceBaseBean.setUserId(recordsInfo.getUserid());
		userServiceBaseBean.setCategoryId(recordsInfo.getCategoryid());
		userServiceBaseBean.setSendTime(sendDate);
		userServiceBaseBean.setLikeStatus(recordsInfo.getDzstate());
		userServiceBaseBean.setCollectionStatus(recordsInfo.getFavoritestate());
		userServiceBaseBean.setVip(recordsInfo.getVip());
		// The cancel-collection listener is attached only when asked for; without the flag it
		// stays unset. When called, it posts a USER_CANCEL_COLLECTION event carrying the host
		// fragment's class and the flag passed to the listener, so subscribers can tell which list
		// the change came from.
		if (isCancelFavorite) {
			userServiceBaseBean.setUserCancelCollectionListener(isAdded -> EventBusUtil.sendEvent(new Event<>("USER_CANCEL_COLLECTION",
					context.getClass(), isAdded)));

		}
		return userServiceBaseBean;
	}

	/**
	 * Does the same mapping as the fragment variant for activity-hosted lists. It stores the
	 * activity instead of a fragment and lets the caller choose whether the record's keyword is
	 * shown.
	 */
	public static UserServiceBaseBean buildActivityUserBean(FragmentActivity context, ServiceListDto.Record recordsInfo,
															String serviceName, String serviceDesc, String sendDate, boolean isCancelFavorite, boolean isShowKeyword) {
		UserServiceBaseBean userServiceBaseBean=new UserServiceBaseBean();
		//以下为搜索、收藏列表来源；
		if (context  instanceof SearchActivity){
			userServiceBaseBean.setReferer("8");

		}else if (context instanceof FavoriteActivity){
			userServiceBaseBean.setReferer("9");
		}else{
			userServiceBaseBean.setReferer("");
		}
		userServiceBaseBean.setActivity(context);
		userServiceBaseBean.setPortrait(recordsInfo.getAvatar());
		userServiceBaseBean.setNickname(recordsInfo.getNickname());
		userServiceBaseBean.setAge(recordsInfo.getAge());
		userServiceBaseBean.setSex(recordsInfo.getGender());
		userServiceBaseBean.setUserAuthPic(recordsInfo.getUserauthpic());
		userServiceBaseBean.setDistance(recordsInfo.getDistance());
		userServiceBaseBean.setServiceName(serviceName);
		userServiceBaseBean.setDescription(serviceDesc);
		// With isShowKeyword false the keyword is blank, which matches what the fragment variant
		// always stores.
		userServiceBaseBean.setKeyword(isShowKeyword ? recordsInfo.getKeyword() : "");
		userServiceBaseBean.setLikeNum(recordsInfo.getDianzannum());
		userServiceBaseBean.setCollectionNum(recordsInfo.getFensinum());
		userServiceBaseBean.setUserId(recordsInfo.getUserid());
		userServiceBaseBean.setCategoryId(recordsInfo.getCategoryid());
		userServiceBaseBean.setSendTime(sendDate);
		userServiceBaseBean.setLikeStatus(recordsInfo.getDzstate());
		userServiceBaseBean.setCollectionStatus(recordsInfo.getFavoritestate());
		userServiceBaseBean.setVip(recordsInfo.getVip());
		if (isCancelFavorite) {
			userServiceBaseBean.setUserCancelCollectionListener(isAdded -> EventBusUtil.sendEvent(new Event<>("USER_CANCEL_COLLECTION",
					context.getClass(), isAdded)));

		}
		return userServiceBaseBean;
	}

	/**
	 * Picks the concrete bean class from categoryId and returns it through an unchecked cast, so a
	 * T that does not match the chosen class fails with ClassCastException at the caller's
	 * assignment. A null categoryId throws from equals. Each branch copies the base fields first,
	 * then sets only the extras that subclass takes: for example "42" gets audio, pictures,
	 * thumbnail and video, "51" gets none, and "52" gets only audio.
	 */
	public static <T extends UserServiceBaseBean> T convertUserServiceBean(UserServiceBaseBean userServiceBaseBean, String categoryId,
																		   String audioUrl, List<String> picList,
																		   String thumbnailUrl, String videoUrl) {
		if (categoryId.equals("11")) {
			UserServiceBean11 bean = new UserServiceBean11();
			copyFields(userServiceBaseBean, bean);
			bean.setPicList(picList);
			return (T) bean;
		} else if (categoryId.equals("12")) {
			UserServiceBean12 bean = new UserServiceBean12();
			copyFields(userServiceBaseBean, bean);
			bean.setAudioUrl(audioUrl);
			bean.setPicList(picList);
			return (T) bean;
		} else if (categoryId.equals("21")) {
			UserServiceBean21 bean = new UserServiceBean21();
			copyFields(userServiceBaseBean, bean);
			bean.setPicList(picList);
			return (T) bean;
		} else if (categoryId.equals("22")) {
			UserServiceBean22 bean = new UserServiceBean22();
			copyFields(userServiceBaseBean, bean);
			bean.setAudioUrl(audioUrl);
			bean.setPicList(picList);
			return (T) bean;
		} else if (categoryId.equals("31")) {
			UserServiceBean31 bean = new UserServiceBean31();
			copyFields(userServiceBaseBean, bean);
			bean.setPicList(picList);
			return (T) bean;
		} else if (categoryId.equals("32")) {
			UserServiceBean32 bean = new UserServiceBean32();
			copyFields(userServiceBaseBean, bean);
			bean.setAudioUrl(audioUrl);
			bean.setPicList(picList);
			return (T) bean;
		} else if (categoryId.equals("41")) {
			UserServiceBean41 bean = new UserServiceBean41();
			copyFields(userServiceBaseBean, bean);
			bean.setPicList(picList);
			bean.setThumbnailUrl(thumbnailUrl);
			bean.setVideoUrl(videoUrl);
			return (T) bean;
		} else if (categoryId.equals("42")) {
			UserServiceBean42 bean = new UserServiceBean42();
			copyFields(userServiceBaseBean, bean);
			bean.setAudioUrl(audioUrl);
			bean.setPicList(picList);
			bean.setThumbnailUrl(thumbnailUrl);
			bean.setVideoUrl(videoUrl);
			return (T) bean;
		} else if (categoryId.equals("51")) {
			UserServiceBean51 bean = new UserServiceBean51();
			copyFields(userServiceBaseBean, bean);
			return (T) bean;
		} else if (categoryId.equals("52")) {
			UserServiceBean52 bean = new UserServiceBean52();
			copyFields(userServiceBaseBean, bean);
			bean.setAudioUrl(audioUrl);
			return (T) bean;
		} else {
			// Any categoryId other than the ten listed values yields null, so callers must check
			// the result before using it.
			return null;
		}
	}

	/**
	 * Builds the shared order-row bean from a skill order record for a fragment-hosted list.
	 * Status, need id and skill id are copied here so that convertOrderBean can later choose the
	 * subclass.
	 */
	public static OrderBaseBean buildFragmentOrderBean(Fragment context, SkillOrderListDto.RecordList recordsInfo) {
		SkillOrderListDto.Category category = recordsInfo.getCategory();
		OrderBaseBean orderBaseBean = new OrderBaseBean();
		orderBaseBean.setFragment(context);
		orderBaseBean.setPortrait(recordsInfo.getAvatar());
		orderBaseBean.setVip(recordsInfo.getVip());
		orderBaseBean.setNickname(recordsInfo.getNickname());
		orderBaseBean.setSex(recordsInfo.getGender());
		orderBaseBean.setAge(recordsInfo.getAge());
		orderBaseBean.setTime(recordsInfo.getCreatetime());
		orderBaseBean.setDistance(recordsInfo.getDistance());
		orderBaseBean.setArea(recordsInfo.getAddr());
		orderBaseBean.setDaysBetweentag(recordsInfo.getDaysBetweentag());
		// A record may have no category object; then the service name is left unset instead of
		// throwing.
		if (category != null)
			orderBaseBean.setServiceName(category.getTitle());
		orderBaseBean.setCyj(recordsInfo.getCyj());
		orderBaseBean.setYysj(recordsInfo.getYysj());
		orderBaseBean.setStatus(recordsInfo.getStatus());
		orderBaseBean.setNeedId(recordsInfo.getNeedid());
		orderBaseBean.setSkillId(recordsInfo.getSkillid());
		return orderBaseBean;
	}

	/**
	 * Identical to the fragment variant, except that it holds the activity and also records
	 * whether the list is in select mode.
	 */
	public static OrderBaseBean buildActivityOrderBean(FragmentActivity context, SkillOrderListDto.RecordList recordsInfo, boolean isSelectMode) {
		SkillOrderListDto.Category category = recordsInfo.getCategory();
		OrderBaseBean orderBaseBean = new OrderBaseBean();
		orderBaseBean.setActivity(context);
		orderBaseBean.setPortrait(recordsInfo.getAvatar());
		orderBaseBean.setVip(recordsInfo.getVip());
		orderBaseBean.setNickname(recordsInfo.getNickname());
		orderBaseBean.setSex(recordsInfo.getGender());
		orderBaseBean.setAge(recordsInfo.getAge());
		orderBaseBean.setTime(recordsInfo.getCreatetime());
		orderBaseBean.setDistance(recordsInfo.getDistance());
		orderBaseBean.setArea(recordsInfo.getAddr());
		orderBaseBean.setDaysBetweentag(recordsInfo.getDaysBetweentag());
		if (category != null)
			orderBaseBean.setServiceName(category.getTitle());
		orderBaseBean.setCyj(recordsInfo.getCyj());
		orderBaseBean.setYysj(recordsInfo.getYysj());
		orderBaseBean.setStatus(recordsInfo.getStatus());
		orderBaseBean.setNeedId(recordsInfo.getNeedid());
		orderBaseBean.setSkillId(recordsInfo.getSkillid());
		orderBaseBean.setIsSelectMode(isSelectMode);
		return orderBaseBean;
	}

	/**
	 * Chooses the order bean subclass by status. "1" gives OrderNotInvitedBean with nothing extra
	 * and never reads info; "2" adds the deposit amount; "3" adds the deposit, end and full
	 * amounts from info. Any other status returns null, a null status throws, and the cast to T is
	 * unchecked just as in convertUserServiceBean.
	 */
	public static <T extends OrderBaseBean> T convertOrderBean(OrderBaseBean orderBaseBean, String status,
															   SkillOrderListDto.RecordList info) {
		if (status.equals("1")) {
			OrderNotInvitedBean bean = new OrderNotInvitedBean();
			copyFields(orderBaseBean, bean);
			return (T) bean;
		} else if (status.equals("2")) {
			OrderIsInvitedBean bean = new OrderIsInvitedBean();
			copyFields(orderBaseBean, bean);
			bean.setDepositamount(info.getDepositamount());
			return (T) bean;
		} else if (status.equals("3")) {
			OrderIsDealBean bean = new OrderIsDealBean();
			copyFields(orderBaseBean, bean);
			bean.setDepositamount(info.getDepositamount());
			bean.setEndamount(info.getEndamount());
			bean.setFullamount(info.getFullamount());
			return (T) bean;
		} else {
			return null;
		}
	}


	/**
	 *
	 * @param src
	 *            源bean
	 * @param dest
	 *            将要转换成的bean
	 */
	private static void copyFields(Object src, Object dest) {
		// Copying happens only when dest's direct superclass is exactly src's runtime class, for
		// example a base bean copied into a class that extends it directly. Otherwise the method
		// returns silently, and dest keeps only what the caller sets afterwards.
		if (dest.getClass().getSuperclass() != src.getClass()) {
			return;
		}

		Class<?> cls = src.getClass();

		// Only fields declared on src's own class are walked, not inherited ones. Each value is
		// read through its public get-prefixed getter, so field nickname is read via getNickname.
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			Class<?> type = field.getType();
			// These two names are skipped by name, so they are never written into dest.
			if (field.getName().equals("serialVersionUID")
					|| field.getName().equals("$change")) {
				continue;
			}
			// Any failure drops just that field, and the loop continues with the next one. This
			// covers a missing getter as well as a field that cannot be set from here.
			try {
				Method method = cls.getMethod("get"
						+ capitalize(field.getName()));
				Object value = method.invoke(src);
				field.set(dest, value);
			} catch (Exception e) {
				// 跳过无法复制的字段
			}
		}

	}

	/**
	 * Upper-cases only the first character, so "age" becomes "Age". An empty string would throw
	 * here, but field names are never empty.
	 */
	private static String capitalize(String s) {
		return s.substring(0, 1).toUpperCase()
				+ s.substring(1, s.length());
	}

	/**
	 * Returns an empty string for null and any other string unchanged.
	 */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
}
