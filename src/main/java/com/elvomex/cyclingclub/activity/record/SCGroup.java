/*
 * Named group of SCChild rows for SCAdapter; a null child list counts as empty.
 */
package com.elvomex.cyclingclub.activity.record;

import java.util.List;

class SCGroup {
    String name;
    List<SCChild> child;

    public SCGroup(String name, List<SCChild> child) {
        super();
        this.name = name;
        this.child = child;
    }
}
