/*
 * Plain public-field record with no logic, listed in EventoRecursoTO. NaoInformadoPeloDispositivo
 * is a Boolean, so it can be null as well as true or false.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import java.util.Date;

public class EventoRecursoControleDataTO
{
    public int IdControleData;
    public int IdEventoRecurso;
    public int IdOperadorRecurso;
    public Date DtRegistro;
    public int VlKm;
    public Boolean NaoInformadoPeloDispositivo;
}
