/*
 * Plain public-field record with no logic, listed in RegistroCenaTO.Medicamentos. QtMedicamento is
 * a double, so fractional quantities fit, and the unit comes separately as IdUnidadeMedicamento
 * with its name.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

public class RegistroCenaAtendimentoMedicamentoTO
{
    public int IdRegistroCenaAtendimento;
    public int IdTipoMedicamento;
    public int IdMedicamento;
    public String NmMedicamento;
    public double QtMedicamento;
    public int IdUnidadeMedicamento;
    public String NmUnidadeMedicamento;
    public String CdLote;
    public int IdPessoaResponsavel;
    public String NmPessoaResponsavel;
    public int IdKit;
}
