package com.gartetec.model;

import org.json.JSONObject;

/**
 * 喜欢记录: the other user (user_id, head_url, nickname) and the time (oper_time), read as DDPHiLog reads them
 */
public class DDPLikeLog extends DDPHiLog {

	public DDPLikeLog(JSONObject jo) {
		super(jo);
	}
}
