/*
 * Supplies the dx_fragment_game layout as this fragment's view, with no logic or state.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvanex.game.max.R;

public class DxGameFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating from the activity with a null parent leaves container unused, and the layout
        // root's layout_ attributes are not applied.
        View vContent = LayoutInflater.from(getActivity()).inflate(R.layout.dx_fragment_game,null);
        return vContent;
    }
}
