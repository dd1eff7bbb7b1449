/*
 * Shows a grid of three device-type icons inside the pager of AddCideAirByOwnAty and picks the
 * device type to add. Tapping a cell sets the activity's devType to position + 1. It then has the
 * brand list fragment given to the constructor load brands for that type and moves the pager to
 * page 2. The back arrow returns to page 0 when the activity's ctrSlaveList is non-empty, and
 * otherwise closes the activity.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.AddCideAirByOwnAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

public class InnerCodeTypeChoose extends Fragment {
	/**
	 * The cast in onCreateView means this fragment only works when hosted by AddCideAirByOwnAty;
	 * any other host throws ClassCastException.
	 */
	private AddCideAirByOwnAty context;
	private View view;
	private GridView mGridView;
	private List<Integer> mIconList;
	private RemoteAdapter remoteChoose;
	private ViewBar topBar;
	private CodeAirBrandsListFrg brandsListFrg;

	public InnerCodeTypeChoose() {
		super();
	}

	/**
	 * Only this constructor sets brandsListFrg, which the grid click calls into.
	 */
	public InnerCodeTypeChoose(CodeAirBrandsListFrg brandsListFrg) {
		super();
		this.brandsListFrg = brandsListFrg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = (AddCideAirByOwnAty) getActivity();
		view = inflater.inflate(R.layout.gridview_choose, null);
		mGridView = (GridView) view.findViewById(R.id.gridview);
		topBar = (ViewBar) view.findViewById(R.id.topbar);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(lp);
		initView();
		return view;
	}

	protected void initView() {
		topBar.setTitleText(R.string.text_add);
		topBar.setLeftClick(new ViewBar.LeftListener() {
			public void leftClick() {
				if (context.ctrSlaveList.size() > 0) {
					context.mViewPager.setCurrentItem(0);
				} else {
					context.finish();
				}
			}
		});
		// Hides two text views of the shared gridview_choose layout that this screen leaves
		// unused.
		view.findViewById(R.id.tv1).setVisibility(View.GONE);
		view.findViewById(R.id.tv2).setVisibility(View.GONE);
		// The order here must match GlobalVariable.mRemoteNameArray, because convert labels each
		// icon with the name at the same position.
		mIconList = new ArrayList<Integer>();
		mIconList.add(R.drawable.icon_airconditioning_selector);
		mIconList.add(R.drawable.icon_televition_selector);
		mIconList.add(R.drawable.icon_stb_selector);
		remoteChoose = new RemoteAdapter(getActivity());
		mGridView.setAdapter(remoteChoose);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 这个是选择下一个界面
				context.devType = position + 1;
				brandsListFrg.loadData(context.devType);
				context.mViewPager.setCurrentItem(2);
			}
		});
		// The view must be focusable in touch mode to receive key events, so that the shared back
		// listener sees the back key.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(GlobalVariable.backlistener);
	}

	/**
	 * Binds each icon resource and its name from mRemoteNameArray, looked up by grid position,
	 * into one grid cell.
	 */
	private class RemoteAdapter extends CommonAdapter<Integer> {
		public RemoteAdapter(Context context) {
			super(context, mIconList, R.layout.gridview_choose_item);
		}

		@Override
		public void convert(ViewHolder holder, Integer item, int position) {
			holder.setImageBitmap(R.id.icon, item);
			holder.setText(R.id.name, GlobalVariable.mRemoteNameArray[position]);
		}
	}
}
