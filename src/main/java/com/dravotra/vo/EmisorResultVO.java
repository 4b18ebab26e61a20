/*
 * Models a response envelope: a success flag, a message, an error number and a Resultado tree
 * describing one taxpayer. The tree's contacts, address and fiscal regimes sit in nested classes.
 * No field carries @SerializedName, so under Gson's default naming each JSON key must match the
 * capitalized field name exactly, e.g. Exito or RFC. Every accessor only reads or replaces a
 * field, with no checks or conversions.
 */
package com.dravotra.vo;

import java.util.ArrayList;

public class EmisorResultVO {
		/**
		 * Primitive, so an instance whose flag was never set reads false, the same as an explicit
		 * failure.
		 */
		private boolean Exito;
		private String Msg;
		/**
		 * Primitive int, so an unset error number reads 0.
		 */
		private int NumeroError;
		/**
		 * Stays null until set, so callers should check it before reading taxpayer data.
		 */
		private Result Resultado;
		
		/**
		 * Non-static inner class: creating one with new needs an enclosing EmisorResultVO
		 * instance, e.g. outer.new Result().
		 */
		public class Result{
			private String ApellidoMaterno;
			private String ApellidoPaterno;
			private String CURP;
			/**
			 * List getters here return the stored list itself, not a copy, so adding to the
			 * returned list changes this object.
			 */
			private ArrayList<ContactoResult> DatosContacto;
			private DomicilioResult Domicilio;
			private String Email;
			private ArrayList<String> LActividades;
			private ArrayList<String> LObligaciones;
			private ArrayList<String> LRoles;
			private String Nacionalidad;
			private String Nombre;
			private String NombreComercial;
			private String NumeroIdentificacionTributaria;
			/**
			 * Both flags are primitives and read false when never set.
			 */
			private boolean PuedeEntrarBuzonTributario;
			private boolean PuedeFacturar;
			private String RFC;
			private String RazonSocial;
			private ArrayList<RegimenFiscalesResult> RegimenFiscales;
			private String Segmento;
			/**
			 * Numeric codes whose meanings are not defined in this class; unset values read 0.
			 */
			private int SituacionDomicilio;
			private int SituacionFiscal;
			/**
			 * Separate from the TipoFactura and PuedeFacturar held on each RegimenFiscalesResult;
			 * nothing here derives one from the other.
			 */
			private int TipoFactura;
			private String TipoPersona;
			private String TipoSociedad;
			
			
			public String getApellidoMaterno() {
				return ApellidoMaterno;
			}
			public void setApellidoMaterno(String apellidoMaterno) {
				ApellidoMaterno = apellidoMaterno;
			}
			public String getApellidoPaterno() {
				return ApellidoPaterno;
			}
			public void setApellidoPaterno(String apellidoPaterno) {
				ApellidoPaterno = apellidoPaterno;
			}
			public ArrayList<ContactoResult> getDatosContacto() {
				return DatosContacto;
			}
			public void setDatosContacto(ArrayList<ContactoResult> datosContacto) {
				DatosContacto = datosContacto;
			}
			public ArrayList<String> getLActividades() {
				return LActividades;
			}
			public void setLActividades(ArrayList<String> lActividades) {
				LActividades = lActividades;
			}
			public ArrayList<String> getLObligaciones() {
				return LObligaciones;
			}
			public void setLObligaciones(ArrayList<String> lObligaciones) {
				LObligaciones = lObligaciones;
			}
			public ArrayList<String> getLRoles() {
				return LRoles;
			}
			public void setLRoles(ArrayList<String> lRoles) {
				LRoles = lRoles;
			}
			public String getNombre() {
				return Nombre;
			}
			public void setNombre(String nombre) {
				Nombre = nombre;
			}
			public String getNombreComercial() {
				return NombreComercial;
			}
			public void setNombreComercial(String nombreComercial) {
				NombreComercial = nombreComercial;
			}
			public String getRFC() {
				return RFC;
			}
			public void setRFC(String rfc) {
				RFC = rfc;
			}
			public String getRazonSocial() {
				return RazonSocial;
			}
			public void setRazonSocial(String razonSocial) {
				RazonSocial = razonSocial;
			}
			public String getCURP() {
				return CURP;
			}
			public void setCURP(String curp) {
				CURP = curp;
			}
			public DomicilioResult getDomicilio() {
				return Domicilio;
			}
			public void setDomicilio(DomicilioResult domicilio) {
				Domicilio = domicilio;
			}
			public String getEmail() {
				return Email;
			}
			public void setEmail(String email) {
				Email = email;
			}
			public String getNacionalidad() {
				return Nacionalidad;
			}
			public void setNacionalidad(String nacionalidad) {
				Nacionalidad = nacionalidad;
			}
			public String getNumeroIdentificacionTributaria() {
				return NumeroIdentificacionTributaria;
			}
			public void setNumeroIdentificacionTributaria(
					String numeroIdentificacionTributaria) {
				NumeroIdentificacionTributaria = numeroIdentificacionTributaria;
			}
			public boolean isPuedeEntrarBuzonTributario() {
				return PuedeEntrarBuzonTributario;
			}
			public void setPuedeEntrarBuzonTributario(boolean puedeEntrarBuzonTributario) {
				PuedeEntrarBuzonTributario = puedeEntrarBuzonTributario;
			}
			public boolean isPuedeFacturar() {
				return PuedeFacturar;
			}
			public void setPuedeFacturar(boolean puedeFacturar) {
				PuedeFacturar = puedeFacturar;
			}
			public ArrayList<RegimenFiscalesResult> getRegimenFiscales() {
				return RegimenFiscales;
			}
			public void setRegimenFiscales(ArrayList<RegimenFiscalesResult> regimenFiscales) {
				RegimenFiscales = regimenFiscales;
			}
			public String getSegmento() {
				return Segmento;
			}
			public void setSegmento(String segmento) {
				Segmento = segmento;
			}
			public int getSituacionDomicilio() {
				return SituacionDomicilio;
			}
			public void setSituacionDomicilio(int situacionDomicilio) {
				SituacionDomicilio = situacionDomicilio;
			}
			public int getSituacionFiscal() {
				return SituacionFiscal;
			}
			public void setSituacionFiscal(int situacionFiscal) {
				SituacionFiscal = situacionFiscal;
			}
			public int getTipoFactura() {
				return TipoFactura;
			}
			public void setTipoFactura(int tipoFactura) {
				TipoFactura = tipoFactura;
			}
			public String getTipoPersona() {
				return TipoPersona;
			}
			public void setTipoPersona(String tipoPersona) {
				TipoPersona = tipoPersona;
			}
			public String getTipoSociedad() {
				return TipoSociedad;
			}
			public void setTipoSociedad(String tipoSociedad) {
				TipoSociedad = tipoSociedad;
			}
			
			
		}
		/**
		 * One contact entry in DatosContacto. Like the other nested classes it is non-static and
		 * needs an outer instance when built with new.
		 */
		public class ContactoResult{
			private String Dato;
			/**
			 * Int code with no mapping defined in this class; unset reads 0.
			 */
			private int Medio;
			private String Tipo;
			
			
			public String getDato() {
				return Dato;
			}
			public void setDato(String dato) {
				Dato = dato;
			}
			public int getMedio() {
				return Medio;
			}
			public void setMedio(int medio) {
				Medio = medio;
			}
			public String getTipo() {
				return Tipo;
			}
			public void setTipo(String tipo) {
				Tipo = tipo;
			}
			
			
		}
		/**
		 * Every address part, including CodigoPostal and the street numbers, is a String, so
		 * leading zeros and non-digit values are kept as received.
		 */
		public class DomicilioResult{
			private String Calle;
			private String CodigoPostal;
			private String Colonia;
			private String EntidadFederativa;
			private String Localidad;
			private String Municipio;
			private String NumeroExterior;
			private String NumeroInterior;
			private String Pais;
			
