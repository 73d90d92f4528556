/*
 * Shows a member-benefit screen with three tiers, switched by a radio group that swaps fragments
 * in one container. onCreate looks up the views, builds the three fragments in the order Star,
 * Silvey, Gold, and then installs the radio listener. The listener turns the checked button id
 * into a list position and replaces the container's content with that fragment. Checking the Star
 * button at the end of setup is what puts the first fragment on screen.
 */
package com.gartetec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartetec.R;
import com.gartetec.fragment.DDPMemberInterestGoldFragment;
import com.gartetec.fragment.DDPMemberInterestSilveyFragment;
import com.gartetec.fragment.DDPMemberInterestStarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员等级权益页
 */


public class DDPMemberInterestActivity extends FragmentActivity implements View.OnClickListener {

    private FrameLayout realtabcontent;
    private RadioGroup main_radio;
    private FragmentTabHost mTabHost;
    private ImageView title_bar_left;

    private FragmentManager fragmentManager;
    private List<Fragment> fragList;
    /**
     * Position in fragList of the fragment being shown: 0, 1 or 2, starting at 0.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.activity_ddp_interests);
        fragmentManager = getSupportFragmentManager();
        // The order matters because initGroup's check() fires the listener at once, and that
        // listener uses main_radio, fragmentManager and fragList, so all three must exist first.
        initView();
        initFragment();
        initGroup();
    }

    private void initFragment(){
        fragList = new ArrayList<>();
        // List order fixes the index each button maps to: Star is 0, Silvey is 1 and Gold is 2.
        fragList.add(new DDPMemberInterestStarFragment());
        fragList.add(new DDPMemberInterestSilveyFragment());
        fragList.add(new DDPMemberInterestGoldFragment());
    }
    private void initGroup(){
        main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves index unchanged, so the fragment already shown is put in
                // again.
                switch (checkedId){
                    case R.id.rb_Star:
                        index = 0;
                        break;
                    case R.id.rb_Silvey:
                        index = 1;
                        break;
                    case R.id.rb_Gold:
                        index = 2;
                        break;
                }
                // The same three fragment instances are reused on every switch, and replace
                // removes whatever the container currently holds.
                fragmentManager.beginTransaction().replace(R.id.realtabcontent,fragList.get(index)).commit();
            }
        });
        // When this changes the checked button, the listener runs and shows the Star fragment as
        // the starting tab.
        main_radio.check(R.id.rb_Star);
    }

    private void initView(){
        title_bar_left = (ImageView) this.findViewById(R.id.title_bar_left);
        title_bar_left.setOnClickListener(this);
        main_radio = (RadioGroup) this.findViewById(R.id.interests_rg);
        realtabcontent = (FrameLayout)findViewById(R.id.realtabcontent);
        RadioButton rb_message = (RadioButton) findViewById(R.id.rb_Star);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left:
                // The title bar's back image closes the screen.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTabHost = null;
    }
}
