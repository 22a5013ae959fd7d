/*
 * Builds and shows a grid of management menu entries from the menu authorities stored in shared
 * preferences, rebuilding it whenever the fragment is created, resumed or shown again. setResult
 * maps each recognised authority uuid to a fixed slot number, sorts the slots, creates a fresh
 * entry with uuid, name and code for each slot in mDataList, then pads the list with "-1"
 * placeholders to a multiple of three. The adapter and grid are created in onActivityCreated and
 * are handed the same mDataList instance on every refresh. A grid tap sends a
 * "com.elreza.zmkmwy.gridview.itemclick" broadcast carrying the tapped entry, and a receiver for
 * "refresh_community" is registered on the activity in onActivityCreated and unregistered in
 * onDestroy.
 */
package com.elreza.zmkmwy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.ManageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.DragItemGridView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 *   类描述：管理界面
 */
public class ManageFragment extends Fragment implements View.OnClickListener{
	/**应用Application*/
	private ZMKMWYApplication mApplication;
	/**Item的适配器*/
	private ManageAdapter mManageAdapter;
	/**上下文*/
	private Context mContext;
	/**视图对象*/
	private View mMainView;
	/**标题布局文件*/
	private RelativeLayout mHeaderRl;
	/**标题文字*/
	private TextView mNameTv;
	/**GridView控件*/
	private DragItemGridView mGridView;
	
	/**数据集合*/
	private LinkedList<MenuAuthorities> mDataList = new LinkedList<MenuAuthorities>();;
	/**广播接收者的action*/
	private String mIntentAction="refresh_community";
	