			public String getCalle() {
				return Calle;
			}
			public void setCalle(String calle) {
				Calle = calle;
			}
			public String getCodigoPostal() {
				return CodigoPostal;
			}
			public void setCodigoPostal(String codigoPostal) {
				CodigoPostal = codigoPostal;
			}
			public String getColonia() {
				return Colonia;
			}
			public void setColonia(String colonia) {
				Colonia = colonia;
			}
			public String getEntidadFederativa() {
				return EntidadFederativa;
			}
			public void setEntidadFederativa(String entidadFederativa) {
				EntidadFederativa = entidadFederativa;
			}
			public String getLocalidad() {
				return Localidad;
			}
			public void setLocalidad(String localidad) {
				Localidad = localidad;
			}
			public String getMunicipio() {
				return Municipio;
			}
			public void setMunicipio(String municipio) {
				Municipio = municipio;
			}
			public String getNumeroExterior() {
				return NumeroExterior;
			}
			public void setNumeroExterior(String numeroExterior) {
				NumeroExterior = numeroExterior;
			}
			public String getNumeroInterior() {
				return NumeroInterior;
			}
			public void setNumeroInterior(String numeroInterior) {
				NumeroInterior = numeroInterior;
			}
			public String getPais() {
				return Pais;
			}
			public void setPais(String pais) {
				Pais = pais;
			}
			
			
		}
		
		/**
		 * One entry of RegimenFiscales, pairing a regime name and id with its own billing flag and
		 * invoice type.
		 */
		public class RegimenFiscalesResult{
			private boolean PuedeFacturar;
			private String Regimen;
			/**
			 * Held as a String, so nothing here requires the id to be numeric.
			 */
			private String RegimenId;
			private int TipoFactura;
			
			public boolean isPuedeFacturar() {
				return PuedeFacturar;
			}
			public void setPuedeFacturar(boolean puedeFacturar) {
				PuedeFacturar = puedeFacturar;
			}
			public String getRegimen() {
				return Regimen;
			}
			public void setRegimen(String regimen) {
				Regimen = regimen;
			}
			public String getRegimenId() {
				return RegimenId;
			}
			public void setRegimenId(String regimenId) {
				RegimenId = regimenId;
			}
			public int getTipoFactura() {
				return TipoFactura;
			}
			public void setTipoFactura(int tipoFactura) {
				TipoFactura = tipoFactura;
			}
			
			
		}
		
		public boolean isExito() {
			return Exito;
		}
		public void setExito(boolean exito) {
			Exito = exito;
		}
		public String getMsg() {
			return Msg;
		}
		public void setMsg(String msg) {
			Msg = msg;
		}
		public int getNumeroError() {
			return NumeroError;
		}
		public void setNumeroError(int numeroError) {
			NumeroError = numeroError;
		}
		/**
		 * Returns the stored Result itself, so changes made through it show up in this response.
		 */
		public Result getResultado() {
			return Resultado;
		}
		public void setResultado(Result resultado) {
			Resultado = resultado;
		}
		
		
	}
