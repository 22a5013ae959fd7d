/*
 * Feeds a list view from one of two lists, chosen by an integer type. With type 0, each row shows
 * a user's name, job, round avatar and a mark for unregistered users, and tapping the avatar opens
 * PersonInfoActivity for that user. With type 1, each row shows a project name and its alias in
 * brackets. The setters only store values, and getCount, getView and the view holder all branch on
 * the same type.
 */
package com.elreza.zmkmwy.authoritymanange.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.PersonInfoActivity;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class AuthorityManageAdapter extends BaseAdapter {

    private Context context;
    private LinkedList<User> userList = new LinkedList<>();
    private LinkedList<Project> projectList = new LinkedList<>();
    /**
     * Selects the source: 0 uses userList and 1 uses projectList; any other value gives an empty
     * list, because getCount returns 0.
     */
    private int type;

    public AuthorityManageAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Replaces the list reference without refreshing, so rows redraw only after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setDataForUserList(LinkedList<User> userList) {
        this.userList = userList;
    }

    public void setDataForPMList(LinkedList<Project> projectList) {
        this.projectList = projectList;
    }

    @Override
    public int getCount() {
        if (type == 0) {
            return userList.size();
        } else if (1 == type) {
            return projectList.size();
        }
        return 0;
    }

    @Override
    public String getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // Only the views for the current type are looked up, so a holder built under type 1 has no
        // head, job or mark views; the type must stay fixed while rows are recycled.
        if (view == null) {
            viewHolder = new ViewHolder();
            if (type == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.activity_authoritymanage_item, null);
                viewHolder.headIv = (ImageView) view.findViewById(R.id.iv_head);
                viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.jobTv = (TextView) view.findViewById(R.id.tv_job);
                viewHolder.markIv = (ImageView) view.findViewById(R.id.iv_mark);
            } else if (1 == type) {
                view = LayoutInflater.from(context).inflate(R.layout.wygl2_list_item, null);
                viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.nickTv = (TextView) view.findViewById(R.id.tv_nick);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (type == 0) {
            viewHolder.nameTv.setText(userList.get(position).getName());
            // The avatar URL is the image-server prefix stored in shared preferences joined
            // directly with the user's picurl, cropped to a circle, with default_head shown on
            // error.
            viewHolder.jobTv.setText(userList.get(position).getJob());
            //头像
            Glide.with(context)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + userList.get(position).getPicurl())
                    .centerCrop().transform(new GlideCircleTransform(context))
                    .error(R.drawable.default_head)
                    .into(viewHolder.headIv);

            // registerFlg 0 shows the mark and 1 hides it; any other value leaves whatever
            // visibility a recycled row had.
            if (0 == userList.get(position).getRegisterFlg()) {
                viewHolder.markIv.setVisibility(View.VISIBLE);
            } else if (1 == userList.get(position).getRegisterFlg()) {
                viewHolder.markIv.setVisibility(View.GONE);
            }

            // position is captured per bind and the listener is replaced on every getView, so a
            // recycled row opens the user it currently shows.
            viewHolder.headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, PersonInfoActivity.class);
                    it.putExtra("flag", "pm");
                    it.putExtra("uuid", userList.get(position).getUuid());
                    context.startActivity(it);
                }
            });
        } else if (1 == type) {
            viewHolder.nameTv.setText(projectList.get(position).getName());
            // A null or empty alias clears the text so a recycled row drops another project's
            // alias; alias "East" is shown as （East）.
            if (!TextUtils.isEmpty(projectList.get(position).getAlias())) {
                viewHolder.nickTv.setText("（" + projectList.get(position).getAlias() + "）");
            } else {
                viewHolder.nickTv.setText("");
            }
        }
        return view;
    }

    class ViewHolder {
        private ImageView headIv;
        private TextView nameTv;
        private TextView jobTv;
        private ImageView markIv;

        private TextView nickTv;
    }
}
