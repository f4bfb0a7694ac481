/*
 * Ensures a MAC address is known before the splash screen runs. When Dispositivo.getMac already
 * returns text, onCreate goes straight to SplashActivity without inflating a layout. Otherwise,
 * after 100 ms it shows a form for manual entry and requests a set of runtime permissions through
 * Dexter. Saving a valid value stores it through Dispositivo.setMac and moves on the same way.
 */
package com.belbelio.android.iris.core.Presentation;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.utils.Dispositivo;

import java.util.List;

public class SplashMacAddressActivity extends AppCompatActivity {
    private static final String TAG = "com.belbelio.android.iris.core.Presentation.SplashMacAddressActivity";

    private LinearLayout layout_splashMac;
    private EditText mMacAddressEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String macAddress = Dispositivo.getMac(this);

        // Both null and empty count as missing and lead to the entry form.
        if (macAddress != null && !macAddress.isEmpty()) {
            nextActivity();
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            // The layout is inflated only on this path, 100 ms after onCreate, and the permission
            // request follows it.
            handler.postDelayed(() -> {
                bindActivity();
                requestPermission();
            }, 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The listener ignores the report, so denied permissions never block the form. onSameThread
     * delivers the callbacks on the calling thread, here the main thread.
     */
    private void requestPermission() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.GET_TASKS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS

            ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    // Continues straight to the system prompt without showing a custom rationale
                    // first.
                    permissionToken.continuePermissionRequest();
                }
            })
            .onSameThread()
            .check();
    }

    private void bindActivity() {
        setContentView(((IAppIoc)getApplicationContext()).getSplashMacAddressActivityLayoutId());

        layout_splashMac = (LinearLayout) findViewById(((IAppIoc)getApplicationContext()).getSplashMacAddressLayoutId());
        // Both views are looked up only after setContentView, with ids from the application
        // object.
        mMacAddressEditText = (EditText) findViewById(((IAppIoc)getApplicationContext()).getMacAddressEditText());
        ((Button)findViewById(((IAppIoc)getApplicationContext()).getSaveMacAddressButton())).setOnClickListener(v -> {
            onSaveMacAddress();
        });
    }

    private void onSaveMacAddress() {
        String mac = mMacAddressEditText.getText().toString();

        // MAC is expected as 12 hex digits without separators
        if (mac.length() != 12) {
            // The check is on length alone: "AA:BB:CC:DD:EE:FF" has 17 characters and gets this
            // error, while any 12-character text is saved.
            mMacAddressEditText.setError("Código MAC inválido!");
        } else {
            // The value is stored before moving on, so the splash that opens next starts with a
            // MAC on record.
            Dispositivo.setMac(getApplicationContext(), mac);
            nextActivity();
        }
    }

    private void nextActivity() {
        Intent activity = new Intent(this, SplashActivity.class);
        startActivity(activity);
        // Finishing keeps this screen out of the back stack.
        finish();
    }

}
