package com.gartetec.view.holder;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * DDP-授课项目holder
 */
public class DDPAppointmentViewHolder {
    /**
     * Plain view references with no logic here; whoever inflates the row assigns them, and each
     * stays null until then.
     */
    public TextView tv_nickname;//昵称
    public ImageView iv_user_head;//用户头像

    public ImageView iv_user_group;//用户群
    public TextView tv_appointment_time;//即将上课时间
    public TextView tv_soliloquy;//单方宣言
    public TextView tv_work_position;//职位
    public TextView tv_educational_background;//学历
    public TextView tv_height;//身高
    public TextView tv_join_count;//发布数量
    public TextView tv_age;//人员年龄
    public TextView tv_supplier_name;//单位名称
    public TextView tv_target_require_sex;//目标性别要求
    public TextView tv_tag1;//标签1
    public TextView tv_tag2;//标签2
    public TextView tv_tag3;//标签3
    public TextView tv_tag4;//标签4
    public Button bt_enrol;//报名

    /**
     * 点击进入群列表
     */
    public ImageButton ibToAppointmentJoinUserList;
}
