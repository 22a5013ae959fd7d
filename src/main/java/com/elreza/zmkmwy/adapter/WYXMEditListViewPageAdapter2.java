/*
 * Lists project names in single-TextView rows for a project-editing screen. Two data lists can be
 * set. getCount measures projectList when it is non-empty and project2List otherwise, adding one
 * extra row for types 4 through 7. getView always reads the name from project2List. A Handler
 * turns delete-result messages into toasts. The setters for the screen, uuid, title and width only
 * store values on the adapter. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.elreza.zmkmwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.WYXMEditActivity;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.util.ArrayList;
import java.util.LinkedList;

public class WYXMEditListViewPageAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<Project> projectList = new ArrayList<Project>();
    private LinkedList<Project> project2List = new LinkedList<Project>();
    /**
     * Compared as a string: 4, 5, 6 and 7 each add one to the row count when projectList is empty.
     */
    private String type;
    private WYXMEditActivity activity;
    private String uuid;
    private String title;


    /**
     * Bound to the Looper of the thread that builds the adapter. A what of 0 shows a fixed
     * confirmation text, 1 shows msg.obj as text, 2 shows the net_error string, and other codes do
     * nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForDelete = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastWidget.newToast("删除成功", context);
            } else if (1 == msg.what) {
                // msg.obj has to be non-null for this case, since toString is called on it.
                ToastWidget.newToast(msg.obj.toString(), context);
            } else if (2 == msg.what) {
                ToastWidget.newToast(context.getResources().getString(
                        R.string.net_error), context);
            }
        }
    };
    private int width;

    public void setWidth(int width) {
        this.width = width;
    }

    public WYXMEditListViewPageAdapter2(Context context) {
        this.context = context;
    }

    public void setActivity(WYXMEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Both data setters keep the caller's list by reference and notify no observers.
     */
    public void setData(ArrayList<Project> projectList) {
        this.projectList = projectList;
    }
    public void setData2(LinkedList<Project> project2List) {
        this.project2List = project2List;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // For example, with projectList empty and project2List holding 3 items, type 5 gives 4
        // rows and type 1 gives 3. With projectList holding 2 items, the count is 2 whatever the
        // type.
        if (projectList.size() == 0) {
            if ("4".equals(type) || "5".equals(type) || "6".equals(type) || "7".equals(type)) {
                return project2List.size() + 1;
            } else {
                return project2List.size();
            }
        } else {
            return projectList.size();
        }
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.wyxm_edit_list_item2, null);
            holder.districtTv = (TextView) convertView.findViewById(R.id.tv_district);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row text always comes from project2List at this position, whichever list determined
        // the count.
        holder.districtTv.setText(project2List.get(position).getName());

        return convertView;
    }


    /**
     * Caches the row's view references between binds; getView fills districtTv from tv_district.
     */
    class ViewHolder {
        private TextView districtTv;
        private EditText nickEt;
        private EditText districtEt;
        private Button quanxianBtn;
        private Button menjingBtn;
        private TextView nickTv;
        private TextView nextTv;
        private ImageView nextIv;
        private ImageView addIv;

        private RelativeLayout rl1;
        private RelativeLayout rl2;
        private ImageView iv1;
        private ImageView iv2;
        private TextView tv1;
        private TextView tv2;


    }


}
