/*
 * Applies tree edits to hx2 nodes by keeping a cursor node and a stack of its ancestors. b pushes
 * the current node and descends into the given one, i pops back, and the insert, move and remove
 * calls act on whichever node is current. clear resets the cursor to the root, empties the stack
 * and calls Q on the root. d prepares a reused node: it restores its view, resets and detaches its
 * modifier chain unless e0 is set, gives it a new id, and re-registers it with the owner's node
 * map, autofill tracking and rect manager.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public final class NodeApplier implements cq {
    public Object current;
    public final Object root;
    /**
     * Ancestors of current in push order; i removes the last one, so every b must be matched by an
     * i.
     */
    public final ArrayList<Object> stack;

    public NodeApplier(hx2 rootNode) {
        this.root = rootNode;
        this.stack = new ArrayList<>();
        this.current = rootNode;
    }

    @Override
    public final void a(int index, Object obj) {
        ((hx2) this.current).C(index, (hx2) obj);
    }

    @Override
    public final void b(Object obj) {
        this.stack.add(this.current);
        this.current = obj;
    }

    public final void clear() {
        this.stack.clear();
        this.current = this.root;
        ((hx2) this.root).Q();
    }

    @Override
    public final void f(int from, int to, int count) {
        ((hx2) this.current).M(from, to, count);
    }

    @Override
    public final void g(int index, int count) {
        ((hx2) this.current).R(index, count);
    }

    @Override
    public final void i() {
        ArrayList<Object> arrayList = this.stack;
        // An i without a matching b finds the stack empty, and remove(-1) throws
        // IndexOutOfBoundsException.
        this.current = arrayList.remove(arrayList.size() - 1);
    }

    @Override
    public final void j(int index, Object obj) {
    }

    @Override
    public final void k() {
        // Only the root's owner is notified, whichever node is current.
        g24 owner = ((hx2) this.root).B;
        if (owner != null) {
            ((va) owner).u();
        }
    }

    @Override
    public final Object l() {
        return this.current;
    }

    @Override
    public final void d() {
        hx2 node = (hx2) this.current;
        nw nodeChain = node.T;
        if (!node.I()) {
            tm2.a("onReuse is only expected on attached node");
        }
        oc6 viewHolder = node.C;
        if (viewHolder != null) {
            View view = viewHolder.p;
            // If the view is no longer a child of its holder it is added back; if it is still
            // attached, the holder's t callback runs instead.
            if (view.getParent() != viewHolder) {
                viewHolder.addView(view);
            } else {
                viewHolder.t.invoke();
            }
        }
        vx2 layoutDelegate = node.V;
        if (layoutDelegate != null) {
            layoutDelegate.i(false);
        }
        node.H = false;
        // A set e0 skips the chain reset for this one reuse, and clearing it makes the next reuse
        // run the reset.
        if (node.e0) {
            node.e0 = false;
        } else {
            // All three passes walk from the tail toward the head through getParent$ui, so every
            // attached node is reset before any detach lifecycle runs, and nodes are marked
            // detached only after that.
            ki3 tail = (uo5) node.T.f;

            for (ki3 modifierNode = tail; modifierNode != null; modifierNode = modifierNode.getParent$ui()) {
                if (modifierNode.isAttached()) {
                    modifierNode.reset$ui();
                }
            }

            for (ki3 modifierNode = tail; modifierNode != null; modifierNode = modifierNode.getParent$ui()) {
                if (modifierNode.isAttached()) {
                    modifierNode.runDetachLifecycle$ui();
                }
            }

            for (; tail != null; tail = tail.getParent$ui()) {
                if (tail.isAttached()) {
                    tail.markAsDetached$ui();
                }
            }
        }

        // The old id is kept so the node map and autofill tracking can drop it after the id
        // changes.
        int oldId = node.p;
        g24 owner = node.B;
        if (owner != null) {
            fm4 rectManager = ((va) owner).getRectManager();
            if (rectManager != null) {
                // The rect manager is given the node through h before the id changes, and through
                // g at the end after all other updates.
                rectManager.h(node);
            }
        }

        // A reused node gets a fresh id
        node.p = e25.a.addAndGet(1);
        g24 idOwner = node.B;
        if (idOwner != null) {
            va ownerView = (va) idOwner;
            // The node map is updated with g for the old id, then h maps the new id to this node.
            ownerView.getLayoutNodes().g(oldId);
            ownerView.getLayoutNodes().h(node.p, node);
        }

        // Attach walks from the head through getChild$ui, the opposite direction from the detach
        // passes above.
        for (ki3 modifierNode = (ki3) nodeChain.g; modifierNode != null; modifierNode = modifierNode.getChild$ui()) {
            modifierNode.markAsAttached$ui();
        }

        nodeChain.g();
        if (nodeChain.e(8)) {
            node.G();
        }

        hx2.X(node);
        g24 autofillOwner = node.B;
        if (autofillOwner != null) {
            z9 autofillManager = ((va) autofillOwner).getAutofillManager_2();
            if (autofillManager != null) {
                va ownerView = autofillManager.q;
                hi3 platformAutofill = autofillManager.o;
                nl3 trackedIds = autofillManager.v;
                // If the old id was tracked, the platform is told with false; the new id is
                // tracked and reported with true only when the semantics contain l25.r.
                if (trackedIds.e(oldId)) {
                    platformAutofill.t(ownerView, oldId, false);
                }

                c25 semantics = node.x();
                if (semantics != null && semantics.o.b(l25.r)) {
                    trackedIds.a(node.p);
                    platformAutofill.t(ownerView, node.p, true);
                }
            }
        }

        g24 rectOwner = node.B;
        if (rectOwner != null) {
            fm4 rectManager = ((va) rectOwner).getRectManager();
            if (rectManager != null) {
                rectManager.g(node);
            }
        }
    }
}
