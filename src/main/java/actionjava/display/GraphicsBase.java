/*
 * Records drawing commands as singly linked chains of canvas instructions and, when marked dirty,
 * splices them into one render list that replays onto a Context2d. Separate chains hold fill,
 * stroke, stroke-style and active commands. An old chain holds the earlier paths.
 * updateInstructions links old, a beginPath node, those four chains, then the fill and stroke draw
 * nodes end to end, by rewriting each chain's tail next pointer rather than copying nodes.
 * prepareRender rebuilds when dirty and returns the head, whose execInstruction walks the list by
 * recursion. newPath freezes the current render list as the old chain before a new path starts.
 */
package actionjava.display;

import actionjava.geom.Matrix2D;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;

abstract class GraphicsBase implements Graphics {
    /**
     * Static, so every instance shares this one context.
     */
    static Context2d context2D;
    /**
     * Head and tail of the render list that prepareRender returns; keeping the tail lets appends
     * link a node without walking the chain.
     */
    protected GraphicInstructionImpl firstInst;
    protected GraphicInstructionImpl lastInst;
    /**
     * Active chain: commands of the path still being built; newPath drops it.
     */
    protected GraphicInstructionImpl firstActiveInst;
    protected GraphicInstructionImpl lastActiveInst;
    /**
     * Old chain: the whole render list as it stood at the last newPath, replayed first on every
     * rebuild so earlier paths stay on the canvas.
     */
    protected GraphicInstructionImpl firstOldInst;
    protected GraphicInstructionImpl lastOldInst;
    /**
     * Fill, stroke and stroke-style chains; a non-empty fill or stroke chain is what makes
     * updateInstructions append a fill or stroke draw.
     */
    protected GraphicInstructionImpl firstFillInst;
    protected GraphicInstructionImpl lastFillInst;
    protected GraphicInstructionImpl firstStrokeInst;
    protected GraphicInstructionImpl lastStrokeInst;
    protected GraphicInstructionImpl firstStrokeStyleInst;
    protected GraphicInstructionImpl lastStrokeStyleInst;
    /**
     * Transform applied around the fill draw; clear and clearFillMatrix reset it to identity.
     */
    private final Matrix2D fillMatrix;
    boolean active;
    /**
     * Set makes prepareRender and newPath rebuild the render list; only newPath and clear reset
     * it.
     */
    boolean dirty;
    boolean strokeIgnoreScale;

    static {
        // Shared 1x1 canvas context, null when canvas is unsupported
        Canvas canvas = Canvas.createIfSupported();
        if (canvas != null) {
            context2D = canvas.getContext2d();
            canvas.setWidth("1px");
            canvas.setHeight("1px");
            canvas.setCoordinateSpaceWidth(1);
            canvas.setCoordinateSpaceHeight(1);
        } else {
            context2D = null;
        }
    }

    public GraphicsBase() {
        this.fillMatrix = new Matrix2D();
        this.active = false;
        this.dirty = false;
        this.strokeIgnoreScale = false;
    }

    public GraphicInstruction prepareRender() {
        // dirty is not cleared here, so each call rebuilds again until newPath or clear resets the
        // flag; since any rebuild puts at least the begin node in the list, null comes back only
        // when no rebuild has happened since construction or clear.
        if (getDirty()) {
            updateInstructions(fillMatrix);
        }
        return firstInst;
    }

    public boolean isEmpty() {
        // Fill, stroke and stroke-style chains are not checked, so commands held only there still
        // count as empty.
        return (firstInst == null && firstOldInst == null && firstActiveInst == null);
    }

    /**
     * After this the render list is gone and dirty is false, so prepareRender returns null until
     * something marks the object dirty again.
     */
    public Graphics clear() {
        fillMatrix.identity();
        active = false;
        dirty = false;
        strokeIgnoreScale = false;
        clearInstruction();
        clearActiveInstruction();
        clearOldInstruction();
        clearFillInstruction();
        clearStrokeInstruction();
        clearStrokeStyleInstruction();
        return this;
    }

    /**
     * Read only when updateInstructions builds the stroke node, so a change shows after the next
     * rebuild.
     */
    public void setStrokeIgnoreScale(boolean strokeIgnoreScale) {
        this.strokeIgnoreScale = strokeIgnoreScale;
    }

