/*
 * Base fragment that inflates a given layout, watches connectivity and, when online, asks the API
 * client for the server time before subclasses load their data. refresh is the hub: it runs in
 * onCreate, on connectivity broadcasts while the fragment is resumed, and whenever a subclass
 * calls it. Online, it closes the no-connection dialog and, if shouldStartTimeGetter allows, sends
 * a GetTimeRequest whose reply reaches onTimeReady or onFail through ServerTimeHandler. Offline,
 * it shows the dialog. The receiver is registered in onResume and unregistered in onPause, so
 * these two must stay paired.
 */
package com.belsania.recipefinder;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsania.recipefinder.network.APIClient;
import com.belsania.recipefinder.network.GetTimeRequest;

/**
 * T is the result type of the subclass's own data requests. onReady and onFail for it are left to
 * subclasses, and onFail also receives server-time failures.
 */
public abstract class BaseFragment<T> extends Fragment implements APIClient.Handler<T>{

    private final int layout;
    /**
     * Package-visible and shared by showNoConnectionDialog and refresh. It is null until the first
     * dialog is shown, and null again after refresh dismisses a showing one.
     */
    AlertDialog alertDialog;

    public BaseFragment(int layout) {
        this.layout = layout;
    }
    /**
     * Reset to false on each resume, so the count restarts with every registration. Of broadcasts
     * 1, 2, 3 and 4 after a resume, only 2 and 4 call refresh.
     */
    private boolean receivedConnectivitySecondTime;

    // Refreshes on every second connectivity broadcast.
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (receivedConnectivitySecondTime) {
                refresh(context);
            }
            receivedConnectivitySecondTime = !receivedConnectivitySecondTime;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        refresh(getActivity());

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container supplies layout params for the root view.
        return inflater.inflate(layout, null);
    }



    /**
     * The positive button opens the wireless settings screen. Cancel and cancelling by back only
     * close the dialog.
     */
    public void showNoConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setMessage(R.string.NoConnection);
        builder.setTitle(R.string.NoConnectionTitle);
        builder.setPositiveButton(R.string.Settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {


            }
        });

        // Only one no-connection dialog is shown at a time. A closed one is replaced.
        if(alertDialog==null || !alertDialog.isShowing()){
            alertDialog= builder.show();
        }
    }


    /**
     * Returns true as soon as any network reports CONNECTED. A missing service or a null network
     * list gives false, which refresh treats as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.i("ConnectivityManager", "getSystemService rend null");
        } else {
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must follow the registration in onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mConnReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receivedConnectivitySecondTime = false;

    }

    /**
     * Called with the server time only while the fragment is added. Subclasses start their own
     * data load from here.
     */
    protected abstract void onTimeReady(Long result);

    /**
     * Checked on every online refresh. Returning false skips the server-time request, so
     * onTimeReady is not called.
     */
    protected abstract boolean shouldStartTimeGetter();

    /**
     * Results that arrive after the fragment has left its activity are dropped, so callbacks
     * never touch a detached fragment. A paused fragment still gets them.
     */
    private class ServerTimeHandler implements APIClient.Handler<Long>{

        @Override
        public void onReady(Long result) {
            if(isAdded()){
                onTimeReady(result);
            }
        }

        @Override
        public void onFail(Exception e) {
            if(isAdded()){
                BaseFragment.this.onFail(e);
            }
        }
    }

    protected void refresh(Context context) {
        if (isNetworkAvailable(context)) {
            Log.i("NETWORK", "ONLINE");
            // The reference is cleared only for a dialog that was showing. A closed one stays, and
            // the next showNoConnectionDialog replaces it.
            if(alertDialog !=null){
               if (alertDialog.isShowing()) {
                   alertDialog.dismiss();
                   alertDialog=null;
               }
            }
            if(shouldStartTimeGetter()){
                // A new handler is made for each request, so each reply is checked against isAdded
                // at the moment it arrives.
                APIClient.getInstance().execute(new GetTimeRequest(), new ServerTimeHandler());
            }
        } else {
            Log.i("NETWORK", "OFFLINE");
            showNoConnectionDialog();
        }
    }
}
