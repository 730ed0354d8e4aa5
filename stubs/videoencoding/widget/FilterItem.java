// Stand-in for the PhotoMovie slideshow library and its filter demo classes (not served): no video is
// rendered or encoded here; the controls keep their state and a finished video file can still be shared.
package videoencoding.widget;

/** One colour filter offered for the slideshow: its name and picture. */
public class FilterItem {

    public final String name;
    public final int imageRes;

    public FilterItem(int imageRes, String name) {
        this.imageRes = imageRes;
        this.name = name;
    }
}
