/*
 * The test logs in a user on a fresh database, loads the master data and waits until two training
 * videos are stored locally. It then opens the video list from the drawer, checks the title of the
 * second row, and taps that row's play icon. The started intent must name the player screen and
 * carry the video's key.
 */
package com.fentador.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.AppRun;
import com.fentador.DashBoardActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.model.VideoModel;
import com.fentador.trainingvideo.PlayTrainingVideoActivity;
import com.fentador.trainingvideo.TrainingVideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Drawer "Video": the training videos the master data brought are listed; play opens the player on the video. */
@RunWith(RobolectricTestRunner.class)
public class TrainingVideosTest {

    @Test
    public void videosAreListedAndPlayOpensThePlayer() throws Exception {
        AppRun.freshDatabase();
        DashBoardActivity home = AppRun.home("9305500003");
        AppRun.masterData();
        // Master data is stored later, not at once, so the test polls until getVideos(1) returns
        // both videos before the list is opened.
        AppRun.await(() -> JobCardApplication.database.getVideos(1).size() == 2);

        TrainingVideoListActivity videos = AppRun.open(home, R.id.menu_video, TrainingVideoListActivity.class);
        List<Object> rows = AppRun.rowsOf(videos);
        assertEquals(2, rows.size());
        assertEquals("Take an order", ((VideoModel) rows.get(1)).getTitle());

        RecyclerView list = videos.findViewById(R.id.rv_video);
        // The loop allows at most 50 frames of 16 ms for the second row to be laid out, and stops
        // as soon as two children exist.
        for (int i = 0; i < 50 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the next frame lays the rows out
        }
        tap(list.getChildAt(1).findViewById(R.id.img_play));
        Intent player = AppRun.nextStarted(videos);
        assertEquals(PlayTrainingVideoActivity.class.getName(), player.getComponent().getClassName());
        // extra_data carries the video's key "order-hi", not its title.
        assertEquals("order-hi", player.getStringExtra("extra_data"));
    }

    /** A finger put down and lifted on the view (window coordinates, as the screen reports them). */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view is taken in window coordinates, because the root view dispatches
        // touches by those coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View screen = view.getRootView();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
