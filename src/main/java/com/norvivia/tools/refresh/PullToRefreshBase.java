/*
 * Vertical container that stacks a LoadingLayout header above a subclass-built content view and
 * reveals the header as the user drags down. The header is hidden by a negative top padding equal
 * to its height, and a drag scrolls this view to a negative scrollY to show it. Touch handlers
 * move the scroll and set PULL_TO_REFRESH or RELEASE_TO_REFRESH; lifting past the header height
 * starts a refresh, and SmoothScroller animates each settle. isReadyForPull gates every drag, and
 * the caller ends a refresh with onRefreshComplete.
 */
package com.norvivia.tools.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase extends LinearLayout {

	PageEventListener refreshListener;

	BaseLoadingLayout headerLayout;

	protected View refreshableView;

	/**
	 * Logic state that drives touch and scroll decisions; the header keeps its own copy for
	 * visuals, and onRefreshComplete lets the two differ for 150 ms.
	 */
	private RefreshState state = RefreshState.RESET;

	/**
	 * Header height in pixels: the pull distance that reaches RELEASE_TO_REFRESH and where a
	 * refresh settles. It stays 0 until the first measurement.
	 */
	int headerHeight;

	private int touchSlop;

	private boolean pulling = false;

	boolean scrolling = false;

	private float downY = -1;

	private boolean touchStarted = false;

	private SmoothScroller scroller;

	public PullToRefreshBase(Context context, Object... args) {
		super(context);
		setup(context, args);
	}

	private void setup(Context context, Object... args) {
		setOrientation(LinearLayout.VERTICAL);

		// 设置背景色
		setBackgroundColor(Color.WHITE);

		// 获得ViewConfiguration
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();

		// 自定义的头部
		headerLayout = new LoadingLayout(context);
		addView(headerLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 自定义的内容
		refreshableView = createRefreshableView(context, args);
		addView(refreshableView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		getViewTreeObserver()
				.addOnGlobalLayoutListener(new LayoutListener(this));
	}

	/**
	 * Height comes from getHeight but the padding uses the measured height; the negative top
	 * padding pushes the header just above the top edge.
	 */
	final void updateHeaderHeight() {
		if (headerLayout != null) {
			headerHeight = headerLayout.getHeight();
			// 用负的顶部内边距隐藏头部
			setPadding(getPaddingLeft(), -headerLayout.getMeasuredHeight(),
					getPaddingRight(), getPaddingBottom());
		} else {
			headerHeight = 0;
		}
	}

	protected void updateRefreshableHeight(int w, int h) {
		if (refreshableView != null) {
			LayoutParams params = (LinearLayout.LayoutParams) refreshableView
					.getLayoutParams();
			if (params.height != h) {
				params.height = h;
				refreshableView.requestLayout();
			}
		}
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateHeaderHeight();
		// The content gets the full new height, and only a changed height triggers requestLayout;
		// a layout is then posted so it runs after the current pass.
		updateRefreshableHeight(w, h);
		// 重新布局
		post(new RequestLayoutTask(this));
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While an animated scroll runs, every event is taken and the drag is dropped so it can't
		// resume mid-animation.
		if (scrolling) {
			touchStarted = false;
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			pulling = false;
			return false;
		default:
			if (event.getAction() != MotionEvent.ACTION_DOWN
					&& pulling) {
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				pulling = false;
				touchStarted = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchStarted = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 当前处于拉动刷新或者拉开之后的状态时进行拦截，由自已处理下滑事件
				if (touchStarted) {
					float dy = event.getY() - downY;
					boolean shouldPull = Math.abs(dy) > touchSlop
							|| isRefreshing();
					if (!shouldPull) {
						return false;
					}
					downY = event.getY();
					if (isReadyForPull()) {
						// A pull starts when the view is already scrolled open, or on a downward
						// move. Example: touchSlop 16 and the finger moves down 20 px at the top:
						// dy 20 passes the slop, pulling becomes true, and the gesture is
						// intercepted.
						pulling = Math.abs(getScrollY()) > 0 || dy > 0.5f;
					}
				}
				break;
			default:
				break;
			}
			return pulling;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (scrolling) {
			touchStarted = false;
			return true;
		}
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			touchStarted = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (touchStarted) {
				touchStarted = false;
				if (pulling) {
					pulling = false;
					// On release a refresh starts only if the last state was RELEASE_TO_REFRESH,
					// then the scroll settles either way.
					if (isReadyForPull()) {
						if (state == RefreshState.RELEASE_TO_REFRESH) {
							// 如果达到刷新状态，则触发刷新
							startRefreshing();
							result = true;
						}
						// 恢复位置
						smoothResetPosition();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchStarted) {
				float dy = event.getY() - downY;
				downY = event.getY();
				if (isReadyForPull()) {
					// Halved for resistance: a 40 px finger move scrolls 20 px.
					movePull(dy / 2.0f);
					result = true;
				} else {
					pulling = false;
				}
			}
			break;
		default:
			break;
		}
		return result;
	}

	protected abstract View createRefreshableView(Context context,
			Object... args);

	protected abstract boolean isReadyForPull();

	void smoothScrollTo(int toY) {
		smoothScrollTo(toY, 150, 0);
	}

	private void smoothScrollTo(int toY, long duration, long delayMillis) {
		if (null != scroller) {
			scroller.stop();
		}
		if (getScrollY() != toY) {
			scroller = new SmoothScroller(this, getScrollY(), toY, duration);
			postDelayed(scroller, delayMillis);
		}
	}

	public void onRefreshComplete() {
		if (isRefreshing()) {
			// Logic state resets at once so smoothResetPosition scrolls to 0, while the header's
			// visuals wait 150 ms, the scroll duration, so the spinner stays visible as it slides
			// away.
			state = RefreshState.RESET;
			postDelayed(new ResetStateTask(this), 150);
			smoothResetPosition();
		}
	}

	protected boolean isRefreshing() {
		return state == RefreshState.REFRESHING;
	}

	protected void movePull(float dy) {
		// Upward moves are clamped at the resting top. Example: scrollY -10 and dy -15 give -10+15
		// = 5 >= 0, so the scroll snaps to 0 instead of going past it.
		if (dy < 0 && getScrollY() - dy >= 0) {
			scrollTo(0, 0);
		} else {
			// Positive dy scrolls negative to reveal more header; at headerHeight 120, |scrollY|
			// 130 gives RELEASE_TO_REFRESH and 60 gives PULL_TO_REFRESH.
			scrollBy(0, -(int) dy);
			int scrollY = Math.abs(getScrollY());
			if (!isRefreshing()) {
				if (scrollY >= headerHeight) {
					state = RefreshState.RELEASE_TO_REFRESH;
				} else {
					state = RefreshState.PULL_TO_REFRESH;
				}
				headerLayout.setState(state);
			}
		}
	}

	protected void smoothResetPosition() {
		int scrollY = Math.abs(getScrollY());
		// 正在刷新且未超出头部高度时回到顶部
		if (isRefreshing() && scrollY <= headerHeight) {
			smoothScrollTo(0);
		} else {
			// Refreshing beyond the header height settles with the header just shown: headerHeight
			// 120, released at 150, scrolls to -120. When not refreshing the view always goes back
			// to 0.
			if (isRefreshing()) {
				smoothScrollTo(-headerHeight);
			} else {
				smoothScrollTo(0);
			}
		}
	}

	protected void startRefreshing() {
		if (isRefreshing()) {
			return;
		}
		if (headerLayout != null) {
			headerLayout.setState(RefreshState.REFRESHING);
		}
		state = RefreshState.REFRESHING;
		if (refreshListener != null) {
			// The listener is delayed 150 ms, the length of the settle scroll.
			postDelayed(new OnRefreshTask(this), 150);
		}
	}

	public void setOnRefreshListener(PageEventListener listener) {
		refreshListener = listener;
	}

	public void scrollToHeaderAndRefresh() {
		post(new ScrollBackRefreshTask(this));
	}

	public View getRefreshableView() {
		return refreshableView;
	}

	public BaseLoadingLayout getHeaderLoadingLayout() {
		return headerLayout;
	}

}
