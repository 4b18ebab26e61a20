/*
 * Feeds an expandable list from the header list and the header-to-details map: every count and
 * lookup first takes the header at the group position, then that header's list in the map. Group
 * rows show the header's day and title, and child rows render their string as HTML. Row views are
 * inflated only when none is recycled, and are refilled on each bind.
 */
package com.dravotra.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dravotra.R;
import com.dravotra.vo.GroupVO;

import java.util.HashMap;
import java.util.List;

/**
 * Fiscal calendar: one group per event (its day and title) with the event's description as the
 * only child. Children are found by the group instance itself, because GroupVO has no equals or
 * hashCode, so the map must hold the same objects as the header list.
 */
public class CalendarioFiscalExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater l_Inflater;
	private List<GroupVO> listaEncabezados;
	private HashMap<GroupVO, List<String>> listaDetalle;

	public CalendarioFiscalExpandableListAdapter(Context context, List<GroupVO> listaEncabezados, HashMap<GroupVO, List<String>> listaDetalle) {
		this.listaEncabezados = listaEncabezados;
		this.listaDetalle = listaDetalle;
		l_Inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return listaEncabezados == null ? 0 : listaEncabezados.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null map, or a header with no entry in it, gives 0 children, so that group expands to
		// nothing.
		List<String> detalle = listaDetalle == null ? null : listaDetalle.get(listaEncabezados.get(groupPosition));
		return detalle == null ? 0 : detalle.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listaEncabezados.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this has no null checks. It expects the header to have a map
		// entry and the child position to be below its size; getChildView reads its text through
		// here.
		return listaDetalle.get(listaEncabezados.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and child ids repeat across groups, so the list must not carry
		// ids over a data change.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.calendario_fiscal_grupo_item, parent, false);
		}
		GroupVO grupo = listaEncabezados.get(groupPosition);

		TextView txtDia = (TextView) convertView.findViewById(R.id.calendario_fiscal_dia);
		TextView txtTitulo = (TextView) convertView.findViewById(R.id.calendario_fiscal_titulo);
		// Both texts are set on every bind, so a recycled group row keeps nothing from its last
		// header.
		txtDia.setText(grupo.getDiaFiscal());
		txtTitulo.setText(grupo.getTitulo());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.calendario_fiscal_detalle_item, parent, false);
		}
		String descripcion = (String) getChild(groupPosition, childPosition);

		// The description comes from the SharePoint list and may hold HTML markup.
		TextView txtDescripcion = (TextView) convertView.findViewById(R.id.calendario_fiscal_descripcion);
		// A null description becomes empty text and never reaches Html.fromHtml; markup is
		// rendered as styled text.
		txtDescripcion.setText(descripcion == null ? "" : Html.fromHtml(descripcion));

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Detail rows take no taps; only group rows do.
		return false;
	}
}
