/*
 * Holds one record's fields as public members with no logic. IdCenaAtendimento links it to a
 * parent record, and RegistroCenaTO keeps a list of these in Aphs.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import java.util.Date;

public class CenaAtendimentoAphTO
{
    public int IdAph;
    public int IdTipoAph;
    public String NmAph;
    public String NmTipoAph;
    public int IdCenaAtendimento;
    public Date DtRegistro;
    public String DsAph;
    public int IdPessoaRegistro;

}
