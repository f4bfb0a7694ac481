/*
 * Holds one service record as public fields and exposes it to a grid through IGridAtendimento. The
 * type id is resolved once into an EnumTipoAtendimento, and nearly every getter switches on it to
 * pick one of five per-type payloads (ComumAph, ComumAreaProtegida, ComumEvento, ComumRemocao,
 * ComumProcedimento). Patient name, addresses, complaint, requester, start date and colour are
 * then read from that payload alone. Many getters catch any exception and return null, an empty
 * string or a fixed Portuguese label instead of failing. The type is cached on first use, so
 * IdTipoAtendimento must be set before any getter runs. Some getters also write into the nested
 * payload objects they read.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

import android.graphics.Color;

import com.google.common.base.Strings;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IGridAtendimento;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoControleDataTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.EventoRecursoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ItemLoteTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.KitTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumAphTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumAreaProtegidaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumEventoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumProcedimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumRemocaoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoProcedimentoAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumEnderecoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumOcorrenciaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumPacienteContratoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumRegulacaoMedicaTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumControleData;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Models.Paciente;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Prioridade;
import com.belbelio.android.utils.FuncoesGerais;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The grid-facing getters read only the payload that matches getTipoAtendimento(); any other
 * payload that is set is ignored by them.
 */
public class AtendimentoTO implements IGridAtendimento {

		public boolean FlVisualizado;
		public String NmPaciente;
		public String NmQueixa;
		/**
		 * Looked up through AtendimentoBLL.getPrioridadeById on every getPrioridade call, but the
		 * result only decides the colour for EVENTO records.
		 */
		public int IdPrioridade;

		public boolean FlEmitirSom;
	    public double VlPago;
	    public String HtmlHistoricoPacienteAtendimento;
	    public String HtmlHistoricoPacienteIntegracao;
	
		public String ErrorMessage;
		public boolean FlExcluido;
		public boolean FlGetSync;
		public boolean FlPostSync;
		public boolean FlSyncOffline;
	    public UUID IdMobile;
	
	    /**
	     * Returned as is by getIdAtendimento.
	     */
	    public int IdAtendimento;
	    /**
	     * Rendered as decimal text by getNoAtendimento, so 1234 becomes "1234".
	     */
	    public int NrAtendimento;
	    /**
	     * Read only the first time getTipoAtendimento succeeds in caching a type; changing it
	     * afterwards does not change the cached type.
	     */
	    public int IdTipoAtendimento;
	    /**
	     * Lazy cache filled by getTipoAtendimento and never cleared in this class.
	     */
	    private EnumTipoAtendimento tipoAtendimento;
	    public int IdControleRecurso;
	    public String IdSexo;
	    public int NrIdade;
	    public String TpIdade;
	    /**
	     * Only the payload matching the record type is read by the switch-based getters below; a
	     * null payload makes them return their empty result.
	     */
	    public ComumAphTO ComumAph;
	    public ComumAreaProtegidaTO ComumAreaProtegida;
	    public ComumEventoTO ComumEvento;
	    public ComumProcedimentoTO ComumProcedimento;
	    public ComumRemocaoTO ComumRemocao;
	    /**
	     * Supplies the scene records that getNmPaciente prefers for AREA_PROTEGIDA and EVENTO
	     * records, and the control-date entries that getHorarioVtr scans.
	     */
	    public ControleRecursoAtendimentoTO ControleRecursoAtendimento;
	    public EventoRecursoTO EventoRecurso;
	    /**
	     * getQueixa calls size() on this list for the first three types; if it is null, the
	     * resulting exception is caught there and getQueixa returns null.
	     */
	    public List<VwComumRegulacaoMedicaTO> LstComumRegulacaoMedica;
	    public List<KitTO> LstKits;
	    public List<ItemLoteTO> LstLotes;
	    public List<String> LstEmail;
	    public List<Long> LstEstabelecimentoBaseAtendimento;
	    public int IdVeiculo;
	    public int IdTipoVeiculo;
	    public int IdTipoRecurso;
	    public int IdTipoPercurso;
	    public boolean FlIgnoraRegulacaoVaga;
	    public String DsEnderecoResponsavel;
	    
	    //Comum Evento
	    public int IdEvento;
	    public String NmEvento;
	    public boolean FlEvento;
	    
	    //Cobranças
	    public boolean FlCobrarAtendimentoPaciente;
	    public boolean FlPago;
	    /**
	     * Returned as is by getFlFinalizado.
	     */
	    public boolean FlFinalizado;
	    public double VlTotalPagar;
	    public String NmResponsavelPagamento;
	    public int IdClientePagamentoParticular;
	    public Date DtPagamento;
	    public int IdTipoPagamento;

