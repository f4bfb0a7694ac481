/*
 * Checks that form fields are filled: each EditText whose text StringUtil.isEmpty reports as empty
 * gets the message_error_empty_string error. Views of other types are skipped.
 */
package com.belbelio.android.iris.core.Utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.belbelio.android.iris.core.R;

import java.util.Arrays;
import java.util.List;

public class ValidateUtil
{
    /**
     * The varargs form wraps the views with Arrays.asList and delegates to the list form.
     */
    public static boolean validForm(Context context, View ... views)
    {
        return validForm(context, Arrays.asList(views));
    }

    /**
     * The loop never stops early, so every empty field gets its error in one pass; an empty list
     * returns true.
     */
    public static boolean validForm(Context context, List<View> views)
    {
        boolean retorno = true;

        for (View v: views)
        {
            if (v instanceof EditText)
            {
                EditText edit = (EditText) v;
                if (StringUtil.isEmpty(edit.getText().toString()))
                {
                    edit.setError(context.getResources().getString(R.string.message_error_empty_string));
                    retorno = false;
                }
            }
        }

        return retorno;
    }
}
