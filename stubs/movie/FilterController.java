// Stand-in for the PhotoMovie slideshow library and its filter demo classes (not served): no video is
// rendered or encoded here; the controls keep their state, and the export writes a plain file in place of the
// video and hands it to the screen (VideoActivity), which shares it.
package movie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videoencoding.widget.FilterItem;
import videoencoding.widget.MovieFilterView;
import videoencoding.widget.MovieItem;

/** Keeps the slideshow's pictures, music and filter, and shares a finished video file. */
public class FilterController implements MovieFilterView.FilterCallback {

    private FilterListener listener;
    private Uri music;
    private final List<String> images = new ArrayList<>();
    private FilterItem filter;
    private String shareMessage = "";

    public void attach(Activity activity, FilterListener listener) {
        this.listener = listener;
        List<FilterItem> filters = new ArrayList<>();
        filters.add(new FilterItem(0, "None"));
        listener.setFilterItems(filters);
        List<MovieItem> movies = new ArrayList<>();
        movies.add(new MovieItem(0, "Slides"));
        listener.setMovieItems(movies);
    }

    public void setMusic(Uri music) {
        this.music = music;
    }

    public void setImages(List<String> paths) {
        images.clear();
        if (paths != null) {
            images.addAll(paths);
        }
    }

    public List<String> getImages() {
        return new ArrayList<>(images);
    }

    @Override
    public void onFilterSelect(FilterItem item) {
        filter = item;
    }

    private boolean publicLinkEnabled;

    /** Whether the shared video goes with the design's public link. */
    public void setPublicLinkEnabled(boolean enabled) {
        publicLinkEnabled = enabled;
    }

    public boolean isPublicLinkEnabled() {
        return publicLinkEnabled;
    }

    /**
     * Writes the video file and hands it to the screen: with the public link on, to the screen's
     * requestPublicShare (which asks for the link, then shares); else it is shared at once. No encoder
     * is here: the file is a plain one listing the slideshow's pictures, music and filter.
     */
    public void exportVideo() {
        if (listener == null) {
            return;
        }
        Activity activity = listener.getActivity();
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, "design_video_" + System.currentTimeMillis() + ".mp4");
        StringBuilder text = new StringBuilder();
        for (String image : images) {
            text.append("image ").append(image).append('\n');
        }
        text.append("music ").append(music).append('\n');
        text.append("filter ").append(filter == null ? "None" : filter.name).append('\n');
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            return;
        }
        if (publicLinkEnabled && listener instanceof com.fentador.VideoActivity) {
            ((com.fentador.VideoActivity) listener).requestPublicShare(file);
        } else {
            setShareMessage("");
            shareVideo(file);
        }
    }

    public void setShareMessage(String message) {
        shareMessage = message == null ? "" : message;
    }

    /** Offers the video file to other apps with the share message; nothing when there is no file. */
    public void shareVideo(File file) {
        if (listener == null || file == null || !file.exists()) {
            return;
        }
        Activity activity = listener.getActivity();
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public void pause() {
        if (listener != null && listener.getGlTextureView() != null) {
            listener.getGlTextureView().onPause();
        }
    }

    public void resume() {
        if (listener != null && listener.getGlTextureView() != null) {
            listener.getGlTextureView().onResume();
        }
    }

    public void destroy() {
        listener = null;
        images.clear();
    }
}
