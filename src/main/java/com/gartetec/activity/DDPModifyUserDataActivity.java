/*
 * Loads the profile of the user whose id BilkApplication supplies into an editing form, and sends
 * edits back in two separate saves. onCreate binds the text fields, a birthday date picker and
 * seven spinners, then starts GetUserInfoTask, whose result fills the fields and selects the
 * matching spinner entries. Spinner listeners and the birthday focus listener copy choices into
 * String and int fields, which the two save tasks read along with the live text. The simple save
 * checks nickname, birthday and monthly pay, converts the birthday to epoch seconds and closes
 * with RESULT_OK on success; the detail save sends nation, native place, constellation, blood
 * type, zodiac and religion without checks and keeps the screen open.
 */
package com.gartetec.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.peldanex.common.utils.ConstellationParseUtils;
import com.peldanex.common.utils.DateUtils;
import com.baidu.mobstat.StatService;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.model.DDPUser;
import com.gartetec.model.SexEnum;
import com.gartetec.network.model.NetworkBean;
import com.gartetec.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息Activity
 */
@SuppressLint("NewApi")
public class DDPModifyUserDataActivity extends FragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener{
	/**
	 * Back icon in the title bar; clicking it finishes the activity without setting a result.
	 */
	private ImageView tvCancel;
	private Button btSaveSimpleInfo;	// 保存简单信息
	private Button btSaveComplexInfo;	// 保存复杂信息
	
	private EditText et_nickname;		// 昵称
	private EditText et_height;			// 身高
	private EditText et_weight;			// 体重
	private EditText et_address;		// 地址
	private EditText et_university;		// 毕业学校
	private EditText et_work_trade;		// 行业
	private EditText et_work_unit;		// 单位
	private EditText et_work_position;	// 职位
	
	private EditText et_birthday;		// 生日
	private TextView tv_constellation;	// 星座   根据生日自动生成
	
	private EditText et_native_place;	// 籍贯
	
	/**
	 * Created once in onCreate with today's date as its starting value, shown on each click of the
	 * birthday field, and reports the chosen date through onDateSet.
	 */
	private DatePickerDialog dlg;
	
	private Spinner spinnerSex;
	private ArrayAdapter<CharSequence> sexAdapter;
	private ArrayAdapter<CharSequence> educationalBackgroundAdapter;
	private Spinner spinner_monthly_pay;
	private ArrayAdapter<CharSequence> monthlyPayAdapter;
	private Spinner spinner_nation;						// 民族
	private ArrayAdapter<CharSequence> nationAdapter;
	private Spinner spinner_bloodType;					// 血型
	private ArrayAdapter<CharSequence> bloodTypeAdapter;
	private Spinner spinner_zodiac;						// 属相
	private ArrayAdapter<CharSequence> zodiacAdapter;
	private Spinner spinner_religiousBelief;			// 宗教信仰
	private ArrayAdapter<CharSequence> religiousBeliefAdapter;
	private Spinner spinner_educational_background;		// 学历
	
	/**
	 * Id sent by the simple save; the sex spinner listener sets it to SexEnum.man's or
	 * SexEnum.woman's id, or to 0 for any other entry, so it only ever holds one of those two ids
	 * or 0.
	 */
	private int sex = 0;								// 性别
	/**
	 * These spinner-backed Strings stay null until their spinner reports a selection; monthlyPay
	 * must be non-blank for the simple save, while the others are sent as they are, null included.
	 */
	private String monthlyPay;							// 月薪
	private String educationalBackground;				// 学历背景
	private String nation; 								// 民族
	/**
	 * Set either from the loaded profile or from the birthday text when that field loses focus,
	 * whichever happened last; only the detail save sends it.
	 */
	private String constellation;						// 星座
	private String bloodType;							// 血型
	private String zodiac;								// 属相
	private String religiousBelief;						// 宗教信仰
	