	    /**
	     * Returns a packed colour int from Color.parseColor, or -1 when no colour source is
	     * available; as an ARGB int, -1 is 0xFFFFFFFF, the same value as opaque white.
	     */
	    @Override
	    public int getPrioridade()
	    {
	        // The catalogue lookup runs for every record type, even though only the EVENTO branch
	        // uses its result.
	        Prioridade objPrioridade = AtendimentoBLL.getPrioridadeById(IdPrioridade);
	        switch (getTipoAtendimento())
	        {
	        	case APH_OMT:
	        		// Only a missing payload gives -1 here; a parse failure in this branch is not
	        		// caught and reaches the caller.
	        		return this.ComumAph != null ? Color.parseColor( this.ComumAph.Atendimento.CdCorPrioridade ) : -1;
	
	            case AREA_PROTEGIDA:
                    return this.ComumAreaProtegida !=null ? Color.parseColor( this.ComumAreaProtegida.Atendimento.CdCorPrioridade ) : -1;
	
	            // EVENTO tries three sources in order: the catalogue priority for IdPrioridade,
	            // then the atendimento colour code, then the evento colour. It falls back to -1
	            // only when all three are missing.
	            case EVENTO:
                    if (objPrioridade != null) {
                        return Color.parseColor(objPrioridade.getCor());
                    }
                    if (this.ComumEvento != null &&
                        this.ComumEvento.Atendimento != null &&
                        this.ComumEvento.Atendimento.CdCorPrioridade != null) {
                        return Color.parseColor(this.ComumEvento.Atendimento.CdCorPrioridade);
                    }
                    return (this.ComumEvento != null &&
                            this.ComumEvento.Evento != null &&
                            this.ComumEvento.Evento.CorPrioridade != null)
                                ? Color.parseColor(this.ComumEvento.Evento.CorPrioridade)
                                : -1;
	
                case REMOCAO:
                    // Unlike the other branches, REMOCAO catches any failure, such as a missing
                    // Atendimento or an unparsable colour code, and turns it into -1.
                    try{
                        return this.ComumRemocao != null ?Color.parseColor( this.ComumRemocao.Atendimento.CdCorPrioridade ):-1;
                    }catch(Exception e){
                        return -1;
                    }
	            default:
	                return -1;
	        }
	    }

        /**
         * Always returns a new Paciente, never null. It is filled with name and age text only for
         * AREA_PROTEGIDA records that have a payload; every other case yields an empty Paciente.
         */
        public Paciente getPacienteSolicitacao()
        {
            Paciente obj= new Paciente();
            if(getTipoAtendimento() == EnumTipoAtendimento.AREA_PROTEGIDA){
                if(ComumAreaProtegida != null){
                    obj.setNome(ComumAreaProtegida.AreaProtegida.NmPessoaPaciente);
                    // The age setter receives the age-type text from the payload, not a number.
                    obj.setIdade(ComumAreaProtegida.AreaProtegida.NmTipoIdade);
                }
            }
            return obj;
        }


