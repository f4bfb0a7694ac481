/*
 * Binds a list of service records to RecyclerView rows and wires each row's buttons to other
 * screens, a map of stops, and a dialog for signing the service form. Layout ids, view ids,
 * activity classes, icons and some messages all come from the application context cast to IAppIoc,
 * so the Application object must implement that interface. onBindViewHolder first makes every
 * button and text visible, then hides what the record does not use, because recycled holders keep
 * the previous row's visibility. The signing flow logs in inside the click handler, signs on a
 * background thread, and posts the outcome to the main thread, which closes the dialog held in a
 * static field.
 */
package com.belbelio.android.iris.core.Presentation.Adapters;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IGridAtendimento;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AssinarFichaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.FichaAtendimentoAssinadaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoRemocaoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumEnderecoTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoAtendimento;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoPercurso;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Estabelecimento;
import com.belbelio.android.iris.core.Presentation.Components.MapaComponents;
import com.belbelio.android.iris.core.R;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The holder type is the generic RecyclerView.ViewHolder, so binding casts it to the inner
 * ViewHolder; onCreateViewHolder creates no other kind.
 */
public class AtendimentoAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    /**
     * Used for IAppIoc lookups, inflating dialogs, reading strings and starting activities.
     */
    private final Context context;
    /**
     * May be null, in which case getItemCount reports 0. Replaced only through setItems, which
     * does not notify the RecyclerView itself.
     */
    private List<AtendimentoTO> items;
    /**
     * Static, so it is shared by every adapter instance. Each signing click overwrites it after
     * showing its dialog, and the background result dismisses whichever dialog is stored at that
     * moment.
     */
    public static AlertDialog assinaturaAlertDialog;
    /**
     * Cached result of AtendimentoBLL.isModuloAssinaturaDigital. It is read only here and in
     * setItems, so a change in the module setting shows only after the next setItems call.
     */
    private boolean moduloAssinatura;

    public AtendimentoAdapter(Context context, List<AtendimentoTO> items) {
        this.context = context;
        this.items = items;
        moduloAssinatura = AtendimentoBLL.isModuloAssinaturaDigital();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast throws ClassCastException if the Application does not implement IAppIoc, and
        // every lookup in this adapter relies on the same cast.
        int layout = ((IAppIoc) context.getApplicationContext()).getAtendimento_item_listId();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // The ViewHolder constructor resolves all child views once, so binding only sets their
        // state.
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // The listeners below read holder.atendimento when they are clicked, not now. A recycled
        // holder's buttons therefore always act on the record it currently shows.
        mHolder.atendimento = items.get(position);

        // New listener objects are created on every bind and replace those from the holder's
        // previous row.
        mHolder.ibFichaCena.setOnClickListener(abrirCena(mHolder));
        mHolder.ibGPS.setOnClickListener(iniciarNavegacaoGPS(mHolder));
        mHolder.ibPagamento.setOnClickListener(abrirPagamento(mHolder));
        mHolder.ibEnviaCena.setOnClickListener(abrirEnviaCena(mHolder));
        mHolder.ibEventoAtendimentos.setOnClickListener(abrirEventoAtendimentos(mHolder));
        mHolder.ibControleData.setOnClickListener(abrirControleRecursoEvento(mHolder));

        // The reset to VISIBLE comes before any hiding. A recycled row that was an event or had
        // null fields would otherwise stay with views hidden.
        mHolder.ibFichaCena.setVisibility(View.VISIBLE);
        mHolder.ibEnviaCena.setVisibility(View.VISIBLE);
        mHolder.ibPagamento.setVisibility(View.VISIBLE);
        mHolder.ibAssinatura.setVisibility(View.VISIBLE);
        mHolder.ibGPS.setVisibility(View.VISIBLE);

        mHolder.tv_no_atendimento.setVisibility(VISIBLE);
        mHolder.tv_lbl_paciente.setVisibility(VISIBLE);
        mHolder.tv_nm_paciente.setVisibility(VISIBLE);
        mHolder.tv_endereco.setVisibility(VISIBLE);
        mHolder.tv_endereco_destino.setVisibility(VISIBLE);
        mHolder.tv_dt_atendimento.setVisibility(VISIBLE);
        mHolder.tv_horario_vtr.setVisibility(VISIBLE);
        mHolder.tv_nm_solicitante.setVisibility(VISIBLE);
        mHolder.tv_queixa.setVisibility(VISIBLE);

        // When the module is off, the button is hidden but keeps any listener set in an earlier
        // bind.
        if (isModuloAssinaturaHabilitada()) {
            mHolder.ibAssinatura.setOnClickListener(assinarFichaAtendimento(mHolder));
            mHolder.ibAssinatura.setVisibility(View.VISIBLE);
        } else{
            mHolder.ibAssinatura.setVisibility(View.GONE);
        }

        // The same object is read through IGridAtendimento getters here, while the rest of the
        // method mixes those getters with public fields of AtendimentoTO.
        IGridAtendimento atendimento = mHolder.atendimento;

        // Only the non-event branch uses this value, as the number badge's text color. It stays
        // dark gray when the record has no priority color.
        int textColor = Color.DKGRAY;

        // The origin address appears in both event and regular rows, and a null address hides the
        // line.
        String endereco = atendimento.getEndereco();
        if (endereco == null) {
            mHolder.tv_endereco.setVisibility(View.GONE);
        } else {
            mHolder.tv_endereco.setText(endereco);
        }

        // Event rows show only the GPS, event-list and resource-control buttons. The event name
        // becomes a plain, non-underlined title, and every patient-related line is hidden.
        if (mHolder.atendimento.FlEvento) {
            mHolder.ibGPS.setVisibility(View.VISIBLE);
            mHolder.ibEventoAtendimentos.setVisibility(View.VISIBLE);
            mHolder.ibControleData.setVisibility(View.VISIBLE);

            mHolder.ibFichaCena.setVisibility(View.GONE);
            mHolder.ibEnviaCena.setVisibility(View.GONE);
            mHolder.ibPagamento.setVisibility(View.GONE);
            mHolder.ibAssinatura.setVisibility(View.GONE);

            mHolder.tv_no_atendimento.setVisibility(GONE);
            mHolder.tv_title.setText(mHolder.atendimento.NmEvento);
            mHolder.tv_lbl_paciente.setVisibility(GONE);
            mHolder.tv_nm_paciente.setVisibility(GONE);
            mHolder.tv_endereco_destino.setVisibility(GONE);
            mHolder.tv_dt_atendimento.setVisibility(GONE);
            mHolder.tv_horario_vtr.setVisibility(GONE);
            mHolder.tv_nm_solicitante.setVisibility(GONE);
            mHolder.tv_queixa.setVisibility(GONE);

            mHolder.rlActionIconsRight.setVisibility(VISIBLE);
        } else {
            // existe cena salva que ainda nao foi sincronizada
            boolean showSyncWarning = false;
            // True when any saved scene is not yet synced. A null resource control or a null or
            // empty list leaves it false.
            if (mHolder.atendimento.ControleRecursoAtendimento != null &&
                    mHolder.atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento != null &&
                    mHolder.atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento.size() > 0) {
                for (RegistroCenaTO registro : mHolder.atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento) {
                    if (registro.FlCenaSalva && !registro.FlSyncCena) {
                        showSyncWarning = true;
                        break;
                    }
                }
            }

            // The right-hand icon row is shown in both branches, because a recycled row may have
            // come from either.
            mHolder.rlActionIconsRight.setVisibility(VISIBLE);

            // For a record tied to an event, the sync icon depends only on having a server id. For
            // example, IdEvento 7 with IdAtendimento 0 shows the not-synced icon, and
            // IdAtendimento 15 shows the synced one.
            if (mHolder.atendimento.IdEvento > 0) {
                if (mHolder.atendimento.getIdAtendimento() > 0) {
                    mHolder.ibSincronizado.setVisibility(View.VISIBLE);
                    mHolder.ibNaoSincronizado.setVisibility(View.GONE);
                } else {
                    mHolder.ibSincronizado.setVisibility(View.GONE);
                    mHolder.ibNaoSincronizado.setVisibility(View.VISIBLE);
                }
            } else {
                //nao alterado o controle de recurso ou nao sincronizado e verificando se atendimento possui RegistroCenaAtendimento que foi finalizado
                if ((mHolder.atendimento.ControleRecursoAtendimento != null &&
                        !mHolder.atendimento.ControleRecursoAtendimento.SyncControleFrota)
                        || showSyncWarning) {
                    // For example, resource control with SyncControleFrota true plus one scene
                    // saved but not synced still shows the not-synced icon, because
                    // showSyncWarning is true.
                    mHolder.ibNaoSincronizado.setVisibility(View.VISIBLE);
                    mHolder.ibSincronizado.setVisibility(View.GONE);
                } else {
                    mHolder.ibNaoSincronizado.setVisibility(View.GONE);
                    mHolder.ibSincronizado.setVisibility(View.VISIBLE);
                }
            }

            // These two buttons exist only for events, so they are hidden on regular rows.
            mHolder.ibControleData.setVisibility(View.GONE);
            mHolder.ibEventoAtendimentos.setVisibility(View.GONE);

            mHolder.tv_no_atendimento.setText(atendimento.getNoAtendimento());

            // getPrioridade returns a color int, or -1 when there is none. The int value of
            // Color.WHITE is also -1, so the else branch keeps the same color and only the text
            // stays dark gray. Any other value fills the badge with that color and uses white
            // text.
            int backColor = atendimento.getPrioridade();
            if (-1 != backColor) {
                textColor = Color.WHITE;
            } else {
                backColor = Color.WHITE;
            }

            // The cast requires the badge's background to be a GradientDrawable. Otherwise binding
            // throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable) mHolder.tv_no_atendimento.getBackground();
            // A 1-pixel stroke in the fill color makes the border blend into the badge.
            drawable.setStroke(1, backColor);
            drawable.setColor(backColor);
            mHolder.tv_no_atendimento.setTextColor(textColor);

            mHolder.tv_nm_paciente.setText(atendimento.getNmPaciente());

            String enderecoDestino = atendimento.getEnderecoDestino();
            if (enderecoDestino == null) {
                mHolder.tv_endereco_destino.setVisibility(View.GONE);
            } else {
                // A non-null destination is shown as, for example, "DESTINO: Rua X".
                mHolder.tv_endereco_destino.setText(String.format("DESTINO: %s", enderecoDestino));
            }

            String dtAtendimento = atendimento.getStrDtAtendimento();
            if (dtAtendimento == null) {
                mHolder.tv_dt_atendimento.setVisibility(View.GONE);
            } else {
                // Formatting with "%s" yields the string unchanged. Only null hides the line.
                mHolder.tv_dt_atendimento.setText(String.format("%s", dtAtendimento));
            }

            String horario = atendimento.getHorarioVtr();
            if (horario == null) {
                mHolder.tv_horario_vtr.setVisibility(View.GONE);
            } else {
                mHolder.tv_horario_vtr.setText(String.format("%s", horario));
            }

            String nomeSolicitante = atendimento.getNmSolicitante();
            if (nomeSolicitante == null) {
                mHolder.tv_nm_solicitante.setVisibility(View.GONE);
            } else {
                // A non-null requester name gets the "SOLICITANTE: " prefix, and null hides the
                // line.
                mHolder.tv_nm_solicitante.setText(String.format("SOLICITANTE: %s", nomeSolicitante));
            }

            String queixa = atendimento.getQueixa();
            if (queixa == null) {
                mHolder.tv_queixa.setVisibility(View.GONE);
            } else {
                mHolder.tv_queixa.setText(String.format("%s", queixa));
            }

            // Finalized or deleted records lose only the scene-form button. The send, payment and
            // signature buttons keep the state set above.
            if (atendimento.getFlFinalizado() || atendimento.getFlExcluido()) {
                mHolder.ibFichaCena.setVisibility(View.GONE);
            }

            String tipoAtendimentoDescricao;
            // A record without a server id (0 or negative) is treated as offline. The map button
            // is hidden and the title reads, for example, "<type title> - (ATENDIMENTO OFFLINE)".
            if (atendimento.getIdAtendimento() <= 0) {
                mHolder.ibGPS.setVisibility(View.GONE);
                tipoAtendimentoDescricao = String.format("%s - (ATENDIMENTO OFFLINE)", atendimento.getTipoAtendimento().getTitle());
            } else {
                // For removals, IdPercurso 1, 2 and 3 append IDA, VOLTA and IDA E VOLTA. Any other
                // value leaves the title empty. A removal without resource control gets the plain
                // title.
                if (atendimento.getTipoAtendimento() == EnumTipoAtendimento.REMOCAO && mHolder.atendimento.ControleRecursoAtendimento != null) {
                    tipoAtendimentoDescricao = "";
                    if (mHolder.atendimento.ControleRecursoAtendimento.IdPercurso == EnumTipoPercurso.IDA.getId())
                        tipoAtendimentoDescricao = atendimento.getTipoAtendimento().getTitle() + " (IDA)";
                    if (mHolder.atendimento.ControleRecursoAtendimento.IdPercurso == EnumTipoPercurso.VOLTAR.getId())
                        tipoAtendimentoDescricao = atendimento.getTipoAtendimento().getTitle() + " (VOLTA)";
                    if (mHolder.atendimento.ControleRecursoAtendimento.IdPercurso == EnumTipoPercurso.IDA_VOLTA.getId())
                        tipoAtendimentoDescricao = atendimento.getTipoAtendimento().getTitle() + " (IDA E VOLTA)";
                } else {
                    tipoAtendimentoDescricao = atendimento.getTipoAtendimento().getTitle();
                }
            }

            // The underline spans the whole title. An empty title from an unmatched IdPercurso
            // gives a zero-length span and shows nothing.
            SpannableString spanString = new SpannableString(tipoAtendimentoDescricao);
            spanString.setSpan(new UnderlineSpan(), 0, tipoAtendimentoDescricao.length(), 0);

            mHolder.tv_title.setText(spanString);
        }

        // This runs for both branches. The payment button is hidden when the total is 0, or when
        // there is no payment type and the patient is not charged. For example, a total of 50 with
        // IdTipoPagamento 0 and FlCobrarAtendimentoPaciente true keeps the button.
        if (mHolder.atendimento.VlTotalPagar == 0 ||
                (mHolder.atendimento.IdTipoPagamento == 0 &&
                 !mHolder.atendimento.FlCobrarAtendimentoPaciente)) {
            mHolder.ibPagamento.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the scene-form screen, passing the record's mobile id as EXTRA_ID_MOBILE.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run even when the context is not an Activity.
     */
    private View.OnClickListener abrirCena(ViewHolder holder) {
        return view -> {
            Intent intent = new Intent(context, ((IAppIoc) context.getApplicationContext()).getCenaActivity());
            intent.putExtra("EXTRA_ID_MOBILE", holder.atendimento.IdMobile);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        };
    }

    /**
     * Opens the event resource-control screen keyed by the same mobile id extra.
     */
    private View.OnClickListener abrirControleRecursoEvento(ViewHolder holder) {
        return view -> {
            Intent intent = new Intent(context, ((IAppIoc) context.getApplicationContext()).getControleRecursoEventoActivity());
            intent.putExtra("EXTRA_ID_MOBILE", holder.atendimento.IdMobile);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        };
    }

    /**
     * Collects map points in order: origin, then destination, then one point per removal whose
     * vacancy was not denied (IdMotivoVagaNegada null), using its establishment's coordinates. For
     * example, removals to establishments A, A and B add A once and B once. If the holder has no
     * record, the map opens with an empty list.
     */
    private View.OnClickListener iniciarNavegacaoGPS( ViewHolder holder) {
        return view -> {
            List<VwComumEnderecoTO> enderecos = new ArrayList<>();

            if(holder.atendimento != null){
                VwComumEnderecoTO enderecoOrigem = holder.atendimento.getObjEndereco();
                if(enderecoOrigem != null)
                    enderecos.add(enderecoOrigem);

                VwComumEnderecoTO enderecoDestino = holder.atendimento.getObjEnderecoDestino();
                if(enderecoDestino != null)
                    enderecos.add(enderecoDestino);

                if(holder.atendimento.ControleRecursoAtendimento != null &&
                        holder.atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento != null){
                    for(RegistroCenaTO registro : holder.atendimento.ControleRecursoAtendimento.RegistroCenaAtendimento){
                        if(registro.Remocoes != null){
                            for(CenaAtendimentoRemocaoTO remocao : registro.Remocoes){
                                if(remocao.IdMotivoVagaNegada == null){
                                    // Looks up one establishment per removal. A null result yields
                                    // empty-string coordinates, name and street.
                                    Estabelecimento estabelecimento = CenaAtendimentoBLL.carregarEstabelecimentoPorId(remocao.IdEstabelecimento);

                                    VwComumEnderecoTO endereco = new VwComumEnderecoTO();
                                    endereco.LatitudeAtendimento = estabelecimento != null ? estabelecimento.getCdLat() : "";
                                    endereco.LongitudeAtendimento = estabelecimento != null ? estabelecimento.getCdLng() : "";

                                    // The existing entries are compared through their getLatitude
                                    // and getLongitude methods, and the new point through its raw
                                    // fields. Entries with a null latitude or longitude never
                                    // count as matches.
                                    boolean duplicated = false;
                                    for (VwComumEnderecoTO endere : enderecos) {
                                        if(endere != null && endere.getLatitude() != null && endere.getLongitude() != null &&
                                                endere.getLatitude().equals(endereco.LatitudeAtendimento) &&
                                                endere.getLongitude().equals(endereco.LongitudeAtendimento)){
                                            duplicated = true;
                                            break;
                                        }
                                    }

                                    // Name and street are filled in only for points that will be
                                    // added, so skipped duplicates cost nothing further.
                                    if (!duplicated) {
                                        endereco.NmLogradouroAtendimento = estabelecimento != null ? estabelecimento.getEndereco() : "";
                                        endereco.NmEstabelecimento = estabelecimento != null ? estabelecimento.getDescricao() : "";

                                        enderecos.add(endereco);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The map component is created on every click, so it always gets the list just built.
            new MapaComponents(context, enderecos).Show();
        };
    }

    /**
     * Opens the payment screen for this record's mobile id. The button is only visible when
     * binding found something to pay.
     */
    private View.OnClickListener abrirPagamento(ViewHolder holder) {
        return view -> {
            Intent intent = new Intent(context, ((IAppIoc) context.getApplicationContext()).getPagamentoActivity());
            intent.putExtra("EXTRA_ID_MOBILE", holder.atendimento.IdMobile);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        };
    }

    /**
     * Opens the scene-sending screen for the record's mobile id.
     */
    private View.OnClickListener abrirEnviaCena(ViewHolder holder) {
        return view -> {
            Intent intent = new Intent(context, ((IAppIoc) context.getApplicationContext()).getEnviaCenaActivity());
            intent.putExtra("EXTRA_ID_MOBILE", holder.atendimento.IdMobile);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        };
    }

    /**
     * Besides the mobile id, passes the event id, event name and vehicle type, which the
     * event-list screen reads under these extra keys.
     */
    private View.OnClickListener abrirEventoAtendimentos(ViewHolder holder) {
        return view -> {
            Intent intent = new Intent(context, ((IAppIoc) context.getApplicationContext()).getEventoAtendimentosActivity());
            intent.putExtra("EXTRA_ID_MOBILE", holder.atendimento.IdMobile);
            intent.putExtra("ID_EVENTO", holder.atendimento.IdEvento);
            intent.putExtra("NM_EVENTO", holder.atendimento.NmEvento);
            intent.putExtra("ID_TIPO_VEICULO", holder.atendimento.IdTipoVeiculo);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        };
    }

    /**
     * Builds the signature dialog on each click. The dialog either opens or shares a locally
     * stored signed form, or asks for credentials and requests a new signature.
     */
    private View.OnClickListener assinarFichaAtendimento(ViewHolder holder) {
        return new View.OnClickListener() {
            // Captured when the listener is created, at bind time, unlike the other listeners,
            // which read the holder at click time.
            final int idAtendimento = holder.atendimento.IdAtendimento;

            @Override
            public void onClick(View v) {

                LayoutInflater li = LayoutInflater.from(context);
                // Inflated with no parent, because the AlertDialog hosts the view.
                View view = li.inflate(R.layout.alert_assinar_ficha, null);

                TextView lblTitulo = view.findViewById(R.id.lblTituloAssinatura);
                TextView lblErrorMessage = view.findViewById(((IAppIoc) context.getApplicationContext()).getLblErrorMessage());
                EditText txtUsuario = view.findViewById(((IAppIoc) context.getApplicationContext()).getTxtUsuario());
                EditText txtSenha = view.findViewById(((IAppIoc) context.getApplicationContext()).getTxtSenha());

                LinearLayout llAssinar = view.findViewById(R.id.llAssinar);
                LinearLayout llAbrir = view.findViewById(R.id.llAbrir);

                // A locally stored signed form puts the dialog in open/share mode. Without one, it
                // starts in sign mode.
                FichaAtendimentoAssinadaTO fichaTO = AtendimentoBLL.ConsultarFichaAssinadaLocal(this.idAtendimento);
                if(fichaTO != null){
                    llAssinar.setVisibility(View.GONE);
                    llAbrir.setVisibility(View.VISIBLE);
                    lblTitulo.setText(context.getString(R.string.lblabrirFicha));
                }else{
                    llAssinar.setVisibility(View.VISIBLE);
                    llAbrir.setVisibility(View.GONE);
                    lblTitulo.setText(context.getString(R.string.lblassinar));
                }

                // Uses the fichaTO found when the dialog opened. A null file URI does nothing, and
                // the intent built before the check is then discarded.
                view.findViewById(R.id.btnAbrir).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any exception from resolving the file or starting the viewer is
                            // logged and the dialog stays open.
                            Uri uri = FuncoesGerais.getFileURI(context, fichaTO.filename, fichaTO.pdf);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (uri != null) {
                                intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setType("application/pdf");
                                intent.setData(uri);
                                // The chooser lets the user pick a PDF viewer. The read-URI flag
                                // grants that app access to the file.
                                Intent chooser = Intent.createChooser(intent, null);
                                context.startActivity(chooser);
                            }
                        } catch (Exception ex) {
                            Log.RegistraErro(context, ex);
                        }
                    }
                });

                // Shares the same stored file through ACTION_SEND with a titled chooser. Errors
                // are logged, as with opening.
                view.findViewById(R.id.btnCompartilhar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = FuncoesGerais.getFileURI(context, fichaTO.filename, fichaTO.pdf);

                            if(uri != null){
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setData(uri);
                                context.startActivity(Intent.createChooser(intent, "Ficha de atendimento assinada"));
                            }
                        }catch (Exception e){
                            Log.RegistraErro(context, e);
                        }
                    }
                });

                // Switches the open dialog to sign mode, so a new signature can be requested even
                // when one is stored locally.
                view.findViewById(R.id.btnNovo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llAssinar.setVisibility(View.VISIBLE);
                        llAbrir.setVisibility(View.GONE);
                        lblTitulo.setText(context.getString(R.string.lblassinar));
                    }
                });

                // UsuarioBLL.login runs here, inside the click handler. A null result or a
                // PessoaId of 0 or less counts as failed credentials.
                view.findViewById(((IAppIoc) context.getApplicationContext()).getBtnAlertLogin()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UsuarioTO u = new UsuarioTO(txtUsuario.getText().toString(), txtSenha.getText().toString());
                        u = UsuarioBLL.login(u);
                        if (u != null && u.PessoaId > 0) {
                            try {
                                // The logged-in person's id becomes the signing professional's id.
                                int idProfissional = u.PessoaId;
                                // A new single-thread executor is created for each login, so the
                                // signing call runs off the main thread.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                // Bound to the main looper, so the posted block can update views
                                // and start activities.
                                Handler handler = new Handler(Looper.getMainLooper());

                                executor.execute(() -> {
                                    try {
                                        AssinarFichaTO assinarFichaTO = new AssinarFichaTO();
                                        assinarFichaTO.IdAtendimento = idAtendimento;
                                        assinarFichaTO.IdProfissional = idProfissional;
                                        FichaAtendimentoAssinadaTO fichaAssinadaTO = AtendimentoBLL.AssinarFichaAtendimento(assinarFichaTO);

                                        // Everything inside runs on the main thread after
                                        // AssinarFichaAtendimento returns.
                                        handler.post(() -> {
                                            try {
                                                if (fichaAssinadaTO != null && fichaAssinadaTO.success) {
                                                    // Saved before the file is opened, so the next time
                                                    // the dialog opens it starts in open/share mode for
                                                    // this record.
                                                    AtendimentoBLL.SalvarFichaAssinadaLocal(fichaAssinadaTO, idAtendimento);
                                                    Uri uri = FuncoesGerais.getFileURI(context, fichaAssinadaTO.filename, fichaAssinadaTO.pdf);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    if (uri != null) {
                                                        intent = new Intent();
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        intent.setType("application/pdf");
                                                        intent.setData(uri);
                                                        Intent chooser = Intent.createChooser(intent, null);
                                                        context.startActivity(chooser);
                                                    }
                                                } else {
                                                    // The dialog stays open showing the failure.
                                                    lblErrorMessage.setText("Falha ao assinar ficha de atendimento!");
                                                    lblErrorMessage.setVisibility(View.VISIBLE);
                                                    // Returning here skips the dismiss below.
                                                    return;
                                                }
                                            }catch (Exception e){
                                                Log.RegistraErro(context, e);
                                            }

                                            // Runs after a signing that succeeded or threw. Any
                                            // exception from dismissing is ignored.
                                            try{
                                                // Dismisses through the static field, which holds
                                                // the dialog from the most recent signing click.
                                                assinaturaAlertDialog.dismiss();
                                            }catch (Exception e){

                                            }
                                        });
                                    } catch (Exception e) {
                                        // An exception from building the request or from the
                                        // signing call itself is only printed. Nothing is posted,
                                        // so the dialog stays open with no message.
                                        e.printStackTrace();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Wrong credentials show the message supplied by IAppIoc, and the
                            // dialog stays open for another try.
                            lblErrorMessage.setText(((IAppIoc) context.getApplicationContext()).getMsgErrorUserPassword());
                            lblErrorMessage.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // The dialog is built only after all button listeners are attached to its view.
                // Being cancelable, it can be closed with back or an outside touch.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setTitle("Atenção");
                alertBuilder.setView(view);
                alertBuilder.setIcon(((IAppIoc) context.getApplicationContext()).getAssinaturaIcon());
                alertBuilder.setCancelable(true);

                AlertDialog alert = alertBuilder.create();
                alert.show();
                // Stored after show, so the posted result closes this dialog unless a later click
                // has replaced it.
                assinaturaAlertDialog = alert;
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data
        // arrives.
        if (items == null) return 0;
        return items.size();
    }

    /**
     * Also refreshes the signature-module flag, so the next bind reflects the current setting.
     */
    public void setItems(List<AtendimentoTO> items) {
        this.items = items;
        moduloAssinatura = AtendimentoBLL.isModuloAssinaturaDigital();
    }

    /**
     * Returns the cached flag and does not query AtendimentoBLL again.
     */
    public boolean isModuloAssinaturaHabilitada() {
        return moduloAssinatura;
    }

    /**
     * An inner, non-static class, so its constructor can reach the adapter's context for IAppIoc
     * id lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on every bind and read by the click listeners when a button is pressed.
         */
        public AtendimentoTO atendimento;

        private final ImageButton ibFichaCena;
        private final ImageButton ibGPS;
        private final ImageButton ibPagamento;
        private final ImageButton ibEnviaCena;
        private final ImageButton ibEventoAtendimentos;
        private final ImageButton ibSincronizado;
        private final ImageButton ibNaoSincronizado;
        private final ImageButton ibControleData;
        private final LinearLayout rlActionIconsRight;
        private final ImageButton ibAssinatura;

        private final TextView tv_no_atendimento;
        private final TextView tv_title;
        private final TextView tv_nm_paciente;
        private final TextView tv_lbl_paciente;
        private final TextView tv_endereco;
        private final TextView tv_endereco_destino;
        private final TextView tv_dt_atendimento;
        private final TextView tv_horario_vtr;
        private final TextView tv_nm_solicitante;
        private final TextView tv_queixa;

        public ViewHolder(View view) {
            super(view);

            // Every id must exist in the inflated layout. findViewById returns null for a missing
            // id, and binding then throws NullPointerException on first use.
            ibFichaCena = view.findViewById(((IAppIoc) context.getApplicationContext()).getBtnFichaCenaId());
            ibGPS = view.findViewById(((IAppIoc) context.getApplicationContext()).getBtnGPSId());
            ibPagamento = view.findViewById(((IAppIoc) context.getApplicationContext()).getBtnPagamentoId());
            ibEnviaCena = view.findViewById(((IAppIoc) context.getApplicationContext()).getBtnEnviaCenaId());
            ibEventoAtendimentos = view.findViewById(((IAppIoc) context.getApplicationContext()).getBtnEventoAtendimentoId());
            ibSincronizado = view.findViewById(((IAppIoc) context.getApplicationContext()).getBtnSincronizadoId());
            ibNaoSincronizado = view.findViewById(((IAppIoc) context.getApplicationContext()).getBtnNaoSincronizadoId());
            ibControleData = view.findViewById(((IAppIoc) context.getApplicationContext()).getBtnControleDataId());
            rlActionIconsRight = view.findViewById(((IAppIoc) context.getApplicationContext()).getRlActionIconsRightId());

            tv_title = view.findViewById(((IAppIoc) context.getApplicationContext()).getTv_titleId());
            tv_no_atendimento = view.findViewById(((IAppIoc) context.getApplicationContext()).getTv_no_atendimentoId());
            tv_nm_paciente = view.findViewById(((IAppIoc) context.getApplicationContext()).getTv_nm_pacienteId());
            tv_lbl_paciente = view.findViewById(((IAppIoc) context.getApplicationContext()).getTv_lbl_pacienteId());
            tv_endereco = view.findViewById(((IAppIoc) context.getApplicationContext()).getTv_enderecoId());
            tv_endereco_destino = view.findViewById(((IAppIoc) context.getApplicationContext()).getTv_endereco_destinoId());
            tv_queixa = view.findViewById(((IAppIoc) context.getApplicationContext()).getTv_queixaId());
            tv_nm_solicitante = view.findViewById(((IAppIoc) context.getApplicationContext()).getTv_nm_solicitanteId());
            // The date view is found by the id from getTv_horarioId, and the vehicle-time view
            // below by getTv_horario_vtrId.
            tv_dt_atendimento = view.findViewById(((IAppIoc) context.getApplicationContext()).getTv_horarioId());
            tv_horario_vtr = view.findViewById(((IAppIoc) context.getApplicationContext()).getTv_horario_vtrId());
            ibAssinatura = view.findViewById(((IAppIoc) context.getApplicationContext()).getBtnAssinaturaId());
        }
    }
}
