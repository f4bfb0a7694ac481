/*
 * Holds an Atendimento record on the device, keyed by a random UUID made per instance, next to
 * server numbers, patient, payment and sync fields and one detail object per attendance type. The
 * integer idTipoAtendimento, 1 to 5, picks the single Comum* object that setDtAtendimento writes
 * the start date into and getIdPaciente reads the patient from. setControleRecursoAtendimento
 * merges incoming resource-control data into the stored object instead of replacing it, keeping an
 * existing IdControleData 1 entry at the front. getIdControleRecurso falls back to that object's
 * Id when its own field is unset.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoControleDataTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumAphTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumAreaProtegidaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumEventoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumProcedimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.ComumRemocaoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumRegulacaoMedicaTO;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.TipoAtendimento;
import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

@Table
public class Atendimento {

    /**
     * Each new instance, including one built with no arguments, starts with its own random UUID.
     * setIdMobile replaces it, and equals and hashCode read only this field, so changing it while
     * the object sits in a HashSet or as a HashMap key leaves it unfindable there.
     */
    @PrimaryKey
    @Column
    private UUID IdMobile = UUID.randomUUID();

    @Column
    private int IdAtendimento;

    @Column
    private int NrAtendimento;

    @Column
    public boolean FlEvento;

    @Column
    public int IdEvento;

    @Column
    public String NmEvento;

    @Column
    public String NmPaciente;

    @Column
    public int NrIdade;

    @Column
    public String TpIdade;

    @Column
    public String IdSexo;

    @Column
    public String NmQueixa;

    @Column
    public double VlTotalPagar;

    @Column
    public boolean FlCobrarAtendimentoPaciente;

    @Column
    public double VlPago;

    @Column
    public Date DtPagamento;

    @Column
    public String NmResponsavelPagamento;

    @Column
    public int IdPrioridade;

    @Column
    public String DsEnderecoResponsavel;

    @Column
    private boolean FlIgnoraRegulacaoVaga;

    @Column
    private boolean FlExcluido;

    @Column
    private boolean FlPago;

    @Column
    public int IdVeiculo;

    @Column
    public int IdClientePagamentoParticular;

    @Column
    public boolean FlSyncOffline;

    @Column
    public List<Long> LstEstabelecimentoBaseAtendimento;

    @Column(name = "IdTipoPagamento")
    private int idTipoPagamento;

    /**
     * Selects the detail object for setDtAtendimento and getIdPaciente: 1 ComumAph, 2
     * ComumAreaProtegida, 3 ComumEvento, 4 ComumProcedimento, 5 ComumRemocao. Any other value
     * makes the first do nothing and the second return 0.
     */
    @Column(name = "IdTipoAtendimento")  //TipoAtendimento
    private int idTipoAtendimento;

    @Column
    public int IdTipoRecurso;


    @Column
    public int IdTipoVeiculo;

    /**
     * Read through getIdControleRecurso, which treats 0 or a negative value as unset and falls
     * back to ControleRecursoAtendimento.Id.
     */
    @Column
    private int IdControleRecurso;

    @Column
    private boolean FlFinalizado;

    @Column
    private int IdTipoPercurso;

    /**
     * The two type switches read or write only the Comum* field that matches idTipoAtendimento, so
     * the other four may stay null.
     */
    @Column
    private ComumAphTO ComumAph;

    @Column
    private ComumProcedimentoTO ComumProcedimento;

    @Column
    private ComumEventoTO ComumEvento;

    @Column
    private ComumAreaProtegidaTO ComumAreaProtegida;

    @Column
    private ComumRemocaoTO ComumRemocao;

    /**
     * Public, so assigning it directly skips the merge done by setControleRecursoAtendimento.
     */
    @Column(name = "ControleRecursoAtendimento")
    public ControleRecursoAtendimentoTO ControleRecursoAtendimento;


    @Column
    private boolean FlGetSync;

    @Column
    private boolean FlPostSync;
    @Column
    public List<String> LstEmail;

    @Column
    private String ErrorMessage;

    @Column
    private List<VwComumRegulacaoMedicaTO> LstComumRegulacaoMedica;

    @Column
    private boolean FlVisualizado;

    private TipoAtendimento tipoAtendimento;

    public UUID getIdMobile() {
        return IdMobile;
    }

    public void setIdMobile(UUID idMobile) {
        IdMobile = idMobile;
    }

    public int getIdAtendimento() {
        return IdAtendimento;
    }

    public void setIdAtendimento(int idAtendimento) {
        IdAtendimento = idAtendimento;
    }

    public int getIdEvento() {
        return IdEvento;
    }

    public int getNrAtendimento() {
        return NrAtendimento;
    }

    public void setNrAtendimento(int nrAtendimento) {
        NrAtendimento = nrAtendimento;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public TipoAtendimento getTipoAtendimento() {
        return tipoAtendimento;
    }

    /**
     * Sets only this object reference and does not touch idTipoAtendimento, which the type
     * switches read, so the two can disagree unless both are set.
     */
    public void setTipoAtendimento(TipoAtendimento tipoAtendimento) {
        this.tipoAtendimento = tipoAtendimento;
    }

    public ControleRecursoAtendimentoTO getControleRecursoAtendimento() {
        return ControleRecursoAtendimento;
    }

    /**
     * Merges into the existing ControleRecursoAtendimento rather than replacing it. If that field
     * is null, the given object becomes its first value.
     */
    public void setControleRecursoAtendimento(ControleRecursoAtendimentoTO controleRecurso) {
        // The first assignment keeps the caller's object itself, so later changes made through
        // either reference are shared.
        if (ControleRecursoAtendimento == null) {
            ControleRecursoAtendimento = controleRecurso;
            return;
        }
        // Team and scene record are overwritten even with null. controleRecurso must be non-null
        // here or this line throws NullPointerException. Fields other than the three copied in
        // this method keep their stored values.
        ControleRecursoAtendimento.EquipeAtendimento = controleRecurso.EquipeAtendimento;
        ControleRecursoAtendimento.RegistroCenaAtendimento = controleRecurso.RegistroCenaAtendimento;
        // Holds the first stored entry with IdControleData 1, found before the stored list is
        // swapped out below.
        ControleRecursoAtendimentoControleDataTO controleRecursoAtendimentoControleData = null;

        if(ControleRecursoAtendimento.ControleRecursoAtendimentoControleData != null) {
            for (ControleRecursoAtendimentoControleDataTO controleDataTO : ControleRecursoAtendimento.ControleRecursoAtendimentoControleData) {
                if (controleDataTO.IdControleData == 1) {
                    controleRecursoAtendimentoControleData = controleDataTO;
                    break;
                }
            }
        }
        // Adopts the incoming list object itself, so the insert below also changes the list held
        // by controleRecurso.
        ControleRecursoAtendimento.ControleRecursoAtendimentoControleData = controleRecurso.ControleRecursoAtendimentoControleData;
        // Worked cases: stored [1, 2] with incoming [3] gives [stored 1, 3]. Stored [1, 2] with
        // incoming null gives [stored 1] in a new list. Incoming [1', 3] stays [1', 3], dropping
        // the stored 1. Stored [2] keeps the incoming list unchanged.
        if (controleRecursoAtendimentoControleData != null) {
            if(ControleRecursoAtendimento.ControleRecursoAtendimentoControleData == null) {
                ControleRecursoAtendimento.ControleRecursoAtendimentoControleData = new ArrayList<>();
            }
            // The kept entry goes first, ahead of the incoming entries, unless they start with
            // their own IdControleData 1 entry, as the scene screens send it.
            if (ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.isEmpty() || ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.get(0).IdControleData != 1)
                ControleRecursoAtendimento.ControleRecursoAtendimentoControleData.add(0, controleRecursoAtendimentoControleData);
        }
    }

    /**
     * Identity is the key, IdMobile, so a row is still found after the server numbers it. Two
     * instances with the same server numbers but different IdMobile are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Atendimento that = (Atendimento) o;
        return Objects.equals(IdMobile, that.IdMobile);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: both read only IdMobile, and a null key hashes to 0.
        return IdMobile != null ? IdMobile.hashCode() : 0;
    }

    public int getIdTipoAtendimento() {
        return idTipoAtendimento;
    }

    public void setIdTipoAtendimento(int idTipoAtendimento) {
        this.idTipoAtendimento = idTipoAtendimento;
    }

    public int getIdControleRecurso() {
        // Example: IdControleRecurso 7 returns 7, while 0 with ControleRecursoAtendimento.Id 42
        // returns 42. When the field is 0 or less and ControleRecursoAtendimento is null, the
        // dereference below throws NullPointerException.
        if (IdControleRecurso > 0) {
             return IdControleRecurso;
        }
        return this.ControleRecursoAtendimento.Id;
    }

    public void setIdControleRecurso(int idControleRecurso) {
        this.IdControleRecurso = idControleRecurso;
    }
    
    public ComumAphTO getComumAph() {
        return ComumAph;
    }

    public void setComumAph(ComumAphTO comumAph) {
        ComumAph = comumAph;
    }

    public ComumAreaProtegidaTO getComumAreaProtegida() {
        return ComumAreaProtegida;
    }

    public void setComumAreaProtegida(ComumAreaProtegidaTO comumAreaProtegida) {
        ComumAreaProtegida = comumAreaProtegida;
    }

    public ComumEventoTO getComumEvento() {
        return ComumEvento;
    }

    public void setComumEvento(ComumEventoTO comumEvento) {
        ComumEvento = comumEvento;
    }

    public ComumRemocaoTO getComumRemocao() {
        return ComumRemocao;
    }

    public void setComumRemocao(ComumRemocaoTO comumRemocao) {
        ComumRemocao = comumRemocao;
    }

    public ComumProcedimentoTO getComumProcedimento() {
        return ComumProcedimento;
    }

    public void setComumProcedimento(ComumProcedimentoTO comumProcedimento) {
        ComumProcedimento = comumProcedimento;
    }

    public boolean isFlGetSync() {
        return FlGetSync;
    }

    public void setFlGetSync(boolean flGetSync) {
        FlGetSync = flGetSync;
    }

    public boolean isFlPostSync() {
        return FlPostSync;
    }

    public void setFlPostSync(boolean flPostSync) {
        FlPostSync = flPostSync;
    }

    public int getIdTipoPercurso() {
        return IdTipoPercurso;
    }

    public void setIdTipoPercurso(int idTipoPercurso) {
        IdTipoPercurso = idTipoPercurso;
    }

    public int getIdTipoPagamento() {
        return idTipoPagamento;
    }

    public void setIdTipoPagamento(int idTipoPagamento) {
        this.idTipoPagamento = idTipoPagamento;
    }

    public boolean isFlFinalizado() {
        return FlFinalizado;
    }

    public void setFlFinalizado(boolean flFinalizado) {
        FlFinalizado = flFinalizado;
    }

    public boolean isFlExcluido() {
        return FlExcluido;
    }

    public void setFlExcluido(boolean flExcluido) {
        FlExcluido = flExcluido;
    }

    public boolean isFlPago() {
        return FlPago;
    }

    public void setFlPago(boolean flPago) {
        FlPago = flPago;
    }

    public List<VwComumRegulacaoMedicaTO> getLstComumRegulacaoMedica() {
        return LstComumRegulacaoMedica;
    }

    public void setLstComumRegulacaoMedica(List<VwComumRegulacaoMedicaTO> lstComumRegulacaoMedica) {
        LstComumRegulacaoMedica = lstComumRegulacaoMedica;
    }

    public boolean isFlVisualizado() {
        return FlVisualizado;
    }

    public void setFlVisualizado(boolean flVisualizado) {
        FlVisualizado = flVisualizado;
    }






    /**
     * Writes the date into DtInicioAtendimento of the detail object chosen by idTipoAtendimento
     * and no other. A null detail object or null Atendimento leaves everything unchanged, and a
     * type outside 1 to 5 matches no case. Any exception is printed and swallowed, so the caller
     * gets no signal of failure.
     */
    public void setDtAtendimento(Date dtAtendimento) {
        try {
            switch (this.getIdTipoAtendimento()) {
                case 1: // APH
                    if (ComumAph != null && this.ComumAph.Atendimento != null) {
                        this.ComumAph.Atendimento.DtInicioAtendimento = dtAtendimento;
                    }
                    break;
                case 2: // Area protegida
                    if (ComumAreaProtegida != null && this.ComumAreaProtegida.Atendimento != null) {
                        this.ComumAreaProtegida.Atendimento.DtInicioAtendimento = dtAtendimento;
                    }
                    break;
                case 3: // Evento
                    if (ComumEvento != null && this.ComumEvento.Atendimento != null) {
                        this.ComumEvento.Atendimento.DtInicioAtendimento = dtAtendimento;
                    }
                    break;
                case 4: // Procedimento
                    if (ComumProcedimento != null && this.ComumProcedimento.Atendimento != null) {
                        this.ComumProcedimento.Atendimento.DtInicioAtendimento = dtAtendimento;
                    }
                    break;
                case 5: // Remocao
                    if (ComumRemocao != null && this.ComumRemocao.Atendimento != null) {
                        this.ComumRemocao.Atendimento.DtInicioAtendimento = dtAtendimento;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the patient id of the detail object chosen by idTipoAtendimento. Types 2 and 3 give
     * 0, and types 1, 4 and 5 give 0 when the detail object or its PacienteContrato is null. A
     * type outside 1 to 5 falls through to the initial 0, and a swallowed exception ends the same
     * way, so 0 covers every no-patient case. Example: type 4 with
     * ComumProcedimento.PacienteContrato.IdPaciente 17 returns 17.
     */
    public int getIdPaciente() {
        int idPaciente = 0;
        try {
            switch (this.getIdTipoAtendimento()) {
                case 1: // APH
                    return ComumAph == null || ComumAph.PacienteContrato == null ? 0 : this.ComumAph.PacienteContrato.IdPaciente;

                case 2: // Area protegida: sem paciente
                    return 0;

                case 3: // Evento: sem paciente
                    return 0;

                case 4: // Procedimento
                    return ComumProcedimento == null || ComumProcedimento.PacienteContrato == null ? 0 : this.ComumProcedimento.PacienteContrato.IdPaciente;


                case 5: // Remocao
                    return ComumRemocao == null || ComumRemocao.PacienteContrato == null ? 0 : this.ComumRemocao.PacienteContrato.IdPaciente;

            }
        } catch (Exception e) {

        }
        return idPaciente;
    }
}
