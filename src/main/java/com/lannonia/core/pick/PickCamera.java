/*
 * Casts a pick ray from a screen touch and intersects it with a plane to find hit x and y.
 * setScene caches viewport size, aspect, field of view, clip distances and the scene's world
 * camera matrix. pick rereads these, turns the touch into a view-space direction, runs the origin
 * and a one-unit target through that matrix, and stores the plane hit. The constructor calls
 * setScene, so the scene must be non-null.
 */
package com.lannonia.core.pick;

import app.core.FloatMath;
import app.geom.shape.Plane;
import app.vecmath.Matrix4;
import app.vecmath.Transform;
import app.vecmath.Point3;

import com.selnorex.engine.GLRenderView;
import com.selnorex.engine.RenderContext;
import com.lannonia.core.math.GlMatrix;

/**
 * 拾取对应的Camera
 *
 */
public class PickCamera extends Transform {

    private RenderContext scene;
    private float pickX, pickY;
    private float hitY, hitX;
    private int viewportWidth, viewportHeight;
    private float aspect, fovY;
    private float nearClip, farClip;
    private Matrix4 projection;

    private GlMatrix matrix = new GlMatrix();

    public PickCamera(RenderContext scene) {
        setScene(scene);
    }

    public float getHitX() {
        return hitX;
    }

    /**
     * 【OpenGL的最终输出坐标是一个四维向量(齐次坐标)(x, y, z, w)，
     * 最后再转化为三维向量(x/w, y/w, z/w)。
     * w最初是程序员设定的值，这主要是由于不同的w值可以转化为相同的3D坐标(x, y, z)，
     * 所以很容易通过定义w值而让很多物体同时具有相同的位置】
     */
    public void pick(float pickX, float pickY) {
        this.pickX = pickX;
        this.pickY = pickY;
        setScene(scene);
        //拾取位置转换成OpenGL单位
        float screenX = (2 * pickX / viewportWidth - 1) * aspect;
        // Equals 1 - 2y/height, so the top row gives 1 and the bottom gives -1, flipping screen y.
        float screenY = 2 - 2 * pickY / viewportHeight - 1;
        // Negative z at the distance where the view's half-height spans 1, matching the unit y
        // range.
        float screenZ = -1f / FloatMath.tan(fovY * .5f);

        //重置默认为0
        setOrigin(0, 0, 0);
        setDirection(screenX, screenY, screenZ);

        getDirection().normalize();//the  back direction is -z;

        // Pooled point, handed back through recycle once the hit is read.
        Point3 target = Point3.obtain();
        target.copyFrom(this.getOrigin());
        target.add(this.getDirection());

        //project
        projection.transform(getOrigin());
        projection.transform(target);

        // Target minus origin gives the ray direction after the matrix transform.
        target.subtract(getOrigin());
        updateDirection(target);

        collide(GLRenderView.pickPlane, target);
        // The hit's x and y are read from target after collide.
        this.hitX = target.getX();
        this.hitY = target.getY();
        Point3.recycle(target);//free
        getDirection().normalize();
    }

    public void setScene(RenderContext scene) {
        this.scene = scene;
        this.viewportWidth = RenderContext.getScreenWidth();
        this.viewportHeight = RenderContext.getScreenHeight();
        this.fovY = scene.getFovY();
        this.nearClip = scene.getNear();
        this.farClip = scene.getFar();
        this.aspect = (float) viewportWidth / viewportHeight;
        matrix.set(scene.getWorldCameraMatrix());
        this.projection = matrix.getMatrix();
    }

    public boolean collide(Plane plane,
                           Point3 hit) {
        return plane.intersects(this, hit);
    }

    public float getHitY() {
        return hitY;
    }
}
