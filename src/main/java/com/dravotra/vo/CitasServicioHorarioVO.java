/*
 * Holds one available time slot, as text.
 */
package com.dravotra.vo;

public class CitasServicioHorarioVO {
    private String HorarioDisponible;

    public String getHorarioDisponible() {
        return HorarioDisponible;
    }

    public void setHorarioDisponible(String horarioDisponible) {
        HorarioDisponible = horarioDisponible;
    }
}
