/*
 * Represents a selectable tag that can hold child tags, plus two synthetic chips from newMoreBean
 * and newHideBean that unfold and fold a group. selected and enabled carry screen state beside the
 * server's fields, and because equals and hashCode work on id, a list's contains or indexOf finds
 * a picked tag inside a freshly loaded list.
 */
package com.quareto.sociax.zhongli.bean;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.List;

/** A tag, or a tag group with its children, as the server's tag lists give them. */
public class TagBean extends SociaxItem {

    private int id;
    /** The id of the group the tag belongs to. */
    private int pid;
    private String title;
    /** An information tag's name (the information lists fall back to it when title is empty). */
    private String name;
    private List<TagBean> child;
    private boolean selected;
    /**
     * Starts true; field initializers run in both constructors, so every tag begins enabled.
     */
    private boolean enabled = true;
    /** For the "more"/"hide" chips: the index of the group they fold. */
    private int level;

    public TagBean() {
    }

    /**
     * Private, so only the two factories build chips, always with a negative id and a level.
     */
    private TagBean(int id, String title, int level) {
        this.id = id;
        this.title = title;
        this.level = level;
    }

    /** The "更多" chip (id -1) that unfolds group level. */
    public static TagBean newMoreBean(int level) {
        return new TagBean(-1, "更多", level);
    }

    /** The "收起" chip (id -2) that folds group level back. */
    public static TagBean newHideBean(int level) {
        return new TagBean(-2, "收起", level);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List<TagBean> getChild() {
        return child;
    }

    public void setChild(List<TagBean> child) {
        this.child = child;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Tags are the same tag when their ids are (a picked tag and the same tag in a fresh list). */
    @Override
    public boolean equals(Object o) {
        // Tags with id 0 or more match on id alone; chips with a negative id also need the same
        // level, so the 更多 chip of group 0 does not equal the 更多 chip of group 2.
        return o instanceof TagBean && ((TagBean) o).id == id && (id >= 0 || ((TagBean) o).level == level);
    }

    @Override
    public int hashCode() {
        // Hashing by id alone stays consistent with equals, since equal tags always share an id.
        return id;
    }

    public int getLevel() {
        return level;
    }
}
