/*
 * Carries one record as flat public fields plus child lists, and derives grouped objects and
 * display strings from them. The Obito and Pertence field groups can be read and written as
 * ObitoTO and PertenceTO through paired get and set methods, which copy field by field. The getNm
 * methods build comma-separated text from the child lists, swallow any exception and fall back to
 * an empty string. Antecedentes holds ids only; their names live in a private cache that is filled
 * by setAntecedentes or loaded by getAntecedentes. getNmAntecedentes reads that cache without
 * loading it, so names appear only after one of those two has run.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena;

import com.alibaba.fastjson.annotation.JSONField;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class RegistroCenaTO
{
    public int IdRegistroCenaAtendimento;
    public int IdCenaAtendimento;
    public UUID IdCenaMobile;
    public int IdAtendimento;
    public String CorPrioridade;
    public Integer IdPrioridade;
    public String NmPrioridade;
    public Integer NrIdade;
    public String TpIdade;
    public String IdSexo;
    public Integer IdRespiracao;
    public String NmRespiracao;
    public Integer IdSudorese;
    public String NmSudorese;
    public Integer IdColoracao;
    public String NmColoracao;
    public Integer IdNivelConsciencia;
    public String NmNivelConsciencia;
    public Date DtRegistroSinalVital;
    public Date DtRegistroCenaAtendimento;
    public Integer IdSangramento;
    public String NmSangramento;
    public UUID IdRegistroCenaMobile;
    public String DsOutroAntecedente;
    public String DsUsoMedicamento;
    public String DsAlergia;
    public String ImAssinaturaPaciente;
    public String DsEncerramentoAtendimento;
    public int IdEncerramentoAtendimento;
    public boolean FlCenaSalva;
    public boolean FlSyncCena;
    public boolean FlSyncRegulacaoVaga;
    /**
     * Ids only. setAntecedentes rebuilds this list from a dictionary's keys, and getAntecedentes
     * uses it to load names when none are cached yet.
     */
    public List<Integer> Antecedentes;

    // Obito
    public boolean FlAtestouObito;
    public int IdProfissionalObito;
    public int IdTipoObito;
    public Date DtObito;
    public String NmTipoObito;
    public String NmProfissionalObito;
    public String CdAtestado;

    // Pertence
    public Date DtEntregaPertence;
    public String NmReceptorPertence;
    public String DsCargoReceptorPertence;
    public String DsPertence;
    public String DsLocalPertence;

    // TipoPercurso
    public int IdTipoPercurso;

    // relacionamentos
    public int IdPessoa;
    /**
     * A null list makes getNmSinaisVitais return an empty string; otherwise the list order is the
     * order of the text.
     */
    public List<RegistroCenaAtendimentoSinalVitalTO> SinaisVitais; // Sinais vitais
    /**
     * getNmFerimentos groups these by NmLocalFerimento, so every entry needs a non-null location
     * name for any text to be produced.
     */
    public List<RegistroCenaAtendimentoFerimentoTO> Ferimentos; // Ferimentos
    /**
     * getNmProcedimentos groups these by NmTipoProcedimento, so every entry needs a non-null type
     * name for any text to be produced.
     */
    public List<RegistroCenaAtendimentoProcedimentoTO> Procedimentos; // Procedimentos
    public List<RegistroCenaAtendimentoMedicamentoTO> Medicamentos; // Medicamentos
    public List<CenaAtendimentoEvolucaoTO> Evolucoes; // Evolucoes
    public List<CenaAtendimentoCid10TO> Cids; // Cids
    public List<CenaAtendimentoAphTO> Aphs; // Aphs

    public Integer IdControleRecursoAtendimento;
    public Integer IdPessoaResponsavelMedicamento; // Apenas Medicamento
    public String NmPaciente;

    // Remoção
    public List<CenaAtendimentoRegulacaoVagaTO> RegulacaoVagas;
    public List<CenaAtendimentoRemocaoTO> Remocoes;

    public String NmPessoa;

    // Atributos auxiliares
    private Dictionary<Integer, String> _kvAntecedentes;

    /**
     * Copies every ObitoTO field into the flat fields. A null argument returns early and leaves
     * the current values unchanged rather than clearing them.
     */
    @JSONField(serialize=false)
    public void setObito(ObitoTO obito)
    {
        if(obito == null) return;
        this.FlAtestouObito = obito.FlAtestouObito;
        this.IdProfissionalObito = obito.IdProfissionalObito;
        this.IdTipoObito = obito.IdTipoObito;
        this.DtObito = obito.DtObito;
        this.NmTipoObito = obito.NmTipoObito;
        this.NmProfissionalObito = obito.NmProfissionalObito;
        this.CdAtestado = obito.CdAtestado;
    }

    /**
     * Returns null while IdTipoObito is 0 or DtObito is null; for example, a type of 3 with no
     * date still gives null. Otherwise it returns a new ObitoTO whose DtObito is the same Date
     * object as this record's, so changing that Date through either object changes both. With
     * serialize=false, fastjson does not write this derived object next to the flat fields it was
     * built from.
     */
    @JSONField(serialize=false)
    public ObitoTO getObito()
    {
        if (this.IdTipoObito == 0 || this.DtObito== null) return null;

        ObitoTO obito = new ObitoTO();
        obito.FlAtestouObito = this.FlAtestouObito;
        obito.IdProfissionalObito = this.IdProfissionalObito;
        obito.IdTipoObito = this.IdTipoObito;
        obito.DtObito = this.DtObito;
        obito.NmTipoObito = this.NmTipoObito;
        obito.NmProfissionalObito = this.NmProfissionalObito;
        obito.CdAtestado = this.CdAtestado;
        return obito;
    }

    /**
     * Copies all five fields. A null argument returns early and keeps the current values.
     */
    @JSONField(serialize=false)
    public void setPertence(PertenceTO pertence)
    {
        if (pertence == null)  return;
        this.DtEntregaPertence = pertence.DtEntregaPertence;
        this.NmReceptorPertence = pertence.NmReceptorPertence;
        this.DsCargoReceptorPertence = pertence.DsCargoReceptorPertence;
        this.DsPertence = pertence.DsPertence;
        this.DsLocalPertence = pertence.DsLocalPertence;
    }

    /**
     * Requires both a delivery date and a DsPertence that passes the FuncoesGerais.isNullOrEmpty
     * check. The other three fields may still be null in the returned object.
     */
    @JSONField(serialize=false)
    public PertenceTO getPertence()
    {
        if (this.DtEntregaPertence == null || FuncoesGerais.isNullOrEmpty(this.DsPertence)) return null;

        PertenceTO pertence = new PertenceTO();
        pertence.DtEntregaPertence = this.DtEntregaPertence;
        pertence.NmReceptorPertence = this.NmReceptorPertence;
        pertence.DsCargoReceptorPertence = this.DsCargoReceptorPertence;
        pertence.DsPertence = this.DsPertence;
        pertence.DsLocalPertence = this.DsLocalPertence;
        return pertence;
    }

    /**
     * Joins the entries as name, colon, value, separated by a comma and space. For example,
     * entries A=1 and B=2 build "A: 1, B: 2, ", and the trim leaves "A: 1, B: 2". An empty list
     * gives an empty string, and so does any exception, such as one from a null element, because
     * the initial value is returned. A null name or value is appended as the text null by
     * StringBuilder.
     */
    @JSONField(serialize=false)
    public String getNmSinaisVitais()
    {
        String sinais = "";

        try
        {
            if (this.SinaisVitais == null) return sinais;

            // Método que concatena os sinais vitais (Nome e valor separados por vírgula)
            StringBuilder ldTempString = new StringBuilder();

            for (RegistroCenaAtendimentoSinalVitalTO sinalVital : SinaisVitais)
            {
                ldTempString.append(sinalVital.NmSinalVital).append(": ").append(sinalVital.DsValor).append(", ");
            }

            // Retiro a última ocorrência (Vírgula e espaço)
            int length = ldTempString.length();

            // This guard matters only for an empty list, where nothing was appended; otherwise the
            // last two characters are always the trailing separator.
            if (length >= 2)
            {
                ldTempString.setLength(length - 2);
            }

            sinais = ldTempString.toString();
        }
        catch(Exception ex) { }
        return sinais;
    }

    /**
     * Lists each distinct location once, in order of first appearance, followed by all the wound
     * names for that location. This scans the whole list once per location, so the cost grows with
     * locations times entries.
     */
    @JSONField(serialize=false)
    public String getNmFerimentos()
    {
        String ferimentos = "";

        try
        {
            if (this.Ferimentos == null) return ferimentos;

            StringBuilder ldTempString = new StringBuilder();
            List<String> locais = new ArrayList<String>();

            // Recupero os locais (Mas apenas os diferentes)
            for (RegistroCenaAtendimentoFerimentoTO ferimento : this.Ferimentos)
            {
                // List.contains accepts a null location, but the equals call in the inner loop
                // then throws for that entry, and the catch returns an empty string.
                if (!locais.contains(ferimento.NmLocalFerimento))
                {
                    locais.add(ferimento.NmLocalFerimento);
                }
            }

            for (String local : locais)
            {
                // Groups after the first are prefixed with a semicolon and space, so the text
                // never starts with a separator.
                if (ldTempString.length() > 0) ldTempString.append("; ");
                ldTempString.append(local).append(": ");

                // Example: two ferimentos on one location produce "Head: Cut, Bruise" after the
                // trim, and a second location follows as "; Arm: Cut".
                for (RegistroCenaAtendimentoFerimentoTO ferimento : this.Ferimentos)
                {
                    if (ferimento.NmLocalFerimento.equals(local))
                    {
                        ldTempString.append(ferimento.NmFerimento).append(", ");
                    }
                }

                // remove o último separador (Vírgula e espaço)
                int length = ldTempString.length();

                // Every location came from at least one entry, so a trailing comma and space is
                // always present here, and this cut removes exactly that separator before the next
                // group is added.
                if (length >= 2)
                {
                    ldTempString.setLength(length - 2);
                }
            }

            ferimentos = ldTempString.toString();
        }
        catch(Exception ex) { }
        return ferimentos;
    }

    /**
     * Uses the same grouping as getNmFerimentos, keyed on NmTipoProcedimento, and each name is
     * followed by its DsProcedimento in parentheses when present. For example, type T1 with P1
     * (note x) and P2, then type T2 with P3, yields "T1: P1 (x), P2; T2: P3". A null type name in
     * any entry makes equals throw, and the method returns an empty string.
     */
    @JSONField(serialize=false)
    public String getNmProcedimentos()
    {
        String procedimentos = "";

        try
        {
            if (Procedimentos == null) return procedimentos;

            StringBuilder ldTempString = new StringBuilder();
            List<String> tipos = new ArrayList<String>();

            // Recupero os tipos de procedimentos (Mas apenas os diferentes)
            for (RegistroCenaAtendimentoProcedimentoTO procedimento : Procedimentos)
            {
                if (!tipos.contains(procedimento.NmTipoProcedimento))
                {
                    tipos.add(procedimento.NmTipoProcedimento);
                }
            }

            for (String tipo : tipos)
            {
                if (ldTempString.length() > 0) ldTempString.append("; ");
                ldTempString.append(tipo).append(": ");

                for (RegistroCenaAtendimentoProcedimentoTO procedimento : Procedimentos)
                {
                    if (procedimento.NmTipoProcedimento.equals(tipo))
                    {
                        ldTempString.append(procedimento.NmProcedimento);

                        // A null or empty description adds nothing, so no empty parentheses
                        // appear.
                        if (procedimento.DsProcedimento != null && !procedimento.DsProcedimento.isEmpty())
                        {
                            ldTempString.append(" (").append(procedimento.DsProcedimento).append(")");
                        }
                        ldTempString.append(", ");
                    }
                }

                // remove o último separador (Vírgula e espaço)
                int length = ldTempString.length();

                if (length >= 2)
                {
                    ldTempString.setLength(length - 2);
                }
            }

            procedimentos = ldTempString.toString();
        }
        catch(Exception ex) { }
        return procedimentos;
    }

    /**
     * Rebuilds Antecedentes in place from the dictionary keys, reusing the existing list object
     * when there is one, and caches the dictionary so later reads need no load. The argument must
     * not be null, because the loop would throw after the list has already been cleared.
     */
    @JSONField(serialize=false)
    public void setAntecedentes(Dictionary<Integer, String> value)
    {
        if (Antecedentes == null)
            Antecedentes = new ArrayList<Integer>();
        else
            Antecedentes.clear();

        for(KeyValuePair<Integer, String> p : value)
            Antecedentes.add(p.getKey());

        _kvAntecedentes = value;
    }

    /**
     * Loads names through CenaAtendimentoBLL only when nothing is cached and Antecedentes has at
     * least one id. With no ids and no cache it returns null. Once cached, the dictionary is
     * returned as is, so ids added to Antecedentes directly afterwards are not reflected until
     * setAntecedentes is called.
     */
    @JSONField(serialize=false)
    public Dictionary<Integer, String> getAntecedentes()
    {
        // Se ainda não foi carregado, carrega pelo CenaAtendimentoBLL
        if (_kvAntecedentes == null)
        {
            if (Antecedentes != null && Antecedentes.size() > 0)
            {
                _kvAntecedentes = CenaAtendimentoBLL.carregarAntecedentes(Antecedentes);
            }
        }
        return _kvAntecedentes;
    }

    /**
     * Reads the cache field directly instead of calling getAntecedentes. Until that cache is
     * filled, only DsOutroAntecedente is returned. DsOutroAntecedente comes first, then each
     * cached name in dictionary order, for example "Other text, Name1, Name2".
     */
    @JSONField(serialize=false)
    public String getNmAntecedentes()
    {
        String antecedentes = "";

        try
        {
            StringBuilder ldTempString = new StringBuilder();

            if (!FuncoesGerais.isNullOrEmpty(DsOutroAntecedente)) ldTempString.append(DsOutroAntecedente).append(", ");
            if (this._kvAntecedentes != null && this._kvAntecedentes.size() > 0)
            {
                for (KeyValuePair<Integer, String> pair : this._kvAntecedentes)
                {
                    ldTempString.append(pair.getValue()).append(", ");
                }
            }

            // remove o último separador (Vírgula e espaço)
            int length = ldTempString.length();

            // This guard covers the case where there is neither free text nor any cached name;
            // otherwise it trims the last comma and space.
            if (length >= 2)
            {
                ldTempString.setLength(length - 2);
            }

            antecedentes = ldTempString.toString();
        }
        catch(Exception ex) { }
        return antecedentes;
    }
}
