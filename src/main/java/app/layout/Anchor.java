/*
 * One constraint anchor of an owner widget, linked to a target anchor with a margin and an
 * optional resolved offset. connect and reset keep links two-way: connecting adds this anchor to
 * the target's dependents set, and reset removes it, so hasResolvedDependent and addToSolver can
 * walk from a target to the anchors that point at it. Resolved size is separate state, set through
 * setResolvedSize and cleared by reset.
 */
package app.layout;

import app.analyzer.LinearSystem;

import app.cursor.CloudAppUtils;

import app.solver.SolverVariable;

import java.util.ArrayList;
import java.util.HashSet;

public final class Anchor {
    public SolverVariable solverVariable;
    public Anchor target;
    public final AnchorType type;
    public final ExceptionReportHost owner;
    /**
     * Anchors whose target is this one. It is created lazily by connect and set back to null by
     * reset once emptied, so null means "no dependents".
     */
    public HashSet dependents = null;
    public int margin = 0;
    /**
     * Integer.MIN_VALUE means no resolved offset was given; getMarginValue checks for this
     * sentinel.
     */
    public int resolvedOffset = Integer.MIN_VALUE;
    public boolean resolved;
    public int resolvedSize;

    public Anchor(ExceptionReportHost owner, AnchorType type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * Reads as 0 until setResolvedSize has marked the anchor resolved, even if resolvedSize holds
     * a stale value.
     */
    public final int getResolvedSize() {
        if (!this.resolved) {
            return 0;
        }
        return this.resolvedSize;
    }

    public final void setResolvedSize(int i) {
        this.resolvedSize = i;
        this.resolved = true;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    /**
     * Unregisters from the old target first, nulling its set when this was the last dependent.
     * Then it clears all link and resolution state. Anchors in this anchor's own dependents set
     * keep their target.
     */
    public final void reset() {
        Anchor anchor2 = this.target;
        if (anchor2 != null) {
            HashSet hashSet = anchor2.dependents;
            if (hashSet != null) {
                hashSet.remove(this);
                if (this.target.dependents.size() == 0) {
                    this.target.dependents = null;
                }
            }
        }
        this.dependents = null;
        this.target = null;
        this.margin = 0;
        this.resolvedOffset = Integer.MIN_VALUE;
        this.resolved = false;
        this.resolvedSize = 0;
    }

    /**
     * Reuses an existing solver variable by resetting it instead of allocating; a first call
     * creates one with SolverVariable(1).
     */
    public final void ensureSolverVariable() {
        SolverVariable solverVariable2 = this.solverVariable;
        if (solverVariable2 == null) {
            this.solverVariable = new SolverVariable(1);
        } else {
            solverVariable2.reset();
        }
    }

    /**
     * A null anchor disconnects via reset. Otherwise i becomes the margin and i2 the resolved
     * offset, with this anchor added to the new target's dependents.
     */
    public final void connect(Anchor anchor, int i, int i2) {
        if (anchor == null) {
            reset();
            return;
        }
        this.target = anchor;
        if (anchor.dependents == null) {
            anchor.dependents = new HashSet<>();
        }
        HashSet hashSet = this.target.dependents;
        if (hashSet != null) {
            hashSet.add(this);
        }
        this.margin = i;
        this.resolvedOffset = i2;
    }

    /**
     * Gives 0 when the owner has visibility 8. It gives the resolved offset only when one was set
     * and the target's owner has visibility 8, and the plain margin in every other case. Example:
     * margin 16, resolvedOffset 4, target owner at visibility 8 gives 4; the same with a visible
     * target gives 16.
     */
    public final int getMarginValue() {
        if (this.owner.visibility == 8) {
            return 0;
        }
        if (this.resolvedOffset != Integer.MIN_VALUE) {
            Anchor anchor = this.target;
            if (anchor != null && anchor.owner.visibility == 8) {
                return this.resolvedOffset;
            }
        }
        return this.margin;
    }

    /**
     * True as soon as one dependent has its opposite anchor connected; a null set gives false.
     */
    public final boolean hasResolvedDependent() {
        HashSet hashSet = this.dependents;
        if (hashSet == null) {
            return false;
        }
        for (Anchor anchor : (HashSet<Anchor>) hashSet) {
            AnchorType anchorType = anchor.type;
            ExceptionReportHost host = anchor.owner;
            // Pick the anchor of the dependent's widget opposite to its type (left and right, top and bottom)
            Anchor opposite;
            switch (anchorType.ordinal()) {
                case 0:
                case 5:
                case 6:
                case 7:
                case 8:
                    opposite = null;
                    break;
                case 1:
                    opposite = host.rightAnchor;
                    break;
                case 2:
                    opposite = host.bottomAnchor;
                    break;
                case 3:
                    opposite = host.leftAnchor;
                    break;
                case 4:
                    opposite = host.topAnchor;
                    break;
                default:
                    throw new AssertionError(anchorType.name());
            }
            if (opposite.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands each dependent's owner widget, with group id i, the list and the linear system, to
     * CloudAppUtils.assignWidgetGroup; a null dependents set does nothing.
     */
    public final void addToSolver(int i, LinearSystem linearSystem, ArrayList arrayList) {
        HashSet hashSet = this.dependents;
        if (hashSet != null) {
            for (Anchor anchor : (HashSet<Anchor>) hashSet) {
                CloudAppUtils.assignWidgetGroup(anchor.owner, i, arrayList, linearSystem);
            }
        }
    }

    @Override
    public final String toString() {
        return this.owner.debugName + ':' + this.type.toString();
    }
}
