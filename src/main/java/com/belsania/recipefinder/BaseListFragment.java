package com.belsania.recipefinder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.commonsware.cwac.adapter.AdapterWrapper;
import com.belsania.recipefinder.model.BaseEntity;
import com.belsania.recipefinder.network.APIClient;
import com.belsania.recipefinder.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged list: each load gets the server time, then calls cacheInBackground with the current
 * offset. Each page of results is appended to items.
 */
public abstract class BaseListFragment<T extends BaseEntity> extends BaseFragment<List<T>> implements APIClient.Handler<List<T>> {
    protected static final String EXTRA_CATEGORY = "extra_category";
    /**
     * Paging starts when the row being drawn is fewer than this many rows from the end of items.
     */
    public static final int OFFSET_BEFORE_LIST_EDGE = 10;
    protected  AbsListView listView;

    protected BaseAdapter adapter;

    /**
     * Page counter sent with each request. It is incremented each time a further page is
     * requested, and stepped back when that page fails.
     */
    protected int offset;

    protected List<T> items = new ArrayList<T>();

    protected File cacheDir;
    private RelativeLayout bar;

    private PaginatedAdapter paginatedAdapter;
    private final int viewId;

    public BaseListFragment(int layout, int viewId) {
        super(layout);
        this.viewId = viewId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (AbsListView) view.findViewById(viewId);

        bar = (RelativeLayout) view.findViewById(R.id.progressBarCard);
        cacheDir = Utils.getCacheDir(getActivity());

        adapter = createAdapter();

        paginatedAdapter = new PaginatedAdapter();
        listView.setAdapter(paginatedAdapter);
        // items is kept on the fragment, so when the view is recreated the loaded rows are shown
        // again without waiting for a request.
        if(!items.isEmpty()){
            animateResult();
        }
    }

    protected abstract BaseAdapter createAdapter();
    
    @Override
    protected boolean shouldStartTimeGetter() {
        return true;
    }
    @Override
    protected void onTimeReady(Long serverTime){
        // A refresh once a page has loaded asks for no page again: only the first page and a page
        // that paging has asked for are requested.
        if (!items.isEmpty() && !paginatedAdapter.isLoadingNewPage()) {
            return;
        }
        // Errors thrown by the subclass request are only printed and never reach onFail.
        try {
            cacheInBackground(serverTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean cacheInBackground(Long serverTime) throws Exception {
        cacheInBackground(Utils.getUserId(getActivity().getApplicationContext()), serverTime, this, offset);
        return true;
    }

    protected abstract void cacheInBackground(String userId, Long serverTime, APIClient.Handler<List<T>> handler, int offset);

    @Override
    public void onReady(List<T> result) {
        if(isAdded()){
            showItem(result);
        }
    }
    @Override
    public void onFail(Exception e) {
        if(isAdded()) {
            // An error dialog appears only if nothing has loaded yet, and pressing OK closes the
            // activity. A later page that fails is silent, and the next draw near the end asks
            // for it again.
            if (items.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true);
                builder.setMessage(R.string.SearchErrorMessage);
                builder.setTitle(R.string.SearchErrorTitle);
                builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });

                builder.show();
            } else if (paginatedAdapter.isLoadingNewPage()) {
                offset--;
                paginatedAdapter.setLoadingNewPage(false);
            }
        }
    }

    protected void showItem(List<T> result){
        // Cleared before appending so that scrolling near the new end can request the next page.
        // An empty page is the end of the data, so paging stops there.
        paginatedAdapter.setLoadingNewPage(result.isEmpty());
        items.addAll(result);
        adapter.notifyDataSetChanged();
        // The fade-in hides the progress bar when it starts and shows the list when it ends.
        animateResult();
    }

    private void animateResult(){
        Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation aAnimation) {
                bar.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation aAnimation) {}
            @Override
            public void onAnimationEnd(Animation aAnimation) {
                listView.setVisibility(View.VISIBLE);
            }
        });
        listView.setAnimation(inAnimation);
    }


    // Requests the next page when the list is scrolled near its end.
    private class PaginatedAdapter extends AdapterWrapper {
        private boolean isLoadingNewPage;

        private boolean isLoadingNewPage() {
            return isLoadingNewPage;
        }

        private void setLoadingNewPage(boolean loadingNewPage) {
            isLoadingNewPage = loadingNewPage;
        }

        public PaginatedAdapter() {
            super(adapter);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Needs more than OFFSET_BEFORE_LIST_EDGE loaded items. Example: with 25 items, drawing
            // position 16 gives 25 - 16 = 9 < 10, which requests the next page.
            if (!isLoadingNewPage() && isListEdgeNear(position) && items.size()>OFFSET_BEFORE_LIST_EDGE) {
                offset ++;
                setLoadingNewPage(true);
                // Goes through the connectivity check and the server time request, which ends in
                // onTimeReady and a request with the incremented offset.
                refresh(getActivity());
            }
            return super.getView(position, convertView, parent);
        }

        private boolean isListEdgeNear(int position) {
            return items.size() - position < OFFSET_BEFORE_LIST_EDGE;
        }
    }
}
