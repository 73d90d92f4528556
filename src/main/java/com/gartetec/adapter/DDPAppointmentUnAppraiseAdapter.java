/*
 * Renders appointments that are waiting to be appraised as list rows. Each row shows profile
 * fields, the join count, an inner-monologue line, the formatted time, the supplier, the required
 * sex and up to four tags. getView inflates a new row for each position, fills the inner
 * ViewHolder, stores it as the row's tag and binds the item that the base adapter returns for that
 * position. Tapping the head image opens DDPOthersCenterActivity for the appointment's user id,
 * using the context given at construction.
 */
package com.gartetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldanex.common.utils.DateUtils;
import com.gartetec.BilkApplication;
import com.gartetec.R;
import com.gartetec.activity.DDPOthersCenterActivity;
import com.gartetec.model.DDPAppointment;
import com.gartetec.model.DDPTag;
import com.gartetec.model.DDPUserSexEnum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DDPAppointmentUnAppraiseAdapter extends
        BaseListAdapter<DDPAppointment> {
    LayoutInflater inflater;
    /**
     * Used by the head-image listener to start DDPOthersCenterActivity.
     */
    private Context context;

    public DDPAppointmentUnAppraiseAdapter(LayoutInflater inflater,
            Context context) {
        this.inflater = inflater;
        this.context = context;

    }

    /**
     * convertView is never reused, so every row is built from the layout and tag visibility always
     * starts from its inflated state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_ddp_appointment_un_appraise,
                null);
        ViewHolder holder = new ViewHolder();
        holder.iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
        holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        holder.tv_join_count = (TextView) view.findViewById(R.id.tv_join_count);
        holder.tv_age = (TextView) view.findViewById(R.id.tv_age);
        holder.tv_height = (TextView) view.findViewById(R.id.tv_height);
        holder.tv_educational_background = (TextView) view
                .findViewById(R.id.tv_educational_background);
        holder.tv_work_position = (TextView) view
                .findViewById(R.id.tv_work_position);
        holder.tv_soliloquy = (TextView) view.findViewById(R.id.tv_soliloquy);
        // The tag is set before the tag and time views are looked up. Because the same holder
        // object is stored, the assignments after this still reach it.
        view.setTag(holder);
        holder.tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
        holder.tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
        holder.tv_tag3 = (TextView) view.findViewById(R.id.tv_tag3);
        holder.tv_tag4 = (TextView) view.findViewById(R.id.tv_tag4);
        holder.tv_appointment_time = (TextView) view
                .findViewById(R.id.tv_appointment_time);
        holder.tv_supplier_name = (TextView) view
                .findViewById(R.id.tv_supplier_name);
        holder.tv_target_require_sex = (TextView) view
                .findViewById(R.id.tv_target_require_sex);
        final DDPAppointment ddpAppointment = getItem(position);
        // For a blank head path no image load is started; otherwise the path is appended to a
        // fixed host prefix.
        if (StringUtils.isNotBlank(ddpAppointment.getHeadUrl())) {
            ImageLoader.getInstance().displayImage(
                    "http://www.imagehost.example/" + ddpAppointment.getHeadUrl(),
                    holder.iv_user_head, BilkApplication.getInstance()
                            .getDisplayImageOptions());
        }
        holder.tv_nickname.setText(ddpAppointment.getNickname());
        // Age gets a 岁 suffix and height gets cm, for example 30 and 165 show as "30岁" and
        // "165cm".
        holder.tv_age.setText(new StringBuilder(String.valueOf(ddpAppointment
                .getAge())).append("岁").toString());
        holder.tv_height.setText(new StringBuilder(String
                .valueOf(ddpAppointment.getHeight())).append("cm").toString());
        holder.tv_join_count.setText(ddpAppointment.getJoinCount());
        holder.tv_educational_background.setText(ddpAppointment
                .getEducationalBackground());
        holder.tv_work_position.setText(ddpAppointment.getWorkPosition());
        // The monologue is prefixed with its label, so "hi" shows as "内心独白:hi".
        holder.tv_soliloquy.setText("内心独白:" + ddpAppointment.getSoliloquy());
        // The time is shown to the minute with dashes (yyyy-MM-dd HH:mm), while the publish list
        // uses slashes and seconds.
        String date = DateUtils.timestamp2Date(
                Long.valueOf(ddpAppointment.getAppointmentTime()),
                "yyyy-MM-dd HH:mm");
        holder.tv_appointment_time.setText(date);
        holder.tv_supplier_name.setText(ddpAppointment.getSupplierName());

        // man and woman enum names map to a fixed caption each; any other value shows "性别不限".
        if (ddpAppointment.getTargetRequireSex().equals(
                DDPUserSexEnum.man.getName())) {
            holder.tv_target_require_sex.setText("一名男性");
        } else if (ddpAppointment.getTargetRequireSex().equals(
                DDPUserSexEnum.woman.getName())) {
            holder.tv_target_require_sex.setText("一名女性");
        } else {
            holder.tv_target_require_sex.setText("性别不限");
        }
        List<DDPTag> tagList = ddpAppointment.getTagList();
        // Only indexes 0 to 3 fill and reveal tv_tag1 to tv_tag4, and later tags are dropped. A
        // null or empty list leaves the tag views untouched.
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
        // The listener reads the captured final item when it is clicked and sends its user id as
        // the extra "user_id".
        holder.iv_user_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                {
                    intent.setClass(context, DDPOthersCenterActivity.class);
                    intent.putExtra("user_id", ddpAppointment.getUserId());
                    context.startActivity(intent);
                }
            }
        });
        return view;

    }

    /**
     * Holds this row's widget references and is stored as the row's tag.
     */
    class ViewHolder {
        TextView tv_nickname;
        TextView tv_join_count;
        TextView tv_age;
        TextView tv_height;
        TextView tv_educational_background;
        TextView tv_work_position;
        TextView tv_soliloquy;
        TextView tv_tag1;
        TextView tv_tag2;
        TextView tv_tag3;
        TextView tv_tag4;
        TextView tv_appointment_time;
        TextView tv_supplier_name;
        TextView tv_target_require_sex;
        ImageView iv_user_head;
        Button btAppraise;
    }
}
