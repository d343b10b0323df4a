/*
 * Models a container node in an ad's node tree that holds its child nodes in an array and exposes
 * them by index or through iteration. Only the first childCount slots of children count as
 * children, and both getChild and the iterator stop at that count. The role string decides whether
 * the container is the root or a scrollable card.
 */
package com.inmobi.ads;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class AdContainer extends AdNode implements Iterable<AdNode> {

    long createdAt = 0;

    /**
     * Backing array for the children; only entries below childCount are live.
     */
    AdNode[] children;
    int childCount;

    int capacity;

    public AdContainer(String name, String role,
            AdConfig config, int order, JSONObject renderingProps, final int capacity) {
        this(name, role, config, new LinkedList<NativeTracker>(), order, renderingProps, capacity);
    }

    public AdContainer(String name, String role, AdConfig config,
            List<NativeTracker> trackers, int order,
            JSONObject renderingProps, final int capacity) {
        super(name, role, "CONTAINER", config, trackers);
        this.json = renderingProps;
        // Starts with a single slot while childCount is zero, so a new container reports no
        // children.
        this.children = new AdNode[1];
        this.order = order;
        this.childCount = 0;
        this.capacity = capacity;
    }

    @Override
    public final Iterator<AdNode> iterator() {
        return new ChildIterator();
    }

    /**
     * Returns null for any index outside 0 to childCount - 1; for example, getChild(0) on a new
     * container gives null because childCount is 0.
     */
    public final AdNode getChild(int i) {
        if (i >= 0 && i < this.childCount) {
            return children[i];
        }
        return null;
    }

    public final boolean isRoot() {
        return "root".equalsIgnoreCase(this.role);
    }

    public final boolean isScrollable() {
        return "card_scrollable".equalsIgnoreCase(this.role);
    }


    /**
     * Walks the children from index 0 upward. hasNext reads childCount on each call, so the bound
     * follows the container's current count. Removal throws UnsupportedOperationException.
     */
    final class ChildIterator implements Iterator {

        private int index = 0;

        public ChildIterator() {}

        public final boolean hasNext() {
            return this.index < AdContainer.this.childCount;
        }

        public final void remove() {
            throw new UnsupportedOperationException();
        }

        public final Object next() {
            return AdContainer.this.children[this.index++];
        }
    }
}
