/*
 * Shows TutorialesVideoItemVO items as rows of a thumbnail and a title. Each getView reuses the
 * recycled row if there is one and looks its two views up again. It then hands the item's
 * thumbnail URL to the UrlImageView and its title to the text view.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.customcontrols.UrlImageView;
import com.dravotra.vo.TutorialesVideoItemVO;

import java.util.List;

public class TutorialesVideosAdapter extends BaseAdapter {
	private List<TutorialesVideoItemVO> tutorialesVideoVOs;
	private LayoutInflater mInflater;
	public TutorialesVideosAdapter(Context context, List<TutorialesVideoItemVO> tutorialesVideoVOs){
		this.tutorialesVideoVOs = tutorialesVideoVOs;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return tutorialesVideoVOs.size();
	}
	@Override
	public Object getItem(int position) {
		return tutorialesVideoVOs.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null){
			row = mInflater.inflate(R.layout.tutoriales_videos_adapter, parent, false);
		}
		
		// No holder is kept, so both views are found by id on every call, recycled rows included.
		UrlImageView thumbnail = (UrlImageView) row.findViewById(R.id.userVideoThumbImageView);
		TextView title = (TextView) row.findViewById(R.id.userVideoTitleTextView);
		
		TutorialesVideoItemVO tutorialesVideoVO = tutorialesVideoVOs.get(position);
		
		// Both fields are set on every call, so a recycled row gets this item's thumbnail URL and
		// title.
		thumbnail.setImageDrawable(tutorialesVideoVO.getThumbnailURL());
		title.setText(tutorialesVideoVO.getTitle());
		
		return row;
	}
	
}
