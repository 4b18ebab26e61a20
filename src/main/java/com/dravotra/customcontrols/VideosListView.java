/*
 * A ListView that shows tutorial video items and reports a tap as the tapped item. setVideos
 * stores the list, wraps it in a TutorialesVideosAdapter and registers the view as its own
 * item-click listener. onItemClick then looks up that same list by row position and passes the
 * item to whatever callback setOnVideoClickListener stored.
 */
package com.dravotra.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravotra.adapters.TutorialesVideosAdapter;
import com.dravotra.views.interfaces.TutorialesVideoClickInterface;
import com.dravotra.vo.TutorialesVideoItemVO;

import java.util.List;

public class VideosListView extends ListView implements AdapterView.OnItemClickListener{
	
	/**
	 * Optional callback; while it is null, taps on rows are ignored.
	 */
	private TutorialesVideoClickInterface tutorialesVideoClickInterface;
	/**
	 * Kept so onItemClick can map a row position back to its item; it is the same list given to
	 * the adapter, so positions line up.
	 */
	private List<TutorialesVideoItemVO> tutorialesVideoVOs;

	public VideosListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VideosListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideosListView(Context context) {
		super(context);
	}
	
	public void setVideos(List<TutorialesVideoItemVO> tutorialesVideoVOs){
		this.tutorialesVideoVOs = tutorialesVideoVOs;
		this.setAdapter(new TutorialesVideosAdapter(getContext(),this.tutorialesVideoVOs));
		// Registered here rather than in the constructors, so clicks reach onItemClick only once
		// there is a list to index.
		setOnItemClickListener(this);
	}
	
	public void setOnVideoClickListener(TutorialesVideoClickInterface tutorialesVideoClickInterface){
		this.tutorialesVideoClickInterface = tutorialesVideoClickInterface;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if(this.tutorialesVideoClickInterface!=null){
			this.tutorialesVideoClickInterface.onVideoClicked(this.tutorialesVideoVOs.get(position));
		}
		
	}

}
