package com.velnorel.win9008.view;

import android.view.View;

/**
 * define an interface to update the header state when updating the listview
 */
public interface ITreeViewHeaderUpdater {

    /**
     * The header state will be {@link #STATE_VISIBLE_ALL} when the group in the
     * visible part is not the last item, and the child position is -1 (collapsed group) or the last child.
     */
    public static final int STATE_VISIBLE_ALL = 1;
    /**
     * The header will be gone:
     * - the tree view is not empty and the header is still not loaded;
     * - the first visible position got -1, e.g. tree view is empty;
     */
    public static final int STATE_GONE = 0;
    /**
     * The header will display partly when the group in the invisible part is
     * not the last group, or it is an expanded group and it's not the last item
     * in the expanding child.
     */
    public static final int STATE_VISIBLE_PART = 2;

    /**
     * the header state can be STATE_GONE, STATE_VISIBLE_PART or STATE_VISIBLE_ALL
     * according to the first visible item
     * 
     * @param firstVisibleGroupPos
     * @param firstVisibleChildPos
     *            the position is GROUP position and child position,
     *            if the group position is 5, childPos is -1, this means group 5
     *            is not expanded; otherwise means group 5 is expanded.
     * @return the header state
     */
    int getHeaderState(int firstVisibleGroupPos, final int firstVisibleChildPos);

    /**
     * update the header when the item in listview changed
     * 
     * @param header
     *            the header to update
     * @param firstVisibleGroupPos
     *            the group position in the first visible position
     * @param firstVisibleChildPos
     *            the child position in the first visible position
     * @param status
     *            the status gets by getHeaderState()
     */
    void updateHeader(View header, int firstVisibleGroupPos, int firstVisibleChildPos, int status);

    /**
     * 判断是否需要显示顶部View，0表示不显示，1表示显示第一个,2表示显示第二个
     * @param firstVisibleGroupPos
     * @return
     */
    int getHeaderClickStatus(int firstVisibleGroupPos);

    /**
     * handle the click event for the header
     * 
     * @param firstVisibleGroupPos
     * @param whatChlid
     *            0表示第一个View，1表示第二个View
     */
    void onHeaderClick(int firstVisibleGroupPos, int whatChlid);
}
