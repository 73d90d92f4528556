package com.gartetec.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.gartetec.BackendTestCase;
import com.gartetec.BilkApplication;
import com.gartetec.network.model.NetworkBean;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class BackendApiTest extends BackendTestCase {

	@Test
	public void seededMemberLogsInAndWrongPasswordFails() throws Exception {
		NetworkApi api = BilkApplication.getInstance().getNetApi();
		NetworkBean ok = api.Login("13800000000", "123456");
		assertEquals("10020", ok.getCode());
		assertEquals("1", ok.getData().getString("user_id"));

		NetworkBean wrong = api.Login("13800000000", "654321");
		assertNotEquals("10020", wrong.getCode());
		assertEquals("密码错误", wrong.getMessage());
	}

	@Test
	public void checkCodeArrivesThroughPosHttpClient() throws Exception {
		final AtomicReference<String> answer = new AtomicReference<String>();
		Authorizer.getCheckCode("13900000000", new Authorizer.AuthorizeCallback() {
			public void onAuthSuccess(String user) {
				answer.set("ok " + user);
			}

			public void onAuthFailure(String error) {
				answer.set("failed " + error);
			}
		});
		waitFor(() -> answer.get() != null);
		assertTrue(answer.get(), answer.get().startsWith("ok "));
		JSONObject result = new JSONObject(answer.get().substring(3)).getJSONObject("result");
		assertTrue(result.getString("phone_check_code").matches("\\d{4,6}"));
	}

	@Test
	public void cityListHoldsTheSeededCities() throws Exception {
		String body = BilkApplication.getInstance().getNetApi().GetCityList();
		JSONArray cities = new JSONObject(body).getJSONArray("result");
		assertEquals("北京", cities.getJSONObject(0).getString("name"));
		assertTrue(cities.length() > 1);
	}
}
