/*
 * Reads one score entry from JSON into four text fields, leaving a field null when its key is
 * missing; with getters only, the object does not change after construction.
 */
package com.gartetec.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserScore implements Serializable {
    private static final long serialVersionUID = 1L;

    private String score;

    private String create_time;//       创建时间

    private String memo_1;
    private String rec_moudle;

    /**
     * A present key whose value getString cannot read throws JSONException to the caller.
     */
    public UserScore(JSONObject scoreJson) throws JSONException {
        if (scoreJson.has("score")) {
            score = scoreJson.getString("score");
        }
        if (scoreJson.has("create_time")) {
            create_time = scoreJson.getString("create_time");
        }
        if (scoreJson.has("memo_1")) {
            memo_1 = scoreJson.getString("memo_1");
        }
        // The key read is rec_module, though the field and its getter spell it rec_moudle.
        if (scoreJson.has("rec_module")) {
            rec_moudle = scoreJson.getString("rec_module");
        }
    }

    /**
     * @return the score
     */
    public String getScore() {
        return score;
    }

    /**
     * @return the create_time
     */
    public String getCreate_time() {
        return create_time;
    }

    /**
     * @return the memo_1
     */
    public String getMemo_1() {
        return memo_1;
    }

    /**
     * @return the rec_moudle
     */
    public String getRec_moudle() {
        return rec_moudle;
    }

}