	    /**
	     * For AREA_PROTEGIDA and EVENTO records, scene records override the payload name; all
	     * other types go straight to getNmPacienteComum.
	     */
	    @Override
	    public String getNmPaciente(){
	        EnumTipoAtendimento objTipoAtendimento = this.getTipoAtendimento();
	        if(objTipoAtendimento == EnumTipoAtendimento.AREA_PROTEGIDA || objTipoAtendimento == EnumTipoAtendimento.EVENTO)
	        {
	        	if(ControleRecursoAtendimento !=null && ControleRecursoAtendimento.RegistroCenaAtendimento!=null && ControleRecursoAtendimento.RegistroCenaAtendimento.size()>0)
	        	{
	        		// With more than one scene record, each record's name is compared
	        		// case-insensitively with the first record's name. Any difference returns the
	        		// multiple-victims label; "ANA" and "ana" count as the same name, and a missing
	        		// name counts as an empty one.
	        		if(ControleRecursoAtendimento.RegistroCenaAtendimento.size() > 1)
	        		{
	        			// Holds the first record, so every later record is compared against the
	        			// first one and not against its immediate predecessor.
	        			RegistroCenaTO objTempRegistroCena = null;
	
		    			for(RegistroCenaTO objRegistroCena : ControleRecursoAtendimento.RegistroCenaAtendimento)
	    	    		{
	    	    			if(objTempRegistroCena == null)
			    			{
			    				objTempRegistroCena = objRegistroCena;
			    				continue;
			    			}
			    			else if(Strings.nullToEmpty(objRegistroCena.NmPaciente).equalsIgnoreCase(Strings.nullToEmpty(objTempRegistroCena.NmPaciente)) == false)
	    	    			{
		    					return "Múltiplas Vítimas";
		    				}
	    	    		}
	        		}
	        		// When all names match, or there is one record, the first record is shown with
	        		// its age appended. For example, NmPaciente "Maria", NrIdade 34 and TpIdade
	        		// "A" give "Maria - 34A". A blank first name falls back to the payload name.
	        		RegistroCenaTO objItem= ControleRecursoAtendimento.RegistroCenaAtendimento.get(0);
	        		return Strings.isNullOrEmpty(objItem.NmPaciente) ? getNmPacienteComum() :
	        			objItem.NmPaciente
	        			+ " - " + objItem.NrIdade + objItem.TpIdade;
	        	}
	        	else
	        	{
	        		return getNmPacienteComum();
	        	}
	        }
	        else{
	        	return getNmPacienteComum();
	        }
	    }
	    /**
	     * Builds "name - age type" from the payload for the current type, or "Não informado" when
	     * the payload is null. Nothing here catches exceptions, so a null nested object reaches
	     * the caller. Java concatenation renders a null name or age as the text null.
	     */
	    private String getNmPacienteComum() {
	    	switch (this.getTipoAtendimento()) {
	        	case APH_OMT:
	        		return this.ComumAph != null ? this.ComumAph.PacienteContrato.NmPessoaPaciente
	                        + " - " + this.ComumAph.PacienteContrato.NmTipoIdade : "Não informado";
	
	        	case AREA_PROTEGIDA:
		            return this.ComumAreaProtegida != null
		        		   ? this.ComumAreaProtegida.AreaProtegida.NmPessoaPaciente
	                       + " - " + this.ComumAreaProtegida.AreaProtegida.NmTipoIdade : "Não informado";
	
	        	case EVENTO:
                    return this.ComumEvento != null
		                ? this.ComumEvento.Evento.NmPessoaPaciente
	                    + " - " + this.ComumEvento.Evento.NmTipoIdade : "Não informado";
	
	            case REMOCAO:
                    return this.ComumRemocao != null
                        ? this.ComumRemocao.PacienteContrato.NmPessoaPaciente
	                    + " - " + this.ComumRemocao.PacienteContrato.NmTipoIdade : "Não informado";
	
	            case PROCEDIMENTO:
	                return this.ComumProcedimento != null
	                        ? this.ComumProcedimento.PacienteContrato.NmPessoaPaciente
	                        + " - " + this.ComumProcedimento.PacienteContrato.NmTipoIdade : "Não informado";
	
	            default:
	                return "Não informado";
	        }
	    }

	    /**
	     * Returns the origin address only when it is linked to a service record (IdAtendimento >
	     * 0). Before returning, it overwrites the address's NmEstabelecimento with the
	     * atendimento's origin establishment name, so the stored payload object is changed by this
	     * getter.
	     */
	    public VwComumEnderecoTO getObjEndereco() {
	    	try{
	    		switch (this.getTipoAtendimento()) {
	        		case APH_OMT:
	                    if(this.ComumAph == null){return null;}
	                    if (this.ComumAph.Endereco.IdAtendimento > 0)
	                    {
	                        this.ComumAph.Endereco.NmEstabelecimento = this.ComumAph.Atendimento.NmEstabelecimentoOrigem;
	                        return this.ComumAph.Endereco;
	                    }
	                    else{
	                        return null;
	                    }
	
	                case AREA_PROTEGIDA:
                        if(this.ComumAreaProtegida == null){return null;}
                        if (this.ComumAreaProtegida.Endereco.IdAtendimento > 0)
	                    {
	                        this.ComumAreaProtegida.Endereco.NmEstabelecimento = this.ComumAreaProtegida.Atendimento.NmEstabelecimentoOrigem;
	                        return this.ComumAreaProtegida.Endereco;
	                    }
	                    else{
	                        return null;
	                    }
	
	                case EVENTO:
                        if(this.ComumEvento == null){return null;}
                        // EVENTO also accepts an address linked only to the event (IdEvento > 0),
                        // even when it has no service record id.
                        if (this.ComumEvento.Endereco.IdAtendimento > 0 || this.ComumEvento.Endereco.IdEvento > 0)
	                    {
	                        this.ComumEvento.Endereco.NmEstabelecimento = this.ComumEvento.Atendimento.NmEstabelecimentoOrigem;
	                        return this.ComumEvento.Endereco;
	                    }
	                    else{
	                        return null;
	                    }
	
	                case REMOCAO:
                        if(this.ComumRemocao == null){return null;}
                        if (this.ComumRemocao.Endereco.IdAtendimento > 0)
	                    {
	                        this.ComumRemocao.Endereco.NmEstabelecimento = this.ComumRemocao.Atendimento.NmEstabelecimentoOrigem;
	                        return this.ComumRemocao.Endereco;
	                    }
	                    else{
	                        return null;
	                    }
	
	                case PROCEDIMENTO:
                        if(this.ComumProcedimento == null){return null;}
                        if (this.ComumProcedimento.Endereco.IdAtendimento > 0)
	                    {
	                        this.ComumProcedimento.Endereco.NmEstabelecimento = this.ComumProcedimento.Atendimento.NmEstabelecimentoOrigem;
	                        return this.ComumProcedimento.Endereco;
	                    }
	                    else{
	                        return null;
	                    }
	                default:
	                    return null;
	    		}
	    	}catch(Exception ex)
	    	{
	    		// A null Endereco or Atendimento inside the payload ends here, so callers cannot
	    		// tell a failure from "no address".
	    		return null;
	    	}
	    }
	    
