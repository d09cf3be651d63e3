/*
 * Shows a single hint layout, chosen by resource id, that dismisses itself when tapped. The layout
 * id is stored in the fragment's arguments by newInstance. A tap removes the fragment from the
 * host activity. It then counts the dismissal in preferences through Utils, with the layout id as
 * the key, and switches hints off for the current UserSession.
 */
package com.belsania.recipefinder.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HintFragmentCreator extends Fragment {

    private static final String ARG_LAYOUT = "com.belsania.recipefinder.DialogFragmentCreator.ARG_LAYOUT";
    private View mContentView;


    /**
     * Use this factory rather than the constructor, because onCreateView reads the layout id from
     * the arguments set here.
     */
    public static HintFragmentCreator newInstance(int layoutResource){
        HintFragmentCreator fragment = new HintFragmentCreator();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutResource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the layout id from this fragment's arguments, which are kept when it is restored.
        // A null root means the parent's layout params are not applied.
        mContentView = inflater.inflate(getArguments().getInt(ARG_LAYOUT),null);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .remove(HintFragmentCreator.this)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                            .commit();

                // The layout id doubles as the counter key, so each hint layout keeps its own
                // dismissal count.
                Utils.setUserHintCounterByHintId(getActivity(), getArguments().getInt(ARG_LAYOUT));
                // UserSession.init() must have run before this, or getUserSession() returns null.
                UserSession.getUserSession().setShowHint(false);
            }
        });

        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
