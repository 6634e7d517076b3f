/*
 * Stand-in for TagsEditText of the TagsEditText library (mabbas007.tagsedittext), which no registry
 * serves. Written from the app's calls (EmailFragment's recipients field): setTags(String...),
 * setTagsWithSpacesEnabled(boolean) and the EditText's getText(). The tags are shown as plain text,
 * separated by single spaces, instead of chips.
 */
package mabbas007.tagsedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TagsEditText extends EditText {

    public boolean tagsWithSpacesEnabled;

    public TagsEditText(Context context) {
        super(context);
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the text with the given tags. Null and blank tags are left out; unless tags with
     * spaces are enabled, a tag loses its inner spaces, since a space ends a tag.
     */
    public void setTags(String... tags) {
        StringBuilder text = new StringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                if (tag == null || tag.trim().isEmpty()) {
                    continue;
                }
                String value = tagsWithSpacesEnabled ? tag.trim() : tag.replaceAll("\\s+", "");
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(value);
            }
        }
        setText(text);
        setSelection(text.length());
    }

    public void setTagsWithSpacesEnabled(boolean enabled) {
        this.tagsWithSpacesEnabled = enabled;
    }
}