	/**
	 * Birthday in whole seconds since the epoch, set by onClick just before SaveUserSimpleInfoTask
	 * starts and sent as its decimal string.
	 */
	private long selectBirthday;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddp_modify_user_data);
		
		tvCancel = (ImageView) findViewById(R.id.title_bar_left);
		tvCancel.setOnClickListener(this);
		
		btSaveSimpleInfo = (Button) findViewById(R.id.bt_save_simple_info);
		btSaveSimpleInfo.setOnClickListener(this);
		
		btSaveComplexInfo = (Button) findViewById(R.id.bt_save_complex_info);
		btSaveComplexInfo.setOnClickListener(this);
		
		et_nickname = (EditText)findViewById(R.id.et_nickname);
		et_height = (EditText)findViewById(R.id.et_height);
		et_weight = (EditText)findViewById(R.id.et_weight);
		et_address = (EditText)findViewById(R.id.et_address);
		et_university = (EditText)findViewById(R.id.et_university);
		et_work_trade = (EditText)findViewById(R.id.et_work_trade);
		et_work_unit = (EditText)findViewById(R.id.et_work_unit);
		et_work_position = (EditText)findViewById(R.id.et_work_position);
		
		et_native_place = (EditText)findViewById(R.id.et_native_place);
		
		
		et_birthday = (EditText)findViewById(R.id.et_birthday);
		// Today's date is the picker's starting value; Calendar.MONTH is zero-based (March gives
		// 2), which is the form DatePickerDialog expects, so no adjustment is made here.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象  
		mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期  
      
        int year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年  
        int month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月  
        int day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天  
        dlg = new DatePickerDialog(this, this, year, month, day); 
		
        // A click opens the picker through onClick; the focus listener below derives the
        // constellation from whatever text the field holds, typed or picked.
        et_birthday.setOnClickListener(this);
        et_birthday.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This runs when the birthday field loses focus. It turns the typed text into a
				// constellation, shows it in a toast, keeps it for the detail save and writes it to
				// tv_constellation. That view
				// is assigned later in onCreate, which works because focus events only arrive
				// after onCreate returns.
				if(!et_birthday.hasFocus()){
					String birthdayDate = et_birthday.getText().toString();
					String retConstellation = ConstellationParseUtils.parseConstellation(birthdayDate);
					Toast.makeText(DDPModifyUserDataActivity.this, retConstellation, Toast.LENGTH_LONG).show();
					constellation = retConstellation;
					tv_constellation.setText(retConstellation);
				}
			}
        	
        });
        spinnerSex = (Spinner) findViewById(R.id.spinner_sex);
        sexAdapter = ArrayAdapter.createFromResource(this, R.array.sex, android.R.layout.simple_spinner_item);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSex.setAdapter(sexAdapter);
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				CharSequence selectSex = sexAdapter.getItem(position);
				// The chosen item's text is matched against the SexEnum names; an entry matching
				// neither name resets sex to 0.
				if(SexEnum.man.getName().equals(selectSex)){
					sex = SexEnum.man.getId();
				}else if(SexEnum.woman.getName().equals(selectSex)){
					sex = SexEnum.woman.getId();
				}else{
					sex = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        spinnerSex.setVisibility(View.VISIBLE);
		
        // Each spinner from here on is built the same way: items come from a string-array
        // resource, and the listener stores the chosen item's text in the matching String field.
        spinner_monthly_pay = (Spinner) findViewById(R.id.spinner_monthly_pay);
        monthlyPayAdapter = ArrayAdapter.createFromResource(this, R.array.monthly_pay, android.R.layout.simple_spinner_item);
        monthlyPayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_monthly_pay.setAdapter(monthlyPayAdapter);
        spinner_monthly_pay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				monthlyPay = (String) monthlyPayAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
        spinner_educational_background = (Spinner) findViewById(R.id.spinner_educational_background);
        educationalBackgroundAdapter = ArrayAdapter.createFromResource(this, R.array.educational_background, android.R.layout.simple_spinner_item);
        educationalBackgroundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_educational_background.setAdapter(educationalBackgroundAdapter);
        spinner_educational_background.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				educationalBackground = (String) educationalBackgroundAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
      
        spinner_nation = (Spinner) findViewById(R.id.spinner_nation);
        nationAdapter = ArrayAdapter.createFromResource(this, R.array.nation, android.R.layout.simple_spinner_item);
        nationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_nation.setAdapter(nationAdapter);
        spinner_nation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				nation = (String) nationAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
        // Shows the constellation from the loaded profile or from the birthday focus listener; it
        // has no listener of its own.
        tv_constellation = (TextView)findViewById(R.id.tv_constellation);
        
        spinner_bloodType = (Spinner) findViewById(R.id.spinner_blood_type);
        bloodTypeAdapter = ArrayAdapter.createFromResource(this, R.array.blood_type, android.R.layout.simple_spinner_item);
        bloodTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_bloodType.setAdapter(bloodTypeAdapter);
        spinner_bloodType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				bloodType = (String) bloodTypeAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
        spinner_zodiac = (Spinner) findViewById(R.id.spinner_zodiac);
        zodiacAdapter = ArrayAdapter.createFromResource(this, R.array.zodiac, android.R.layout.simple_spinner_item);
        zodiacAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_zodiac.setAdapter(zodiacAdapter);
        spinner_zodiac.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				zodiac = (String) zodiacAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
        spinner_religiousBelief = (Spinner) findViewById(R.id.spinner_religious_belief);
        religiousBeliefAdapter = ArrayAdapter.createFromResource(this, R.array.religious_belief, android.R.layout.simple_spinner_item);
        religiousBeliefAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_religiousBelief.setAdapter(religiousBeliefAdapter);
        spinner_religiousBelief.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				religiousBelief = (String) religiousBeliefAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
		
		// 获取用户资料
		new GetUserInfoTask().execute();
	}
	
	/**
	 * Fetches the profile off the main thread and fills the form in onPostExecute on the main
	 * thread. A null result or any code other than "10020" leaves the form as it is.
	 */
	public class GetUserInfoTask extends AsyncTask<Void, Void, NetworkBean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			String user_id = BilkApplication.getInstance().getUserId_2();
			return  BilkApplication.getInstance().getNetApi().ddpUserInfo(user_id);
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			try{
				super.onPostExecute(result);
				if(result != null){
					if(result.getCode().equals("10020")){
						JSONObject jsonObject = result.getData();
						// A JSONException from building DDPUser is caught below, and then none of
						// the fields are filled.
						DDPUser ddpUser = new DDPUser(jsonObject);
						
						et_nickname.setText(ddpUser.getNickname());
						
						// Long.valueOf throws NumberFormatException on a null, blank or
						// non-numeric birthday. The birthday field then stays empty and the
						// remaining fields are still filled.
						String birthdayTime = ddpUser.getBirthday();
						try{
							String birthday = DateUtils.timestamp2Date(Long.valueOf(birthdayTime), "yyyy-MM-dd");
							et_birthday.setText(birthday);
						}catch(NumberFormatException e){
							e.printStackTrace();
						}
						
						et_height.setText(ddpUser.getHeight());
						et_weight.setText(ddpUser.getWeight());
						et_address.setText(ddpUser.getAddress());
						
						et_university.setText(ddpUser.getUniversity());
						et_work_trade.setText(ddpUser.getWork_trade());
						et_work_unit.setText(ddpUser.getWork_unit());
						et_work_position.setText(ddpUser.getWorkPosition());
						
						et_native_place.setText(ddpUser.getNative_place());
						
						// The stored sex id string is turned back into a SexEnum name, which is
						// then looked up in the adapter; an id matching no constant leaves sexStr
						// empty and selects index 0. A non-numeric value makes Integer.valueOf
						// throw, the outer catch takes it, and the spinners after this point are
						// not set.
						if(StringUtils.isNotBlank(ddpUser.getSex())){
							Integer sexInt = Integer.valueOf(ddpUser.getSex());
							String sexStr = "";
							if(SexEnum.man.getId() == sexInt){
								sexStr = SexEnum.man.getName();
							}else if(SexEnum.woman.getId() == sexInt) {
								sexStr = SexEnum.woman.getName();
							}else if(SexEnum.other.getId() == sexInt) {
								sexStr = SexEnum.other.getName();
							}
							int sexIndex = getAdapterIndexByCharSequence(sexStr, sexAdapter);
							// Moving a spinner to a position other than its current one makes it
							// call its listener, which copies the entry into sex; this is how
							// loaded values reach the save tasks.
							spinnerSex.setSelection(sexIndex, true);
						}
						
						
						// Server strings are matched by exact text; a value that is not in the
						// resource array selects index 0.
						if(StringUtils.isNotBlank(ddpUser.getEducationalBackground())){
							int educationalBackgroundIndex = getAdapterIndexByCharSequence(ddpUser.getEducationalBackground(), educationalBackgroundAdapter);
							spinner_educational_background.setSelection(educationalBackgroundIndex, true);
						}
						
						if(StringUtils.isNotBlank(ddpUser.getMonthlyPay())){
							int monthlyPayIndex = getAdapterIndexByCharSequence(ddpUser.getMonthlyPay(), monthlyPayAdapter);
							spinner_monthly_pay.setSelection(monthlyPayIndex, true);
						}
						
						if(StringUtils.isNotBlank(ddpUser.getNationality())){
							int nationIndex = getAdapterIndexByCharSequence(ddpUser.getNationality(), nationAdapter);
							spinner_nation.setSelection(nationIndex, true);
						}
						
						// Constellation is not a spinner, so the loaded value goes straight into
						// the field and the view.
						if(StringUtils.isNotBlank(ddpUser.getConstellation())){
							constellation = ddpUser.getConstellation();
							tv_constellation.setText(ddpUser.getConstellation());
						}
						
						if(StringUtils.isNotBlank(ddpUser.getBlood_type())){
							int bloodTypeIndex = getAdapterIndexByCharSequence(ddpUser.getBlood_type(), bloodTypeAdapter);
							spinner_bloodType.setSelection(bloodTypeIndex, true);
						}
						
						if(StringUtils.isNotBlank(ddpUser.getZodiac())){
							int zodiacIndex = getAdapterIndexByCharSequence(ddpUser.getZodiac(), zodiacAdapter);
							spinner_zodiac.setSelection(zodiacIndex, true);
						}
						
						if(StringUtils.isNotBlank(ddpUser.getReligious_belief())){
							int religious_beliefIndex = getAdapterIndexByCharSequence(ddpUser.getReligious_belief(), religiousBeliefAdapter);
							spinner_religiousBelief.setSelection(religious_beliefIndex, true);
						}
					}
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Scans the adapter in order and returns the index of the first item whose text equals
	 * charSequence, or 0 when none matches, so "no match" and "first item" give the same result.
	 * charSequence must not be null because toString is called on it. Example: items A, B, C with
	 * "B" give 1; "D" gives 0.
	 */
	public int getAdapterIndexByCharSequence(CharSequence charSequence, ArrayAdapter<CharSequence> adapter){
		int position = 0;
		for(int i=0; i < adapter.getCount(); i++){
			CharSequence cs = adapter.getItem(i);
			if(cs.toString().equals(charSequence.toString())){
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public void onClick(View v) {
		// Handles the back icon, both save buttons and clicks on the birthday field, chosen by
		// view id.
		switch(v.getId()){
			case R.id.title_bar_left:
				this.finish();
				break;
			case R.id.bt_save_simple_info:
				// Checks run in order and stop at the first failure with a toast; nothing is sent
				// in that case.
				if(StringUtils.isBlank(et_nickname.getText().toString())){
					ToastUtil.showMessage("昵称不能为空");
					return;
				}
				if(StringUtils.isBlank(et_birthday.getText().toString())) {
					ToastUtil.showMessage("生日不能为空");
					return;
				}
				if(StringUtils.isBlank(monthlyPay)) {
					ToastUtil.showMessage("月薪不能为空");
					return;
				}
				
				
				
				try{
					// Parses the unpadded text onDateSet writes: "1990-1-5" becomes 5 January 1990
					// at midnight in the device's default time zone, and dividing the milliseconds
					// by 1000 gives seconds.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					selectBirthday = sdf.parse(et_birthday.getText().toString()).getTime() / 1000;
				}catch(ParseException e){
					e.printStackTrace();
					ToastUtil.showMessage("生日格式不正确");
					return;
				}
		
				// selectBirthday must be set before this call, because doInBackground reads it.
				new SaveUserSimpleInfoTask().execute();
				break;
			case R.id.et_birthday:
				dlg.show();
				break;
			case R.id.bt_save_complex_info: 
				// No validation here; spinner fields that never received a selection are passed as
				// null.
				new SaveUserDetailInfoTask().execute();
				break;
		}
	}
	
	// 修改用户简单信息
	public class SaveUserSimpleInfoTask extends AsyncTask<Void, Void, NetworkBean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Reads the text fields at the moment it runs, together with sex, selectBirthday,
			// educationalBackground and monthlyPay, and sends them in one call.
			String user_id = BilkApplication.getInstance().getUserId_2();
			return BilkApplication.getInstance().getNetApi().modifySimpleUserInfo(
					user_id, 
					et_nickname.getText().toString(),
					sex, 
					String.valueOf(selectBirthday), 
					et_height.getText().toString(),
					et_weight.getText().toString(), 
					et_address.getText().toString(), 
					educationalBackground, 
					et_university.getText().toString(),
					et_work_trade.getText().toString(),
					et_work_unit.getText().toString(),
					et_work_position.getText().toString(),
					monthlyPay);
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if(result != null){
				// "10020" is the only code treated as success here; success returns RESULT_OK to
				// the caller and closes, any other code shows the server's message, and a null
				// result shows nothing.
				if(result.getCode().equals("10020")){
					ToastUtil.showMessage("修改成功");
					DDPModifyUserDataActivity.this.setResult(RESULT_OK);
					DDPModifyUserDataActivity.this.finish();
				}else{
					ToastUtil.showMessage(result.getMessage());
				}
			}
		}
	}
	
	// 修改用户详细信息
	public class SaveUserDetailInfoTask extends AsyncTask<Void, Void, NetworkBean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NetworkBean doInBackground(Void... params) {
			// Sends the seven detail values; constellation is null if the profile had none and the
			// birthday field never lost focus.
			String user_id = BilkApplication.getInstance().getUserId_2();
			return BilkApplication.getInstance().getNetApi()
					.modifyDetailUserInfo(
							user_id,
							nation, 
							et_native_place.getText().toString(),
							constellation, 
							bloodType, 
							zodiac, 
							religiousBelief);
		}
		
		@Override
		protected void onPostExecute(NetworkBean result) {
			super.onPostExecute(result);
			if(result != null){
				// Success only shows a toast; unlike the simple save, the activity stays open.
				if(result.getCode().equals("10020")){
					ToastUtil.showMessage("修改成功");
				}else{
					ToastUtil.showMessage(result.getMessage());
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The statistics service is paused and resumed in step with the activity lifecycle, so
		// each onResume call is paired with this onPause.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, so 1 is added, and there is no zero padding: year 1990, month
		// 0, day 5 gives "1990-1-5". Setting the text does not update the constellation; that only
		// happens when the field loses focus.
		et_birthday.setText(new StringBuilder().append(Integer.toString(year)).append("-").append(Integer.toString(monthOfYear + 1)).append("-").append(Integer.toString(dayOfMonth)).toString());
	}
}
