/*
 * Shows the paged promotions list and drives the shared loader. onStart either restarts from page
 * 1 or, on return from a detail page, shows the list already loaded. Scroll callbacks record the
 * visible range, and when scrolling stops near the end the next page is requested. Each page comes
 * back through didPromotionsLoadFinished. It rebuilds or refreshes the adapter from the
 * application's full list and updates the footer text. It shows a notice for an empty first page,
 * or logs out on an expired session.
 */
package com.velbelio.canteen.Fragment;

import Entities.MDPromotion;
import Entities.MDResponse;
import Entities.MDResponseAllPromotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.canteen.Adapter.MDFinishLoadPromotions;
import com.velbelio.canteen.Adapter.MDLoadPromotions;
import com.velbelio.canteen.Adapter.PromotionListAdapter;
import com.velbelio.canteen.PromotionDetailActivity;
import com.velbelio.canteen.R;

import java.util.ArrayList;

import utils.Common;
import utils.Data;
import utils.MDApplication;

public class PromotionsFragment extends BaseFragment implements
		OnScrollListener, MDFinishLoadPromotions {

	private PromotionListAdapter adapter;

	private ListView promotionListView;

	MDApplication mdApplication;
	View footerView;
	TextView footerTextView;
	/**
	 * Set on item click and reset at the end of onStart; it decides whether the next onStart
	 * reloads or keeps the list.
	 */
	boolean isGoToDetailPage = false;

	MDLoadPromotions loadPromotions;

	/**
	 * Last values from onScroll, kept because onScrollStateChanged does not receive them.
	 */
	int currentFirstVisibleItem;
	int currentVisibleItemCount;
	int currentTotalItemCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_promotions,
				container, false);

		promotionListView = (ListView) rootView
				.findViewById(R.id.promotion_listView);
		promotionListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentListView, View view,
					int position, long id) {
				isGoToDetailPage = true;

				Intent detailPageIntent = new Intent(getActivity(),
						PromotionDetailActivity.class);
				// The footer comes after all rows, so a clicked position is also the index into
				// the application's full list.
				detailPageIntent.putExtra("selectedPromotionIndex", position);
				detailPageIntent.putExtra("isLoadWithPush", false);
				detailPageIntent.putExtra("isDataAvailable",
						loadPromotions.isDataAvailable);
				startActivity(detailPageIntent);
			}
		});

		promotionListView.setOnScrollListener(this);

		// Add Footer for listview
		LayoutInflater footerLayout = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

		footerView = footerLayout.inflate(
				R.layout.layout_promortion_list_footerview, null, false);

		// Added before any adapter is set; the false argument makes the footer unselectable.
		promotionListView.addFooterView(footerView, null, false);

		assert footerView != null;
		footerTextView = (TextView) footerView
				.findViewById(R.id.footer_testview);

		mdApplication = ((MDApplication) getActivity().getApplication());

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Registers this fragment as the listener on every start, because the loader is a
		// singleton that may still hold an earlier fragment.
		loadPromotions = MDLoadPromotions.initInstance(getActivity(),
				getActivity(), this);

		// The loader only appends, so without clearing the shared list and resetting to page 1 a
		// fresh start would show duplicate rows.
		if (!isGoToDetailPage) {
			loadPromotions.backupPromotionsArray.clear();
			loadPromotions.currentPage = 1;
			loadPromotions.loadPromotios();
		} else {
			// Clicking an item needs rows, so the adapter already exists here; the loaded list is
			// reused instead of fetched again.
			adapter.promotionArrayList = mdApplication.getFullPromotionsArray();
			adapter.notifyDataSetChanged();

			if (loadPromotions.isDataAvailable) {
				footerTextView.setText(R.string.loading_more);
			} else {
				footerTextView.setText(R.string.no_more_results);
			}

		}

		isGoToDetailPage = false;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		currentFirstVisibleItem = firstVisibleItem;
		currentVisibleItemCount = visibleItemCount;
		currentTotalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int scrollState) {

		// Only the idle state triggers the check, so a fling requests at most once when it
		// settles.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			loadMorePromotion(scrollState);
		}

	}

	public void loadMorePromotion(int scrollState) {

		// Example: first visible 15, 5 visible, 21 total (20 rows plus footer) gives 15 + 5 = 20
		// >= 20, so the next page is requested. The zero check skips callbacks with nothing
		// visible.
		if (currentVisibleItemCount > 0
				&& currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount - 1) {
			if (loadPromotions.isDataAvailable
					&& scrollState == SCROLL_STATE_IDLE
					&& !loadPromotions.isLoading) {

				// Set before the request so stops during it are ignored; the loader clears it in
				// both callbacks and steps currentPage back on error.
				loadPromotions.isLoading = true;
				loadPromotions.currentPage++;

				loadPromotions.loadPromotios();
			}

		}

	}

	@Override
	public void didPromotionsLoadFinished(MDResponse responseObject) {
		MDResponseAllPromotion rs = (MDResponseAllPromotion) responseObject;

		if (rs.statusCode == Data.kOKCode) {
			if (rs.promotionsArray != null) {
				initPromotionList(mdApplication.getFullPromotionsArray());

				if (loadPromotions.isDataAvailable) {
					footerTextView.setText(R.string.loading_more);
				} else {
					footerTextView.setText(R.string.no_more_results);
				}

			} else {
				// A first page with no array removes the footer so no loading text is left under
				// an empty list.
				if (loadPromotions.currentPage == 1) // no promotion data
					promotionListView.removeFooterView(footerView);
			}
		}

		else if (rs.statusCode == Data.kPromotionsArrayEmpty) {
			// An empty response on a later page shows no alert.
			if (loadPromotions.currentPage == 1) {// 29: no data,
				// display no data alert.
				AlertDialog.Builder showAlert = Common.showAlert(
						getActivity(), "Notice",
						"Currently, there are no promotions.", null, null,
						"OK");
				showAlert.show();
			}

		} else if (rs.statusCode == Data.kSessionAlreadyDestroyed) // session destroyed, display login
											// page
		{
			super.sessionAlreadyDestroyed(getActivity());
		}
	}

	private void initPromotionList(ArrayList<MDPromotion> promotionList) {
		if (promotionList.size() > 0) {
			// Page 1 gets a new adapter bound to the application-held list the loader appends to;
			// later pages reuse the adapter and only refresh it.
			if (loadPromotions.currentPage == 1) {
				adapter = new PromotionListAdapter(getActivity(), this,
						promotionList);
				promotionListView.setAdapter(adapter);
			} else {

				adapter.promotionArrayList = promotionList;

				adapter.notifyDataSetChanged();
			}

		}

	}

}
