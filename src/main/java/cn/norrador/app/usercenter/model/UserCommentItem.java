/*
 * Holds one comment record parsed from the comment list response and exposes its display fields
 * through getters.
 */
package cn.norrador.app.usercenter.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentItem {

	private String nickname;
	private String birthday;

	private String avatar;
	private boolean isanonym;
	private int complexscore;
	private String userid;

	private double accuratescore;

	private double skillscore;

	private double attitudescore;

	private String id;

	private String orderid;

	private String createtime;

	private String comment;


	/**
	 * Reads eight keys. getString, getDouble and getInt throw JSONException when a key is missing
	 * or has the wrong type. isanonym is true only when the value is exactly 1.
	 */
	public UserCommentItem(JSONObject item) throws JSONException {
				avatar = item.getString("avatar");
				nickname = item.getString("nickname");
				createtime = item.getString("createtime");
				comment = item.getString("comment");

				accuratescore = item.getDouble("accuratescore");
				skillscore = item.getDouble("skillscore");
				attitudescore = item.getDouble("attitudescore");
				isanonym = item.getInt("isanonym") == 1;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getComment() {
		return comment;
	}

	public double getAccuratescore() {
		return accuratescore;
	}

	public double getAttitudescore() {
		return attitudescore;
	}

	public double getSkillscore() {
		return skillscore;
	}

	public boolean getIsanonym() {
		return isanonym;
	}


}
