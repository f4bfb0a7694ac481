/*
 * Binds a list of RegistroHorario entries to list rows where the user can change each entry's
 * date/time and a km value, and writes the edits straight back into the entry objects. getView
 * inflates every row through layout and view ids taken from the application context, so that
 * context must implement IAppIoc. The date listener either applies the picked date to the row and
 * the entry or, when AtendimentoBLL's block setting is "1", opens an info dialog that its OK
 * button closes through the shared alertDialog field. The km watcher keeps the entry and the field
 * in step and puts back the stored value when the text is invalid.
 */
package com.belbelio.android.iris.core.Presentation.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.Data.Models.RegistroHorario;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.DateView;
import com.belbelio.android.ui.listeners.DateTimeListener;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.log.Log;

import java.util.Calendar;
import java.util.List;

public class RegistroHorarioAdapter extends BaseAdapter {
    private  List<RegistroHorario> horarios;
    private final Context mContext;
    /**
     * Holds the dialog opened by MsgData so the OK handler can close it; it is reset to null once
     * dismissed.
     */
    private AlertDialog alertDialog;

    public RegistroHorarioAdapter(Context mContext, List<RegistroHorario> horarios) {
        this.mContext = mContext;
        this.horarios = horarios;
    }

    @Override
    public int getCount() {
        // Every entry has its row, so positions match the list; getView hides the rows of entries
        // whose isVisible() is false.
        return this.horarios.size();
    }

    /**
     * Returns the list the adapter reads, not a copy, so its entries carry the edits made in the
     * rows.
     */
    public List<RegistroHorario> getItems(){
        return horarios;
    }

    /**
     * Swaps in the new list and asks attached views to redraw from it.
     */
    public void setItems(List<RegistroHorario> horarios){
        this.horarios = horarios;
        this.notifyDataSetChanged();
    }

    @Override
    public RegistroHorario getItem(int i) {
        return horarios.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id points at a different entry once the list
        // changes.
        return i;
    }

    /**
     * Returning false makes no row selectable or clickable as a list item, while the widgets
     * inside each row still take input.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // inflate the layout for each list row
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        int layout = ((IAppIoc)mContext.getApplicationContext()).getItem_controle_recursoId();

        // A new row is inflated on every call and the recycled view is ignored, so listeners are
        // never added twice to one EditText.
        View cellView = layoutInflater.inflate(layout, viewGroup, false);
        RegistroHorario horario = null;
        // skip null entries until a valid item is found
        do {
            // Example: a null at index 2 makes that row show the entry at index 3; if only nulls
            // remain, getItem goes past the end and throws IndexOutOfBoundsException.
            horario = getItem(position);
            position++;
        }while(horario == null);

        // GONE takes hidden entries out of the layout, but they keep their positions.
        cellView.setVisibility(horario.isVisible() ? View.VISIBLE : View.GONE);

        // INVISIBLE hides the km label and field but keeps their space in the row; the watcher
        // below is still attached to the field.
        if(!horario.getControleData().isKm()) {
            View lblKm = cellView.findViewById(((IAppIoc)mContext.getApplicationContext()).getLblKmId());
            lblKm.setVisibility(View.INVISIBLE);
            View campoKm = cellView.findViewById(((IAppIoc)mContext.getApplicationContext()).getEd_kmId());
            campoKm.setVisibility(View.INVISIBLE);
        }

        TextView tvTipoHorario = ((TextView)cellView.findViewById(((IAppIoc)mContext.getApplicationContext()).getTv_tipo_horarioId()));
        tvTipoHorario.setText(horario.getControleData().getTitle());

        DateView tvRegistroHorario = ((DateView) cellView.findViewById(((IAppIoc)mContext.getApplicationContext()).getTv_registro_horarioId()));

        final EditText edKm = ((EditText)cellView.findViewById(((IAppIoc)mContext.getApplicationContext()).getEd_kmId()));
        // The anonymous listeners below need a final reference, and they write the user's edits
        // into this entry.
        final RegistroHorario horarioCapturado = horario;
        // The calendar starts at the entry's time and is handed to DateTimeListener as its initial
        // value.
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(horario.getHorario());
        tvRegistroHorario.setDate(calendar);

        try {
            tvRegistroHorario.setListener(new DateTimeListener(calendar, mContext) {
                @Override
                public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
                    // Closes the keyboard the km field may have opened before the date is handled.
                    InputMethodManager imm = (InputMethodManager) ContextHelper.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edKm.getWindowToken(), 0);

                    // With the setting "1" the dialog is shown and super.onDateSet is not called,
                    // so nothing in this listener changes the row or the entry.
                    if ("1".equals(AtendimentoBLL.getBloquearHorariosRecursoMobile())) {
                        MsgData();
                    }else{
                        super.onDateSet(view, year, month, dayOfMonth);
                    }
                }

                @Override
                protected void onDateTimeChanged(Calendar calendarData) {
                    // Updates both the shown date and the backing entry, so getItems reflects the
                    // choice.
                    tvRegistroHorario.setDate(calendarData);
                    horarioCapturado.setHorario(calendarData.getTime());

                }
            });
        }catch(Exception e){
            Log.RegistraErro(ContextHelper.getApplicationContext(), e);
        }

        try {
            edKm.setText((horario.getKm()!=null) ? String.valueOf(horario.getKm()) : "");
            edKm.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Empty text sets km to null, not zero.
                        if (s.length() > 0) {
                            // More than nine characters or any non-digit puts the stored km back;
                            // nine digits reach at most 999999999, which fits an int. Example:
                            // "12a" with km 12 turns the text back into "12".
                            if (s.toString().length() > 9 || !s.toString().matches("^[0-9]+$")) {
                                atualizarKm();
                            } else {
                                horarioCapturado.setKm(Integer.valueOf(s.toString()));
                                // Removes leading zeros: "007" stores 7, the strings differ, and
                                // the field is rewritten to "7".
                                if (!String.valueOf(horarioCapturado.getKm()).equals(s.toString())) {
                                    atualizarKm();
                                }
                            }
                        } else {
                            horarioCapturado.setKm(null);
                        }
                    }catch(Exception e){
                        Log.RegistraErro(ContextHelper.getApplicationContext(), e);
                    }
                }

                private void atualizarKm() {
                    // Detaching the watcher stops setText from triggering afterTextChanged again
                    // in a loop; it is re-added at the end.
                    edKm.removeTextChangedListener(this);

                    if (horarioCapturado.getKm() != null) {
                        edKm.setText(String.valueOf(horarioCapturado.getKm()));
                        // Moves the cursor to the end of the rewritten text.
                        edKm.setSelection(edKm.getText().length());
                    } else {
                        edKm.setText("");
                    }

                    edKm.addTextChangedListener(this);
                }
            });
        }catch(Exception e){
            Log.RegistraErro(ContextHelper.getApplicationContext(), e);
        }

        return cellView;
    }



    /**
     * Stores the returned dialog so btnOk_Click's handler can close it.
     */
    private void MsgData() {
        alertDialog = UiUtils.alert_info(
                mContext,
                "Atenção",
                "Alteração de data/hora desabilitado!",
                btnOk_Click()
        );
    }

    /**
     * The handler closes the dialog only while it is still showing and then clears the reference;
     * errors from dismiss are printed, not rethrown.
     */
    private View.OnClickListener btnOk_Click() {
        return view -> {
            try {
                if(alertDialog != null && alertDialog.isShowing()){
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        };
    }
}
