package com.gartetec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetec.R;

/**
 * 星级会员权益: the benefits of the entry level. It has no upgrade action; the page only shows
 * its layout.
 */
public class DDPMemberInterestStarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ddp_member_interest_star,
				null, false);
		return view;
	}
}
