/*
 * Abstract pager that turns touch gestures into Scroller-driven page scrolls and reports the
 * fractional page position to subclasses through onOffsetChanged. onInterceptTouchEvent sorts a
 * drag past touch slop into touchState: paging, or, with angleCheck on, a vertical drag down or
 * up. onTouchEvent feeds moves into scrollByDelta and, on release, picks a target page from the
 * travel distance and velocity, and scrollToPage starts the Scroller. Each onRender calls
 * updateScroll, which copies the Scroller position into scrollX or scrollY, derives pageOffset and
 * currentPage, and settles a pending page or vertical snap once motion stops. Orientation 1 pages
 * horizontally, with page n at scrollX = -n*pageScale; any other value pages vertically at scrollY
 * = n*pageScale.
 */
package com.example.floatwindow.folder;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.selnorex.engine.ContextHolder;
import com.selnorex.engine.RenderContext;
import com.lannonia.bin.RenderQueue;
import com.selnorex.engine.view.ClipState;

public abstract class PagedView extends ClipState {

	protected float lastX;
	protected float lastY;

	protected float totalDx;
	protected float totalDy;

	/**
	 * Bit 1 must be set before a downward vertical drag (state 2) can start; upward drags are not
	 * checked against it.
	 */
	protected int allowedDirections;

	public PagedView(String name) {
		super(name);
		initScroller(new DecelerateInterpolator(3));
	}

	private void initScroller(Interpolator interpolator) {
		Context context = ContextHolder.getContext();
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// Slop and fling limits come from the platform ViewConfiguration, already scaled for
		// screen density.
		this.touchSlop = configuration.getScaledTouchSlop();
		this.pagingTouchSlop = configuration.getScaledPagingTouchSlop();
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		this.scroller = new Scroller(context, interpolator);

		// The screen width in pixels becomes the page size; widths of 10 or less fall back to 500.
		int width = RenderContext.getScreenWidth();
		if(width > 10)
			setPageScale(width);
		else
			setPageScale(500);
	}

	protected float downX;
	protected float downY;
	protected float fractionX;
	protected float fractionY;

	protected int touchSlop;
	protected int pagingTouchSlop;
	protected int maxFlingVelocity;
	protected int lastVelocityX;
	protected int lastVelocityY;
	// 0: idle, 1: paging, 2: dragging down, 3: dragging up
	private int touchState = 0;
	private VelocityTracker velocityTracker;
	protected boolean pageScrolling = false;
	protected Scroller scroller;
	protected boolean touchDisabled = false;
	protected boolean disallowIntercept = false;
	protected boolean flingEnabled = true;
	protected boolean verticalDragging = false;
	protected boolean circular = false;
	protected boolean settling = false;
	protected boolean snapForward = false;
	protected boolean angleCheck = false;
	protected int pageScale = 600;
	/**
	 * Cached reciprocal of pageScale; setPageScale keeps the two in step.
	 */
	protected float inversePageScale = 1.0f / pageScale;
	protected int snapDistance = 600;
	/**
	 * Computed once from the initial pageScale of 600; setPageScale does not update it.
	 */
	protected float inverseVerticalScale = 1.0f / pageScale;
	protected float flingRatio = 0.1f;
	protected float snapRatio = 0.1f;
	protected float swipeRatio = 0.1f;
	protected float slopeRatio = 1f;
	protected int minFlingVelocity = 300;
	protected int flingThreshold = 3000;
	protected int flingDivisor = 1000;
	protected int scrollX = 0;
	protected int scrollY = 0;
	protected int currentPage = 0;
	/**
	 * -100 marks "no pending page"; scrollToPage sets it and updateScroll consumes it once the
	 * scroll finishes.
	 */
	protected int pendingPage = -100;
	protected int scrollDuration = 1200;
	protected int snapDuration = 500;
	protected int lastTouchState;
	protected int orientation = 1;
	/**
	 * Scroll position measured in pages; in horizontal mode it is negative because scrollX runs
	 * negative.
	 */
	protected float pageOffset;

