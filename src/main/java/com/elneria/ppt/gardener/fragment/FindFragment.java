package com.elneria.ppt.gardener.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * The discover tab of MainActivity: the explore page (探索) under the name MainActivity uses.
 */
public class FindFragment extends ExploreFragment {

    @SuppressLint("ValidFragment")
    public static FindFragment newInstance(int index) {
        FindFragment fragment = new FindFragment();
        Bundle args = new Bundle();
        // Uses the same "index" argument key as the other tab fragments.
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }
}
