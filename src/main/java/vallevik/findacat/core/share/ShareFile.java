/*
 * Single-method contract for sharing content built from a resource id, text and a dialog-title
 * resource id.
 */
package vallevik.findacat.core.share;

public interface ShareFile {
    void run(int idResIco, String text, int idTextResTitleDialog);
}
