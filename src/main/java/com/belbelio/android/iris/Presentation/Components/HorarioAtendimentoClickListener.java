/*
 * Records timestamps for a resource's progress through an attendance when a view is tapped. On a
 * tap the code picks a step. If the shared horarios list has entries, the step is the
 * EnumControleData value after the last one, or the resource release. If the list is empty, the
 * user or the configuration picks the step. The step is then stamped with device time adjusted by
 * the server offset and appended. Subclasses get onInit at construction, onAdd after each append
 * and onEnd once an appended step closes the sequence. The tapped view stays disabled while a step
 * is decided and is re-enabled when that is done or when the dialog closes.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.ControleRecursoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IActivity;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoControleDataTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumControleData;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoPercurso;
import com.belbelio.android.iris.core.Infra.Data.Models.RegistroHorario;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class HorarioAtendimentoClickListener implements View.OnClickListener {

    /**
     * Must implement IActivity, because addHorario, isRemocaoPreenchida and
     * isEncerramentoSemAtendimento read attendance state through it.
     */
    private final Context context;
    /**
     * The caller's list, appended to in place, so the caller sees every new record; its last
     * element drives the choice of the next step.
     */
    private final List<RegistroHorario> horarios;
    private final Integer idPercurso;
    private final EnumTipoAtendimento tipoAtendimento;
    final PnlControleRecursoAtendimentoControleData pnlControleData;
    /**
     * Titles offered in the selection dialog, filtered in the constructor by route and attendance
     * type.
     */
    private ArrayAdapter<String> tipoHorarioAdapter;
    /**
     * Public flags that the caller sets after construction, so onInit always sees them false; they
     * are read again on each click.
     */
    public Boolean isStatico = false;
    public Boolean isLiberacaoRecurso = false;

    public HorarioAtendimentoClickListener(Context _context, List<RegistroHorario> _horarios,
           Integer _idPercurso, EnumTipoAtendimento _tipoAtendimento,
           PnlControleRecursoAtendimentoControleData _pnlControleData)
    {
        context = _context;
        horarios = _horarios;
        idPercurso = _idPercurso;
        tipoAtendimento = _tipoAtendimento;
        pnlControleData = _pnlControleData;
        tipoHorarioAdapter = new ArrayAdapter<String>(
                context, android.R.layout.select_dialog_singlechoice
        );
        // Return-origin steps are listed only for round-trip routes, destination arrival and
        // release only for REMOCAO, and every other step is always listed.
        for (EnumControleData data: EnumControleData.values()) {
            if(
                data.getId() == EnumControleData.CHEGADA_ORIGEM_RETORNO.getId() ||
                data.getId() == EnumControleData.SAIDA_ORIGEM_RETORNO.getId()
            ){
                if(idPercurso != null && idPercurso == EnumTipoPercurso.IDA_VOLTA.getId())
                    tipoHorarioAdapter.add(data.getTitle());
            }
            else if(
                data.getId() == EnumControleData.CHEGADA_DESTINO.getId() ||
                data.getId() == EnumControleData.LIBERACAO_DESTINO.getId()
            ){
                if(tipoAtendimento == EnumTipoAtendimento.REMOCAO)
                    tipoHorarioAdapter.add(data.getTitle());
            }
            else
                tipoHorarioAdapter.add(data.getTitle());
        }

        // The hook runs last, once all fields and the adapter are ready.
        onInit();
    }

    @Override
    public void onClick(View view){

        // The view is disabled first, so repeated taps cannot start another registration while
        // this one is processed.
        view.setClickable(false);

        if(horarios.size() > 0) {
            EnumControleData controleData = null;
            // By operator precedence this reads as: (neither this listener nor the panel is in
            // release mode) or (an establishment is selected and there is no route), and in both
            // cases not closing without attendance. If so, the step after the last record is
            // taken; otherwise the resource release step is taken.
            if(
                (!isLiberacaoRecurso && !pnlControleData.isLiberacaoRecursoControleData ||
                 pnlControleData.isEstabelecimentoSelecionado() && idPercurso == null) &&
                !isEncerramentoSemAtendimento()
            ){
                RegistroHorario registroHorario = horarios.get(horarios.size() - 1);
                // getNext may return null; then nothing is recorded, but the view is still
                // re-enabled.
                controleData = registroHorario.getControleData().getNext();
            }
            else {
                controleData = EnumControleData.LIBERACAO_RECURSO;
            }
            if(controleData != null) {
                // os horários 10 e 11 só são registrados em percurso de ida e volta
                if(
                    controleData.getId() == EnumControleData.CHEGADA_ORIGEM_RETORNO.getId() ||
                    controleData.getId() == EnumControleData.SAIDA_ORIGEM_RETORNO.getId()
                    ){
                    // On a one-way or unknown route the return-origin step is replaced by resource
                    // release, so the sequence ends instead.
                    if(idPercurso != null && idPercurso == EnumTipoPercurso.IDA_VOLTA.getId())
                        addHorario(controleData);
                    else
                        addHorario(EnumControleData.LIBERACAO_RECURSO);
                }
                else
                    addHorario(controleData);
            }
            // The view is re-enabled only after addHorario returns, which includes its 1.5-second
            // wait.
            view.setClickable(true);
        }
        else {
            // Static mode skips the dialog: the loop matches only LIBERACAO_RECURSO, records it
            // and re-enables the view.
            if(isStatico){
                tipoHorarioAdapter = new ArrayAdapter<String>(
                context, android.R.layout.select_dialog_singlechoice
                );

                for (EnumControleData data: EnumControleData.values()) {

                    if (data.getId() == EnumControleData.LIBERACAO_RECURSO.getId()){
                        tipoHorarioAdapter.add(data.getTitle());
                        addHorario(data);
                        view.setClickable(true);
                    }

                }
            }else{
                // A setting of "0" lets the user pick the first step in the dialog, and the view
                // is re-enabled when the dialog closes. Any other value records the step at
                // position 0 directly.
                if("0".equals(AtendimentoBLL.getRemoveRadioHorariosMobile()))
                    showDialogTipoHorario(new Runnable() {
                        @Override
                        public void run() {
                            view.setClickable(true);
                        }
                    });
                else {
                    addHorario(EnumControleData.getByPosition(0));
                    view.setClickable(true);
                }

            }
        }
    }

    /**
     * Called once, at the end of the constructor.
     */
    protected abstract void onInit();

    /**
     * Receives the whole list after a closing step is appended; it runs while the listener's lock
     * is held.
     */
    protected abstract void onEnd(List<RegistroHorario> horarios);

    /**
     * Called for each appended record before the end check, while the listener's lock is held.
     */
    protected abstract void onAdd(RegistroHorario registroHorario);

    public void addHorario(EnumControleData controleData) {

        // The context is cast to IActivity. The attendance, its resource control and its list of
        // control dates must all be present; otherwise nothing is recorded.
        AtendimentoTO atendimento = ((IActivity)context).getAtendimento();

        if(
            atendimento == null ||
            atendimento.ControleRecursoAtendimento == null ||
            atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData == null
        ){
            return;
        }

        // A step already stored in the attendance's own control-date list is skipped, so each step
        // is recorded there at most once. The local horarios list is not consulted.
        for (ControleRecursoAtendimentoControleDataTO controleDataTO : atendimento.ControleRecursoAtendimento.ControleRecursoAtendimentoControleData) {
            if(controleData.getId() == controleDataTO.IdControleData){
                return;
            }
        }

        try {

            int dateDiffServidor = atendimento.ControleRecursoAtendimento.dateDiffServidor;
            // Blocks the calling thread for 1.5 seconds before reading the clock; if the wait is
            // interrupted, the exception is printed and the step is not recorded.
            Thread.sleep(1500);
            Date dateHora = new Date();

            Calendar cal = Calendar.getInstance();
            cal.setTime(dateHora);
            // Device time is shifted by dateDiffServidor seconds to match the server: with a
            // difference of -30, a device reading of 10:00:30 is stored as 10:00:00.
            cal.add(Calendar.SECOND, dateDiffServidor);
            dateHora = cal.getTime();
            addHorario(controleData, dateHora);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public void addHorario(EnumControleData controleData, Date horario) {
        // A null step is ignored.
        if(controleData != null) {
            RegistroHorario registroHorario = new RegistroHorario();
            registroHorario.setControleData(controleData);
            registroHorario.setHorario(horario);
            addHorario(registroHorario);
        }
    }

    public void addHorario(RegistroHorario registroHorario){
        // The lock on this listener makes the append, the hooks and the end check one unit;
        // notifyAll wakes any thread waiting on this listener for a new record.
        synchronized (this) {
            horarios.add(registroHorario);
            onAdd(registroHorario);
            // The sequence ends when the step is the last one for this route, attendance type,
            // removal state, static mode and destination-release setting, or when it is the
            // resource release step.
            if(
                 registroHorario.getControleData().isLast(idPercurso, tipoAtendimento,
                         isRemocaoPreenchida(), isStatico, ControleRecursoBLL.LIBERACAO_DESTINO_MOBILE()) ||
                 registroHorario.getControleData().getId() == EnumControleData.LIBERACAO_RECURSO.getId()
            ){
                onEnd(horarios);
            }
            notifyAll();
        }
    }

    private void showDialogTipoHorario(final Runnable runnable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Selecione:");


        // Both the Cancelar button and a back or outside cancel run the runnable, so the view is
        // re-enabled however the dialog closes.
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(dialog != null)
                    dialog.dismiss();
                runnable.run();
            }

        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                runnable.run();
            }
        });
        // The tapped row index is passed to getByPosition; in static mode position 7 is recorded
        // whichever row was tapped.
        builder.setAdapter(tipoHorarioAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(isStatico){
                    addHorario(EnumControleData.getByPosition(7));

                } else {
                    addHorario(EnumControleData.getByPosition(which));
                }
                runnable.run();
            }
        });
        builder.show();
    }

    /**
     * Falls back to true when the context call throws, for example when the context is not an
     * IActivity.
     */
    private boolean isRemocaoPreenchida() {
        boolean remocaoPreenchida = true;
        try {
            remocaoPreenchida = ((IActivity) context).isRemocaoPreenchida();
        } catch (Exception e) {

        }
        return remocaoPreenchida;
    }

    /**
     * Falls back to false on any exception, so the click then follows the normal next-step path.
     */
    private boolean isEncerramentoSemAtendimento() {
        boolean encerramentoSemAtendimento = false;
        try {
            encerramentoSemAtendimento = ((IActivity) context).isEncerramentoSemAtendimento();
        } catch (Exception e) {

        }
        return encerramentoSemAtendimento;
    }

}