	/**
	 * Run after a vertical settle: in horizontal mode it clears the vertical drag offset,
	 * otherwise the horizontal one.
	 */
	private void resetSwipeData() {
		if (orientation == 1) {
			System.out.println("clear swipe data");
			scrollY = 0;
			scroller.setFinalY(0);
		} else {
			scrollX = 0;
			scroller.setFinalX(0);
		}
		pendingPage = -100;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * The tracker is obtained lazily on the first event and recycled on up or cancel, so each
	 * gesture starts with fresh samples.
	 */
	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	protected void onPageScrollEnd() {
	}

	/**
	 * Moves the Scroller's final position rather than scrollX/scrollY; updateScroll applies the
	 * change on the next render. Only Y is capped, at pageCount*pageScale, and the int casts drop
	 * any fraction of dx and dy.
	 */
	public void scrollByDelta(float dx, float dy) {
		int endY = (int) (dy + scrollY);
		int totalHeight = getPageCount() * pageScale;
		if (endY >= totalHeight)
			endY = totalHeight;
		scroller.setFinalX((int) (dx + scrollX));
		scroller.setFinalY(endY);
		requestRender();
	}

	protected void onSnap(boolean forward, int nextPageIndex) {

	}

	/**
	 * Acts only in the vertical drag states. The target Y is snapDistance*nextPageIndex when going
	 * forward and 0 otherwise: with snapDistance 600, an upward drag (index 1) settles at 600 and
	 * a downward one (index -1) at -600.
	 */
	protected void startSettle(boolean forward, int duration, int nextPageIndex) {
		snapForward = forward;
		if(touchState == 3 || touchState == 2) {
			int startX = forward?snapDistance:0;
			int endX = startX*nextPageIndex;
			
			settling = true;
			scroller.startScroll(scrollX, scrollY, 0, endX - scrollY, duration);
		}
		requestRender();
	}

	@Override
	protected boolean onRender(RenderContext renderer, RenderQueue rq){
		 	updateScroll();
	        return super.onRender(renderer, rq);
	}

	public abstract int getPageCount();

	/**
	 * While the Scroller runs, this copies its position and reports offsets. After a vertical
	 * settle finishes, it ends the drag, calls onSnap with the saved gesture state and resets the
	 * swipe data. After a page scroll finishes, it rounds to the final page.
	 */
	protected void updateScroll() {
		if (scroller.computeScrollOffset()) {
			if (orientation == 1) {
				if (verticalDragging) {
					if (scrollY != scroller.getCurrY()) {
						scrollY = scroller.getCurrY();
						onVerticalOffset(scrollY * this.inverseVerticalScale);
					}
				} else if (scrollX != scroller.getCurrX()) {
					this.scrollX = scroller.getCurrX();
					this.pageOffset = this.scrollX * this.inversePageScale;
					// The page is the truncated offset: scrollX -900 with pageScale 600 gives
					// offset -1.5 and page 1.
					this.currentPage = (int)Math.abs(this.pageOffset);
					onOffsetChanged(this.pageOffset);
				}
			} else if (scrollY != scroller.getCurrY()) {
				scrollY = scroller.getCurrY();
				this.pageOffset = scrollY * this.inversePageScale;
				// In vertical mode the page only changes while the offset lies strictly between 0
				// and the page count.
				if((this.pageOffset>0)&&(this.pageOffset<getPageCount())){
					this.currentPage = (int)Math.abs(pageOffset);
				}
				onOffsetChanged(this.pageOffset);
			}
			requestRender();
		} else if (settling) {
			settling = false;
			verticalDragging = false;
			pageScrolling = false;
			onSnap(snapForward, lastTouchState);
			resetSwipeData();
		} else if (this.pendingPage != -100) {
			this.pendingPage = -100;
			// Rounds to the nearest page: offset -1.6 gives page 2.
			this.currentPage = ((int)(0.5f+Math.abs(this.pageOffset)));
			// In circular mode, scrolling past the first page (a positive horizontal or negative
			// vertical offset) makes the page negative so it can wrap. With 5 pages, horizontal
			// offset 0.9 gives -1, then 4, and scrollX jumps to -4*pageScale.
			if((orientation==1?this.pageOffset>0:this.pageOffset<0)&&circular){
				currentPage = -currentPage;
			}
			if(circular){
				if(currentPage>=getPageCount()){
					currentPage -= getPageCount();
				}else if(currentPage < 0){
					currentPage += getPageCount();
				}
				if(orientation==1)
					this.scrollX = -this.currentPage*this.pageScale;
				else
					this.scrollY = this.currentPage*this.pageScale;
				this.scroller.setFinalY(this.scrollY);
				this.scroller.setFinalX(this.scrollX);
			
			}
			// The scroll-end hook waits while a touch is still in progress.
			if (touchState == 0) {
				endPageScroll();
			}
		}
	}

	public void notifyOffsetChanged() {
		onOffsetChanged(this.pageOffset);
	}

	protected void endPageScroll() {
		if (pageScrolling) {
			pageScrolling = false;
			onPageScrollEnd();
		}
	}

	protected void beginPageScroll() {
		if (!pageScrolling) {
			pageScrolling = true;
			onPageScrollStart();
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Adds half a page and truncates: pageScale 600 and scrollX -950 give (300+950)/600 = 2.08, so
	 * page 2.
	 */
	public void snapToNearest() {
		float percentage;
		if (orientation == 1)
			percentage = 0.5f*this.pageScale + (-this.scrollX);
		else
			percentage = 0.5f*this.pageScale + this.scrollY;
		scrollToPage((int)(percentage*this.inversePageScale), this.scrollDuration);
	}

	/**
	 * Jumps with zero duration to the pending page if a scroll is under way, else to the current
	 * page.
	 */
	public void settlePage() {
		if(this.pendingPage != -100){
			 setCurrentPage(this.pendingPage);
		}
		else
			setCurrentPage(this.currentPage);
	}

	protected void onPageScrollStart() {
	}

	@Override
	protected boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = false;
		if (!touchDisabled) {
			int action = event.getAction();
			trackVelocity(event);
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				lastX = x;
				lastY = y;

				totalDx = 0;
				totalDy = 0;
				fractionX = 0;
				fractionY = 0;
				touchState = 0;

				boolean aborted = true;
				if (orientation == 1) {
					// A down event during a scroll with at least touchSlop left to travel keeps
					// paging (state 1); otherwise the scroll is stopped where it is.
					if ((Math.abs(scroller.getFinalX() - scroller.getCurrX()) < touchSlop)
							|| scroller.isFinished())
						aborted = true;
					else
						aborted = false;
				} else {
					if ((Math.abs(scroller.getFinalY() - scroller.getCurrY()) < touchSlop)
							|| scroller.isFinished())
						aborted = true;
					else
						aborted = false;
				}
				if (aborted) {
					touchState = 0;
					scroller.abortAnimation();
				} else {
					touchState = 1;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchState != 1) {
					// lastX and lastY are not updated here, so movement is measured from the down
					// point.
					int movedX = (int) Math.abs(x - lastX);
					int movedY = (int) Math.abs(y - lastY);
					boolean xDrag = movedX > touchSlop;
					boolean yDrag = movedY > touchSlop;
					if (xDrag || yDrag) {
						if (this.angleCheck) {
							// atan2 of absolute moves gives 0 to 90 degrees. Horizontal mode pages
							// at 75 or less unless disallowIntercept is set, and vertical mode
							// pages above 75. Steeper horizontal-mode drags become vertical drags
							// once movedY exceeds touchSlop*slopeRatio.
							float angle = (float) Math.toDegrees(Math.atan2(
									movedY, movedX));
							if ((orientation == 1) && angle <= 75
									&& !disallowIntercept) {
								touchState = 1;
								beginPageScroll();
							} else if ((orientation == 2) && (angle > 75)) {
								touchState = 1;
								beginPageScroll();
							} else if (orientation == 1) {
								if ((y - lastY) > 0
										&& (movedY > (touchSlop * slopeRatio))
										&& (allowedDirections & 1) == 1) {
									verticalDragging = true;
									this.onDirectionChange(2);
									touchState = 2;
								} else if ((y - lastY) < 0
										&& (movedY > (touchSlop * slopeRatio))) {
									verticalDragging = true;
									this.onDirectionChange(3);
									touchState = 3;
								}
							}
						} else {
							// Without the angle check, any move past slop pages, except a
							// horizontal move while disallowIntercept is set.
							if (!xDrag || !disallowIntercept) {
								touchState = 1;
								beginPageScroll();
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			if (touchState != 0) {
				intercept = true;
			}
		}
		return intercept;
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {

		boolean result = true;
		int action = event.getAction();
		// touchDelegate is not declared here; when it is set, the event goes to the superclass
		// handler instead.
		if (touchDelegate != null) {
			result = super.onTouchEvent(event);
		} else {
			trackVelocity(event);
			int velocityX;
			int velocityY;
			int currentPage;
			float fx;
			float fy;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				fx = event.getX();
				fy = event.getY();
				if (touchState != 1) {
					if (this.verticalDragging && (orientation == 1)) {
						// fractionY carries what the int conversion in scrollByDelta drops, so
						// slow moves are not lost: dy 2.7 scrolls 2 and carries 0.7. A move under
						// one pixel is carried whole.
						float dy = (this.lastY + this.fractionY) - fy;
						this.totalDy += Math.abs(dy);
						if (Math.abs(dy) >= 1.0f) {
							scrollByDelta(0, dy);
						}
						this.lastY = fy;
						this.fractionY = (dy - (int) dy);
					}
				} else if (orientation == 1) {
					float dx = (this.lastX + this.fractionX) - fx;
					this.totalDx += Math.abs(dx);
					if (Math.abs(dx) >= 1.0f) {
						// dx is negated: moving the finger left lowers scrollX, which advances to
						// higher pages.
						scrollByDelta(-dx, 0);
					}
					lastX = fx;
					fractionX = (dx - (int) dx);
				} else {
					float dy = (this.lastY + this.fractionY) - fy;
					this.totalDy += Math.abs(dy);
					if (Math.abs(dy) >= 1.0f)
						scrollByDelta(0, dy);
					this.lastY = fy;
					this.fractionY = (dy - (int) dy);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				fx = event.getX();
				fy = event.getY();
				VelocityTracker tracker = velocityTracker;
				// Velocities are in pixels per second, capped at maxFlingVelocity.
				tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
				velocityX = (int) tracker.getXVelocity();
				velocityY = (int) tracker.getYVelocity();
				if (touchState == 1) {
					lastVelocityX = velocityX;
					lastVelocityY = velocityY;
					totalDx += Math.abs(lastX + fractionX - fx);
					totalDy += Math.abs(lastY + fractionY - fy);
					boolean snapToNextPage;
					boolean fling;
					float swipeDelta;
					boolean swipe = false;
					currentPage = this.currentPage;
					int steps = 0;
					if (orientation == 1) {
						// Changing page needs more than 25 px of travel and more than
						// minFlingVelocity of speed, and the down-to-up distance must exceed
						// 500*swipeRatio (50 px by default).
						snapToNextPage = totalDx > 25
								&& Math.abs(velocityX) > minFlingVelocity;
						fling = Math.abs(velocityX) >= flingThreshold
								&& flingEnabled;
						swipe = Math.abs((int) (fx - downX)) > 500 * swipeRatio;
						swipeDelta = velocityX;
					} else {
						snapToNextPage = totalDy > 25
								&& Math.abs(velocityY) > minFlingVelocity;
						fling = Math.abs(velocityY) >= flingThreshold
								&& flingEnabled;
						swipe = Math.abs((int) (fy - downY)) > 500
								* swipeRatio;
						swipeDelta = velocityY;
					}
					if (!swipe) {
						snapToNextPage = false;
					}
					// Positive velocity goes back. Without a fling, steps are -1+1 = 0, so the
					// target is currentPage itself. A fling at 5500 gives min(-1, -2500/1000) =
					// -2, then -1.
					if ((snapToNextPage) && (swipeDelta > 0)) {
						if (fling) {
							steps = -1;
							steps = Math.min(steps, -(int) (Math.abs(swipeDelta
									- flingThreshold) / flingDivisor));
						} else {
							steps = -1;
						}
						steps += 1;
						// On page 0 after dragging past the start, circular mode takes one more
						// step back, to -1.
						if (circular) {
							if ((currentPage == 0)
									&& ((this.scrollY < 0)||(this.scrollX>0)))
								steps--;
						}
					} else if ((snapToNextPage) && (swipeDelta < 0)) {
						// Negative velocity goes forward: a fling at -5500 gives max(1, 2500/1000)
						// = 2 steps.
						if (fling) {
							steps = 1;
							steps = Math.max(steps, (int) (Math.abs(flingThreshold + swipeDelta) / flingDivisor));
						} else {
							steps = 1;
						}
					}
					if (!snapToNextPage) {
						snapToNearest();
					} else {
						// Targets are clamped to 0..count-1, or -1..count when circular;
						// scrollToPage wraps the pending index.
						int max = getPageCount() - 1;
						if (circular)
							max += 1;
						int min = 0;
						if (circular)
							min = -1;
						if ((currentPage + steps) > max) {
							steps = max - currentPage;
						} else if ((currentPage + steps) < min) {
							steps = min - currentPage;
						}
						// Longer jumps add 500 ms per extra page: 3 steps take 1200+1000 = 2200
						// ms.
						if ((steps == 1) || (steps == -1) || (steps == 0))
							scrollToPage(currentPage + steps, scrollDuration);
						else
							scrollToPage(currentPage + steps, scrollDuration
									+ 500 * (Math.abs(steps) - 1));
					}
				} else {
					// Vertical drags measure from the down point; they settle forward past
					// minFlingVelocity or past snapDistance*snapRatio (60 px by default).
					float swipeDelta = fy - downY;
					// Saved because touchState resets to 0 below, and updateScroll later passes it
					// to onSnap.
					lastTouchState = touchState;
					switch (touchState) {
					case 2:
						startSettle(velocityY>minFlingVelocity||swipeDelta>(snapDistance*snapRatio), snapDuration, -1);
						break;
					case 3:
						startSettle(-velocityY>minFlingVelocity||-swipeDelta>(snapDistance*snapRatio), snapDuration, 1);
						break;
					}
				}
				touchState = 0;
				recycleVelocityTracker();
				break;
			}
		}
		return result;
	}

	/**
	 * Non-circular targets are clamped to valid pages. pendingPage wraps (with 5 pages, -1 becomes
	 * 4), but the scroll heads for the unwrapped position, and updateScroll jumps to the wrapped
	 * page afterwards.
	 */
	public void scrollToPage(int currentPage, int duration) {
		int numPages = getPageCount();
		if (!circular){
			currentPage = Math.max(0, Math.min(currentPage, numPages -1));
		}		
		this.pendingPage = (currentPage + numPages)%numPages;
		if (!scroller.isFinished()){
			scroller.abortAnimation();			
		}
		int delta;
		if (orientation == 1) {
			delta = -(currentPage * this.pageScale) - scrollX;			
			beginPageScroll();
			scroller.startScroll(scrollX, 0, delta, 0, duration);			
		} else {
			delta = currentPage * this.pageScale - scrollY;
			beginPageScroll();
			scroller.startScroll(0, scrollY, 0, delta, duration);
		}		
	}

	protected abstract void onOffsetChanged(float offset);

	protected void onVerticalOffset(float offset) {
	}

	protected void onDirectionChange(int direction) {
	}
	
	/**
	 * Non-positive values are only logged; the previous scale stays.
	 */
	public void setPageScale(int pageScale){
		if(pageScale<=0){
			Log.e("GLPagedView", "pageScrollScale must > 0");
		}else{
			this.pageScale = pageScale;
			this.inversePageScale = 1.0f/pageScale;
		}
	}
	
	public void setScrollDuration(int duration){
		scrollDuration = duration;
	}

	/**
	 * Stops a running page scroll where it is.
	 */
	public void stopScroll() {
		scroller.abortAnimation();
	}

	/**
	 * Out-of-range indexes are ignored. The immediate updateScroll applies the zero-duration
	 * scroll without waiting for a render.
	 */
	public void setCurrentPage(int index) {
		if((index >=0 ) && (index < getPageCount())){
			currentPage = index;
			scrollToPage(index, 0);
			updateScroll();
		}
	}
}
