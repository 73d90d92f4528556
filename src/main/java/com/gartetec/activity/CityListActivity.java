/*
 * Shows a list of cities fetched from the network and hands the tapped city back to the calling
 * activity as its result. `onCreate` starts `CityTask`, which fetches a JSON string off the main
 * thread and then, on the main thread, parses its "result" array into `City` objects and adds them
 * to `CityAdapter`. A tap stores the city id in the application object, puts the city's name and
 * id into a result intent and closes the screen.
 */
package com.gartetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.adapter.BaseListAdapter;
import com.gartetec.model.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListActivity extends Activity{
	private CityAdapter mAdapter;
	private ListView mList;
	private BilkApplication mApplication;
	public static String CITY_NAME="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        
        mApplication=BilkApplication.getInstance();
        mAdapter = new CityAdapter(this);
        
        mList=(ListView)findViewById(R.id.city_list);
        // `onPostExecute` runs on the main thread only after `onCreate` returns, so the adapter is
        // already attached to the list when the parsed cities arrive.
        new CityTask().execute();
		
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen id is also stored app-wide, so it stays available after this screen
				// closes.
				mApplication.setCityId((mAdapter.getItem(position).getId()));
                Intent intent = new Intent();
                // The name is put under both the `CITY_NAME` key and the literal "city_name" key,
                // so callers can read it with either.
                intent.putExtra(CITY_NAME,mAdapter.getItem(position).getName());
                intent.putExtra("city_name",mAdapter.getItem(position).getName());
                intent.putExtra("city_id",mAdapter.getItem(position).getId());
                
				setResult(RESULT_OK, intent);
                finish();
			}
        });
    }

    public class CityAdapter extends BaseListAdapter<City> {
		private Context mContext;

		public CityAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final City city = getItem(position);
			// `convertView` is ignored, so each call builds a new centered text row showing only
			// the city name.
			TextView cityname=new TextView(mContext);
			cityname.setText(city.getName());
			cityname.setTextSize(30);
			cityname.setGravity(Gravity.CENTER);
			return cityname;
		}
	}
    private class CityTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			try {
				// Any exception from the request is swallowed here and leaves `response` null,
				// which `onPostExecute` treats as a failed load.
				response = mApplication.getNetApi().GetCityList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// The "result" value is read as a string and parsed again as an array. Any
					// JSON error is caught below and leaves the adapter unchanged.
					String data = json.getString("result");
					JSONArray jsonArr = new JSONArray(data);
					List<City> list = new ArrayList<City>();
					for (int i = 0; i < jsonArr.length(); i++) {
						City city = new City(jsonArr.getJSONObject(i));
						list.add(city);
					}
					for(int j=0;j<list.size();j++){
						
					}
					// Items are appended to whatever the adapter already holds, then the list is
					// redrawn.
					mAdapter.addAll(list);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e("error", "城市列表为null");
			}
		}
	}
}
