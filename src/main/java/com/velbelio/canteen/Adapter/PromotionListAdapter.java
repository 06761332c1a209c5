/*
 * Feeds a promotions list view from a list it holds by reference. It inflates a row per promotion
 * with title, description and a thumbnail drawn through a shared image loader. Rows are recycled
 * through a ViewHolder stored as the row's tag. The owning fragment swaps promotionArrayList and
 * calls notifyDataSetChanged when more pages arrive.
 */
package com.velbelio.canteen.Adapter;

import Entities.MDPromotion;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.canteen.Fragment.PromotionsFragment;
import com.velbelio.canteen.R;

import java.util.ArrayList;

import utils.dynamicImageLoder.ImageLoader;

public class PromotionListAdapter extends BaseAdapter
{
	Context context;
	private PromotionsFragment promotionsFragment;

	public ArrayList<MDPromotion> promotionArrayList;
	public  int count = 10;

	public PromotionListAdapter(Context context,
			PromotionsFragment _promotionsFragment, ArrayList<MDPromotion> promotions)
	{
		this.context = context;
		this.promotionsFragment = _promotionsFragment;
		this.promotionArrayList = promotions;
		
		// Decodes the default promotion image and installs it as the shared loader's placeholder
		// each time an adapter is created.
		ImageLoader.BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.list_view_promotion_default_image));
	}

	@Override
	public int getCount()
	{
		return promotionArrayList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return promotionArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final MDPromotion promotion = (MDPromotion) getItem(position);
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a ViewHolder set as its tag; recycled rows reuse that holder without
		// further lookups.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) promotionsFragment
					.getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(
					R.layout.layout_promotion_list_row, parent, false);
				
			
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.promotionThumb = (ImageView) convertView
					.findViewById(R.id.promotion_thumb_image);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();

		}
		
		
		 holder.title.setText(promotion.getPromotionName());
		 holder.description.setText(promotion.getDescription());
		
		// Tags the thumbnail view with this row's link before the load is requested, so a recycled
		// view carries the link of the row it now shows.
		holder.promotionThumb.setTag(promotion.getThumbImageLink());
		
		ImageLoader.BitmapManager.INSTANCE.loadBitmap(promotion.getThumbImageLink(), holder.promotionThumb, 294, 140);
			
		return convertView;
	}

	
	/**
	 * Holds a row's three child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		TextView title; 
		TextView description; 
		ImageView promotionThumb; 
	}
	
}
