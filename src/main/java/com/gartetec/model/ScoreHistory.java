/*
 * One entry of a points history, read from a JSON object. An absent key leaves its field null, and
 * a failed read throws JSONException to the caller.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreHistory implements Serializable{
	private static final long serialVersionUID = 1L;
	private String score;//积分
	private String create_time;//日期
	private String memo_1;
	private String rec_moudle;

	public ScoreHistory(JSONObject jo) throws JSONException{
		if (jo.has("score"))this.score = jo.getString("score");
		if (jo.has("create_time"))this.create_time = jo.getString("create_time");
		if (jo.has("memo_1"))this.memo_1 = jo.getString("memo_1");
		// The value is read from the key rec_module into the field rec_moudle, so a search for one
		// spelling will not find the other.
		if (jo.has("rec_module"))this.rec_moudle = jo.getString("rec_module");
	}

	public String getScore() {
		return score;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getMemo_1() {
		return memo_1;
	}

	public String getRec_moudle() {
		return rec_moudle;
	}
}