	    /**
	     * Mirrors getObjEndereco for the destination address. It copies NmEstabelecimentoDestino
	     * into the returned object, and EVENTO here checks only IdAtendimento, not IdEvento.
	     */
	    public VwComumEnderecoTO getObjEnderecoDestino() {
	    	try{
	    		switch (this.getTipoAtendimento()) {
	        		case APH_OMT:
                        if(this.ComumAph == null){return null;}
                        if (this.ComumAph.EnderecoDestino.IdAtendimento > 0)
	                    {
	                        this.ComumAph.EnderecoDestino.NmEstabelecimento = this.ComumAph.Atendimento.NmEstabelecimentoDestino;
	                        return this.ComumAph.EnderecoDestino;
	                    }
	                    else{
	                        return null;
	                    }
	
	                case AREA_PROTEGIDA:
                        if(this.ComumAreaProtegida == null){return null;}
	                    if (this.ComumAreaProtegida.EnderecoDestino.IdAtendimento > 0)
	                    {
	                        this.ComumAreaProtegida.EnderecoDestino.NmEstabelecimento = this.ComumAreaProtegida.Atendimento.NmEstabelecimentoDestino;
	                        return this.ComumAreaProtegida.EnderecoDestino;
	                    }
	                    else{
	                        return null;
	                    }
	
	                case EVENTO:
                        if(this.ComumEvento == null){return null;}
                        if (this.ComumEvento.EnderecoDestino.IdAtendimento > 0)
	                    {
	                        this.ComumEvento.EnderecoDestino.NmEstabelecimento = this.ComumEvento.Atendimento.NmEstabelecimentoDestino;
	                        return this.ComumEvento.EnderecoDestino;
	                    }
	                    else{
	                        return null;
	                    }
	
	                case REMOCAO:
                        if(this.ComumRemocao == null){return null;}
                        if (this.ComumRemocao.EnderecoDestino.IdAtendimento > 0)
	                    {
	                        this.ComumRemocao.EnderecoDestino.NmEstabelecimento = this.ComumRemocao.Atendimento.NmEstabelecimentoDestino;
	                        return this.ComumRemocao.EnderecoDestino;
	                    }
	                    else{
	                        return null;
	                    }
	
	                case PROCEDIMENTO:
                        if(this.ComumProcedimento == null){return null;}
                        if (this.ComumProcedimento.EnderecoDestino.IdAtendimento > 0)
	                    {
	                        this.ComumProcedimento.EnderecoDestino.NmEstabelecimento = this.ComumProcedimento.Atendimento.NmEstabelecimentoDestino;
	                        return this.ComumProcedimento.EnderecoDestino;
	                    }
	                    else{
	                        return null;
	                    }
	                default:
	                    return null;
	    		}
	    	}catch(Exception ex)
	    	{
	    		return null;
	    	}
	    }

