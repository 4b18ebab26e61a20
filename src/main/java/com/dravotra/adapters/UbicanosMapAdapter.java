/*
 * Lists offices as rows with title, address and phone, and makes each row act on its office.
 * Tapping the phone icon starts a call to the number shown. Tapping the row asks the user to turn
 * on location when neither GPS nor network location is enabled; otherwise it opens
 * UbicanosDetalleActivity with the office serialized to JSON by Gson. Each getView also copies the
 * user's coordinates from UbicanosFragment into the office, so the JSON sent to the detail screen
 * carries them.
 */
package com.dravotra.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravotra.R;
import com.dravotra.views.UbicanosDetalleActivity;
import com.dravotra.views.UbicanosFragment;
import com.dravotra.vo.OficinaVO;

import java.util.ArrayList;

public class UbicanosMapAdapter extends BaseAdapter{

	private LayoutInflater l_Inflater;
	public ArrayList<OficinaVO> itemDetailsrrayList;
	public Context context;

	public UbicanosMapAdapter(Context context,ArrayList<OficinaVO> itemDetailsrrayList){
		this.context = context;
		this.itemDetailsrrayList = itemDetailsrrayList;
		l_Inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itemDetailsrrayList.size();
	}

	public Object getItem(int position) {
		return itemDetailsrrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {			
		ViewHolder holder;

		if (convertView == null) {
			convertView = l_Inflater.inflate(R.layout.ubicaciones_map_adapter, parent, false);
			convertView.setClickable(true);
			convertView.setFocusable(true);
			holder = new ViewHolder();
			holder.txt_itemName = (TextView) convertView.findViewById(R.id.Ubicanos_description);
			holder.txt_itemTitle = (TextView) convertView.findViewById(R.id.Ubicanos_name);
			holder.txt_itemTel = (TextView)  convertView.findViewById(R.id.Ubicanos_telefono);
			holder.buttonImage= (ImageView) convertView.findViewById(R.id.Ubicanos_phone);
			// The address and the phone icon are kept from taking focus, so focus goes to the row
			// instead.
			holder.txt_itemName.setFocusable(false);
			holder.buttonImage.setFocusable(false);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		OficinaVO oficinaVO = itemDetailsrrayList.get(position);

		holder.txt_itemTitle.setText(oficinaVO.getTitulo());
		holder.txt_itemName.setText(oficinaVO.getDireccion());
		holder.txt_itemTel.setText(oficinaVO.getTelefono());

		// The user's position goes with the office as the start of its directions.
		oficinaVO.setMiLat(UbicanosFragment.getMiLat());
		oficinaVO.setMiLon(UbicanosFragment.getMiLon());

		/*******************************LLAMAR EL MISMO CELULAR*******************************/
		final ViewHolder finalHolder = holder;
		// Listeners are set again on every getView, replacing those of the item the recycled row
		// showed before.
		holder.buttonImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read back from the phone text view, so the call goes to whatever
				// that row shows now. ACTION_CALL also needs the CALL_PHONE permission, or
				// startActivity throws SecurityException.
				String tel = (String) finalHolder.txt_itemTel.getText();
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+tel));
				l_Inflater.getContext().startActivity(callIntent);
			}
		});
		/**********************************************************************************/

		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
				
				// The dialog appears only when both providers are off; one enabled provider is
				// enough to open the detail screen.
				if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && !manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) ){
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder
						.setMessage(context.getString(R.string.sat_habilite_ubicacion))
						.setPositiveButton(context.getString(R.string.sat_general_aceptar),new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface dialog,int id) {
				    			// The positive button only opens the location settings, so the
				    			// user has to tap the row again afterwards to see the office.
				    			context.startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				    			dialog.dismiss();
				    		}
						})
				    	.setNegativeButton(context.getString(R.string.sat_general_cancelar),new DialogInterface.OnClickListener() {
						     public void onClick(DialogInterface dialog,int id) {						         	
						     	dialog.cancel();
						     }
						});
					AlertDialog alertDialog = alertDialogBuilder.create();
			        alertDialog.show();
				}else{
					Gson gson = new Gson();
					// The office is looked up by position at click time and sent as a JSON string
					// under the key "json" of the intent extras.
					OficinaVO oficinas = itemDetailsrrayList.get(position);
					String json = gson.toJson(oficinas);
					Intent itemdetail = new Intent(context,UbicanosDetalleActivity.class);
					Bundle b = new Bundle();
					b.putString("json",json.toString());
					itemdetail.putExtras(b);
					context.startActivity(itemdetail);
				}			
			}
		});		


		//Para dispostivos menores a 480x320
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();		  
		int height = metrics.heightPixels;
		int width =metrics.widthPixels;

		// Both limits must hold: a portrait screen 320 wide and 480 tall shrinks the text, while
		// the same screen in landscape, 480 wide and 320 tall, does not.
		if(height <=480 && width <=320){
			holder.txt_itemName.setTextSize(10);
			holder.txt_itemTitle.setTextSize(12);
			holder.txt_itemTel.setTextSize(10);
			// setWidth takes pixels, while setTextSize above takes sp.
			holder.txt_itemTel.setWidth(200);
		}


		return convertView;
	}

	static class ViewHolder {
		TextView txt_itemName;
		TextView txt_itemTitle;
		TextView txt_itemTel;
		ImageView buttonImage;
	}



}
