/*
 * Binds GG notice items to rows that show the title, content, poster name, time, a circular head
 * image loaded with Glide, and an unread mark. Tapping the head opens PersonInfoActivity with flag
 * "pm" and the poster's uuid. isMine only changes how items with readed 0 are marked. getItem
 * always returns null, so callers read the data from their own list by position.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.PersonInfoActivity;
import com.elreza.zmkmwy.model.GG;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class SQGGListViewPageAdapter extends BaseAdapter {
    /**
     * Replaced by reference in setData, which does not call notifyDataSetChanged.
     */
    private LinkedList<GG> projectList = new LinkedList<GG>();
    private Context context;
    /**
     * Read on every bind, so a change takes effect at the next redraw of the rows.
     */
    private boolean isMine = false;

    public SQGGListViewPageAdapter(Context context) {
        this.context = context;
    }

    public void setData(LinkedList<GG> projectList) {
        this.projectList = projectList;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public String getItem(int i) {
        // Always null, even for valid positions.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.sqgg_list_item, null);
            holder.nameTv = (TextView) view.findViewById(R.id.tv_name);
            holder.nickTv = (TextView) view.findViewById(R.id.tv_nick);
            holder.headIv = (ImageView) view.findViewById(R.id.iv_head);
            holder.pnameTv = (TextView) view.findViewById(R.id.tv_pname);
            holder.ptimeTv = (TextView) view.findViewById(R.id.tv_ptime);
            holder.markIv = (ImageView) view.findViewById(R.id.iv_read);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A new listener is set on every bind so that a recycled row opens the poster of its
        // current position rather than the one it was first inflated for; position is final so the
        // listener can capture it.
        holder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("flag", "pm");
                intent.putExtra("uuid", projectList.get(position).getPmUuid());
                context.startActivity(intent);
            }
        });

        holder.nameTv.setText(projectList.get(position).getTitle());
        holder.nickTv.setText(projectList.get(position).getContent());
        holder.pnameTv.setText(projectList.get(position).getPmName());
        holder.ptimeTv.setText(projectList.get(position).getTime());
        Glide.with(context)
                .load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getHeadShot())
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .error(R.drawable.default_head)
                .into(holder.headIv);
        // The mark is decided as follows: readed 1 hides it; readed 0 hides it only when isMine is
        // set; any other value shows it. For example, readed 2 shows the mark whatever isMine is.
        if (1 == projectList.get(position).getReaded()) {
            holder.markIv.setVisibility(View.GONE);
        } else if (projectList.get(position).getReaded() == 0) {
            if(isMine){
                holder.markIv.setVisibility(View.GONE);
            }else {
                holder.markIv.setVisibility(View.VISIBLE);
            }
        } else {
            holder.markIv.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Holds the row views looked up once at inflation and kept in the view tag.
     */
    class ViewHolder {
        private TextView nameTv;
        private TextView nickTv;
        private ImageView headIv;
        private TextView pnameTv;
        private TextView ptimeTv;
        private ImageView markIv;
    }
}
