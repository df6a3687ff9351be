/*
 * A vertical LinearLayout stacking a header, a subclass-supplied view that fills the remaining
 * height, and a footer, which turns drags at either end into refresh or load callbacks.
 * dispatchTouchEvent only observes each gesture: on touch-down it records whether the inner view
 * is at its top or bottom, on move it shows a hint, and on release past pullDistance it starts a
 * refresh or a load. One state field keeps refresh and load apart, and the listener must call the
 * matching complete method to get back to idle.
 */
package com.seltenia.custom.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenia.R;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的View、底部依次竖排
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
	private int state = IDLE;
	private boolean pullRefreshEnabled = true, pullLoadEnabled = false;
	/** 本次手势按下时可下拉、可上拉，保留到下次按下 **/
	boolean pullDown, pullUp;
	private float downY;
	/** 超过此距离松开才刷新或加载 **/
	private int pullDistance;
	private Handler handler = new Handler();
	private OnRefreshListener<T> onRefreshListener;
	private T refreshableView;
	private View header, footer, headerProgress, footerProgress;
	private TextView headerHint, footerHint;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels, e.g. 180 at density 3.0.
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.view_refresh_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
		headerProgress = header.findViewById(R.id.pull_to_refresh_header_progressbar);
		footer = inflater.inflate(R.layout.view_load_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.pull_to_load_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.pull_to_load_footer_progressbar);
		// Runs inside this constructor, before a subclass's own fields are initialized, so
		// createRefreshableView must not rely on them.
		refreshableView = createRefreshableView(context);
		addView(header);
		// Height 0 with weight 1 lets the view take whatever the header and footer leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer);
	}

	protected abstract T createRefreshableView(Context context);

	/** 可刷新的View是否在顶部 **/
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的View是否在底部 **/
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * 显示刷新中的头部，delayMillis后回调onPullDownToRefresh
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		state = REFRESHING;
		showHint(footer, footerHint, footerProgress, 0);
		showHint(header, headerHint, headerProgress, R.string.pull_to_refresh_refreshing_label);
		// The listener must be set by the time this runs; even with delay 0 it runs as a later
		// message, after the current touch event returns.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
			}
		}, delayMillis);
	}

	/**
	 * 显示加载中的底部并回调onPullUpToRefresh
	 */
	protected void startLoading() {
		// The idle check keeps a scroll-triggered load from starting while a refresh or another
		// load runs.
		if (pullLoadEnabled && state == IDLE) {
			state = LOADING;
			showHint(footer, footerHint, footerProgress, R.string.pull_to_refresh_refreshing_label);
			onRefreshListener.onPullUpToRefresh(this);
		}
	}

	public void onPullDownRefreshComplete() {
		// Ignored unless a refresh is running, so it cannot reset a load in progress.
		if (state == REFRESHING) {
			state = IDLE;
			showHint(header, headerHint, headerProgress, 0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (state == LOADING) {
			state = IDLE;
			showHint(footer, footerHint, footerProgress, 0);
		}
	}

	/**
	 * 顶部下拉或底部上拉时显示提示，松开时超过pullDistance则刷新或加载
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Computed before the switch; positive means the finger has moved down since touch-down,
		// and on ACTION_DOWN itself the value is unused.
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pullDown = pullRefreshEnabled && state == IDLE && isReadyForPullDown();
				pullUp = pullLoadEnabled && state == IDLE && isReadyForPullUp();
				break;
			case MotionEvent.ACTION_MOVE:
				if (pullDown) {
					// With pullDistance 180: dy 100 shows the normal hint, dy 200 the release
					// hint, and dy at or below 0 hides the header.
					showHint(header, headerHint, headerProgress, dy <= 0 ? 0 : dy > pullDistance
							? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_header_hint_normal);
				}
				if (pullUp) {
					// Mirrored for the footer: dy -200 is an upward pull of 200, past 180, so the
					// release hint shows.
					showHint(footer, footerHint, footerProgress, dy >= 0 ? 0 : -dy > pullDistance
							? R.string.pull_to_refresh_footer_hint_ready : R.string.pull_to_refresh_header_hint_normal2);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pullDown) {
					showHint(header, headerHint, headerProgress, 0);
				}
				if (pullUp) {
					showHint(footer, footerHint, footerProgress, 0);
				}
				// Only ACTION_UP can trigger; a cancel just hides the hints. If both flags are
				// set, the sign of dy decides which branch can pass.
				if (ev.getAction() == MotionEvent.ACTION_UP && pullDown && dy > pullDistance) {
					doPullRefreshing(true, 0);
				} else if (ev.getAction() == MotionEvent.ACTION_UP && pullUp && -dy > pullDistance) {
					startLoading();
				}
				break;
		}
		// The event is always passed on, so the inner view still scrolls during a pull.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * textId为0时隐藏，正在加载时显示进度条
	 */
	private void showHint(View bar, TextView hint, View progress, int textId) {
		bar.setVisibility(textId == 0 ? GONE : VISIBLE);
		if (textId != 0) {
			hint.setText(textId);
		}
		// The progress bar appears only with the refreshing label, for header and footer alike.
		progress.setVisibility(textId == R.string.pull_to_refresh_refreshing_label ? VISIBLE : GONE);
	}
}
