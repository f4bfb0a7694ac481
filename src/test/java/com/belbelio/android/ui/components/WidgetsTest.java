/*
 * Exercises the custom widgets built in code on a bare started Activity. The tests cover ComboBox
 * and SearchComboBox selection and search, the two-dialog DateTimePicker, RadioGroup selection and
 * vertical layout, and ExpandedView's title toggle. The widgets are driven by clicks, by dialogs
 * found through ShadowDialog.getLatestDialog, or by direct adapter calls. Results are read back
 * only through the widgets' own getters.
 */
package com.belbelio.android.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private List<ComboBoxItem> itens(ComboBoxItem... itens) {
        // The list is copied into an ArrayList because a fixed-size Arrays.asList list would throw
        // UnsupportedOperationException when the adapter is cleared or grown.
        return new ArrayList<>(Arrays.asList(itens));
    }

    @Test
    public void comboGivesTheChosenValueAndZeroWhenNothingIsChosen() {
        ComboBox ddl = new ComboBox(activity, null);
        ((ArrayAdapter<?>) ddl.getAdapter()).clear(); // panels clear combos not loaded yet
        assertEquals("0", ddl.getSelectedValue());

        ddl.setAdapter(new ComboBoxAdapter(activity, itens(new ComboBoxItem("", "Selecione"),
                new ComboBoxItem("7", "Queimadura"), new ComboBoxItem(9, "Fratura", "obj"))));
        // The first item is selected by default, so its value "" comes back. "0" appears only when
        // the adapter is empty.
        assertEquals("", ddl.getSelectedValue());
        // An int value finds the item made with int 9, and the third constructor argument comes
        // back through getSelectedObject.
        ddl.setSelectedValue(9);
        assertEquals("9", ddl.getSelectedValue());
        assertEquals("Fratura", ddl.getSelectedText());
        assertEquals("obj", ddl.getSelectedObject());

        ((ArrayAdapter<?>) ddl.getAdapter()).clear();
        assertEquals("0", ddl.getSelectedValue());
        assertEquals("", ddl.getSelectedText());
        // For ComboBox the value comes first and the text second; SearchComboBox.addItem below
        // takes them the other way round.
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
            // Replacing the adapter and calling refreshSearchList is what lets the open dialog's
            // list show the new results.
            ddl.setAdapter(new ComboBoxAdapter(activity, itens(new ComboBoxItem("A01", "A01-Febre"),
                    new ComboBoxItem("A02", "A02-Salmonela"))));
            ddl.refreshSearchList();
        });

        // The click opens the search dialog, whose field and list carry android.R.id.edit and
        // android.R.id.list.
        ddl.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("A0");
        // setText reaches the listener synchronously, so the typed text is recorded before any
        // looper idle.
        assertEquals(Arrays.asList("A0"), digitados);
        ListView lista = dialog.findViewById(android.R.id.list);
        assertEquals("A02-Salmonela", lista.getAdapter().getItem(1));

        lista.performItemClick(null, 1, 1);
        // The looper is idled so that selection callbacks posted to it run before the checks.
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
        // DatePicker months start at 0, so 2 is March and gives "2024-03-05" below.
        data.updateDate(2024, 2, 5);
        data.onClick(data, DialogInterface.BUTTON_POSITIVE);
        // Confirming the date dialog opens a time dialog, which is now the latest one.
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hora.updateTime(14, 30);
        hora.onClick(hora, DialogInterface.BUTTON_POSITIVE);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals("2024-03-05 14:30", fmt.format(dt.getDateTime()));
        // getDate().getTime() must give the same Date as getDateTime.
        assertEquals(dt.getDateTime(), dt.getDate().getTime());
        dt.setDate(null);
        assertNull(dt.getDateTime());
    }

    @Test
    public void searchComboFilledItemByItemKeepsEveryItemAndShowsIt() {
        SearchComboBox ddl = new SearchComboBox(activity, null);
        activity.setContentView(ddl);
        ddl.addItem("Queimadura", "7");
        ddl.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // One addItem gives a count of 2, so the adapter holds one entry besides the added item.
        // The measure pass before the second add checks that later items are still kept.
        assertEquals(2, ddl.getAdapter().getCount());

        // Text first, then value: selecting "9" gives the text "Fratura".
        ddl.addItem("Fratura", "9");
        ddl.setSelectedValue("9");
        assertEquals("Fratura", ddl.getSelectedText());
        assertEquals("9", ddl.getSelectedValue());
    }

    private RadioButton opcao(RadioGroup grupo, String valor) {
        RadioButton opcao = new RadioButton(activity);
        // Each button needs its own id, because the group reports the checked button by id.
        opcao.setId(View.generateViewId());
        opcao.setValue(valor);
        opcao.setText("Opção " + valor);
        grupo.addView(opcao);
        return opcao;
    }

    @Test
    public void radioGroupGivesTheButtonTheUserChecksLast() {
        RadioGroup grupo = new RadioGroup(activity, null);
        opcao(grupo, "1").performClick();
        assertEquals("1", grupo.getSelectedValue());

        RadioButton segunda = opcao(grupo, "2");
        segunda.performClick();
        assertEquals("2", grupo.getSelectedValue());
        assertEquals("Opção 2", grupo.getSelectedText());
        // The group follows the last click, so checking the second button unchecks the first for
        // getCheckedRadioButtonId.
        assertEquals(segunda.getId(), grupo.getCheckedRadioButtonId());
    }

    @Test
    public void radioGroupMadeInCodeStacksItsButtonsInAnUnboundedHeight() {
        RadioGroup grupo = new RadioGroup(activity); // vertical, as a RadioGroup starts
        RadioButton primeira = opcao(grupo, "1");
        opcao(grupo, "2");
        RadioButton terceira = opcao(grupo, "3");
        // The width is fixed at 480 and the height is unspecified, so the group takes the height
        // its children need.
        grupo.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grupo.layout(0, 0, grupo.getMeasuredWidth(), grupo.getMeasuredHeight());

        assertEquals(primeira.getLeft(), terceira.getLeft());
        assertTrue(terceira.getTop() > primeira.getTop());
        // The last button's bottom equals the measured height, so the buttons are stacked with no
        // space after them.
        assertEquals(terceira.getBottom(), grupo.getMeasuredHeight());
    }

    @Test
    public void expandedViewWithItsOwnTitleChildTogglesOnATitleClick() {
        // The attributes name the child ids to use as the title and as the view to toggle;
        // toogleView is the attribute's own spelling.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleTextView, "@android:id/title")
                .addAttribute(R.attr.toogleView, "@android:id/content")
                .build();
        ExpandedView secao = new ExpandedView(activity, attrs);
        TextView titulo = new TextView(activity);
        titulo.setId(android.R.id.title);
        titulo.setText("Sinais vitais");
        View corpo = new TextView(activity);
        corpo.setId(android.R.id.content);
        corpo.setVisibility(View.GONE);
        secao.addView(titulo);
        secao.addView(corpo);
        // The children were added in code, not inflated, so onFinishInflate is called by hand to
        // let the view find them by the configured ids.
        ReflectionHelpers.callInstanceMethod(secao, "onFinishInflate"); // as the inflater does once the children are in

        titulo.performClick();
        // The body started as GONE, so VISIBLE proves that the title click toggled it.
        assertEquals(View.VISIBLE, corpo.getVisibility());
        assertEquals("Sinais vitais", secao.getTitleText());
    }
}
