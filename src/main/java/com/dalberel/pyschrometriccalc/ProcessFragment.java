/*
 * Shows the fragment_process layout as one page of the tabbed screen. It reads two optional string
 * arguments in onCreate and holds the hosting activity as its listener between onAttach and
 * onDetach.
 */
package com.dalberel.pyschrometriccalc;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ProcessFragment.ProcessInteractionListener} interface.
 */
public class ProcessFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Callers that pass arguments must use these same key strings.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Remain null when no arguments bundle is given or a key is absent.
     */
    private String firstParam;
    private String secondParam;

    private ProcessInteractionListener listener;

    /**
     * Recreation by the framework uses this constructor, so input must arrive through the
     * arguments bundle.
     */
    public ProcessFragment() {
        // Required empty public constructor
    }

    // Reads the initialization arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The view is not attached to the container here, because the fragment manager does that
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_process, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a context without this interface throws at once, so every host must
        // implement it, as TabActivity does.
        if (context instanceof ProcessInteractionListener) {
            listener = (ProcessInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ProcessInteractionListener");
        }
    }

    // Releases the listener.
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the detached fragment from holding the activity.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface ProcessInteractionListener {
    }
}
