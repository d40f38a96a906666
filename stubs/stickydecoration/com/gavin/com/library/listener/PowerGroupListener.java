// Stand-in for StickyDecoration (com.gavin.com.library), which no registry here serves: names the
// group of each adapter position (null: no group) and makes the view shown as its header.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {
    String getGroupName(int position);

    View getGroupView(int position);
}
