// Stand-in for the PhotoMovie slideshow library and its filter demo classes (not served): no video is
// rendered or encoded here; the controls keep their state and a finished video file can still be shared.
package movie;

import android.app.Activity;

import com.hw.photomovie.render.GLTextureView;

import java.util.List;

import videoencoding.widget.FilterItem;
import videoencoding.widget.MovieItem;

/** The screen a FilterController works for. */
public interface FilterListener {

    void setFilterItems(List<FilterItem> list);

    void setMovieItems(List<MovieItem> list);

    GLTextureView getGlTextureView();

    Activity getActivity();
}