	    /**
	     * Formatting is delegated to AtendimentoBLL.getEnderecoCompleto. Only REMOCAO passes the
	     * origin establishment name as the second argument; the other types pass null.
	     */
	    @Override
	    public String getEndereco() {
	    	try{
		    	switch (this.getTipoAtendimento()) {
	        	case APH_OMT:
	        		return this.ComumAph != null ? AtendimentoBLL.getEnderecoCompleto(this.ComumAph.Endereco, null) : null;
	
	            case AREA_PROTEGIDA:
                    return this.ComumAreaProtegida != null ? AtendimentoBLL.getEnderecoCompleto(this.ComumAreaProtegida.Endereco, null) : null;
	
	            case EVENTO:
                    return this.ComumEvento != null ? AtendimentoBLL.getEnderecoCompleto(this.ComumEvento.Endereco, null) : null;
	
                case REMOCAO:
                    return this.ComumRemocao != null ? AtendimentoBLL.getEnderecoCompleto(this.ComumRemocao.Endereco, this.ComumRemocao.Atendimento.NmEstabelecimentoOrigem) : null;
	
	            case PROCEDIMENTO:
	                return this.ComumProcedimento != null ? AtendimentoBLL.getEnderecoCompleto(this.ComumProcedimento.Endereco, null) : null;
	
	            default:
	                return null;
	    	}
	    	}
	    	catch(Exception ex)
	    	{
	    		return null;
	    	}
	    }

	    /**
	     * The fallback label is returned only for an unlisted type or an exception. A known type
	     * with a null payload overwrites result with null, so for example a REMOCAO record without
	     * ComumRemocao returns null, not the label.
	     */
	    @Override
	    public String getEnderecoDestino() {
	    	String result = "Endereço não informado";
	    	try{
		    	switch (this.getTipoAtendimento()) {
		    	case APH_OMT:
	        		result = this.ComumAph != null ? AtendimentoBLL.getEnderecoCompleto(this.ComumAph.EnderecoDestino, this.ComumAph.Atendimento.NmEstabelecimentoDestino) : null;
	        		break;
	            case AREA_PROTEGIDA:
	            	result = this.ComumAreaProtegida != null ? AtendimentoBLL.getEnderecoCompleto(this.ComumAreaProtegida.EnderecoDestino, this.ComumAreaProtegida.Atendimento.NmEstabelecimentoDestino) : null;
	            	break;
	            case EVENTO:
	            	result = this.ComumEvento != null ? AtendimentoBLL.getEnderecoCompleto(this.ComumEvento.EnderecoDestino, this.ComumEvento.Atendimento.NmEstabelecimentoDestino) : null;
	            	break;
                case REMOCAO:
                    result = this.ComumRemocao != null ? AtendimentoBLL.getEnderecoCompleto(this.ComumRemocao.EnderecoDestino, this.ComumRemocao.Atendimento.NmEstabelecimentoDestino) : null;
	                break;
	            case PROCEDIMENTO:
	            	result = this.ComumProcedimento != null ? AtendimentoBLL.getEnderecoCompleto(this.ComumProcedimento.EnderecoDestino, this.ComumProcedimento.Atendimento.NmEstabelecimentoDestino) : null;
	            	break;
	            default:
	                return "Endereço não informado";
		    	}
	        }
	    	catch(Exception ex)
	    	{
	    		return "Endereço não informado";
	    	}
	    	return result;
	    }

	    /**
	     * APH_OMT, AREA_PROTEGIDA and EVENTO prefer the first medical-regulation entry's text over
	     * the primary complaint. REMOCAO and PROCEDIMENTO ignore that list and use their own
	     * prefixed text.
	     */
	    @Override
	    public String getQueixa() {
	    	try{
		    	switch (this.getTipoAtendimento()) {
	        	case APH_OMT:
	        		if(this.ComumAph == null){return null;}
	                if(LstComumRegulacaoMedica.size() > 0)
	                {
	                    return LstComumRegulacaoMedica.get(0).getNmAphs();
	                }else{
	                    return "Queixa primária: " + this.ComumAph.Aph.NmQueixa;
	                }
	
	            case AREA_PROTEGIDA:
                    if(this.ComumAreaProtegida == null){return null;}
	                if(LstComumRegulacaoMedica.size() > 0)
	                {
	                    return LstComumRegulacaoMedica.get(0).getNmAphs();

	                }else{
	                    return "Queixa primária: " +  this.ComumAreaProtegida.AreaProtegida.NmQueixa;
	                }
	
	            case EVENTO:
                    if(this.ComumEvento == null){return null;}
	                if(LstComumRegulacaoMedica.size() > 0)
	                {
	                    return LstComumRegulacaoMedica.get(0).getNmAphs();
	
	                }else{
	                    return "Queixa primária: " +  this.ComumEvento.Evento.NmQueixa;
	                }
	
	            case REMOCAO:
                    if(this.ComumRemocao == null){return null;}
                    return "Motivo da solicitação: " + this.ComumRemocao.Remocao.NmMotivoSolicitacao;
	
	            case PROCEDIMENTO:
                    if(this.ComumProcedimento == null){return null;}
	                // An empty procedure list makes getProcedimentos throw, and the catch below
	                // then returns null.
	                return "Procedimentos: " + this.getProcedimentos(this.ComumProcedimento.Procedimento.Procedimentos);
	
	            default:
	                return null;
	    	}
	    	}catch(Exception ex)
	    	{
	    		return null;
	    	}
	    }

