/*
 * Startup screen that tags crash reports with device data and then waits for sync broadcasts to
 * decide where to go next. onCreate sets the Crashlytics user and custom keys and inflates the
 * layout. onStart registers three receivers, for completion, progress and deprecation, then starts
 * the device check, and onStop unregisters them. After a 500 ms delay the check loads the
 * configuration: an active device triggers a start-process broadcast, an inactive one gets a
 * dialog and a delayed close, and a load error gets a dialog that ends the app. The completion
 * broadcast opens the main screen or the login screen.
 */
package com.belbelio.android.iris.core.Presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belbelio.android.iris.core.Application.AppCore;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.iris.core.Infra.Helpers.ConfiguracaoHelper;
import com.belbelio.android.utils.Dispositivo;

public class SplashActivity extends BaseActivity {

    /**
     * Obtained in the constructor so it is ready before onCreate sets the keys.
     */
    FirebaseCrashlytics Crashlytics;

    public SplashActivity() {
        Crashlytics = FirebaseCrashlytics.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user id is the configured MAC; the custom keys add the device MAC, build type,
        // flavor and debug flag to later crash reports.
        Crashlytics.setUserId(AppCore.getMacConfig());
        Crashlytics.setCustomKey("MAC", Dispositivo.getMac(this));
        Crashlytics.setCustomKey("BUILD_TYPE", ((IAppIoc)getApplicationContext()).getBuildType());
        Crashlytics.setCustomKey("FLAVOR", ((IAppIoc)getApplicationContext()).getFlavor());
        Crashlytics.setCustomKey("DEBUG", ((IAppIoc)getApplicationContext()).isDebug());

        setContentView(((IAppIoc)getApplicationContext()).getSplashActivityLayoutId());

        isLogin = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The action strings must match exactly what the sender broadcasts, or the receivers never
        // fire.
        IntentFilter updateCompleteFilter = new IntentFilter("SyncService.COMPLETE");
        IntentFilter updateProgressFilter = new IntentFilter("SyncService.UPDATE_PROGRESS");
        IntentFilter appDeprecatedFilter = new IntentFilter("SyncService.APP_DEPRECATED");

        // From API 26 the receivers are registered on the context as not exported, so other apps
        // cannot reach them. Older versions use LocalBroadcastManager, which only delivers intents
        // sent through it in this process, so each version needs the matching send path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.registerReceiver(this, updateComplete, updateCompleteFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, updateProgress, updateProgressFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(this, appDeprecated, appDeprecatedFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        } else {
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(updateComplete, updateCompleteFilter);
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(updateProgress, updateProgressFilter);
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(appDeprecated, appDeprecatedFilter);
        }

        // Runs on every onStart, so returning to this screen repeats the delayed configuration
        // check.
        startProcess();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart, so the receivers are never registered twice across restarts.
        unRegisterReceivers();
    }

    private void unRegisterReceivers() {
        // The fields stay set, so onStart registers the same receivers again when the screen
        // returns.
        if (updateComplete != null) {
            // Unregistration has to use the same path as registration, so it repeats the same SDK
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                unregisterReceiver(updateComplete);

            } else {
                LocalBroadcastManager.getInstance(this)
                        .unregisterReceiver(updateComplete);
            }
        }

        if (updateProgress != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                unregisterReceiver(updateProgress);

            } else {
                LocalBroadcastManager.getInstance(this)
                        .unregisterReceiver(updateProgress);
            }
        }

        if (appDeprecated != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                unregisterReceiver(appDeprecated);

            } else {
                LocalBroadcastManager.getInstance(this)
                        .unregisterReceiver(appDeprecated);
            }
        }
    }

    /**
     * Each receiver only forwards to an activity method, keeping the navigation logic in one
     * place.
     */
    private BroadcastReceiver updateComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateComplete();
        }
    };

    private BroadcastReceiver appDeprecated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            appDeprecated();
        }
    };

    private BroadcastReceiver updateProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The view is looked up on each broadcast; the text comes from the extra key
            // "PROGRESSS", spelled with three S, which the sender must match.
            TextView lblProgress = (TextView) SplashActivity.this.findViewById(((IAppIoc)getApplicationContext()).getLblProgressId());
            lblProgress.setText(intent.getStringExtra("PROGRESSS"));
        }
    };

    private void updateComplete() {
        // A logged-in user goes to the main activity and anyone else to login; both classes come
        // from the application object.
        Class<?> classActivitySubsequent = UsuarioBLL.hasUsuarioLogado() ? ((IAppIoc)getApplicationContext()).getMainActivity() : ((IAppIoc)getApplicationContext()).getLoginActivity();
        Intent activity = new Intent(this, classActivitySubsequent);
        startActivity(activity);
        // Finishing removes the splash from the back stack, so back does not return here.
        finish();
    }

    private void appDeprecated() {
        // A deprecation broadcast closes the screen without any message.
        finish();
    }

    private void startProcess() {

        final Handler handlerStart = new Handler(Looper.getMainLooper());
        // The check starts 500 ms after onStart on the main looper, so the layout has time to
        // appear first.
        handlerStart.postDelayed(new Runnable() {
            @Override
            public void run() {

                ConfiguracaoHelper.getInstance().init(new ConfiguracaoHelper.ConfiguracaoListener() {
                    @Override
                    public void onGet(Configuracao itemConfig) {
                        // An inactive configuration blocks the device and shows both the Wi-Fi MAC
                        // and the configured MAC.
                        if (itemConfig.isAtivo()) {

                            Intent activity = new Intent("com.belbelio.android.iris.core.INTENT_START_PROCESS");
                            // After this broadcast the screen stays up until one of the registered
                            // broadcasts arrives.
                            sendBroadcast(activity);

                        } else {

                            alertDialog("Atenção", "Dispositivo inválido. MAC WIFI: "+ Dispositivo.getMac(getApplicationContext()) + " MAC CONFIG: "+AppCore.getMacConfig()).show();

                            // Closes the screen 20000 ms (20 s) after showing the dialog, without
                            // holding the main thread meanwhile.
                            handlerStart.postDelayed(SplashActivity.this::finish, 20000);
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // If the configuration cannot be fetched, the dialog's button closes every
                        // activity in the task and then ends the process with exit code 0; a
                        // failure while showing the dialog is only printed.
                        try {
                            alertDialog("Atenção", "Não foi possível verificar o dispositivo. MAC WIFI:" + Dispositivo.getMac(getApplicationContext()) + " MAC CONFIG: " + AppCore.getMacConfig(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finishAffinity();
                                    System.exit(0);
                                }
                            }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, 500);
    }
}
