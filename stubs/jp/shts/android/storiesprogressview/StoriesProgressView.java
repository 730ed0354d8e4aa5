// Stand-in for StoriesProgressView 3.0.0 (jp.shts.android.storiesprogressview; JitPack only, not on Maven Central):
// a row of segments, one per story, advanced on a timer; tells its StoriesListener onNext / onPrev / onComplete.
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private int storiesCount = -1;
    private long[] durations;
    private int current = -1;
    private boolean paused;
    private boolean destroyed;
    private StoriesListener storiesListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (paused || destroyed || current < 0) return;
            advance();
        }
    };

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int storiesCount) {
        this.storiesCount = storiesCount;
        this.durations = new long[Math.max(storiesCount, 0)];
        java.util.Arrays.fill(durations, 2000L);
        bindViews();
    }

    public void setStoriesCountWithDurations(long[] durations) {
        this.storiesCount = durations.length;
        this.durations = durations.clone();
        bindViews();
    }

    public void setStoryDuration(long duration) {
        if (durations != null) java.util.Arrays.fill(durations, duration);
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    private void bindViews() {
        removeAllViews();
        for (int i = 0; i < storiesCount; i++) {
            View segment = new View(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            lp.setMargins(2, 0, 2, 0);
            segment.setLayoutParams(lp);
            addView(segment);
        }
        paint();
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i <= current ? Color.WHITE : Color.GRAY);
        }
    }

    private void schedule() {
        removeCallbacks(tick);
        if (!paused && !destroyed && current >= 0 && current < storiesCount) {
            postDelayed(tick, durations[current]);
        }
    }

    private void advance() {
        if (current + 1 >= storiesCount) {
            current = storiesCount - 1;
            paint();
            removeCallbacks(tick);
            if (storiesListener != null) storiesListener.onComplete();
            return;
        }
        current++;
        paint();
        if (storiesListener != null) storiesListener.onNext();
        schedule();
    }

    public void startStories() {
        startStories(0);
    }

    public void startStories(int from) {
        if (storiesCount <= 0) return;
        destroyed = false;
        paused = false;
        current = Math.max(0, Math.min(from, storiesCount - 1));
        paint();
        schedule();
    }

    public void skip() {
        if (destroyed || current < 0) return;
        advance();
    }

    public void reverse() {
        if (destroyed || current < 0) return;
        if (current > 0) current--;
        paint();
        if (storiesListener != null) storiesListener.onPrev();
        schedule();
    }

    public void pause() {
        paused = true;
        removeCallbacks(tick);
    }

    public void resume() {
        if (!paused) return;
        paused = false;
        schedule();
    }

    public void destroy() {
        destroyed = true;
        removeCallbacks(tick);
    }
}
