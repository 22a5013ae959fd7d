/*
 * Binds Help entries to rows that show a circular head image, content, time and sender name.
 * Tapping the reply area clears the EditText given to setEt, shows the RelativeLayout given to
 * setRl, and stores the entry's uuid in the application's uuid field for the reply code to read.
 * Tapping the head opens PersonInfoActivity with flag "fm" and the sender's uuid. setRl and setEt
 * must be called before any reply tap, because the listener uses both fields directly.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.PersonInfoActivity;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Help;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class TSGLListViewPageAdapter extends BaseAdapter {
    private LinkedList<Help> projectList = new LinkedList<Help>();
    private Context context;
    /**
     * Reply panel and input owned by the hosting screen. They are shared by all rows and are only
     * reached through the reply click.
     */
    private RelativeLayout rl;
    private EditText et;
    /**
     * Assigned only inside the reply click, at click time.
     */
    private ZMKMWYApplication zMKMApplication;

    public TSGLListViewPageAdapter(Context context) {
        this.context = context;
    }

    public void setData(LinkedList<Help> projectList) {
        this.projectList = projectList;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public String getItem(int i) {
        // Always null; callers read entries from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setRl(RelativeLayout rl) {
        this.rl = rl;
    }

    public void setEt(EditText et) {
        this.et = et;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.llhz_list_item, null);
            holder.headIv = (ImageView) view.findViewById(R.id.iv_head);
            holder.contentTv = (TextView) view.findViewById(R.id.tv_content);
            holder.timeTv = (TextView) view.findViewById(R.id.tv_time);
            holder.fromTv = (TextView) view.findViewById(R.id.tv_from2);
            holder.replyRl = (RelativeLayout) view.findViewById(R.id.rl_reply);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Glide.with(context)
                .load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getHeadShot())
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .error(R.drawable.default_head)
                .into(holder.headIv);
        holder.contentTv.setText(projectList.get(position).getContent());
        holder.timeTv.setText(projectList.get(position).getTime());
        holder.fromTv.setText(projectList.get(position).getFmName());
        // Recreated on every bind so that a recycled row replies to the entry at its current
        // position.
        holder.replyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setText("");
                rl.setVisibility(View.VISIBLE);
                zMKMApplication = (ZMKMWYApplication) context.getApplicationContext();
                // There is a single application-wide reply target. Each reply tap overwrites it,
                // so only the last tapped row's uuid remains.
                zMKMApplication.uuid = projectList.get(position).getUuid();
            }
        });

        holder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag "fm" together with the sender's uuid, unlike the "pm" poster link used for
                // notices.
                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("flag", "fm");
                intent.putExtra("uuid", projectList.get(position).getFmUuid());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Holds the row views looked up once at inflation and kept in the view tag.
     */
    class ViewHolder {
        private TextView fromTv;
        private ImageView headIv;
        private TextView contentTv;
        private TextView timeTv;
        private RelativeLayout replyRl;
    }
}