	/**广播接收者*/
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		// Acts only on "refresh_community"; the key read is "pmName" followed by the selected
		// index, so a "sel" of "2" reads "pmName2".
		@Override
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			if(intent.getAction().equals(mIntentAction)){
			    String name= "pmName"+SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
			    String pmid = SharedPreferencesUtils.getSharedPreferences(name, getActivity());
			}
		};
	};		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mMainView = inflater.inflate(R.layout.fragment_manage,
				container, false);
		
		mHeaderRl = (RelativeLayout) mMainView.findViewById(R.id.manage_header_layout);
		mNameTv = (TextView) mHeaderRl.findViewById(R.id.main_tv);
		mNameTv.setText(getResources().getString(R.string.main_bottom_manage));
		return mMainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mApplication = (ZMKMWYApplication) getActivity().getApplication();
		
		IntentFilter filter = new IntentFilter(mIntentAction);
		
		// The receiver is registered on the activity, so it has to be unregistered in onDestroy
		// while that activity is still attached.
		getActivity().registerReceiver(mReceiver, filter);
		
		String name= "pmName"+SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
	    String pmid = SharedPreferencesUtils.getSharedPreferences(name, getActivity());
		//初始化控件
		mGridView = (DragItemGridView) getActivity().findViewById(R.id.manage_gridview);
		
		//初始化适配器
		mManageAdapter = new ManageAdapter(getActivity());
		
		// mDataList must be filled before it goes to the adapter; the adapter already exists here,
		// so the notifyDataSetChanged at the end of setResult reaches it.
		setResult();
		/**给适配器设置数据*/
		mManageAdapter.setData(mDataList);
		
		//设置适配器
		mGridView.setAdapter(mManageAdapter);
		
		//设置GridView的Item点击监听
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position is used as an index into mDataList, the list given to the adapter.
				itemClickEvent(position);
			}
		});
	}
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Skipped when the fragment is no longer attached, since unregistering needs the activity.
		if (mReceiver != null&&getActivity()!=null) {
			getActivity().unregisterReceiver(mReceiver) ;
		}
	}
	@Override
	public void onResume() {
		
		super.onResume();
		// Rebuilding and re-setting the adapter picks up authorities stored while the fragment was
		// paused; this relies on onActivityCreated having created the adapter and grid.
		setResult();
		mManageAdapter.setData(mDataList);
		mGridView.setAdapter(mManageAdapter);
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only on becoming visible; the list is rebuilt first, and the adapter and grid may still
		// be null if this runs before onActivityCreated.
		if(!hidden){
			setResult();
		    if(null ==mManageAdapter || null==mGridView){
		    	return;
		    }
		    mManageAdapter.setData(mDataList);
			mGridView.setAdapter(mManageAdapter);
		}
	}
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * gridiew条目按钮点击事件
	 * @param position
	 */
	private void itemClickEvent(int position){
		
		Intent intent = new Intent();
		
		// Every recognised uuid, and "0", sends the same broadcast with the entry under "menu",
		// which requires MenuAuthorities to be Serializable or Parcelable; the "-1" placeholders
		// match no branch, so tapping a blank cell does nothing.
		String uuid=mDataList.get(position).getUuid();
		
		if("3c66cea2-ea34-4531-b807-ece87446e655".equals(uuid)){ // 房间管理
			intent.setAction("com.elreza.zmkmwy.gridview.itemclick");
			intent.putExtra("menu", mDataList.get(position));
			getActivity().sendBroadcast(intent);
		}else if("72919b10-d5c6-4c28-817e-e053c9fe3335".equals(uuid)){ // 用户管理
			intent.setAction("com.elreza.zmkmwy.gridview.itemclick");
			intent.putExtra("menu", mDataList.get(position));
			getActivity().sendBroadcast(intent);
			
		}else if("0877b406-34cf-4c76-9323-4f7f690d5c70".equals(uuid)){ // 权限
			intent.setAction("com.elreza.zmkmwy.gridview.itemclick");
			intent.putExtra("menu", mDataList.get(position));
			getActivity().sendBroadcast(intent);
			
		}else if("751b714f-410d-4ae4-8021-7bf967b66dd7".equals(uuid)){ // 社区公告
			intent.setAction("com.elreza.zmkmwy.gridview.itemclick");
			intent.putExtra("menu", mDataList.get(position));
			getActivity().sendBroadcast(intent);
			
		}else if("e7e02d88-8acf-4246-ae62-51e9da0439ec".equals(uuid)){ // 送货上门
			intent.setAction("com.elreza.zmkmwy.gridview.itemclick");
			intent.putExtra("menu", mDataList.get(position));
			getActivity().sendBroadcast(intent);
		}else if("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0".equals(uuid)){ // 服务到家
			intent.setAction("com.elreza.zmkmwy.gridview.itemclick");
			intent.putExtra("menu", mDataList.get(position));
			getActivity().sendBroadcast(intent);
		}else if("529a2a72-fbf5-4e4a-9ad7-ef22612267bd".equals(uuid)){ // 投诉建议
			intent.setAction("com.elreza.zmkmwy.gridview.itemclick");
			intent.putExtra("menu", mDataList.get(position));
			getActivity().sendBroadcast(intent);
		}else if("8f4a79c5-dc60-4800-9559-92ffca1304de".equals(uuid)){ // 物业管家
			intent.setAction("com.elreza.zmkmwy.gridview.itemclick");
			intent.putExtra("menu", mDataList.get(position));
			getActivity().sendBroadcast(intent);
		}else if("460615a2-e5fe-45d0-be6c-d497311f350a".equals(uuid)){ // 开门记录
			intent.setAction("com.elreza.zmkmwy.gridview.itemclick");
			intent.putExtra("menu", mDataList.get(position));
			getActivity().sendBroadcast(intent);
		}else if("0".equals(uuid)){
			intent.setAction("com.elreza.zmkmwy.gridview.itemclick");
			intent.putExtra("menu", mDataList.get(position));
			getActivity().sendBroadcast(intent);
		}
		
	
	}

	/**
	 * 设置显示的权限菜单顺序
	 */
	private void setResult() {
		// 获取菜单的权限
				LinkedList<MenuAuthorities> dataMan= SharedPreferencesUtils.getMenuSharedPrefernces(getActivity());
				// Cleared rather than replaced, so repeated calls do not duplicate entries and the
				// adapter keeps the same list object.
				mDataList.clear();
				// Slot numbers fix the grid order; a stored authority with a uuid outside this
				// table adds nothing, and one stored twice adds its slot twice.
				List<Integer> list = new LinkedList<Integer>();
				if (dataMan != null) {
					for (MenuAuthorities bean : dataMan) {

					if ("0877b406-34cf-4c76-9323-4f7f690d5c70".equals(bean.getUuid())) {
							list.add(2);
							continue;
						}

						if ("751b714f-410d-4ae4-8021-7bf967b66dd7".equals(bean.getUuid())) {

							list.add(6);

							continue;
						}

						if ("e7e02d88-8acf-4246-ae62-51e9da0439ec".equals(bean.getUuid())) {

							list.add(3);

							continue;
						}
						if ("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0".equals(bean.getUuid())) {

							list.add(4);

							continue;
						}
						if ("529a2a72-fbf5-4e4a-9ad7-ef22612267bd".equals(bean.getUuid())) {

							list.add(8);

							continue;
						}

						if ("8f4a79c5-dc60-4800-9559-92ffca1304de".equals(bean.getUuid())) {//物业管家
							list.add(5);

							continue;
						}
						if("460615a2-e5fe-45d0-be6c-d497311f350a".equals(bean.getUuid())){//开门记录
							list.add(7);

							continue;

						}
					}
				// Sorts slots in ascending order. Example: stored order complaint (8), delivery
				// (3), authority (2) becomes 2, 3, 8, so 权限管理, 送货上门 and 投诉建议 appear in that order.
				Collections.sort(list, new Comparator<Integer>() {

					@Override
					public int compare(Integer be1, Integer bean2) {
						if (be1 > bean2) {
							return 1;
						} else {
							return -1;
						}
					}
				});
				// Each slot becomes a new MenuAuthorities with a fixed uuid, name and code; the
				// stored objects supply only their uuid, and a slot number with no case adds
				// nothing.
				for (int i = 0; i < list.size(); i++) {
					switch (list.get(i)) {
					case 0: {
						MenuAuthorities addUserBean = new MenuAuthorities();
						addUserBean.setUuid("3c66cea2-ea34-4531-b807-ece87446e655");
						addUserBean.setName("房间管理");
						addUserBean.setCode("qrlock");
						mDataList.add(addUserBean);
					}
						break;
					case 1: {
						MenuAuthorities addUserBean = new MenuAuthorities();
						addUserBean.setUuid("72919b10-d5c6-4c28-817e-e053c9fe3335");
						addUserBean.setName("用户管理");
						addUserBean.setCode("family");
						mDataList.add(addUserBean);
					}
						break;
					case 2: {
						MenuAuthorities addUserBean = new MenuAuthorities();
						addUserBean.setUuid("0877b406-34cf-4c76-9323-4f7f690d5c70");
						addUserBean.setName("权限管理");
						addUserBean.setCode("authority");
						mDataList.add(addUserBean);
					}
						break;

					case 3: {
						MenuAuthorities addUserBean = new MenuAuthorities();
						addUserBean.setUuid("e7e02d88-8acf-4246-ae62-51e9da0439ec");
						addUserBean.setName("送货上门");
						addUserBean.setCode("delivery");
						mDataList.add(addUserBean);
					}
						break;
					case 4: {
						MenuAuthorities addUserBean = new MenuAuthorities();
						addUserBean.setUuid("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0");
						addUserBean.setName("服务到家");
						addUserBean.setCode("service");
						mDataList.add(addUserBean);
					}
						break;
					case 5: {
						MenuAuthorities addUserBean = new MenuAuthorities();
						addUserBean.setUuid("8f4a79c5-dc60-4800-9559-92ffca1304de");
						addUserBean.setName("物业管家");
						addUserBean.setCode("property_service");
						mDataList.add(addUserBean);
					}
						break;
					case 6: {
						MenuAuthorities addUserBean = new MenuAuthorities();
						addUserBean.setUuid("751b714f-410d-4ae4-8021-7bf967b66dd7");
						addUserBean.setName("社区公告");
						addUserBean.setCode("anno");
						mDataList.add(addUserBean);
					}
						break;
					case 7:{
						MenuAuthorities addUserBean = new MenuAuthorities();
						addUserBean.setUuid("460615a2-e5fe-45d0-be6c-d497311f350a");
						addUserBean.setName("开门记录");
						addUserBean.setCode("lock_histories");
						mDataList.add(addUserBean);
					}break;
					case 8:{
						MenuAuthorities addUserBean = new MenuAuthorities();
						addUserBean.setUuid("529a2a72-fbf5-4e4a-9ad7-ef22612267bd");
						addUserBean.setName("投诉建议");
						addUserBean.setCode("complain");
						mDataList.add(addUserBean);
					}break;
					default:
						break;
					}
				}
				

		}
		
		// 补齐空位，使条目数为3的倍数
		if (mDataList.size() % 3 != 0) {
			// Remainder 1 adds two placeholders and remainder 2 adds one, so 4 entries become 6
			// and 5 become 6; an empty list stays empty. The "-1" uuid marks these as blank cells.
			switch (mDataList.size() % 3) {
			case 1: {
				MenuAuthorities bean1 = new MenuAuthorities();
				bean1.setUuid("-1");
				MenuAuthorities bean2 = new MenuAuthorities();
				bean2.setUuid("-1");
				mDataList.add(bean1);
				mDataList.add(bean2);
			}
				break;

			case 2: {
				MenuAuthorities bean1 = new MenuAuthorities();
				bean1.setUuid("-1");
				mDataList.add(bean1);
			}
				break;
			default:
				break;
			}

		
	}
		// Null on any call before onActivityCreated creates the adapter; later calls tell the grid
		// that the shared list changed.
		if (mManageAdapter != null) {
			mManageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the fragment's own list, not a copy, so the next setResult clears and refills what
	 * the caller holds.
	 */
	public LinkedList<MenuAuthorities> getData() {

		return mDataList;
	}

}
