/*
 * Holds one record's identifiers, descriptions, period data and two dates, mostly as plain
 * getter/setter storage. getFechaProcesamiento does not return the text that was stored. It reads
 * the leading digits as a millisecond timestamp and returns that instant formatted as
 * day/month/year. Setting that field and reading it back therefore give different strings.
 */
package com.dravotra.vo;

import com.dravotra.utils.Utilidades;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AcuseVO {

    private String RFC;
    private String NIT;
    private String LineaCaptura;
    private String IdTipoDeclaracion;
    private String DescTipoDeclaracion;
    private String IdTipoComplementaria;
    private String DescTipoComplementaria;

    /**
     * Ejercicio, NoOperacion and IDDeclaracion are ints, so they read 0 when never set.
     */
    private int Ejercicio;

    private String IdPeriodo;
    private String IdPeriodicidad;
    private String FechaProcesamiento;
    /**
     * FechaVencimiento is returned exactly as stored, unlike FechaProcesamiento.
     */
    private String FechaVencimiento;
    private String DescPeriodo;

    private int NoOperacion;
    private int IDDeclaracion;

    public String getFechaVencimiento() {
        return FechaVencimiento;
    }

    public void setFechaVencimiento(String fechaVencimiento) {
        FechaVencimiento = fechaVencimiento;
    }

    public int getIDDeclaracion() {
        return IDDeclaracion;
    }

    public void setIDDeclaracion(int IDDeclaracion) {
        this.IDDeclaracion = IDDeclaracion;
    }

    public String getDescTipoComplementaria() {
        return DescTipoComplementaria;
    }

    public void setDescTipoComplementaria(String descTipoComplementaria) {
        DescTipoComplementaria = descTipoComplementaria;
    }

    public String getDescTipoDeclaracion() {
        return DescTipoDeclaracion;
    }

    public void setDescTipoDeclaracion(String descTipoDeclaracion) {
        DescTipoDeclaracion = descTipoDeclaracion;
    }

    public int getEjercicio() {
        return Ejercicio;
    }

    public void setEjercicio(int ejercicio) {
        Ejercicio = ejercicio;
    }

    public String getRFC() {
        return RFC;
    }

    public void setRFC(String RFC) {
        this.RFC = RFC;
    }

    public String getIdPeriodo() {
        return IdPeriodo;
    }

    public void setIdPeriodo(String idPeriodo) {
        IdPeriodo = idPeriodo;
    }

    public String getNIT() {
        return NIT;
    }

    public void setNIT(String NIT) {
        this.NIT = NIT;
    }

    public String getIdTipoDeclaracion() {
        return IdTipoDeclaracion;
    }

    public void setIdTipoDeclaracion(String idTipoDeclaracion) {
        IdTipoDeclaracion = idTipoDeclaracion;
    }

    public String getIdPeriodicidad() {
        return IdPeriodicidad;
    }

    public void setIdPeriodicidad(String idPeriodicidad) {
        IdPeriodicidad = idPeriodicidad;
    }

    public String getFechaProcesamiento() {
        // The pattern uses the default locale, and the formatter's default time zone decides which
        // calendar day is printed.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        long date = 0;

        // Example: "/Date(1500000000000-0500)/" splits on "-" into "/Date(1500000000000", and
        // stripping non-digits leaves "1500000000000". Anything after the first "-" is dropped.
        // The field must be non-null here.
        String dates = FechaProcesamiento.split("-")[0].replaceAll("[^0-9]","").toString().trim();

        try {
            // Empty digits (for example a value starting with "-") or more digits than a long
            // holds throw NumberFormatException, which is logged. The date then stays 0, and the
            // epoch instant is formatted.
            date = Long.parseLong(dates);
        } catch (NumberFormatException e) {
            Utilidades.Debug.out(e);
        }

        // java.sql.Date extends java.util.Date, so SimpleDateFormat.format accepts it directly.
        return sdf.format(new Date(date));
    }

    public void setFechaProcesamiento(String fechaProcesamiento) {
        FechaProcesamiento = fechaProcesamiento;
    }

    public int getNoOperacion() {
        return NoOperacion;
    }

    public void setNoOperacion(int noOperacion) {
        NoOperacion = noOperacion;
    }

    public String getLineaCaptura() {
        return LineaCaptura;
    }

    public void setLineaCaptura(String lineaCaptura) {
        LineaCaptura = lineaCaptura;
    }

    public String getIdTipoComplementaria() {
        return IdTipoComplementaria;
    }

    public void setIdTipoComplementaria(String idTipoComplementaria) {
        IdTipoComplementaria = idTipoComplementaria;
    }

    public String getDescPeriodo() {
        return DescPeriodo;
    }

    public void setDescPeriodo(String descPeriodo) {
        DescPeriodo = descPeriodo;
    }
}
