/*
 * One row in the Protocolo lists of the Aph, area and event views; it stores NrOrdem, but nothing
 * here sorts by it.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class VwComumProtocoloTO {
    public int IdProtocoloAtendimento;
    public int IdAtendimento;
    public int IdProtocolo;
    public int IdPergunta;
    public int IdAlternativa;
    public int NrValorPerguntaAlternativa;
    public String NmPergunta;
    public String NmAlternativa;
    public int NrOrdem;
}