	    /**
	     * Joins each item as "type - name, " and then trims the tail; for example, items (A, x)
	     * and (B, y) give "A - x, B - y". With an empty list the builder has length 0 and
	     * substring(0, -2) throws StringIndexOutOfBoundsException.
	     */
	    private String getProcedimentos(List<VwComumAtendimentoProcedimentoAtendimentoTO> lstProcedimentos)
	    {
	        StringBuilder objSB = new StringBuilder();
	        for(VwComumAtendimentoProcedimentoAtendimentoTO objItem: lstProcedimentos){
	            objSB.append(objItem.NmTipoProcedimento)
	                 .append(" - ")
	                    .append(objItem.NmProcedimento)
	                    .append(", ");
	        }
	        // drop the trailing ", " separator
	        return objSB.substring(0, objSB.length() - 2);
	    }

	    /**
	     * Reads NmSolicitante from the payload's Ocorrencia; a null payload gives null, and a null
	     * Ocorrencia is caught and also gives null.
	     */
	    @Override
	    public String getNmSolicitante() {
	    	try{
		    	switch (this.getTipoAtendimento()) {
	        	case APH_OMT:
	        		return this.ComumAph != null ? this.ComumAph.Ocorrencia.NmSolicitante : null;
	
	            case AREA_PROTEGIDA:
                    return this.ComumAreaProtegida != null ? this.ComumAreaProtegida.Ocorrencia.NmSolicitante : null;
	
	            case EVENTO:
                    return this.ComumEvento != null ? this.ComumEvento.Ocorrencia.NmSolicitante : null;
	
	            case REMOCAO:
                    return this.ComumRemocao != null ? this.ComumRemocao.Ocorrencia.NmSolicitante : null;
	
	            case PROCEDIMENTO:
                    return this.ComumProcedimento != null ? this.ComumProcedimento.Ocorrencia.NmSolicitante : null;
	
	            default:
	                return null;
	    		}
	    	}
	    	catch(Exception ex)
	    	{
	    		return null;
	    	}
	    }

	    /**
	     * Formats the start time with the pattern day/month/year and 24-hour time with seconds; it
	     * returns null when getDtAtendimento finds no date.
	     */
	    @Override
	    public String getStrDtAtendimento() {

            Date dtAtendimento = getDtAtendimento();

            if(dtAtendimento != null){
                return FuncoesGerais.dateTimeToString(dtAtendimento, "dd/MM/yyyy HH:mm:ss");
            }else{
                return null;
            }
	    }

        /**
         * Reads DtInicioAtendimento from the current payload's Atendimento. Any exception is
         * swallowed without logging, leaving the result null, the same as a missing payload.
         */
        public Date getDtAtendimento() {
            Date DtAtendimento = null;
            try{
            switch (this.getTipoAtendimento()) {
                    case APH_OMT:
                        if(ComumAph !=null){
                            DtAtendimento = this.ComumAph.Atendimento.DtInicioAtendimento;
                        }
                        break;

                    case AREA_PROTEGIDA:
                        if(ComumAreaProtegida !=null){
                            DtAtendimento = this.ComumAreaProtegida.Atendimento.DtInicioAtendimento;
                        }
                        break;

                    case EVENTO:
                        if(ComumEvento !=null){
                            DtAtendimento = this.ComumEvento.Atendimento.DtInicioAtendimento;
                        }
                        break;

                    case REMOCAO:
                        if(ComumRemocao !=null){
                            DtAtendimento = this.ComumRemocao.Atendimento.DtInicioAtendimento;
                        }
                        break;

                    case PROCEDIMENTO:
                        if(ComumProcedimento !=null){
                            DtAtendimento = this.ComumProcedimento.Atendimento.DtInicioAtendimento;
                        }
                        break;

                    default:
                        break;
            }
            }catch(Exception ex){

            }
            return DtAtendimento;
        }

