/*
 * One row of a Questionario list; VlResposta is kept as a string and NrOrdem as an int.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun;

public class VwComumQuestionarioTO {
    public int IdQuestionario;
    public int IdAtendimento;
    public int IdPergunta;
    public String NmPergunta;
    public String VlResposta;
    public int NrOrdem;
}
