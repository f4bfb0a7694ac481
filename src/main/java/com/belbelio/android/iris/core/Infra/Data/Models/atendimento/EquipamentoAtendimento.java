/*
 * Equipment used in an attendance, with where and by whom it is retained or returned, nesting a
 * per-item EquipamentoRetido list. The boxed Integer fields may be null, while idAtendimento,
 * idRecurso and idEstabelecimento default to 0.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import java.util.Date;
import java.util.List;

public class EquipamentoAtendimento {
    public int idAtendimento;
    public int idRecurso;
	public String nmRecurso;
	public String idEquipamento;
	public String nmEquipamento;
    public Date dtRetido;
    public Date dtRetornoEquipamento;
    public Integer idProfissionalRetornoEquipamento;
    public int idEstabelecimento;
    public String nmEstabelecimento;
    public boolean flRetido;
    public List<EquipamentoRetido> equipamentosRetidos;
    public String cdConselhoResponsavel;
    public String nmResponsavel;
    public Integer cdTipoConselhoResponsavel;
    public String dsEquipamentoAtendimento;
}