        /**
         * Writes the start time into the nested Atendimento that getDtAtendimento reads, so a
         * later get returns this value. Unlike the getter, it checks Atendimento for null and does
         * nothing when it or the payload is missing.
         */
        public void setDtAtendimento(Date date) {
            try{
                switch (this.getTipoAtendimento()) {
                    case APH_OMT:
                        if(ComumAph !=null && ComumAph.Atendimento!=null)this.ComumAph.Atendimento.DtInicioAtendimento = date;
                        break;

                    case AREA_PROTEGIDA:
                        if(ComumAreaProtegida !=null && ComumAreaProtegida.Atendimento!=null)this.ComumAreaProtegida.Atendimento.DtInicioAtendimento = date;
                        break;

                    case EVENTO:
                        if(ComumEvento !=null && ComumEvento.Atendimento!=null)this.ComumEvento.Atendimento.DtInicioAtendimento = date;
                        break;

                    case REMOCAO:
                        if(ComumRemocao !=null && ComumRemocao.Atendimento!=null)this.ComumRemocao.Atendimento.DtInicioAtendimento = date;
                        break;

                    case PROCEDIMENTO:
                        if(ComumProcedimento !=null && ComumProcedimento.Atendimento!=null)this.ComumProcedimento.Atendimento.DtInicioAtendimento = date;
                        break;

                    default:
                        break;
                }
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

	    /**
	     * Reports the control-date entry with the largest IdControleData as a label plus its time,
	     * or "" when there is no resource control or no entry list.
	     */
	    @Override
	    public String getHorarioVtr() {
	    	// Fresh placeholder used as the starting maximum; an entry replaces it only if its id
	    	// is strictly greater, so among equal ids the earliest entry wins.
	    	ControleRecursoAtendimentoControleDataTO objControleUltimaData = new ControleRecursoAtendimentoControleDataTO();
	    	if(this.ControleRecursoAtendimento == null || this.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData == null){return "";}
	    	for(ControleRecursoAtendimentoControleDataTO objItem: this.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData){
	    		objControleUltimaData = objItem.IdControleData > objControleUltimaData.IdControleData ? objItem : objControleUltimaData;
	    	}
	    	try
	    	{
	    		// The first check uses the literal 1, while every later check compares against an
	    		// EnumControleData id.
	    		if(objControleUltimaData.IdControleData == 1){
	            	return "Solicitação VTR:" + FuncoesGerais.timeToString(objControleUltimaData.DtRegistro);
	            }else if(objControleUltimaData.IdControleData == EnumControleData.SAIDA_VTR.getId()){
	            	return "Saída VTR:" + FuncoesGerais.timeToString(objControleUltimaData.DtRegistro);
	            }else if(objControleUltimaData.IdControleData == EnumControleData.CHEGADA_ORIGEM.getId()){
	            	return "Chegada na Origem:" + FuncoesGerais.timeToString(objControleUltimaData.DtRegistro);
	            }else if(objControleUltimaData.IdControleData == EnumControleData.SAIDA_ORIGEM.getId()){
	            	return "Saída da Origem:" + FuncoesGerais.timeToString(objControleUltimaData.DtRegistro);
	            }else if(objControleUltimaData.IdControleData == EnumControleData.CHEGADA_DESTINO.getId()){
	            	return "Chegada no Destino:" + FuncoesGerais.timeToString(objControleUltimaData.DtRegistro);
	            }else if(objControleUltimaData.IdControleData == EnumControleData.LIBERACAO_DESTINO.getId()){
	            	return "Liberação do Destino:" + FuncoesGerais.timeToString(objControleUltimaData.DtRegistro);
	            }else if(objControleUltimaData.IdControleData == EnumControleData.CHEGADA_ORIGEM_RETORNO.getId()){
	            	return "Chegada na Origem (Retorno):" + FuncoesGerais.timeToString(objControleUltimaData.DtRegistro);
	            }else if(objControleUltimaData.IdControleData == EnumControleData.SAIDA_ORIGEM_RETORNO.getId()){
	            	return "Saída da Origem (Retorno):" + FuncoesGerais.timeToString(objControleUltimaData.DtRegistro);
	            }else{
	            	return "";
	            }
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    		return "";
	    	}
	    }

	    /**
	     * Caches the enum looked up from IdTipoAtendimento on the first call. If getById returns
	     * null, nothing is cached and the lookup repeats on every call. A switch on that null
	     * throws NullPointerException, which most getters here catch.
	     */
	    @Override
	    public EnumTipoAtendimento getTipoAtendimento() {
	    	if(tipoAtendimento==null){tipoAtendimento=EnumTipoAtendimento.getById(IdTipoAtendimento);}

	    	return tipoAtendimento;
	    }

		@Override
		public int getIdAtendimento()
        {
			return this.IdAtendimento;
		}

		@Override
		public String getNoAtendimento()
        {
			return String.valueOf(this.NrAtendimento);
		}

		@Override
		public String getErrorMessage()
        {
			return this.ErrorMessage;
		}

		@Override
		public boolean getFlFinalizado()
        {
			return FlFinalizado;
		}

		@Override
		public boolean getFlExcluido()
        {
			return FlExcluido;
		}

        /**
         * Returns the payload's own Atendimento reference for the current type, not a copy, so
         * changes made through it affect this record.
         */
        public VwComumAtendimentoTO getVwComumAtendimentoTO(){
            try{
                switch (this.getTipoAtendimento()) {
                    case APH_OMT:
                        return this.ComumAph != null ? this.ComumAph.Atendimento : null;

                    case AREA_PROTEGIDA:
                        return this.ComumAreaProtegida != null ? this.ComumAreaProtegida.Atendimento : null;

                    case EVENTO:
                        return this.ComumEvento != null ? this.ComumEvento.Atendimento : null;

                    case REMOCAO:
                        return this.ComumRemocao != null ? this.ComumRemocao.Atendimento : null;

                    case PROCEDIMENTO:
                        return this.ComumProcedimento != null ? this.ComumProcedimento.Atendimento : null;

                    default:
                        return null;
                }
            }
            catch(Exception ex)
            {
                return null;
            }
        }

        /**
         * Returns the payload's own Ocorrencia reference for the current type, or null when the
         * payload is missing or any exception occurs.
         */
        public VwComumOcorrenciaTO getVwComumOcorrenciaTO(){
            try{
                switch (this.getTipoAtendimento()) {
                    case APH_OMT:
                        return this.ComumAph != null ? this.ComumAph.Ocorrencia : null;

                    case AREA_PROTEGIDA:
                        return this.ComumAreaProtegida != null ? this.ComumAreaProtegida.Ocorrencia : null;

                    case EVENTO:
                        return this.ComumEvento != null ? this.ComumEvento.Ocorrencia : null;

                    case REMOCAO:
                        return this.ComumRemocao != null ? this.ComumRemocao.Ocorrencia : null;

                    case PROCEDIMENTO:
                        return this.ComumProcedimento != null ? this.ComumProcedimento.Ocorrencia : null;

                    default:
                        return null;
                }
            }
            catch(Exception ex)
            {
                return null;
            }
        }

        /**
         * APH_OMT, REMOCAO and PROCEDIMENTO return the stored PacienteContrato itself.
         * AREA_PROTEGIDA and EVENTO build a new object copying five patient fields, so edits to
         * that object do not flow back, and its other fields keep their defaults.
         */
        public VwComumPacienteContratoTO getVwComumPacienteContratoTO(){
            try{
                switch (this.getTipoAtendimento()) {
                    case APH_OMT:

                        return this.ComumAph != null ? this.ComumAph.PacienteContrato : null;

                    case AREA_PROTEGIDA:
                        if(ComumAreaProtegida == null){return null;}
                        VwComumPacienteContratoTO pacienteContrato = new VwComumPacienteContratoTO();
                        pacienteContrato.NmPessoaPaciente = ComumAreaProtegida.AreaProtegida.NmPessoaPaciente;
                        pacienteContrato.NmTipoIdade = ComumAreaProtegida.AreaProtegida.NmTipoIdade;
                        pacienteContrato.NmSexoPaciente = ComumAreaProtegida.AreaProtegida.NmSexoPaciente;
                        pacienteContrato.QtAltura = ComumAreaProtegida.AreaProtegida.QtAltura;
                        pacienteContrato.QtPeso = ComumAreaProtegida.AreaProtegida.QtPeso;
                        return pacienteContrato;

                    case EVENTO:
                        if(ComumEvento == null){return null;}
                        VwComumPacienteContratoTO objPacienteEvento = new VwComumPacienteContratoTO();
                        objPacienteEvento.NmPessoaPaciente = ComumEvento.Evento.NmPessoaPaciente;
                        objPacienteEvento.NmTipoIdade = ComumEvento.Evento.NmTipoIdade;
                        objPacienteEvento.NmSexoPaciente = ComumEvento.Evento.NmSexoPaciente;
                        objPacienteEvento.QtAltura = ComumEvento.Evento.QtAltura;
                        objPacienteEvento.QtPeso = ComumEvento.Evento.QtPeso;
                        return objPacienteEvento;

                    case REMOCAO:
                        return this.ComumRemocao != null ? this.ComumRemocao.PacienteContrato : null;

                    case PROCEDIMENTO:
                        return this.ComumProcedimento != null ? this.ComumProcedimento.PacienteContrato : null;

                    default:
                        return null;
                }
            }
            catch(Exception ex)
            {
                return null;
            }
        }
}
