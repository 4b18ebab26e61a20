/*
 * Holds a coordinate pair that Gson reads from the JSON keys lat and lng. Both are primitive
 * doubles, so a coordinate that was never set reads 0.0, not null.
 */
package com.dravotra.vo;

import com.google.gson.annotations.SerializedName;

public class LocationVO {
	@SerializedName("lat")
	private double Latitud;
	@SerializedName("lng")
	private double Longitud;
	
	public double getLatitud() {
		return Latitud;
	}
	public void setLatitud(double latitud) {
		this.Latitud = latitud;
	}
	public double getLongitud() {
		return Longitud;
	}
	public void setLongitud(double longitud) {
		this.Longitud = longitud;
	}
	
	

}
