/*
 * Lets a long-pressed grid item be dragged to a new place without touching the caller's adapter.
 * mOrder maps each shown position to the caller's position, and DragAdapter wraps the caller's
 * adapter to show items in that order. A long press sets mDragPosition. Each move onto another
 * cell moves that entry in mOrder and refreshes the grid. Lifting the finger ends the drag. The
 * observer rebuilds mOrder whenever the caller's data changes.
 */
package com.elreza.zmkmwy.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的GridView：长按一个条目后拖动，手指经过哪个位置，条目就移到哪个位置，松手结束。
 * 排列顺序只保存在控件里，调用者的适配器数据一有变化（notifyDataSetChanged 或重新 setAdapter）
 * 就恢复为适配器的原顺序。条目点击监听收到的 position 是调用者适配器里的位置。
 * 和CustomGridView一样按全部行的高度测量，可以放在ScrollView里。
 */
public class DragItemGridView extends CustomGridView {

    //调用者的适配器
    private ListAdapter mAdapter;
    //显示位置 -> 调用者适配器的位置
    private List<Integer> mOrder = new ArrayList<Integer>();
    //正在拖动的条目的显示位置
    private int mDragPosition = INVALID_POSITION;
    /**
     * This wrapper is what the grid actually shows. The caller's adapter is kept in mAdapter.
     */
    private DragAdapter mDragAdapter = new DragAdapter();

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change drops the dragged order. Entries must be rebuilt before the wrapper
            // refreshes so that getCount matches the new data.
            resetOrder();
            mDragAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            resetOrder();
            mDragAdapter.notifyDataSetInvalidated();
        }
    };

    public DragItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DragItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragItemGridView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 长按开始拖动
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mDragPosition = position;
                // This stops a parent ScrollView from taking the move events while an item is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                mDragAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes no longer reset this grid.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mDragPosition = INVALID_POSITION;
        resetOrder();
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        adapter.registerDataSetObserver(mObserver);
        // The wrapper is registered only when there is a caller adapter, since every DragAdapter
        // method reads mAdapter.
        super.setAdapter(mDragAdapter);
    }

    /**
     * 把显示位置换成调用者适配器的位置再交给条目点击监听
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        // If mOrder is [2,0,1], tapping the first shown cell reports position 2.
        return super.performItemClick(view, mOrder.get(position), id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != mDragPosition) {
                    // If mOrder is [0,1,2,3] and the item is dragged from 0 to 2, removing index 0
                    // gives [1,2,3] and inserting it at 2 gives [1,2,0,3].
                    mOrder.add(position, mOrder.remove(mDragPosition));
                    mDragPosition = position;
                    mDragAdapter.notifyDataSetChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                // Interception is allowed again so the parent can scroll after the drag.
                getParent().requestDisallowInterceptTouchEvent(false);
                mDragAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // All events are consumed during a drag, so the grid does not scroll or click while an
        // item moves.
        return true;
    }

    private void resetOrder() {
        mOrder.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            mOrder.add(i);
        }
    }

    /**
     * 按mOrder的顺序显示调用者适配器的条目，拖动中的条目半透明
     */
    private class DragAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOrder.size();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(mOrder.get(position));
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(mOrder.get(position));
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(mOrder.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mAdapter.getView(mOrder.get(position), convertView, parent);
            // Alpha is set on every view because views are recycled, and a reused view would
            // otherwise stay half transparent.
            view.setAlpha(position == mDragPosition ? 0.5f : 1f);
            return view;
        }
    }
}
