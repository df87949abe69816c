/*
 * Plays a queue of animated GIFs, one per barrage, over a barrage view, each scaled to the view's
 * width. setMovieResource(list, holder) keeps the type-2 barrages whose ids are not yet in
 * barrageIds. setResource then picks a drawable by barrageValue, records the id and starts a timed
 * handler chain that stops, restyles and restarts the barrage view's scrolling. onDraw plays each
 * movie once. When it stops, a draw schedules SLEEP_INVALIDATE, which moves current to the next
 * barrage. Decoded movies are shared through the static GifViewConfig.mMovies cache, keyed by
 * resource id.
 */
package com.velvanix.lejiong.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.velvanix.lejiong.R;
import com.velvanix.lejiong.adapter.HotAdapter;
import com.velvanix.lejiong.beans.BarrageBean;
import com.velvanix.lejiong.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifView extends View {
	private final int DEFAULT_MOVIE_DURATION = 1000;
	private final int SLEEP_INVALIDATE = 1;
	/**
	 * Index into ids of the barrage whose animation is playing.
	 */
	private int current = 0;
	/**
	 * Set when a single play-through ends or when nothing is queued; while set, onDraw draws
	 * nothing and only schedules the advance.
	 */
	private boolean isStop = false;
	private int mMovieResourceId;
	private Movie mMovie;
	private long mMovieStart = 0;
	/**
	 * Playback position in milliseconds within the movie. It is set to -1 when a play-through
	 * wraps.
	 */
	private int mCurrentAnimationTime = 0;
	private float mLeft;
	private float mTop;
	private float mScale;

	private int mMeasuredMovieWidth;
	private int mMeasuredMovieHeight;
	private boolean mVisible = true;
	private volatile boolean mPaused = false;
	private Context context;
	private List<BarrageBean> ids = new ArrayList<BarrageBean>();
	/**
	 * Ids that have already been played. This class only ever adds to it, so a barrage plays at
	 * most once per GifView, even across rebinds.
	 */
	private List<String> barrageIds = new ArrayList<String>();

	public GifView(Context context) {
		this(context, null);
		this.context = context;
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setViewAttributes(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {

		/** 设置 view 层不支持硬件加速 */
		if (Build.VERSION.SDK_INT >= 11) {
			// Renders this view on a software layer, on API 11 and later.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
		// Attribute index 0 is the movie resource, and -1 means none was given. Index 1 is the
		// initial paused state.
		mMovieResourceId = array.getResourceId(0, -1);
		mPaused = array.getBoolean(1, false);
		array.recycle();
		// Decodes the resource only if no other view has cached it yet.
		if (mMovieResourceId != -1 && !GifViewConfig.mMovies.containsKey(mMovieResourceId)) {
			GifViewConfig.mMovies.put(mMovieResourceId,
					decodeMovie(mMovieResourceId));
		}
	}

	private Movie decodeMovie(int resId) {
		InputStream is = getResources().openRawResource(resId);
		// The stream is closed in finally whether decoding succeeds or not. Failures to close are
		// ignored.
		try {
			return Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @param time
	 *            Desired time
	 */
	public void setMovieTime(int time) {
		mCurrentAnimationTime = time;
		invalidate();
	}

	/**
	 * @param paused
	 *            The pause state to set
	 */
	public void setPaused(boolean paused) {
		this.mPaused = paused;
		if (!paused) {
			// Moves the start back by the stored position, so playback resumes where it paused
			// instead of jumping ahead.
			mMovieStart = android.os.SystemClock.uptimeMillis() - mCurrentAnimationTime;
		}
		invalidate();
	}

	/**
	 * @return The current pause state
	 */
	public boolean isPaused() {
		return this.mPaused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null) {
			int movieWidth = mMovie.width();
			int movieHeight = mMovie.height();

			/*
			 * calculate horizontal scale
			 */
			int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
			float scaleH = (float) movieWidth / (float) maximumWidth;

			// The movie scale is view width over movie width. For example, a 200x100 movie in a
			// 600 px wide spec gives scale 3 and a measured height of 300.
			mScale = 1f / scaleH;

			mMeasuredMovieWidth = maximumWidth;
			mMeasuredMovieHeight = (int) (movieHeight * mScale);

			setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// These offsets center the scaled movie and are read by drawMovieFrame.
		mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
		mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
		mVisible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null && !isStop) {
			if (!mPaused) {
				// While playing, each frame advances the time, draws and requests the next frame,
				// which forms the redraw loop.
				updateAnimationTime();
				drawMovieFrame(canvas);
				invalidateView();
			} else {
				drawMovieFrame(canvas);
			}
		} else {
			// A draw while stopped queues one advance, 4 s later, unless one is already pending.
			if (!mHandler.hasMessages(SLEEP_INVALIDATE)) {
				mHandler.sendEmptyMessageDelayed(SLEEP_INVALIDATE, 4000);
			}
		}
	}

	@SuppressLint("NewApi")
	private void invalidateView() {
		// The loop only continues while visible. The visibility callbacks below reset mVisible and
		// call this again to restart it.
		if (mVisible) {
			if (Build.VERSION.SDK_INT >= 16) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void updateAnimationTime() {
		long now = android.os.SystemClock.uptimeMillis();

		if (mMovie != null) {
			if (mMovieStart == 0) { // first time
				mMovieStart = now;
			}
			int duraction = mMovie.duration();
			if (duraction == 0) {
				duraction = DEFAULT_MOVIE_DURATION;
			}
			// The elapsed time modulo the duration keeps rising until the movie wraps. A smaller
			// value then means one full play-through is done, so playback stops. For example, with
			// duration 1000, going from 980 to 1200 gives 200, which is below 980, so it stops.
			if ((int) ((now - mMovieStart) % duraction) >= mCurrentAnimationTime) {
				mCurrentAnimationTime = (int) ((now - mMovieStart) % duraction);
			} else {
				mMovieStart = 0;
				mCurrentAnimationTime = -1;
				isStop = true;
			}

		}
	}

	private void drawMovieFrame(Canvas canvas) {
		if (mMovie != null) {
			mMovie.setTime(mCurrentAnimationTime);

			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.scale(mScale, mScale);
			// The canvas is scaled, so the view-pixel offsets are divided by the scale to land at
			// the same on-screen position.
			mMovie.draw(canvas, mLeft / mScale, mTop / mScale);

			canvas.restore();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		mVisible = screenState == SCREEN_STATE_ON;
		invalidateView();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		mVisible = visibility == View.VISIBLE;
		invalidateView();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == View.VISIBLE;
		invalidateView();
	}

	// 热弹控件
	private BarrageView barrageView;
	boolean isInvalidate = true;
	HotAdapter.ViewHolder viewHolder;

	public void setMovieResource(List<BarrageBean> barrageInfos, HotAdapter.ViewHolder viewHolder) {
		this.barrageView = viewHolder.barrageView;
		this.viewHolder = viewHolder;
		// Drops the previous binding's pending chain, and sets the barrage view back to normal
		// flight, as the chain's last message would have.
		mHandler.removeCallbacksAndMessages(null);
		// The loop below keeps only type-2 barrages not yet played. If none qualify, isStop stays
		// set, and the next draw's delayed advance finds no entry and ends in the handler's catch.
		barrageView.status(BarrageView.ACTION_NORMAL);
		current = 0;
		ids.clear();
		isStop = true;
		
		LogUtils.debug("updateAnimationTime", "已有ids："+barrageIds.toString());
		if (barrageInfos != null) {
			for (BarrageBean barrage : barrageInfos) {
				if (barrage.barrageType == 2) {
					LogUtils.debug("updateAnimationTime", "刷新循环id："+barrage.barrageId);
					if(!barrageIds.contains(barrage.barrageId)){
						LogUtils.debug("updateAnimationTime", barrage.barrageId+"-contains-"+barrageIds.toString());
						ids.add(barrage);
					}
				}
			}
			LogUtils.debug("updateAnimationTime", "star-ids="+ids.toString());
			if (ids.size() > 0) {
				// Playback starts with the first eligible barrage.
				int id = ids.get(current).barrageValue;
				setResource(id);
			}
		}
	}

	private void setResource(int barrageValue) {
		int id = 0;
		// Each case chooses a drawable and schedules a chain that ends with message 10000, which
		// starts scrolling and sets normal status. For example, value 0 posts 10001 after 2 s,
		// which stops the scroll and posts 10000 after 700 ms. Values above 7 play the last
		// drawable with no chain.
		isStop = false;
		if (barrageValue == 0) {
			id = R.drawable.danmu_gif_1;
			mHandler.sendEmptyMessageDelayed(10001, 2000);
		} else if (barrageValue == 1) {
			id = R.drawable.danmu_gif_2;
			barrageView.stopScroll();
			mHandler.sendEmptyMessageDelayed(10002, 1000);
		} else if (barrageValue == 2) {
			id = R.drawable.danmu_gif_3;
			barrageView.status(10003);
			mHandler.sendEmptyMessageDelayed(10000, 2000);
		} else if (barrageValue == 3) {
			id = R.drawable.danmu_gif_4;
			barrageView.stopScroll();
			mHandler.sendEmptyMessageDelayed(10004, 2000);
		} else if (barrageValue == 4) {
			id = R.drawable.danmu_gif_5;
			barrageView.status(10005);
			mHandler.sendEmptyMessageDelayed(10000, 5000);
		} else if (barrageValue == 5) {
			barrageView.stopScroll();
			id = R.drawable.danmu_gif_6;
			mHandler.sendEmptyMessageDelayed(10006, 500);
		} else if (barrageValue == 6) {
			barrageView.stopScroll();
			id = R.drawable.danmu_gif_7;
			mHandler.sendEmptyMessageDelayed(10007, 3000);
		} else if (barrageValue == 7) {
			id = R.drawable.danmu_gif_8;
			barrageView.status(10005);
			mHandler.sendEmptyMessageDelayed(10000, 6000);
		} else {
			id = R.drawable.danmu_gif_8;
		}
		// 头像
		barrageView.setGifUserImage(ids.get(current).barrageDisplayImageUrl);
		// Recording the id here is what keeps later calls to setMovieResource(list, holder) from
		// queuing this barrage again.
		barrageIds.add(ids.get(current).barrageId);
		LogUtils.debug("updateAnimationTime", "设置：barrageIds添加一个id="+ids.get(current).barrageId);
		LogUtils.debug("updateAnimationTime", "设置：barrageIds="+barrageIds.toString());
		setMovieResource(id);
	}

	public void setMovieResource(int movieResId) {
		// Resets timing so updateAnimationTime treats the next frame as the first of a new
		// play-through.
		mMovieStart = 0;
		isStop = false;
		this.mMovieResourceId = movieResId;
		// 未缓存或缓存为空时重新解码
		if (!GifViewConfig.mMovies.containsKey(mMovieResourceId) || GifViewConfig.mMovies.get(mMovieResourceId) == null) {
			GifViewConfig.mMovies.put(mMovieResourceId,
					decodeMovie(mMovieResourceId));
		}
		mMovie = GifViewConfig.mMovies.get(mMovieResourceId);
		mMovieStart = 0;
		mCurrentAnimationTime = 0;
		// The new movie may have a different size, so the view is measured again to recompute
		// mScale and its height.
		requestLayout();
		invalidateView();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SLEEP_INVALIDATE:
				isInvalidate = true;
				try {
					// Advances to the next queued barrage. Past the end of ids, get throws, and
					// the catch stops playback without redrawing, which ends the queue.
					current += 1;
					LogUtils.debug("updateAnimationTime","sleep接着读取下一个动画current"+current);
					LogUtils.debug("updateAnimationTime","sleep接着读取下一个动画idsSize="+ids.size());
					int id = ids.get(current).barrageValue;
					setResource(id);
				} catch (Exception e) {
					LogUtils.debug("updateAnimationTime","sleep接着读取下一个动画报错");
					isInvalidate = false;
					isStop = true;
				}
				if (isInvalidate) {
					invalidate();
				}
				break;

			case 10010:
				// Declared in this case because all cases of the switch share one scope, and the
				// cases below assign it.
				Message message = null;
				barrageView.startScroll();
				mHandler.sendEmptyMessageDelayed(10000, 800);
				break;

			case 10009:
				barrageView.status(msg.what);
				message = new Message();
				// arg1 records the step that posted the message. The 10000 case does not read it.
				message.arg1 = 10009;
				message.what = 10000;
				mHandler.sendMessageDelayed(message, 700);
				break;

			case 10000:// 飞
				barrageView.startScroll();
				barrageView.status(msg.what);
				break;

			// 停留
			case 10001:
				barrageView.status(msg.what);
				barrageView.stopScroll();
				message = new Message();
				message.arg1 = 10001;
				message.what = 10000;
				mHandler.sendMessageDelayed(message, 700);
				break;

			case 10002:
				barrageView.status(msg.what);
				// Value 1's chain is 10002, then 10010 after 2 s, which starts scrolling and posts
				// 10000 after 800 ms.
				mHandler.sendEmptyMessageDelayed(10010, 2000);
				break;

			// 停留
			case 10004:
				barrageView.status(msg.what);
				// Value 3's chain is 10004, then 10009 after 500 ms, then 10000 after 700 ms.
				mHandler.sendEmptyMessageDelayed(10009, 500);
				break;

			case 10006:
				barrageView.startScroll();
				barrageView.status(msg.what);
				message = new Message();
				message.arg1 = 10006;
				message.what = 10000;
				mHandler.sendMessageDelayed(message, 1500);
				break;
			case 10007:
				// Value 6's chain shows status 10001 rather than its own code before flying again
				// after 1 s.
				barrageView.status(10001);
				message = new Message();
				message.arg1 = 10007;
				message.what = 10000;
				mHandler.sendMessageDelayed(message, 1000);
				break;
			}
		};
	};

}
