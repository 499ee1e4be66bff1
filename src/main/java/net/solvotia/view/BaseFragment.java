package net.solvotia.view;

import androidx.fragment.app.Fragment;

/**
 * Common parent of the dashboard tab fragments.
 */
public abstract class BaseFragment extends Fragment {
}
