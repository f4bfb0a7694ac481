/*
 * Static helpers for Android screens: they fill ComboBox and SearchComboBox adapters from
 * dictionaries or IUIItem lists, build alert dialogs from the alert_info, alert_danger and
 * alert_assinatura layouts, and animate sections open and closed. Each combo loader builds a fresh
 * ComboBoxItem list and sets a new adapter on every call. Most alert builders inflate a layout,
 * wire optional click listeners, show the dialog and return it. Some of them also post a
 * five-second auto-dismiss to the main looper, while the non-cancelable ones stay up until code
 * closes them. toggle chooses between collapse and expand from the view's current visibility.
 */
package com.belbelio.android.iris.core.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.IAssinatura;
import com.belbelio.android.iris.core.R;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.ui.components.ComboBoxAdapter;
import com.belbelio.android.ui.components.ComboBoxItem;
import com.belbelio.android.ui.components.SearchComboBox;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public abstract class UiUtils
{
  /**
   * Fills cb_Tipo with a placeholder item of id 0, labelled by the Selecione string, followed by
   * one item per dictionary pair in iteration order. A dictionary key of 0 therefore shares its id
   * with the placeholder, and an empty dictionary leaves only the placeholder.
   */
  public static void CarregarCombo(Context context, ComboBox cb_Tipo,
      Dictionary<Integer, String> lista)
  {
      List<ComboBoxItem> itens = new ArrayList<>();
      itens.add(new ComboBoxItem(0, context.getResources().getString(R.string.Selecione)));

      for (KeyValuePair<Integer, String> item : lista)
      {
          // Unboxing the key with intValue throws NullPointerException for a null key.
          itens.add(new ComboBoxItem(item.getKey().intValue(), item.getValue()));
      }

      cb_Tipo.setAdapter(new ComboBoxAdapter(context, itens));

      ((ComboBoxAdapter)cb_Tipo.getAdapter()).notifyDataSetChanged();
  }

    /**
     * String-keyed variant of CarregarCombo: the placeholder goes first with an empty key, then
     * every pair follows in iteration order.
     */
    public static void CarregarComboString(Context context, ComboBox cb_tipo, Dictionary<String, String> lista)
    {
        List<ComboBoxItem> itens = new ArrayList<>();
        itens.add(new ComboBoxItem("", context.getResources().getString(R.string.Selecione)));

        for (KeyValuePair<String, String> item : lista)
        {
            itens.add(new ComboBoxItem(item.getKey(), item.getValue()));
        }

        cb_tipo.setAdapter(new ComboBoxAdapter(context, itens));

        ((ComboBoxAdapter)cb_tipo.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Unlike the other loaders, the placeholder is added only when the dictionary is empty. A
     * non-empty dictionary yields just its own pairs, so the first real pair becomes the first
     * entry, and no notifyDataSetChanged follows the new adapter.
     */
    public static void CarregarSearchComboString(Context context, SearchComboBox cb_tipo, Dictionary<String, String> lista)
    {
        List<ComboBoxItem> itens = new ArrayList<>();

        if  (lista.size()==0)
        {
            itens.add(new ComboBoxItem("", context.getResources().getString(R.string.Selecione)));
        }
        else
        {
            for (KeyValuePair<String, String> item : lista)
            {
                itens.add(new ComboBoxItem(item.getKey(), item.getValue()));
            }
        }
        cb_tipo.setAdapter(new ComboBoxAdapter(context, itens));

    }

  /**
   * Integer-keyed SearchComboBox loader that always puts the id-0 placeholder first, unlike
   * CarregarSearchComboString, which adds it only for an empty dictionary.
   */
  public static void CarregarSearchCombo(Context context, SearchComboBox cb_Tipo,
      Dictionary<Integer, String> lista)
  {
      List<ComboBoxItem> itens = new ArrayList<>();
      itens.add(new ComboBoxItem(0, context.getResources().getString(R.string.Selecione)));

      for (KeyValuePair<Integer, String> item : lista)
      {
          itens.add(new ComboBoxItem(item.getKey().intValue(), item.getValue()));
      }

      cb_Tipo.setAdapter(new ComboBoxAdapter(context, itens));
  }

    /**
     * Builds items from IUIItem objects, storing each object in its ComboBoxItem beside getId and
     * getDescricao. An object whose id is 0 has the same id as the placeholder.
     */
    public static void CarregarComboObject(Context context, ComboBox cb_Tipo,
                                     List<? extends IUIItem> lista)
    {
        List<ComboBoxItem> itens = new ArrayList<>();
        itens.add(new ComboBoxItem(0, context.getResources().getString(R.string.Selecione)));

        for (IUIItem item : lista)
        {
            itens.add(new ComboBoxItem(item.getId(), item.getDescricao(), item));
        }

        cb_Tipo.setAdapter(new ComboBoxAdapter(context, itens));

        ((ComboBoxAdapter)cb_Tipo.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Single-button info dialog: it attaches listener to btnAlert only when listener is non-null,
     * so a null listener leaves the button without a click handler from this method.
     */
    public static AlertDialog alert_info(Context context, String title, String msg, View.OnClickListener listener)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the view is handed to the dialog builder rather than
        // added to an existing hierarchy.
        View dialogLayout = inflater.inflate(R.layout.alert_info, null);

        TextView message = dialogLayout.findViewById(R.id.lblMessage);
        message.setText(msg);

        if (listener != null)
        {
            View button = dialogLayout.findViewById(R.id.btnAlert);
            button.setOnClickListener(listener);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.alert);
        builder.setTitle(title);
        builder.setView(dialogLayout);

        final AlertDialog alertDialog = builder.create();
        // The dismiss runnable is posted on the main looper before show and fires after 5000 ms.
        // It checks isShowing first, so a dialog already closed is left alone, and any exception
        // there is swallowed.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (alertDialog != null && alertDialog.isShowing())
                    {
                        alertDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                }

            }
        }, 5000);
        try
        {
            // Exceptions from show are ignored; the caller still receives the built dialog, which
            // may not be on screen.
            alertDialog.show();
        }
        catch (Exception e)
        {
        }
        return alertDialog;
    }

    /**
     * Yes/no variant: btnAlert is relabelled with R.string.sim and btnAlertNao is made visible
     * whatever the listeners are, while each listener is attached only when non-null. It keeps the
     * same 5000 ms auto-dismiss.
     */
    public static AlertDialog alert_info(Context context, String title, String msg, View.OnClickListener listener, View.OnClickListener listenerNo)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_info, null);

        TextView message = dialogLayout.findViewById(R.id.lblMessage);
        message.setText(msg);

        // Both buttons are looked up unconditionally because their label and visibility are set
        // even when both listeners are null.
        Button button = dialogLayout.findViewById(R.id.btnAlert);
        Button buttonNo = dialogLayout.findViewById(R.id.btnAlertNao);

        if (listener != null)
        {
            button.setOnClickListener(listener);
        }
        if (listenerNo != null)
        {
            buttonNo.setOnClickListener(listenerNo);
        }

        button.setText(context.getString(R.string.sim));
        buttonNo.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.alert);
        builder.setTitle(title);
        builder.setView(dialogLayout);

        final AlertDialog alertDialog = builder.create();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (alertDialog != null && alertDialog.isShowing())
                    {
                        alertDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                }

            }
        }, 5000);
        try
        {
            alertDialog.show();
        }
        catch (Exception e)
        {
        }
        return alertDialog;
    }

    /**
     * Yes/no variant with caller-supplied labels: buttonLabel and buttonNoLabel are applied as
     * given after btnAlertNao is made visible, and the dialog also dismisses itself after 5000 ms.
     */
    public static AlertDialog alert_info(Context context, String title, String msg,String buttonLabel, View.OnClickListener listener, String buttonNoLabel, View.OnClickListener listenerNo)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_info, null);

        TextView message = dialogLayout.findViewById(R.id.lblMessage);
        message.setText(msg);

        Button button = dialogLayout.findViewById(R.id.btnAlert);
        Button buttonNo = dialogLayout.findViewById(R.id.btnAlertNao);

        if (listener != null)
        {
            button.setOnClickListener(listener);
        }
        if (listenerNo != null)
        {
            buttonNo.setOnClickListener(listenerNo);
        }

        button.setText(buttonLabel);
        buttonNo.setVisibility(View.VISIBLE);
        buttonNo.setText(buttonNoLabel);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.alert);
        builder.setTitle(title);
        builder.setView(dialogLayout);

        final AlertDialog alertDialog = builder.create();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (alertDialog != null && alertDialog.isShowing())
                    {
                        alertDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                }

            }
        }, 5000);
        try
        {
            alertDialog.show();
        }
        catch (Exception e)
        {
        }
        return alertDialog;
    }

    /**
     * Danger counterpart of the single-button info dialog, using the alert_danger layout and
     * danger icon with the same optional listener and 5000 ms auto-dismiss.
     */
    public static AlertDialog alert_danger(Context context, String title, String msg, View.OnClickListener listener)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_danger, null);

        TextView message = dialogLayout.findViewById(R.id.lblMessage);
        message.setText(msg);

        if (listener != null)
        {
            View button = dialogLayout.findViewById(R.id.btnAlert);
            button.setOnClickListener(listener);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.danger);
        builder.setTitle(title);
        builder.setView(dialogLayout);

        final AlertDialog retorno = builder.create();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (retorno != null && retorno.isShowing())
                    {
                        retorno.dismiss();
                    }
                }
                catch (Exception e)
                {
                }

            }
        }, 5000);
        try
        {
            retorno.show();
        }
        catch (Exception e)
        {
        }
        return retorno;
    }

    /**
     * List form of alert_danger: the label is cleared, then each setText in the loop replaces the
     * previous text. The dialog therefore shows only the last string of msgs, and an empty list
     * leaves the label blank.
     */
    public static AlertDialog alert_danger(Context context, String title, List<String> msgs, View.OnClickListener listener)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_danger, null);

        TextView message = dialogLayout.findViewById(R.id.lblMessage);
        message.setText("");

        for (String msg: msgs)
        {
            message.setText(msg);
        }

        if (listener != null)
        {
            View button = dialogLayout.findViewById(R.id.btnAlert);
            button.setOnClickListener(listener);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.danger);
        builder.setTitle(title);
        builder.setView(dialogLayout);

        final AlertDialog alertDialog = builder.create();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
              try
              {
                  if(alertDialog != null && alertDialog.isShowing() )
                  {
                      alertDialog.dismiss();
                  }
              }
              catch (Exception e)
              {

              }
          }
        }, 5000);

        // show is tried only on a non-null dialog, and a failure is printed to the stack trace
        // rather than thrown; a shown dialog still closes itself after 5000 ms.
        if(alertDialog != null)
        {
            try
            {
                alertDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return alertDialog;
    }

    /**
     * Same content as the list form of alert_danger, but it is non-cancelable and has no
     * auto-dismiss. Neither the back key nor a touch outside can close it, so it stays until the
     * returned dialog is dismissed in code, for instance from listener.
     */
    public static AlertDialog alert_dangerMain(Context context, String title, List<String> msgs, View.OnClickListener listener)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_danger, null);

        TextView message = dialogLayout.findViewById(R.id.lblMessage);
        message.setText("");

        // As in alert_danger, only the last element of msgs remains as the label text.
        for (String msg: msgs)
        {
            message.setText(msg);
        }

        if (listener != null)
        {
            View button = dialogLayout.findViewById(R.id.btnAlert);
            button.setOnClickListener(listener);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.danger);
        builder.setTitle(title);
        builder.setView(dialogLayout);
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        try
        {
          alertDialog.show();
        }
        catch (Exception e)
        {

        }
        return alertDialog;
    }

    /**
     * Non-cancelable yes/no info dialog with the sim label and a visible no button, but no
     * auto-dismiss timer, so the returned dialog must be dismissed in code.
     */
    public static AlertDialog alert_info(Context context, String title, String msg, View.OnClickListener listener, View.OnClickListener listenerNo,boolean situacao)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_info, null);

        TextView message = dialogLayout.findViewById(R.id.lblMessage);
        message.setText(msg);

        Button button = dialogLayout.findViewById(R.id.btnAlert);
        Button buttonNo = dialogLayout.findViewById(R.id.btnAlertNao);

        if (listener != null)
        {
            button.setOnClickListener(listener);
        }
        if (listenerNo != null)
        {
            buttonNo.setOnClickListener(listenerNo);
        }

        button.setText(context.getString(R.string.sim));
        buttonNo.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.alert);
        builder.setTitle(title);
        builder.setView(dialogLayout);
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        try
        {
            alertDialog.show();
        }
        catch (Exception e)
        {
        }
        return alertDialog;
    }

    /**
     * Drives the static AtendimentoBLL.dialogoConcluido flag. Below Android O the flag is set at
     * once and no dialog is shown; from O on, a themed dialog is shown and the flag becomes true
     * only when its neutral button is pressed.
     */
    public static void alert_service(Context context, String title, String msg, String btnTitle)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
          AtendimentoBLL.dialogoConcluido = true;
        }
        else
        {
            AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light)
                    .setTitle(title)
                    .setMessage(msg)
                    .setNeutralButton(btnTitle, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            AtendimentoBLL.dialogoConcluido = true;
                        }
                    })
                    .create();

            // TYPE_APPLICATION_OVERLAY exists only from API 26, which is why the version check
            // guards this branch; showing such a window requires the SYSTEM_ALERT_WINDOW
            // permission.
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

            alertDialog.show();
        }
    }

    /**
     * Non-cancelable signature dialog: save and clear are enabled only while the pad holds
     * strokes, and save copies the pad's SVG and bitmap into req before calling listener. Cancel
     * calls the same listener, which receives the pressed button as its view and can use it to
     * tell the two apart.
     */
    public static AlertDialog alert_Assinatura(Context context, String title,final View.OnClickListener listener, final IAssinatura req)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_assinatura, null);

        final SignaturePad mSignaturePad = dialogLayout.findViewById(R.id.signaturePad);
        final Button mSaveButton = dialogLayout.findViewById(R.id.saveButton);
        final Button mClearButton = dialogLayout.findViewById(R.id.clearButton);
        final Button mCancelButton = dialogLayout.findViewById(R.id.cancelButton);

        //desabilitar os botões inicialmente
        mSaveButton.setEnabled(false);
        mClearButton.setEnabled(false);

        mCancelButton.setEnabled(true);

        // onSigned and onClear keep the save and clear buttons in step with whether the pad
        // currently holds a signature.
        mSignaturePad.setOnSignedListener( new SignaturePad.OnSignedListener()
        {
            @Override
            public void onStartSigning()
            {
                //Event triggered when the pad is touched
            }

            @Override
            public void onSigned()
            {
                //Event triggered when the pad is signed
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear()
            {
                //Event triggered when the pad is cleared
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The SVG and bitmap are written to req before listener runs, so the listener
                // already sees the new signature.
                req.setAssinatura(mSignaturePad.getSignatureSvg());
                req.setBitMap(mSignaturePad.getSignatureBitmap());
                listener.onClick(v);
            }
        });

        mClearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSignaturePad.clear();
                // Only the SVG is reset here; the bitmap previously stored in req stays as it was.
                req.setAssinatura(null);
            }
        });

        // Cancel invokes listener directly without touching req.
        mCancelButton.setOnClickListener(listener);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.btnfichasintetica);
        builder.setTitle(title);
        builder.setView(dialogLayout);
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        try
        {
            alertDialog.show();
        }
        catch (Exception e)
        {
        }

        // A bitmap stored in req earlier is drawn back onto the pad after show, so an earlier
        // signature reappears when the dialog is opened again.
        Bitmap assinatura = req.getBitMap();
        if (assinatura != null)
        {
            mSignaturePad.setSignatureBitmap(assinatura);
        }
        // Save is disabled again after the restore, so it turns on only through a later onSigned
        // event from new strokes.
        mSaveButton.setEnabled(false);
        return alertDialog;
    }

    /**
     * Branches on current visibility: a VISIBLE view collapses and gets the plus icon, while a
     * GONE or INVISIBLE view expands and gets the minus icon.
     */
    public static void toggle(View view, ImageView ic)
    {
          if (view.getVisibility()==View.VISIBLE)
          {
              collapse(view);
              ic.setImageResource(R.drawable.plus_header);
          }
          else
          {
              expand(view);
              ic.setImageResource(R.drawable.minus);
          }
    }

    /**
     * Shrinks v linearly from its measured height and sets it GONE on the final frame.
     * willChangeBounds returns true because the layout height changes on every frame.
     */
    public static void collapse(final View v)
    {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // The last frame hides the view instead of writing a height of 0.
                if (interpolatedTime == 1)
                {
                    v.setVisibility(View.GONE);
                } else
                {
                    // Linear shrink: with an initial height of 300 px at time 0.5, the height
                    // becomes 300 - 150 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        // Collapse speed of 3dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density)/3);
        // At the 3 dp/ms rate, 300 px at density 2.0 is 150 dp, so the animation runs 50 ms; a
        // view with zero measured height gets a zero duration.
        v.startAnimation(a);
    }

    /**
     * Measures v to get its full height, forces the height to 1 px, makes v VISIBLE, and then
     * grows it linearly toward that height.
     */
    public static void expand(final View v)
    {
        try
        {
            v.requestLayout();
            v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int targetHeight = v.getMeasuredHeight();

            // The height is set before the view becomes VISIBLE, so the first drawn size is 1 px
            // rather than the view's old layout height.
            v.getLayoutParams().height = 1;
            v.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The final frame switches to WRAP_CONTENT instead of the measured pixel
                    // value, so later content changes can still resize the view.
                    v.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Expansion speed of 3dp/ms
            a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density)/3);
            // At the same 3 dp/ms rate, 600 px at density 3.0 is 200 dp, and 200 / 3 in integer
            // division gives 66 ms.
            v.startAnimation(a);
        }
        catch (Exception ex)
        {
          //erro de durante animação
          expand(v);
        }
    }

    /**
     * Walks the hierarchy depth-first and sets enable on every child and deeper descendant,
     * including nested ViewGroups themselves; vg itself is not changed.
     */
    public static void disableEnableControls(boolean enable, ViewGroup vg)
    {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup)child);
            }
        }
    }

    /**
     * Compares unboxed int values, so equal numbers held in different Integer objects match. An
     * empty list returns false, and a null value or a null element throws NullPointerException.
     */
    public static boolean isInList(Integer value, List<Integer> lista)
    {
        for (Integer v:lista )
        {
            if (v.intValue() == value.intValue())
            {
                return true;
            }
        }
        return false;
    }
}
