/*
 * Renders each appointment as a list row with the publisher's profile, up to four tags, the
 * formatted time, the supplier, the join count and the required sex. The row's action depends on
 * the isMyself flag given at construction. getView inflates a new row for every position, fills a
 * DDPAppointmentViewHolder, stores it as the row's tag and binds the item that the base adapter
 * returns for that position. For the user's own appointments the row either opens
 * DDPAppointmentJoinUserListActivity or shows a toast when nobody has joined. For other people's
 * appointments it shows an enrol button that starts DDPEnrolAppointmentTask, unless the user has
 * already joined.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.DDPAppointmentJoinUserListActivity;
import com.gartetec.model.DDPAppointment;
import com.gartetec.model.DDPTag;
import com.gartetec.model.DDPUserSexEnum;
import com.gartetec.task.DDPEnrolAppointmentTask;
import com.gartetec.utils.ToastUtil;
import com.gartetec.view.holder.DDPAppointmentViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DDPAppointmentPublishAdapter extends BaseListAdapter<DDPAppointment> {
    LayoutInflater inflater;
    private Context context;
    /**
     * Chooses between the owner view (join-list button) and the visitor view (enrol button); it is
     * fixed for the adapter's whole life.
     */
    private boolean isMyself;

    public DDPAppointmentPublishAdapter(LayoutInflater inflater,
            Context context, boolean isMyself) {
        this.inflater = inflater;
        // Used to start DDPAppointmentJoinUserListActivity from row clicks.
        this.context = context;
        this.isMyself = isMyself;
    }

    /**
     * convertView is ignored and a fresh row is inflated on each call, so visibility set for one
     * item never carries over to another. holder and the item are final because the click
     * listeners capture them.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final DDPAppointmentViewHolder holder;
        View view;
        holder = new DDPAppointmentViewHolder();
        // With a null parent the root's layout_* attributes are not applied from a parent at
        // inflation time.
        view = inflater.inflate(R.layout.item_ddp_appointment_publish, null);
        holder.iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
        holder.iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
        holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        holder.tv_age = (TextView) view.findViewById(R.id.tv_age);
        holder.tv_height = (TextView) view.findViewById(R.id.tv_height);
        holder.tv_educational_background = (TextView) view
                .findViewById(R.id.tv_educational_background);
        holder.tv_work_position = (TextView) view
                .findViewById(R.id.tv_work_position);
        holder.tv_soliloquy = (TextView) view.findViewById(R.id.tv_soliloquy);
        holder.tv_join_count = (TextView) view.findViewById(R.id.tv_join_count);
        holder.tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
        holder.tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
        holder.tv_tag3 = (TextView) view.findViewById(R.id.tv_tag3);
        holder.tv_tag4 = (TextView) view.findViewById(R.id.tv_tag4);
        holder.tv_join_count = (TextView) view.findViewById(R.id.tv_join_count);
        holder.tv_appointment_time = (TextView) view
                .findViewById(R.id.tv_appointment_time);
        holder.tv_supplier_name = (TextView) view
                .findViewById(R.id.tv_supplier_name);
        holder.tv_target_require_sex = (TextView) view
                .findViewById(R.id.tv_target_require_sex);
        holder.ibToAppointmentJoinUserList = (ImageButton) view
                .findViewById(R.id.ib_toAppointmentJoinUserList);
        holder.bt_enrol = (Button) view.findViewById(R.id.bt_enrol);
        // DDPEnrolAppointmentTask later receives this same holder on an enrol click.
        view.setTag(holder);
        final DDPAppointment ddpAppointment = getItem(position);
        // For a blank head path no image load is started and the view stays as inflated; otherwise
        // the path is appended to a fixed host prefix.
        if (StringUtils.isNotBlank(ddpAppointment.getHeadUrl())) {
            ImageLoader.getInstance().displayImage(
                    "http://www.imagehost.example/" + ddpAppointment.getHeadUrl(),
                    holder.iv_user_head, BilkApplication.getInstance()
                            .getDisplayImageOptions());
        }
        holder.tv_nickname.setText(ddpAppointment.getNickname());
        // Age gets a 岁 suffix and height gets cm, so 25 and 170 show as "25岁" and "170cm".
        holder.tv_age.setText(new StringBuilder(String.valueOf(ddpAppointment
                .getAge())).append("岁").toString());
        holder.tv_height.setText(new StringBuilder(String
                .valueOf(ddpAppointment.getHeight())).append("cm").toString());
        holder.tv_educational_background.setText(ddpAppointment
                .getEducationalBackground());
        holder.tv_work_position.setText(ddpAppointment.getWorkPosition());

        holder.tv_soliloquy.setText(ddpAppointment.getSoliloquy());
        List<DDPTag> tagList = ddpAppointment.getTagList();
        // Only list indexes 0 to 3 fill and reveal tv_tag1 to tv_tag4, and a fifth or later tag
        // matches no branch and is dropped. A null or empty list leaves all four tag views as
        // inflated.
        if (tagList != null && tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                DDPTag ddpTag = tagList.get(i);
                if (i == 0) {
                    holder.tv_tag1.setText(ddpTag.getTagName());
                    holder.tv_tag1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    holder.tv_tag2.setText(ddpTag.getTagName());
                    holder.tv_tag2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    holder.tv_tag3.setText(ddpTag.getTagName());
                    holder.tv_tag3.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    holder.tv_tag4.setText(ddpTag.getTagName());
                    holder.tv_tag4.setVisibility(View.VISIBLE);
                }
            }
        }

        // The appointment time is read as a Long timestamp and shown to the second with the
        // pattern yyyy/MM/dd HH:mm:ss.
        String date = DateUtils.timestamp2Date(
                Long.valueOf(ddpAppointment.getAppointmentTime()),
                "yyyy/MM/dd HH:mm:ss");
        holder.tv_appointment_time.setText(date);
        holder.tv_supplier_name.setText(ddpAppointment.getSupplierName());
        holder.tv_join_count.setText(ddpAppointment.getJoinCount());

        // The value is compared with the enum names: man gives "一名男性" (one man), woman gives
        // "一名女性" (one woman), and any other value falls through to "性别不限" (any sex).
        if (ddpAppointment.getTargetRequireSex().equals(
                DDPUserSexEnum.man.getName())) {
            holder.tv_target_require_sex.setText("一名男性");
        } else if (ddpAppointment.getTargetRequireSex().equals(
                DDPUserSexEnum.woman.getName())) {
            holder.tv_target_require_sex.setText("一名女性");
        } else {
            holder.tv_target_require_sex.setText("性别不限");
        }

        // 是否为我邀约
        if (isMyself) {
            // 邀约人数为0
            if (Integer.valueOf(ddpAppointment.getJoinCount()) == 0) {
                holder.ibToAppointmentJoinUserList
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ToastUtil.showMessage("亲~暂时还没人报名呢。");
                            }
                        });
            } else {
                holder.ibToAppointmentJoinUserList
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The id is read at click time and passed in a Bundle under the
                                // key "id".
                                String id = ddpAppointment.getId();
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                intent.putExtras(bundle);
                                intent.setClass(context,
                                        DDPAppointmentJoinUserListActivity.class);
                                context.startActivity(intent);
                            }
                        });
            }
            // Only in the owner case is the join-list button made visible; the enrol button keeps
            // its inflated state.
            holder.ibToAppointmentJoinUserList.setVisibility(View.VISIBLE);
        } else {
            // Visitor case. If the user has already joined, the button reads 已报名 (enrolled), is
            // disabled, gets the gray background and has no listener attached.
            holder.bt_enrol.setVisibility(View.VISIBLE);
            if (ddpAppointment.isIs_join()) {
                holder.bt_enrol.setText("已报名");
                holder.bt_enrol.setEnabled(false);
                holder.bt_enrol
                        .setBackgroundResource(R.drawable.btn_ddp_gray_li);
            } else {
                holder.bt_enrol.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each click starts a new task with the clicked button, the appointment id
                        // and this row's holder; new Void[0] is the empty argument array.
                        new DDPEnrolAppointmentTask(v,
                                ddpAppointment.getId(), holder)
                                .execute(new Void[0]);
                    }
                });
            }
        }

        return view;

    }

}
