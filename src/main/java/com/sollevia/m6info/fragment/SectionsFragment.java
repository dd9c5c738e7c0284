/*
 * Hosts a swipeable pager of sections under a title indicator, opening on the section given to
 * newInstance. onCreate reads that section from the arguments, and onCreateView stores the pager
 * and the indicator in a holder. onActivityCreated then builds the adapter from SectionManager and
 * binds the indicator, since the section list and the typeface both need the activity.
 * onDestroyView clears the holder.
 */
package com.sollevia.m6info.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.sollevia.m6info.adapter.SectionsAdapter;
import com.sollevia.m6info.manager.SectionManager;
import com.sollevia.m6info.model.Section;
import com.sollevia.m6info.util.TextWidgetUtils;
import com.viewpagerindicator.TitlePageIndicator;

import fr.m6.m6info.R;

public class SectionsFragment extends SherlockFragment {

	private static final String ARG_SELECTED_SECTION = "ARG_SELECTED_SECTION";

	private ViewHolder mHolder;
	private Section mSelectedSection;

	public static SectionsFragment newInstance(Section defaultSection) {
		SectionsFragment fragment = new SectionsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_SELECTED_SECTION, defaultSection);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelectedSection = (Section) getArguments().getSerializable(ARG_SELECTED_SECTION);
		// Opts this fragment into options menu callbacks.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sections_fragment, container, false);
		mHolder = new ViewHolder();
		mHolder.indicator = (TitlePageIndicator) v.findViewById(R.id.indicator);
		mHolder.viewPager = (ViewPager) v.findViewById(R.id.view_pager);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The child fragment manager makes the page fragments nested children of this fragment, so
		// they follow its lifecycle rather than the activity's.
		SectionsAdapter adapter = new SectionsAdapter(getChildFragmentManager(), SectionManager.getInstance().getSections(getActivity()));
		mHolder.viewPager.setAdapter(adapter);
		mHolder.indicator.setTypeface(TextWidgetUtils.getTypeFace(getActivity(), getString(R.string.font_helveticaNeue_bold_condensed)));
		// The adapter must already be set on the pager before the indicator is bound to it; the
		// initial page is the adapter's position for the section from the arguments.
		mHolder.indicator.setViewPager(mHolder.viewPager, adapter.getPositionForItem(mSelectedSection));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the holder releases the destroyed views; the holder is rebuilt only in the next
		// onCreateView.
		mHolder = null;
	}

	private final class ViewHolder {
		ViewPager viewPager;
		TitlePageIndicator indicator;
	}
}
