// Stand-in for the PhotoMovie slideshow library and its filter demo classes (not served): no video is
// rendered or encoded here; the controls keep their state and a finished video file can still be shared.
package videoencoding.widget;

/** One slideshow style offered: its name and picture. */
public class MovieItem {

    public final String name;
    public final int imageRes;

    public MovieItem(int imageRes, String name) {
        this.imageRes = imageRes;
        this.name = name;
    }
}
