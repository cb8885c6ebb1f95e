/*
 * Gives each screen one layout and a chain of empty hooks that onCreateView calls once per view
 * creation; subclasses override only the steps they need.
 */
package jalsatra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates the layout, then runs the hooks in a fixed order. State
 * hooks (init, initData, setupData) come first, then the view lookups (initView, initViews,
 * bindViews), then listeners and screen setup, and the loads last.
 */
public abstract class AnimeBaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutRes(), container, false);
        init();
        initData();
        setupData();
        initView(view);
        initViews(view);
        bindViews(view);
        setupListeners();
        setupUi();
        bindListeners();
        // Loads start only after views and listeners are set, so results that arrive later find
        // their targets ready.
        loadComics();
        loadData();
        return view;
    }

    public int getLayoutId() {
        // Zero names no layout, so a subclass must override getLayoutId or getLayoutRes for
        // inflate to succeed.
        return 0;
    }

    public int getLayoutRes() {
        return getLayoutId();
    }

    public void init() {
    }

    public void initData() {
    }

    public void setupData() {
    }

    public void initView(View view) {
    }

    public void initViews(View view) {
    }

    public void bindViews(View view) {
    }

    public void setupListeners() {
    }

    public void setupUi() {
    }

    public void bindListeners() {
    }

    public void loadComics() {
    }

    public void loadData() {
    }
}
