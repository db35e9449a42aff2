/*
 * Holds state for picking on a GLRenderView: a node list, a reusable result, collision results and
 * the owning view, plus a default picker shared by all instances.
 */
package com.lannonia.core.pick;

import app.geom.collision.CollisionResults;

import com.selnorex.engine.GLRenderView;
import com.selnorex.engine.RenderState;

import java.util.ArrayList;

/**
 * <b>Class:</b> Object picking management facility.
 */
public class PickManager {

    private ArrayList<RenderState> nodes = new ArrayList<RenderState>();
    private PickResult result = new PickResult();
    private CollisionResults pickBounds = new CollisionResults();

    private GLRenderView owner;

    private static Picker defaultPicker = new PickBuffer();

    public PickManager(GLRenderView view) {
        this.owner = view;
    }
}
