/*
 * Holds the path contents governed by one trim path; a null trimPath means they are stroked
 * untrimmed.
 */
package anim.content;

import java.util.ArrayList;

/**
 * ContentGroup包含PathContent和TrimPath
 */
public final class ContentGroup {
    public final ArrayList<PathContent> contents = new ArrayList<>();
    public final TrimPath trimPath;

    public ContentGroup(TrimPath trimPath) {
        this.trimPath = trimPath;
    }//ContentGroup#ContentGroup()

}
