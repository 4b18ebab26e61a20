package com.dravotra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.NoticiaVO;

import java.util.ArrayList;

/**
 * News rows: the name, which the fragment already built as date, title and description separated
 * by blank lines, beside the news icon (image number 1). Positions equal list indexes, because
 * the fragment opens the tapped item's link from the same list.
 */
public class NoticiasAdapter extends BaseAdapter {

	private LayoutInflater l_Inflater;
	private ArrayList<NoticiaVO> noticias;

	public NoticiasAdapter(Context context, ArrayList<NoticiaVO> noticias) {
		this.noticias = noticias;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return noticias.size();
	}

	@Override
	public Object getItem(int position) {
		return noticias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.noticias_list_item, parent, false);
			holder = new ViewHolder();
			holder.img_icono = (ImageView) convertView.findViewById(R.id.noticias_icono);
			holder.txt_texto = (TextView) convertView.findViewById(R.id.noticias_texto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NoticiaVO noticia = noticias.get(position);
		holder.txt_texto.setText(noticia.getName());
		if (noticia.getImageNumber() == 1) {
			holder.img_icono.setImageResource(R.drawable.ic_noticias);
			holder.img_icono.setVisibility(View.VISIBLE);
		} else {
			holder.img_icono.setImageDrawable(null);
			holder.img_icono.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView img_icono;
		TextView txt_texto;
	}
}
