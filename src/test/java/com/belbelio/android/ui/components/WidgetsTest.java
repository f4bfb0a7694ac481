package com.belbelio.android.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private List<ComboBoxItem> itens(ComboBoxItem... itens) {
        return new ArrayList<>(Arrays.asList(itens));
    }

    @Test
    public void comboGivesTheChosenValueAndZeroWhenNothingIsChosen() {
        ComboBox ddl = new ComboBox(activity, null);
        ((ArrayAdapter<?>) ddl.getAdapter()).clear(); // panels clear combos not loaded yet
        assertEquals("0", ddl.getSelectedValue());

        ddl.setAdapter(new ComboBoxAdapter(activity, itens(new ComboBoxItem("", "Selecione"),
                new ComboBoxItem("7", "Queimadura"), new ComboBoxItem(9, "Fratura", "obj"))));
        assertEquals("", ddl.getSelectedValue());
        ddl.setSelectedValue(9);
        assertEquals("9", ddl.getSelectedValue());
        assertEquals("Fratura", ddl.getSelectedText());
        assertEquals("obj", ddl.getSelectedObject());

        ((ArrayAdapter<?>) ddl.getAdapter()).clear();
        assertEquals("0", ddl.getSelectedValue());
        assertEquals("", ddl.getSelectedText());
        ddl.addItem("3", "Outros");
        ddl.setSelectedValue("3");
        assertEquals("3", ddl.getSelectedValue());
    }

    @Test
    public void searchComboPassesTheTypedTextAndSelectsThePick() {
        SearchComboBox ddl = new SearchComboBox(activity, null);
        activity.setContentView(ddl);
        List<String> digitados = new ArrayList<>();
        List<Integer> selecionados = new ArrayList<>();
        ddl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selecionados.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ddl.setOnSearchTextChangedListener(texto -> {
            digitados.add(texto);
            ddl.setAdapter(new ComboBoxAdapter(activity, itens(new ComboBoxItem("A01", "A01-Febre"),
                    new ComboBoxItem("A02", "A02-Salmonela"))));
            ddl.refreshSearchList();
        });

        ddl.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("A0");
        assertEquals(Arrays.asList("A0"), digitados);
        ListView lista = dialog.findViewById(android.R.id.list);
        assertEquals("A02-Salmonela", lista.getAdapter().getItem(1));

        lista.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A02", ddl.getSelectedValue());
        assertEquals(Integer.valueOf(1), selecionados.get(selecionados.size() - 1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dateTimePickerIsNullUntilSetThenGivesTheSetMoment() {
        DateTimePicker dt = new DateTimePicker(activity, null);
        assertNull(dt.getDateTime());

        dt.performClick();
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        data.updateDate(2024, 2, 5);
        data.onClick(data, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hora.updateTime(14, 30);
        hora.onClick(hora, DialogInterface.BUTTON_POSITIVE);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals("2024-03-05 14:30", fmt.format(dt.getDateTime()));
        assertEquals(dt.getDateTime(), dt.getDate().getTime());
        dt.setDate(null);
        assertNull(dt.getDateTime());
    }
}
