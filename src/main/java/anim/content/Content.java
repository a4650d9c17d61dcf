package anim.content;

import java.util.List;

/**
 * A content has a name and receives the contents beside it.
 */
public interface Content {

    /**
     * The name of the content.
     */
    String getName();

    /**
     * Set the list of sibling content: the contents before and the contents after this one.
     */
    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);

}
