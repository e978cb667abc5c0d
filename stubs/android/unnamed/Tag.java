// Stand-in, beside the TagView stand-in, for the tag of the TagView library, which no registry
// serves: a text, and whether the user may delete it.
package unnamed;

public class Tag {

    public String text;

    public boolean editable;

    public Tag(String text) {
        this.text = text;
    }
}
