/*
 * Stand-in for the SmartRefreshLayout library: SmartRefreshLayout, written from this app's calls
 * (setOnRefreshListener, setOnLoadMoreListener, autoRefresh, finishRefresh, finishLoadMore,
 * finishLoadMoreWithNoMoreData). Hands on to the support library's SwipeRefreshLayout for
 * pull-to-refresh. Load-more fires when its content child (a RecyclerView in each of the app's
 * layouts) is scrolled to its end, or dragged upwards while already at its end. A pull with no
 * OnRefreshListener set closes by itself after a second.
 * Like SwipeRefreshLayout it expects a single content child.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Extends SwipeRefreshLayout, so only its round spinner shows during a refresh. The
 * SmartRefreshLayout library extends ViewGroup and draws its own header and footer views, which
 * this stub has none of. As a result, finishLoadMoreWithNoMoreData here only blocks further loads
 * until the next refresh and shows no footer.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private static final int SELF_CLOSE_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    // Fully qualified: inside this class the simple name means SwipeRefreshLayout.OnRefreshListener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean noMoreData;
    private View hookedTarget;
    private float downY;

    private final Runnable stopRefreshing = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    private final Runnable endLoading = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
    }

    @Override
    public RefreshLayout setOnRefreshListener(
            com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        hookTarget();
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (isRefreshing()) {
            return false;
        }
        handler.removeCallbacks(stopRefreshing);
        setRefreshing(true);
        // Posted, so a listener set right after this call is the one told.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isRefreshing()) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    private void startRefresh() {
        noMoreData = false;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh(SELF_CLOSE_MS);
        }
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return after(delayed, stopRefreshing);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return after(delayed, endLoading);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return after(0, endLoading);
    }

    /** Runs {@code action} now (delayed <= 0) or after {@code delayed} ms, instead of any earlier posting. */
    private RefreshLayout after(int delayed, Runnable action) {
        handler.removeCallbacks(action);
        if (delayed <= 0) {
            action.run();
        } else {
            handler.postDelayed(action, delayed);
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hookTarget();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        hookTarget();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(stopRefreshing);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (downY - ev.getY() > touchSlop) {
                    View target = findTarget();
                    if (target != null && !target.canScrollVertically(1)) {
                        tryLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The content child (skipping SwipeRefreshLayout's own spinner). */
    private View findTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ImageView)) { // the spinner is an ImageView subclass
                return child;
            }
        }
        return null;
    }

    private void hookTarget() {
        View target = findTarget();
        if (target == null || target == hookedTarget) {
            return;
        }
        if (target instanceof RecyclerView) {
            hookedTarget = target;
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (hookedTarget != recyclerView) {
                        return;
                    }
                    if (!recyclerView.canScrollVertically(1)
                            && (dy > 0 || recyclerView.canScrollVertically(-1))) {
                        tryLoadMore();
                    }
                }
            });
        }
    }

    private void tryLoadMore() {
        if (loadMoreListener == null || loading || noMoreData || isRefreshing()) {
            return;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
    }
}
