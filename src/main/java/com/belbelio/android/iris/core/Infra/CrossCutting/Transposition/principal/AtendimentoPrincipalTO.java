/*
 * Plain data holder for one attendance summary: public fields and no logic, where Latitude and
 * Longitude are boxed Doubles that can be null, unlike the int identifiers.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.principal;

import java.util.UUID;

public class AtendimentoPrincipalTO {
    public UUID IdMobile;
    public int IdAtendimento;
    public int IdControleFrota;
    public int IdCena;
    public String NomePaciente;
    public String IdadePaciente;
    public String Endereco;
    public String TipoEndereco;
    public String TipoAtendimento;
    public String CorPrioridade;
    public String DescricaoPrioridade;
    public Double Latitude;
    public Double Longitude;
    public String DsQueixa;
}
