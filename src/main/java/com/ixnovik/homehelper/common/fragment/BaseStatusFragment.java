/*
 * Connects a fragment with a toolbar to a BaseStatusViewModel. bindListener, which the lifecycle
 * template calls before getData, asks the subclass to create viewModel and observes its resource
 * LiveData. getData then shows both loading indicators and asks the view model to load. Results
 * come back through the observer, which hands successful data to updateData.
 */
package com.ixnovik.homehelper.common.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.ixnovik.homehelper.common.viewmodel.BaseStatusViewModel;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.response.Status;

public abstract class BaseStatusFragment<T> extends BaseBarFragment {

    protected BaseStatusViewModel<T> viewModel;

    @Override protected void bindListener() {
        // initViewModel must assign viewModel; if it stays null, nothing is observed and getData
        // does nothing.
        initViewModel();
        if (viewModel != null) {
            // Observed with the fragment as lifecycle owner, so updates arrive only while the
            // fragment is started and the observer is removed when it is destroyed.
            viewModel.getResourceLiveData().observe(this, new Observer<Resource<T>>() {
                @Override public void onChanged(@Nullable Resource<T> resource) {
                    // Every update drives the progress overlay; FAIL shows a toast and removes the
                    // full-page loading view, and SUCCESS removes it before handing the data on.
                    updateProgressStatus(resource.status);
                    if (resource.status == Status.FAIL) {
                        showToast(resource.message);
                        showLoadingView(false);
                    } else if (resource.status == Status.SUCCESS) {
                        showLoadingView(false);//隐藏本overview loading
                        updateData(resource.data);
                    }
                }
            });
        }
    }

    protected abstract void initViewModel();

    protected abstract void updateData(T data);

    @Override protected void getData() {
        if (viewModel != null) {
            // Both indicators are shown before the request, so the observer's SUCCESS or FAIL
            // branch has something to clear.
            updateProgressStatus(Status.LOADING);
            showLoadingView(true);//显示本overview loading
            viewModel.getData();
        }
    }
}