    public void setFillMatrix(Matrix2D mtxData) {
        fillMatrix.copy(mtxData);
    }

    public void clearFillMatrix() {
        fillMatrix.identity();
    }

    public boolean getActive() {
        return active;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setActive() {
        active = true;
    }

    public void setDirty() {
        dirty = true;
    }

    /**
     * Links the current tail to the node; the node's own next is left as it is, so a node that
     * already heads a chain brings the rest of it along. The other single-node add methods work
     * the same way on their own chains.
     */
    void addActiveInstruction(GraphicInstructionImpl gInstr) {
        if (lastActiveInst != null) {
            lastActiveInst.setNext(gInstr);
            lastActiveInst = gInstr;
        } else {
            firstActiveInst = gInstr;
            lastActiveInst = gInstr;
        }
    }

    void addActiveInstructions(GraphicInstructionImpl[] gCmds) {
        for (int i = 0; i < gCmds.length; i++) {
            addActiveInstruction(gCmds[i]);
        }
    }

    /**
     * Splices the chain from gInstr1 to gInstr2 onto the active list, as addInstructions does for
     * the render list.
     */
    void addActiveInstructions(GraphicInstructionImpl gInstr1, GraphicInstructionImpl gInstr2) {
        addActiveInstruction(gInstr1);
        lastActiveInst = gInstr2;
    }

    void addInstruction(GraphicInstructionImpl gInstr) {
        if (lastInst != null) {
            lastInst.setNext(gInstr);
            lastInst = gInstr;
        } else {
            firstInst = gInstr;
            lastInst = gInstr;
        }
    }

    void addInstructions(GraphicInstructionImpl[] gCmds) {
        for (int i = 0; i < gCmds.length; i++) {
            addInstruction(gCmds[i]);
        }
    }

    /**
     * Splices an existing chain given by head and tail: the head is linked in and the tail pointer
     * jumps to gInstr2 without visiting the nodes between, so gInstr2 must be reachable from
     * gInstr1. A null head counts as an empty chain and changes nothing.
     */
    void addInstructions(GraphicInstructionImpl gInstr1, GraphicInstructionImpl gInstr2) {
        if (gInstr1 != null) {
            addInstruction(gInstr1);
            lastInst = gInstr2;
        }
    }

    void addOldInstruction(GraphicInstructionImpl gInstr) {
        if (lastOldInst != null) {
            lastOldInst.setNext(gInstr);
            lastOldInst = gInstr;
        } else {
            firstOldInst = gInstr;
            lastOldInst = gInstr;
        }
    }

    void addOldInstructions(GraphicInstructionImpl[] gCmds) {
        for (int i = 0; i < gCmds.length; i++) {
            addOldInstruction(gCmds[i]);
        }
    }

    void addOldInstructions(GraphicInstructionImpl gInstr1, GraphicInstructionImpl gInstr2) {
        if (gInstr1 != null) {
            addOldInstruction(gInstr1);
            lastOldInst = gInstr2;
        }
    }


    void addFillInstruction(GraphicInstructionImpl gInstr) {
        if (lastFillInst != null) {
            lastFillInst.setNext(gInstr);
            lastFillInst = gInstr;
        } else {
            firstFillInst = gInstr;
            lastFillInst = gInstr;
        }
    }

    void addFillInstructions(GraphicInstructionImpl[] gCmds) {
        for (int i = 0; i < gCmds.length; i++) {
            addFillInstruction(gCmds[i]);
        }
    }

    void addFillInstructions(GraphicInstructionImpl gInstr1, GraphicInstructionImpl gInstr2) {
        if (gInstr1 != null) {
            addFillInstruction(gInstr1);
            lastFillInst = gInstr2;
        }
    }


    void addStrokeInstruction(GraphicInstructionImpl gInstr) {
        if (lastStrokeInst != null) {
            lastStrokeInst.setNext(gInstr);
            lastStrokeInst = gInstr;
        } else {
            firstStrokeInst = gInstr;
            lastStrokeInst = gInstr;
        }
    }

    void addStrokeInstructions(GraphicInstructionImpl[] gCmds) {
        for (int i = 0; i < gCmds.length; i++) {
            addStrokeInstruction(gCmds[i]);
        }
    }

    void addStrokeInstructions(GraphicInstructionImpl gInstr1, GraphicInstructionImpl gInstr2) {
        if (gInstr1 != null) {
            addStrokeInstruction(gInstr1);
            lastStrokeInst = gInstr2;
        }
    }


    void addStrokeStyleInstruction(GraphicInstructionImpl gInstr) {
        if (lastStrokeStyleInst != null) {
            lastStrokeStyleInst.setNext(gInstr);
            lastStrokeStyleInst = gInstr;
        } else {
            firstStrokeStyleInst = gInstr;
            lastStrokeStyleInst = gInstr;
        }
    }

    void addStrokeStyleInstructions(GraphicInstructionImpl[] gCmds) {
        for (int i = 0; i < gCmds.length; i++) {
            addStrokeStyleInstruction(gCmds[i]);
        }
    }

    void addStrokeStyleInstructions(GraphicInstructionImpl gInstr1, GraphicInstructionImpl gInstr2) {
        if (gInstr1 != null) {
            addStrokeStyleInstruction(gInstr1);
            lastStrokeStyleInst = gInstr2;
        }
    }


    /**
     * Clearing only forgets head and tail; the nodes keep their next links.
     */
    void clearActiveInstruction() {
        firstActiveInst = null;
        lastActiveInst = null;
    }


    void clearInstruction() {
        firstInst = null;
        lastInst = null;
    }

    void clearOldInstruction() {
        firstOldInst = null;
        lastOldInst = null;
    }

    void clearFillInstruction() {
        firstFillInst = null;
        lastFillInst = null;
    }

    void clearStrokeInstruction() {
        firstStrokeInst = null;
        lastStrokeInst = null;
    }


    void clearStrokeStyleInstruction() {
        firstStrokeStyleInst = null;
        lastStrokeStyleInst = null;
    }


    /**
     * Does nothing here; newPath calls it after any pending rebuild and before the chains are
     * moved.
     */
    protected void beginPath() {

    }

    void newPath() {
        // Rebuilding first makes the render list that becomes the old chain hold the latest
        // commands and their draw nodes.
        if (dirty) {
            updateInstructions(fillMatrix);
        }

        beginPath();
        clearOldInstruction(); // also clear previous combined, old instructions so we don't get double executions
        addOldInstructions(firstInst, lastInst); // keep our current instructions as the old ones
        clearActiveInstruction(); // remove active instructions
        active = false; // not in active context anymore
        dirty = false; // set as not dirty
    }


    /**
     * Rebuilds from scratch in a fixed order: old paths, beginPath, the fill, stroke, stroke-style
     * and active chains, then the draw nodes. Since splicing rewrites each chain's tail next
     * pointer, draw nodes from the previous rebuild fall off the end. Example: with one fill
     * command f and no other chains, the list becomes begin, f, save, transform, fill, restore.
     */
    void updateInstructions(Matrix2D fillMatrix) {
        // Add the old instructions to the instruction list, meaning our previous vector data is on the canvas
        clearInstruction();
        addInstructions(firstOldInst, lastOldInst);
        //Then the begin instruction (clears the previous path commands)
        addInstruction(createBeginInstr());
        // Then add the current vector instructions to the instruction list
        addInstructions(firstFillInst, lastFillInst);
        addInstructions(firstStrokeInst, lastStrokeInst);
        addInstructions(firstStrokeStyleInst, lastStrokeStyleInst);
        addInstructions(firstActiveInst, lastActiveInst);

        // Then execute the vector instructions by filling and stroking the path we just drew to the canvas
        if (lastFillInst != null) {
            // Fill is drawn only when the fill chain has at least one instruction. Each path keeps a
            // copy of the fill matrix it was drawn with.
            appendDraw(createFillInstr(), new Matrix2D().copy(fillMatrix));
        }

        // The identity matrix makes the transform step a no-op but still brackets the stroke in
        // save and restore, and that restore undoes the identity reset that ignoreScale performs.
        if (lastStrokeInst != null) {
            appendDraw(createStrokeInstr(strokeIgnoreScale), new Matrix2D(1, 0, 0, 1, 0, 0));
        }

    }

    /**
     * With a matrix, the draw is wrapped in save, transform and restore so the transform affects
     * only that draw; the transform node reads mtxData's fields when it runs, not when it is
     * built. A null matrix appends the draw alone.
     */
    private void appendDraw(GraphicInstructionImpl inst, final Matrix2D mtxData) {
        if (mtxData == null) addInstruction(inst);
        else {
            addInstruction(new GraphicInstructionImpl(false) {
                @Override
                public void exec(Context2d ctx) {
                    ctx.save();
                }
            });
            addInstruction(new GraphicInstructionImpl(false) {
                @Override
                public void exec(Context2d ctx) {
                    ctx.transform(
                            mtxData.a, mtxData.b,
                            mtxData.c, mtxData.d,
                            mtxData.tx, mtxData.ty);
                }
            });
            addInstruction(inst);
            addInstruction(new GraphicInstructionImpl(false) {
                @Override
                public void exec(Context2d ctx) {
                    ctx.restore();
                }
            });
        }
    }

    /**
     * Like the other nodes built here, it passes path false, so path-only replay skips it unless
     * it heads the list.
     */
    private GraphicInstructionImpl createBeginInstr() {
        return new GraphicInstructionImpl(false) {
            @Override
            public void exec(Context2d ctx) {
                ctx.beginPath();
            }
        };
    }

    private GraphicInstructionImpl createFillInstr() {
        return new GraphicInstructionImpl(false) {
            @Override
            public void exec(Context2d ctx) {
                ctx.fill();
            }
        };
    }

    private GraphicInstructionImpl createStrokeInstr(final boolean ignoreScale) {
        return new GraphicInstructionImpl(false) {
            @Override
            public void exec(Context2d ctx) {
                // Under the identity transform the line width doesn't scale with the object.
                if (ignoreScale) ctx.setTransform(1, 0, 0, 1, 0, 0);
                ctx.stroke();
            }
        };
    }

    //Hidden complex types used internally
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    abstract class GraphicInstructionImpl implements GraphicInstruction {

        /**
         * execInstruction follows this pointer, and the outer class's add methods rewrite it when
         * splicing chains.
         */
        private GraphicInstructionImpl next = null;

        /**
         * Marks the nodes that path-only replay runs after the first one.
         */
        private boolean path = false;

        public GraphicInstructionImpl() {
            initialize(false, null);
        }

        public GraphicInstructionImpl(boolean path) {
            initialize(path, null);
        }

        public GraphicInstructionImpl(GraphicInstructionImpl next) {
            initialize(false, next);
        }

        public GraphicInstructionImpl(boolean path, GraphicInstructionImpl next) {
            initialize(path, next);
        }

        private void initialize(boolean path, GraphicInstructionImpl next) {
            this.path = path;
            this.next = next;
        }

        public GraphicInstruction getNext() {
            return next;
        }

        public void setNext(GraphicInstructionImpl next) {
            this.next = next;
        }

        public boolean hasNext() {
            return (next != null);
        }

        /**
         * Runs this node, then the rest of the list by recursion, so call depth grows with list
         * length. In path-only mode only nodes flagged as path run after this one: for A(path), B,
         * C, D(path), A runs, B and C are skipped, and D runs. With no later path node the walk
         * ends. This node itself runs whatever its flag.
         */
        public void execInstruction(Context2d ctx, boolean pathOnly) {
            exec(ctx);

            if (hasNext()) {

                if (!pathOnly) {
                    next.execInstruction(ctx, pathOnly);
                } else {

                    // In path-only mode, skip ahead to the next path instruction
                    if (!next.getPath()) {
                        GraphicInstruction n = next.getNext();

                        while (n != null) {
                            if (n.getPath()) {
                                n.execInstruction(ctx, pathOnly);
                                return;
                            }
                            n = n.getNext();
                        }
                    } else {
                        next.execInstruction(ctx, pathOnly);
                    }
                }

            }
        }

        abstract public void exec(Context2d ctx);

        public boolean getPath() {
            return path;
        }

    }

}
