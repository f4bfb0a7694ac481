/*
 * Checks that ValidateUtil.validForm refuses a form with an empty EditText and sets the resource
 * error message on that field only, and that a filled field alone passes.
 */
package com.belbelio.android.iris.core.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.belbelio.android.iris.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidateUtilTest {

    @Test
    public void emptyFieldIsRefusedWithTheMessage() {
        Context ctx = RuntimeEnvironment.getApplication();
        EditText vazio = new EditText(ctx);
        EditText preenchido = new EditText(ctx);
        preenchido.setText("x");

        assertFalse(ValidateUtil.validForm(ctx, vazio, preenchido));
        assertEquals(ctx.getString(R.string.message_error_empty_string), vazio.getError().toString());
        // The filled field gets no error, so validForm marks each field on its own rather than all
        // of them.
        assertNull(preenchido.getError());
        assertTrue(ValidateUtil.validForm(ctx, preenchido));
    }
}
